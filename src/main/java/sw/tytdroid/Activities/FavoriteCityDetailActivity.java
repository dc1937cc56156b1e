/*
 * Shows two lists, one for today and one for tomorrow, on the favorite-city detail screen. Each
 * list gets six identical rows with the time "23:00", empty text fields and 0, and each is bound
 * through its own FavoriteCityListAdapter.
 */
package sw.tytdroid.Activities;

import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import sw.tytdroid.R;
import sw.tytdroid.adapters.FavoriteCityListAdapter;
import sw.tytdroid.adapters.FavoriteCityListItem;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.comscore.InstrumentedActivity;

public class FavoriteCityDetailActivity extends InstrumentedActivity {

	private ListView todayList;
	private ListView tomorrowList;

	/**
	 * Filled at declaration time and only appended to; populateLists runs once from onCreate, so
	 * each list ends up with six rows.
	 */
	ArrayList<Item> todayItems = new ArrayList<Item>();
	ArrayList<Item> tomorrowItems = new ArrayList<Item>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_city_detail_activity);
		populateLists();
	}

	// Método que se encarga de dibujar los datos dentro de cada una de las
	// listas
	private void populateLists() {
		// The views can only be found after setContentView in onCreate has inflated the layout.
		this.todayList = (ListView) findViewById(R.id.listadetalleshoy);
		this.tomorrowList = (ListView) findViewById(R.id.listadetallesmanana);

		/************ Datos de prueba **********/

		todayItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));
		todayItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));
		todayItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));
		todayItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));
		todayItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));
		todayItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));

		tomorrowItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));
		tomorrowItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));
		tomorrowItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));
		tomorrowItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));
		tomorrowItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));
		tomorrowItems.add(new FavoriteCityListItem("23:00", "", "", "", 0));

		// Each list gets its own adapter over its own item list, so the two lists never share
		// rows.
		final FavoriteCityListAdapter adapterHoy = new FavoriteCityListAdapter(
				this, todayItems);
		final FavoriteCityListAdapter adapterManana = new FavoriteCityListAdapter(
				this, tomorrowItems);

		todayList.setAdapter(adapterHoy);
		tomorrowList.setAdapter(adapterManana);

	}

}

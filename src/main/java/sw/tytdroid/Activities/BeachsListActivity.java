/*
 * Lists the provinces and islands that have at least one beach, each with its beach count, and
 * opens the beach list of the chosen province. onCreate checks connectivity and then sends a
 * signed GET request through RestTask. The reply is expected back as a broadcast on SEARCH_ACTION,
 * and the receiver parses it and passes it to populateList. populateList filters, sorts, mixes in
 * ad rows and installs the adapter and the click listener. With no connection or a null reply, the
 * list is hidden and a message is shown instead.
 */
package sw.tytdroid.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sw.tytdroid.R;
import sw.tytdroid.adapters.BeachListItem;
import sw.tytdroid.adapters.BeachsListAdapter;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.location.NotFoundLocationException;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.AdBottom;
import sw.tytdroid.models.AdRight1;
import sw.tytdroid.models.AdRight2;
import sw.tytdroid.models.AdTop;
import sw.tytdroid.models.ProvinceElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.ProvincesListResponse;
import sw.tytdroid.webservices.RestTask;

public class BeachsListActivity extends AdActivity {

	/**
	 * Open from the request until the reply is handled, a failure occurs or the activity pauses.
	 */
	private ProgressDialog pd;
	private static final String TAG = BeachsListActivity.class.getSimpleName();

	private ListView list;
	private TextView msg;
	
	private static final  String SEARCH_URI = "http://tiempoytemperatura.es/api/spanishProvincesIslandsList.json";
	private static final String SEARCH_METHOD = "spanishProvincesIslandsList";
	private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.PROVINCE_LIST";
	private ImageView background;
	/**
	 * Province rows plus ad rows; null until a reply arrives. The click handler indexes it by list
	 * position.
	 */
	private ArrayList<Item> itemList;
	/**
	 * Lets onResume re-register the receiver only after onPause has dropped it.
	 */
	private boolean paused;
	
	/**
	 * Any parse or cast error only dismisses the dialog, leaving the list empty.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String response = intent.getStringExtra("httpResponse");
				JsonParser parser = new JsonParser();
				populateList(parser.parseResponse(response, BaseResponse.RESPONSE_PROVINCES_LIST));
			} catch (Exception e) {
				if (BeachsListActivity.this.pd != null) {
					BeachsListActivity.this.pd.dismiss();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before any request is sent so the reply cannot be missed.
		registerReceiver(receiver, new IntentFilter(
				SEARCH_ACTION));
		setContentView(R.layout.beachs_list_activity);
		initAds();
		bindViews();
		setupListeners();
		// Runs after bindViews, which supplies the background view.
		BackgroundUtil.setBackgroundActivity(background);
		// Without a connection, no request is sent and the message replaces the list.
		if (ConfigurationHelper.CheckConection(this)) {
			// SEARCH CAPABILITY
			try {
				if (getParent() != null) {
					pd = ProgressDialog.show(getParent(), "Cargando datos",
							"Cargando playas");
				} else {
					pd = ProgressDialog.show(this, "Cargando datos",
							"Cargando playas");
				}

				// The request has no parameters, so the signature covers only the keys and the
				// method name.
				String signature = MD5Helper.md5(MD5Helper.publicKey + SEARCH_METHOD + MD5Helper.privateKey);
				String url = SEARCH_URI + "?apiKey=" + MD5Helper.publicKey
						+ "&signature=" + signature;				

				Request httpRequest = new Request.Builder().url(url).get().build();
		        final RestTask task = new RestTask(this, SEARCH_ACTION);
		        task.execute(httpRequest);	
				
			} catch (Exception e) {
				e.printStackTrace();
				if (this.pd != null) {
					this.pd.dismiss();
				}
			}
		} else {
			list.setVisibility(ListView.GONE);
			msg.setVisibility(TextView.VISIBLE);
		}
		
		screenName = "Ocio. Playas";
        sendTagManagerRequest(XitiTags.OCIO_PLAYAS);
	}
	
	private void setupListeners() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();			
			}
		});
	}

	private void bindViews() {
		this.list = (ListView) findViewById(R.id.beachList);
		this.msg = (TextView) findViewById(R.id.no_connection_msg);
		this.background = (ImageView) findViewById(R.id.backgroundImg);
	}

	private void populateList(BaseResponse response) {
		ProvincesListResponse plr = (ProvincesListResponse)response;
		// Typed as BeachListItem so it can be sorted, then copied into itemList so ad rows can be
		// mixed in.
		List<BeachListItem> items = new ArrayList<BeachListItem>();
		if (plr != null) {
			for (ProvinceElement element : plr.getProvinceList() ) {
				// Provinces with no beaches are skipped; the count is carried as a string.
				if (element.getNumBeaches() > 0) {
					items.add(new BeachListItem(element.getName(), (element.getNumBeaches() + ""), element.getId(), "", "") );
				}
			}
			
			// Uses the natural ordering of BeachListItem.
			Collections.sort(items);
		
			itemList = new ArrayList<Item>();
			itemList.addAll(items);
			
			// Unlike the locality list, AdTop is added before the size checks, so it counts toward
			// them. With 5 provinces there are 6 rows, so there is no AdBottom. With 20, AdTop
			// gives 21 and AdBottom 22; AdRight1 at index 11 gives 23, which is not above 27, so
			// no AdRight2 is added.
			if (itemList.size() > 0) {
				// Top ad goes always in first position
				itemList.add(0, new AdTop());
				// Bottom ad goes at the end of the list when there are more than 6 entries.
				if(itemList.size() > 6) {
					itemList.add(itemList.size(), new AdBottom());
				}
				
				int addedSixteen = 0;
				if (itemList.size() > 16) {
					itemList.add(11, new AdRight1());
					addedSixteen++;
				}
				// Second side ad only for long lists, shifted by the first one if added
				if (itemList.size() > 26 + addedSixteen) {
					itemList.add(21 + addedSixteen, new AdRight2());
				}
			}
			
			Location location = null;
			try {
				location = fetchLocation();
			} catch (NotFoundLocationException e) {
				e.printStackTrace();
			}
			BeachsListAdapter adapter = new BeachsListAdapter(this, location, itemList);
			this.list.setAdapter(adapter);
			setAdAdapter(adapter);
			// Set here because the handler needs the itemList built above.
			this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					BeachListItem item = null;
					try {
						// Ad rows fail this cast, so tapping them does nothing.
						item = (BeachListItem) itemList.get(position);
					} catch (ClassCastException e) {
						e.printStackTrace();
						return;
					}
					
					if (getParent() != null) {
						Intent i = new Intent(getParent(),
								BeachsListByProvinceActivity.class);
						i.putExtra("provinceId", item.provinceId);
						i.putExtra("barTitle", item.title);
						TabGroupActivity parentActivity = (TabGroupActivity) getParent();
						showInterstitial(parentActivity, i, "BeachsByProvince");
					} else {
						
						Intent i = new Intent(BeachsListActivity.this, BeachsListByProvinceActivity.class);
						i.putExtra("provinceId", item.provinceId);
						i.putExtra("barTitle", item.title);
						showInterstitial(i);
					}
				}
			});
		} else {
			// A null reply is treated like a missing connection.
			list.setVisibility(ListView.GONE);
			msg.setVisibility(TextView.VISIBLE);
		}
		if (this.pd != null) {
			this.pd.dismiss();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (paused) {
			registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (this.pd != null)
			this.pd.dismiss();
		try {
			unregisterReceiver(receiver);
		} catch ( Exception e) {
			
		}
		paused = true;
	}

	@Override
	protected String getAdSectionKey() {
		return "tyt_secc";
	}

	@Override
	protected String getAdSectionValue() {
		return "playas";
	}

	@Override
	protected String getAdRegionKey() {
		return "region";
	}

	@Override
	protected String getAdRegionValue() {
		// Empty region, since this screen spans every province.
		return "";
	}

	@Override
	protected String getInterstitialAdUnitId() {
		return getString(R.string.ad_interstitial_noticia);
	}

	@Override
	protected void bindAdViews() {
	}

}

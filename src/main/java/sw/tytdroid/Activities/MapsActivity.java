/*
 * Shows the list of map zones fetched from the maps web service, with an ad row at the top and a
 * final entry that opens the coast list. onResume registers the receiver and calls callWSListMaps,
 * which shows a progress dialog and starts a RestTask tagged with SEARCH_ACTION_MAPS. When that
 * broadcast arrives, the receiver parses it and calls populateMaps, which builds the rows and the
 * zone-to-map-types table, then dismisses the dialog. A click on a zone row opens
 * MapDetailsActivity with that zone's map types, and the coast row opens CoastListActivity through
 * the parent TabGroupActivity.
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
import java.util.HashMap;

import sw.tytdroid.R;
import sw.tytdroid.adapters.CoastListItem;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.adapters.MapListItem;
import sw.tytdroid.adapters.MapOrCoastItem;
import sw.tytdroid.adapters.MapsAndCoastAdapter;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.location.NotFoundLocationException;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.AdTop;
import sw.tytdroid.models.MapElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.MapsListResponse;
import sw.tytdroid.webservices.RestTask;

public class MapsActivity extends AdActivity {

	// CONST
	private static final String SEARCH_ACTION_MAPS = "sw.tiempoytemperatura.apicall.LIST_MAPS";
	/**
	 * The receiver is registered for this action in onResume, but onReceive only handles
	 * SEARCH_ACTION_MAPS, so broadcasts with this action are received and ignored.
	 */
	private static final String SEARCH_ACTION_COAST = "sw.tiempoytemperatura.apicall.LIST_COAST";
	private static final String SEARCH_URI_MAPS = "http://tiempoytemperatura.es/api/mapsList.json";
	/**
	 * Placed between the public and private key to build the request signature in callWSListMaps.
	 */
	private static final String MAPS_METHOD = "mapsList";


	private ListView mapList;
    private ImageView background;

	/**
	 * Taken from getParent() in onCreate, and the progress dialog is shown on it, so the activity
	 * is expected to run inside a parent activity.
	 */
	private Context parentContext;
	/**
	 * Created only in callWSListMaps and dismissed by populateMaps, by the receiver's error path
	 * and by removeProgressDialog; it stays null until the first call with a connection.
	 */
	private ProgressDialog pd;
	/**
	 * Made visible, with the list hidden, when there is no connection, when the response yields
	 * null, or when handling the response throws.
	 */
	private TextView msg;

	// Lista de tipos de mapa disponibles para cada zona
	HashMap<String, ArrayList<String>> enabledButtons;
	
	// Receiver que contendrá los resultados de las llamadas a los 
	// web services
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		// Any exception while parsing or populating, including an unexpected response type, shows
		// the no-connection message, hides the list and dismisses the dialog.
		public void onReceive(android.content.Context context,
				Intent intent) {
			try {
				String response  = intent.getStringExtra("httpResponse");
				JsonParser parser = new JsonParser();
				
				// Ha llegado la respuesta del web service que lista todos los mapas disponibles
				if ( intent.getAction().compareTo(SEARCH_ACTION_MAPS)==0) {
					populateMaps(parser.parseResponse(response,BaseResponse.RESPONSE_MAPS_LIST));
				}
			} catch (Exception e) {
				msg.setVisibility(View.VISIBLE);
				mapList.setVisibility(View.GONE);
				pd.dismiss();
			}
		};
	};
    /**
     * Rows in display order, so an index here equals the ListView position the click listener
     * receives; it is replaced on each populateMaps.
     */
    private ArrayList<Item> mapsAndCoast;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.maps_activity);
		this.parentContext = this.getParent();
		
		this.enabledButtons = new HashMap<String, ArrayList<String>>();
		
		// Paso 1: obtener los handlers a las diferentes vistas
		setViews();

        initAds();

		// Establecer el listener cuando se hace click sobre un elemento de la lista
		setListeners();

        this.screenName = "Mapas";
        this.sendTagManagerRequest(XitiTags.MAPAS);
		
	}
	
	@Override
	public void onResume() {
		// Registrar el receiver
		this.registerReceiver(receiver, new IntentFilter(SEARCH_ACTION_COAST));
        // Both registrations happen before callWSListMaps, so the response broadcast cannot arrive
        // before the receiver is in place; onPause removes it.
        this.registerReceiver(receiver, new IntentFilter(SEARCH_ACTION_MAPS));

		super.onResume();

		// Llamar al WS para que nos muestre la lista de mapas
		callWSListMaps();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Eliminar el receiver
		try{this.unregisterReceiver(receiver);}catch(Exception e){}

		// Eliminar el pd si hay alguno
		removeProgressDialog();
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////////
	//////////////////////////////////////// FUNCIONES DE AYUDA
	///////////////////////////////////////////////////////////////////////////////////////////////////
	
	private void setViews() {
		// Obtener los handlers a los diferentes objetos de la vista
		this.mapList 		= (ListView) 	findViewById(R.id.mapTypeList);
        this.background     = (ImageView)findViewById(R.id.backgroundImg);
		this.msg = (TextView) findViewById(R.id.no_connection_msg);
		
		// Configurar el fondo
		BackgroundUtil.setBackgroundActivity(this.background);
	}
	

	/**
	 * Configurar los listener de algunos de los elementos de la vista
	 */
	private void setListeners() {
        this.mapList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards positions beyond the built rows, for example if the adapter holds more
                // rows than mapsAndCoast.
                if (position < mapsAndCoast.size()) {
                    MapOrCoastItem item;

                    try {
                        // A row that is not a MapOrCoastItem makes the click do nothing.
                        item = (MapOrCoastItem) mapsAndCoast.get(position);
                    } catch (ClassCastException e){
                        e.printStackTrace();
                        return;
                    }
                    if (item.isMap()) {
                        MapListItem map = (MapListItem) item;
                        Intent i = new Intent(MapsActivity.this, MapDetailsActivity.class);
                        i.putExtra("regionCode", map.mapCode);
                        i.putExtra("regionName", map.title);
                        // The map types collected for this zone id in populateMaps; null if the id
                        // has no entry.
                        i.putExtra("regionMaps", MapsActivity.this.enabledButtons.get(map.mapCode));
                        showInterstitial(i);
                    } else {
                        Intent i = new Intent(MapsActivity.this, CoastListActivity.class);

                        // Iniciar la activity
                        TabGroupActivity parentActivity = (TabGroupActivity) getParent();
                        // The cast requires the parent to be a TabGroupActivity; the coast list is
                        // opened through it under the tag "ListaCostas".
                        showInterstitial(parentActivity, i, "ListaCostas");
                    }
                }
            }
        });
	}
	
	/**
	 * Listar los mapas en el listview
	 */
	private void populateMaps (BaseResponse json) {
        // Holds the previous element's zone name, so a row is added only when the name changes;
        // zones A, A, B, A give the rows A, B, A.
        String ant = "";
        this.mapsAndCoast = new ArrayList<Item>();
		MapsListResponse mlr = (MapsListResponse)json;
		if (mlr != null) {
			// Cleared so that a reload from a later onResume does not append duplicate types to
			// the lists of the earlier load.
			this.enabledButtons.clear();
			for (MapElement el : mlr.getMapsList()) {
                if (el.getZoneName().compareTo(ant) != 0) {
                    mapsAndCoast.add(new MapListItem(el.getZoneName(), el.getZoneId()));
                    ant = el.getZoneName();
                }
				// Groups type strings by zone id regardless of element order; elements (z1, t1),
				// (z2, t2), (z1, t3) give z1 mapped to [t1, t3] and z2 mapped to [t2].
				if (this.enabledButtons.containsKey(el.getZoneId())) {
					// Anadir el tipo de mapa a este elemento
					this.enabledButtons.get(el.getZoneId()).add(el.getTypeString());
				} else {
					// Crear una lista para anadir el tipo de mapa
					ArrayList <String> l = new ArrayList<String>();
					l.add(el.getTypeString());
					// Anadir el mapa
					this.enabledButtons.put(el.getZoneId(), l);
				}
			}
			
			// Inserted after the loop, so each zone row moves down one position and the coast row
			// ends up last.
			this.mapsAndCoast.add(0, new AdTop());
            this.mapsAndCoast.add(new CoastListItem("Ver costas", "-1"));
			
			// Stays null when no location is found, and the adapter then receives null.
			Location location=null;
            try {
                location = fetchLocation();
            } catch (NotFoundLocationException e) {
                e.printStackTrace();
            }

            MapsAndCoastAdapter adapter = new MapsAndCoastAdapter(MapsActivity.this, "mapas", location, mapsAndCoast);
			this.mapList.setAdapter(adapter);
		} else {
			this.msg.setVisibility(View.VISIBLE);
			this.mapList.setVisibility(View.GONE);
		}
			
		// Runs in both branches, so pd must already exist from callWSListMaps.
		pd.dismiss();
	}

    @Override
    protected String getAdSectionValue() {
        return "mapas";
    }

    @Override
    protected String getAdRegionValue() {
        // Map rows carry no region for ads.
        return "";
    }

    @Override
    protected String getInterstitialAdUnitId() {
        return getResources().getString(R.string.ad_interstitial_noticia);
    }

    @Override
    protected void bindAdViews() {

    }
	
	
	/**
	 * Llamada al WS que lista todos los mapas disponibles 
	 */
	private void callWSListMaps() {
        // Without a connection, no dialog or request is made and only the message is shown.
        if (ConfigurationHelper.CheckConection(this)) {
            this.msg.setVisibility(View.GONE);
            this.mapList.setVisibility(View.VISIBLE);
            pd = ProgressDialog.show(parentContext, "Cargando datos",
                    "Cargando mapas");
            // Call to the web service with a broadcast receiver
            try {
                // Signature is the MD5 of publicKey, then "mapsList", then privateKey.
                String signature = MD5Helper.md5(MD5Helper.publicKey + MAPS_METHOD + MD5Helper.privateKey);

                String url = SEARCH_URI_MAPS + "?apiKey=" + MD5Helper.publicKey + "&signature=" + signature;
                Request httpRequest = new Request.Builder()
                        .url(url)
                        .get()
                        .build();


                // The action passed here is the one onReceive tests for, which is how the parsed
                // result reaches populateMaps.
                RestTask task = new RestTask(this, SEARCH_ACTION_MAPS);
                task.execute(httpRequest);
            } catch (Exception e) {
                e.printStackTrace();
                // If building or starting the request throws, the dialog is closed but the list
                // stays visible with no rows.
                pd.dismiss();
            }
        } else {
            this.msg.setVisibility(View.VISIBLE);
            this.mapList.setVisibility(View.GONE);
        }

	}
	
	/**
	 * Eliminar un progress dialog si hay alguno
	 */
	private void removeProgressDialog() {
		try {
			// pd is null if callWSListMaps never created it, such as when there was no connection.
			if (pd != null)
				pd.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


}

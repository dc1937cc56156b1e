/*
 * Shows a list of ski resorts fetched from a web service, switchable between an alphabetical view
 * and a by-zone view, each mixed with section headers and ad entries. onCreate registers a
 * broadcast receiver, wires views and the adapter, then starts a signed GET through RestTask
 * tagged with SEARCH_ACTION. The receiver parses the "httpResponse" extra and hands it to
 * populateList, which builds both item lists and shows the alphabetical one. The toggles and
 * filter buttons swap which list the adapter holds and set azSelected, which gotoEsquiDetail reads
 * to map a clicked position back to the right list. A progress dialog covers the request and is
 * dismissed on success, on failure or on pause.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Collections;

import sw.tytdroid.R;
import sw.tytdroid.adapters.EsquiItem;
import sw.tytdroid.adapters.EsquiListAdapter;
import sw.tytdroid.adapters.EsquiSectionItem;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.location.NotFoundLocationException;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.AdBottom;
import sw.tytdroid.models.AdRight1;
import sw.tytdroid.models.AdRight2;
import sw.tytdroid.models.AdTop;
import sw.tytdroid.models.SkiResortElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.RestTask;
import sw.tytdroid.webservices.SkiResortsListResponse;

public class EsquiListActivity extends AdActivity {

    private final static String TAG = EsquiListActivity.class.getSimpleName();
    private static final String SEARCH_METHOD = "skiResortsList";
    private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.SKI_RESORT_LIST";
    private static final String SEARCH_URI = "http://weatherapp.example/api/skiResortsList.json";
    private Location location;
    private EsquiListAdapter adapter;
    private ProgressDialog pd;
    private ListView list ;
    private TextView msg ;
    private ImageButton azFilterBtn ;
    private ImageButton zoneFilterBtn ;
    private ToggleButton zonasToggle;
    private ToggleButton azToggle;
    private ImageView background;
    /**
     * Alphabetical list shown by the adapter: an AdTop first, then letter headers, resort entries
     * and up to three more ad entries. It is filled by populateList and read by gotoEsquiDetail by
     * click position.
     */
    ArrayList<Item> items = new ArrayList<Item>();
    /**
     * Zone-grouped counterpart of items, with zone-name headers and only the top, first right and
     * bottom ad entries.
     */
    ArrayList<Item> itemsByZone = new ArrayList<Item>();
    /**
     * True while the alphabetical list is on screen. It starts true because populateList first
     * hands items to the adapter, and gotoEsquiDetail uses it to pick which list a click position
     * indexes.
     */
    private boolean azSelected = true;
    /**
     * Set by onPause so onResume knows the receiver was unregistered and must be registered again.
     */
    private boolean paused;
    private Context ctx;
    private Context parentContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.esqui_list_activity);

        // Registered before callWS so the receiver is already listening for SEARCH_ACTION when the
        // request starts.
        registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));

        initAds();
        // setViews must run before setup, which attaches the adapter to list, and setup must run
        // before callWS, which reads ctx and parentContext set there.
        setViews();
        setup();
        callWS();
        setListeners();
        
        screenName = "Ocio. Esqui";
        sendTagManagerRequest(XitiTags.OCIO_ESQUI);
    }

    /**
     * Lógica general
     */
	private void setup() {
		ctx = this;
		// Non-null when this screen is hosted inside another activity. In that case callWS shows
		// the dialog on the host and gotoEsquiDetail casts it to TabGroupActivity.
		parentContext = getParent();
        try
        {
            this.location = this.fetchLocation();
        } catch(NotFoundLocationException e)
        {
            // On failure location stays null and the adapter is built without a position.
            e.printStackTrace();
        }

		adapter = new EsquiListAdapter(this, location);
        list.setAdapter(adapter);
        setAdAdapter(adapter);
	}
	
    /**
     * Llamada al WebService
     */
	private void callWS() {
		if (ConfigurationHelper.CheckConection(ctx))
        {
            try
            {
                if (parentContext != null) {
                    this.pd = ProgressDialog.show(parentContext, "Cargando datos",
                            "Cargando estaciones de esqu\u00ed");
                } else {
                    this.pd = ProgressDialog.show(this, "Cargando datos",
                            "Cargando estaciones de esqu\u00ed");
                }

                // The signature is the MD5 of the public key, the method name and the private key
                // joined in that order. It is sent with the public key as query parameters.
                String signature = MD5Helper.md5(MD5Helper.publicKey + SEARCH_METHOD + MD5Helper.privateKey);
                String url = SEARCH_URI+"?apiKey=" + MD5Helper.publicKey + "&signature=" + signature;

                Request httpRequest = new Request.Builder()
                        .url(url)
                        .get()
                        .build();

                // RestTask is given the same action string the receiver was registered for in
                // onCreate, which links the response to onReceive.
                RestTask task = new RestTask(this, SEARCH_ACTION);
                task.execute(httpRequest);
            } catch (Exception e)
            {
                // A failure while building or starting the request means no response will arrive
                // to dismiss the dialog, so it is dismissed here.
                e.printStackTrace();
                if(this.pd != null)
                    this.pd.dismiss();
            }
        }
        else
        {
            // Without a connection no request is made and the message replaces the list.
            this.msg.setVisibility(View.VISIBLE);
            this.list.setVisibility(View.GONE);
        }
	}
	
    /**
     * Inflar vistas
     */
	private void setViews() {
		this.list = (ListView)findViewById(R.id.esquiList);
        this.msg = (TextView)findViewById(R.id.no_connection_msg);
        this.azFilterBtn = (ImageButton)findViewById(R.id.azBtn);
        this.zoneFilterBtn = (ImageButton)findViewById(R.id.imageButton2);
        this.zonasToggle = (ToggleButton)findViewById(R.id.zonasToggle);
        this.azToggle = (ToggleButton)findViewById(R.id.azToggle);
        this.background = (ImageView)findViewById(R.id.backgroundImg);
        BackgroundUtil.setBackgroundActivity(background);
	}

	@Override
    protected void bindAdViews() {
    }

    @Override
    protected String getAdSectionValue() {
        return "esqui";
    }

    @Override
    protected String getAdRegionValue() {
        return "";
    }

    @Override
    protected String getInterstitialAdUnitId() {
        return getResources().getString(R.string.ad_interstitial_noticia);
    }

    /**
     * Setear listeners
     */
	private void setListeners(){
		
		//Este listener es el del botón 'Atrás'
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0)
			{
				finishActivity();
			}
        });
		
		// Each toggle sets the checked state of both toggles so that exactly one appears selected,
		// then swaps the adapter's list.
		azToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				azSelected = true;
				azToggle.setChecked(true);
				zonasToggle.setChecked(false);
				adapter.setItems(items);
				
			}
		});
		
		zonasToggle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				azSelected = false;
				azToggle.setChecked(false);
				zonasToggle.setChecked(true);
				adapter.setItems(itemsByZone);
				
			}
		});
		
		// The image buttons switch lists and azSelected like the toggles but leave the toggles'
		// checked state unchanged.
		azFilterBtn.setOnClickListener(new View.OnClickListener()
        {
			@Override
			public void onClick(View arg0)
			{
                azSelected = true;
				adapter.setItems(items);
			}
        });
		
		zoneFilterBtn.setOnClickListener(new View.OnClickListener()
        {
			
			@Override
			public void onClick(View arg0)
			{
                azSelected = false;
				adapter.setItems(itemsByZone);
			}
        });
		
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
                // position counts every entry of the adapter's current list, including header and
                // ad entries.
                gotoEsquiDetail(position);
			}
        });
	}


    /**
     * Abrir pantalla detalles de esquí
     */
    private void gotoEsquiDetail(int position){
        EsquiItem item;
        // azSelected decides which list position indexes. An entry that is not an EsquiItem throws
        // ClassCastException, and the click is ignored without opening anything.
        if (azSelected) {
            try {
                item = (EsquiItem)items.get(position);
            } catch(ClassCastException e) {
                e.printStackTrace();
                return;
            }
        } else {
            try {
                item = (EsquiItem)itemsByZone.get(position);
            } catch(ClassCastException e) {
                e.printStackTrace();
                return;
            }
        }

        // Inside a host, the intent is built on the parent, which must be a TabGroupActivity, and
        // the interstitial is shown through it under the name DetallesEsqui. Otherwise this
        // activity shows it directly.
        if(getParent()!=null) {
            Intent i = new Intent(getParent(), EsquiDetailsActivity.class);
            i.putExtra("skiID", item.getSkiID());
            i.putExtra("skiUrl", item.getUrl());
            TabGroupActivity parentActivity = (TabGroupActivity)getParent();

            showInterstitial(parentActivity, i, "DetallesEsqui");
        } else {
            Intent i = new Intent(this, EsquiDetailsActivity.class);
            i.putExtra("skiID", item.getSkiID());
            i.putExtra("skiUrl", item.getUrl());
            showInterstitial(i);
        }
    }
    
    /**
     * Procesar el JSON
     */
    private BroadcastReceiver receiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    try
                    {
                        // Any exception from parsing or from populateList, such as an empty resort
                        // name or a null status, lands in the catch below, which dismisses the
                        // dialog instead of leaving it open.
                        String response = intent.getStringExtra("httpResponse");

                        // parsear el JSON
                        JsonParser parser = new JsonParser();

                        populateList(parser.parseResponse(response, BaseResponse.RESPONSE_SKI_RESORTS_LIST));
                    } catch(Exception e)
                    {
                        e.printStackTrace();
                        if(pd != null)
                            pd.dismiss();
                    }
                }
            };
            
            /**
             * Rellenar la lista
             */
            private void populateList(BaseResponse srlr){
            	
            	// A null response shows the no-connection message instead of the list. The dialog
            	// is dismissed at the end in both cases.
            	SkiResortsListResponse response = (SkiResortsListResponse)srlr;
                String section ="";

                if (response != null) {
                	 ArrayList<SkiResortElement> sortList =  response.getSkiResortsList();
                	 // A second getSkiResortsList call, whose elements are flagged with
                	 // setSortByZone(true) before it is sorted.
                	 ArrayList<SkiResortElement> sortListByZone = response.getSkiResortsList();
                	 for (SkiResortElement element : sortListByZone) {
                		 element.setSortByZone(true);
                	 }
                	 
                	 Collections.sort(sortList);
                	 Collections.sort(sortListByZone);
                     // A header holding the first uppercase letter of the name is added before the
                     // first resort and whenever that letter changes. For Alp, Andorra, Baqueira
                     // this yields A, Alp, Andorra, B, Baqueira.
                     for (SkiResortElement element:  sortList) {
                    	 if (section.compareTo("")==0) {
                     		items.add(new EsquiSectionItem(element.getName().toUpperCase().substring(0,1)));
                     		section = element.getName().toUpperCase().substring(0,1);
                     	} else {
                     		if (section.compareTo(element.getName().toUpperCase().substring(0,1)) != 0) {
                     			items.add(new EsquiSectionItem(element.getName().toUpperCase().substring(0,1))); 
                     			section = element.getName().toUpperCase().substring(0,1);
                     		}
                     	} 
                    	 
                    	 // Only the status "closed" gets the red icon; any other status gets the
                    	 // green one.
                    	 if (element.getStatus().compareTo("closed")==0) {
                    		 items.add(new EsquiItem(element.getName(), 
                    				 element.getZoneName(), 
                    				 R.drawable.esquirojo, 
                    				 element.getId(),
                             element.getUrl()
                    		)); 
                    	 } else {
                    		 items.add(new EsquiItem(element.getName(), 
                    				 element.getZoneName(), 
                    				 R.drawable.esquiverde, 
                    				 element.getId(),
                             element.getUrl()
                    		)); 
                    	 }
                     }

                    int gPosition = -1;
                    int sPosition = -1;

                    AdTop adTop = new AdTop();
                    AdBottom adBottom = new AdBottom();
                    AdRight1 adRight1 = new AdRight1();
                    AdRight2 adRight2 = new AdRight2();

                    // Adding the top ad first shifts every header by one, so the positions found
                    // below are already final indexes before the right ads go in.
                    items.add(0, adTop);
  					// Records the header whose title starts with G and the first header starting
  					// with S, and stops scanning at the S header.
  					for (int i = 0; i < items.size(); i++) {
                        Item item = items.get(i);
  						if (item.isSection()) {
  							EsquiSectionItem esquiSectionItem = (EsquiSectionItem) item;
  							String title = esquiSectionItem.getTitle().substring(0,1);
  							if (title.equalsIgnoreCase("g")) {
                                gPosition = i;
                            } else if (title.equalsIgnoreCase("s")) {
                                sPosition = i;
                                break;
                            }
  						}
  					}
                    if (gPosition != -1) {
  					    items.add(gPosition, adRight1);
                    }

                    // Inserting adRight1 before the G header moved the S header one place down,
                    // hence sPosition+1. Example: adTop, A, a1, G at 3, g1, S at 5. adRight1 at 3
                    // puts S at 6, so adRight2 at 6 lands just before S.
                    if (gPosition != -1 && sPosition != -1) {
                        items.add(sPosition+1, adRight2);
                    } else if (sPosition != -1) {
                        items.add(sPosition, adRight2);
                    }

                    // The bottom ad is appended only when the list already holds more than six
                    // entries, counting headers and ads.
                    if (items.size() > 6) {
                        items.add(adBottom);
                    }

                     section = "";

                     // Same header logic as the alphabetical pass, keyed on the exact zone name,
                     // so zone names differing only in case get separate headers.
                     for (SkiResortElement element:  sortListByZone) {        	 
                    	 if (section.compareTo("")==0) {
   	                    	  itemsByZone.add(new EsquiSectionItem(element.getZoneName()));
   	                    	  section = element.getZoneName();
   	                     } else {
   	                     	if (section.compareTo(element.getZoneName()) != 0) {
   	                     		 itemsByZone.add(new EsquiSectionItem(element.getZoneName()));
   	                     		section = element.getZoneName();
   	                     	}
   	                     }
                    	 
                    	 if (element.getStatus().compareTo("closed")==0) {
                    		 itemsByZone.add(new EsquiItem(element.getName(), 
                    				 element.getZoneName(), 
                    				 R.drawable.esquirojo, 
                    				 element.getId(),
                             element.getUrl()
                    		)); 
                    	 } else {
                    		 itemsByZone.add(new EsquiItem(element.getName(), 
                    				 element.getZoneName(),
                    				 R.drawable.esquiverde, 
                    				 element.getId(),
                             element.getUrl()
                    		)); 
                    	 }
                     }

                    // The same AdTop, AdRight1 and AdBottom instances appear in both lists; no
                    // second right ad is placed here.
                    itemsByZone.add(0, adTop);
  					int cordIbericaPosition = -1;
                    // Finds the header equal to cordillera ibérica, ignoring case. adRight1 goes
                    // before it, and without that header no right ad is added.
                    for (int i = 0; i < itemsByZone.size(); i++) {
                        Item item = itemsByZone.get(i);
                        if (item.isSection()) {
                            EsquiSectionItem esquiSectionItem = (EsquiSectionItem) item;
                            String title = esquiSectionItem.getTitle();
                            if (title.equalsIgnoreCase("cordillera ib\u00e9rica")) {
                                cordIbericaPosition = i;
                                break;
                            }
                        }
                    }

                    if (cordIbericaPosition != -1) {
                        itemsByZone.add(cordIbericaPosition, adRight1);
                    }

                    if (itemsByZone.size() > 6) {
                        itemsByZone.add(adBottom);
                    }

                     // The alphabetical list is shown first, matching the initial azSelected value
                     // of true.
                     adapter.setItems(items);
                } else {
                    this.msg.setVisibility(View.VISIBLE);
                    this.list.setVisibility(View.GONE);
                }
                
                if(this.pd != null)
                    this.pd.dismiss();
            }

    public void onResume() {
        super.onResume();
        // onCreate already registered the receiver, so it is registered again only after onPause
        // has removed it.
        if (paused) {
            registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
        }
    }

    public void onPause() {
        super.onPause();
        try
        {
            // Unregistering a receiver that is not registered throws IllegalArgumentException,
            // which is swallowed here.
            unregisterReceiver(receiver);
        } catch(Exception e)
        {

        }
        paused = true;
        // A response arriving while paused is not received because the receiver is off, so the
        // dialog is closed here rather than left open.
        if(this.pd != null)
            this.pd.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clearing the contexts drops the references to this activity and its parent once the
        // activity is destroyed.
        this.ctx = null;
        this.parentContext = null;
    }

}

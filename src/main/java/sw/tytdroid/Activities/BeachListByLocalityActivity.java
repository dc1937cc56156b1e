/*
 * Shows the beaches of one province and locality. The ids come either from a deep-link path or
 * from intent extras, and a signed GET request is handed to RestTask. The JSON reply is expected
 * back as a broadcast on SEARCH_ACTION, where the receiver parses it and hands it to populateList.
 * populateList builds the beach rows, mixes in ad rows and installs the adapter, and tapping a
 * beach opens BeachDetailActivity behind an interstitial. The receiver is registered in onCreate
 * before the request goes out, dropped in onPause and re-added in onResume after a pause.
 */
package sw.tytdroid.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;

import sw.tytdroid.R;
import sw.tytdroid.adapters.BeachListItem;
import sw.tytdroid.adapters.BeachProvinceListAdapter;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.location.NotFoundLocationException;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.AdBottom;
import sw.tytdroid.models.AdRight1;
import sw.tytdroid.models.AdRight2;
import sw.tytdroid.models.AdTop;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.BeachPerLocalityElement;
import sw.tytdroid.webservices.BeachsPerLocalityResponse;
import sw.tytdroid.webservices.RestTask;

/**
 * 
 * This activity shows the list of beaches of a locality
 * 
 */
public class BeachListByLocalityActivity extends AdActivity {
	
	/**
	 * Progress dialog that stays open from the request until the reply is handled, a failure
	 * occurs or the activity pauses; it stays null if showing it failed.
	 */
	private ProgressDialog pd;
	private static final String TAG = BeachListByLocalityActivity.class
			.getSimpleName();
	
	private ListView list;
	private TextView titleTv;
	private BeachProvinceListAdapter adapter;
	/**
	 * Empty by default so the signature and URL can still be built without ids; extras that lack
	 * the key set these to null, as Bundle.getString does.
	 */
	private String provinceId = "";
	private String localityId ="";
	/**
	 * Beach rows mixed with ad rows; the click handler looks positions up in this same list, so it
	 * must stay the list given to the adapter.
	 */
	private ArrayList<Item> items;
	/**
	 * Set in onPause so that onResume re-registers only after a pause; onCreate has already
	 * registered the receiver for the first resume.
	 */
	private boolean paused;
	
	private static final String SEARCH_URI = "http://tiempoytemperatura.es/api/beachesList.json?provinceCode=";
	private static final String SEARCH_METHOD = "beachesList";
	private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.BEACH_LIST_LOCALITY";
	private ImageView background;

	@Override
	protected void bindAdViews() {
	}

	/**
	 * Reads the body from the "httpResponse" extra; any parse or cast error only dismisses the
	 * dialog and leaves the list empty.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String response = intent.getStringExtra("httpResponse");
				JsonParser parser = new JsonParser();
				populateList(parser.parseResponse(response, BaseResponse.RESPONSE_BEACHS_LIST_PER_LOCALITY));

			} catch (Exception e) {
				if (BeachListByLocalityActivity.this.pd != null) {
					BeachListByLocalityActivity.this.pd.dismiss();
				}
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.beach_list_per_locality_activity);
		// Registered before the request starts so the reply cannot arrive with no listener.
		registerReceiver(receiver, new IntentFilter(
				SEARCH_ACTION));
		// setViews must run before getParams, which writes into titleTv.
		setViews();
		setListeners();
		getParams(getIntent());
		beachsByprovinceAndLocalityWebservice(provinceId, localityId);
		initAds();
		
		screenName = "Ocio. Playas";
		sendTagManagerRequest(XitiTags.OCIO_PLAYAS);
	}

	private void getParams(Intent intent) {
		Bundle extras = intent.getExtras();
		
		if (isOpenFromUri(intent)) {
			Uri uri = getUri(intent);
			// A path such as "/28/15" splits into "", "28" and "15", so index 1 is the province
			// and index 2 the locality; missing segments leave empty strings.
			String[] paths = uri.getPath().split("/");
			provinceId = paths.length > 1 ? paths[1] : "";
			localityId = paths.length > 2 ? paths[2] : "";
			// Cleared here because populateList later sets the locality name from the reply.
			titleTv.setText("");
		} else {
			if (extras != null) {
				provinceId = extras.getString("provinceId");
				localityId = extras.getString("localityId");
				titleTv.setText(extras.getString("barTitle"));
			}
		}
		
	}

	// SEARCH CAPABILITY
	private void beachsByprovinceAndLocalityWebservice(String provinceId, String localityId) {
		try {
			// When the activity has a parent, the dialog uses the parent as its context.
			if (getParent() != null) {
				pd = ProgressDialog.show(getParent(), "Cargando datos",
						"Cargando playas");
			} else {
				pd = ProgressDialog.show(this, "Cargando datos",
						"Cargando playas");
			}

			// Signed in the order public key, method, locality, province, private key: locality
			// comes before province, unlike the query string.
			String signature = MD5Helper.md5(MD5Helper.publicKey + SEARCH_METHOD + localityId + provinceId + MD5Helper.privateKey);
			
			String url = SEARCH_URI + provinceId 
					+"&localityCode=" + localityId +
					"&apiVersion=2&apiKey=" + MD5Helper.publicKey + "&signature="
					+ signature;

			Request httpRequest = new Request.Builder().url(url).get().build();
	        final RestTask task = new RestTask(this, SEARCH_ACTION);
	        task.execute(httpRequest);	
		} catch (Exception e) {
			e.printStackTrace();
			if (this.pd != null) {
				this.pd.dismiss();
			}
		}
	}

	private void setViews() {
		this.list = (ListView) findViewById(R.id.beachList);
		this.titleTv = (TextView)findViewById(R.id.barTitleTv);
		this.background = (ImageView) findViewById(R.id.backgroundImg);
		BackgroundUtil.setBackgroundActivity(this.background);
	}

	private void setListeners() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				BeachListItem item = null;
				try {
					// Ad rows are not BeachListItem, so the cast fails and a tap on an ad does
					// nothing.
					item = (BeachListItem) items.get(position);
				} catch (ClassCastException e) {
					e.printStackTrace();
					return;
				}
				
				// With a parent, the detail screen is launched through the parent
				// TabGroupActivity; otherwise directly. Both paths pass the same three extras.
				if (getParent() != null) {
					Intent i = new Intent(getParent(),
							BeachDetailActivity.class);
					i.putExtra("provinceId", provinceId);
					i.putExtra("beachId", item.id);
					i.putExtra("barTitle", item.title);
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					showInterstitial(parentActivity, i, "beachDetail");
				} else {
					
					Intent i = new Intent(BeachListByLocalityActivity.this, BeachDetailActivity.class);
					i.putExtra("provinceId", provinceId);
					i.putExtra("beachId", item.id);
					i.putExtra("barTitle", item.title);
					showInterstitial(i);
				}

			}
		});

	}

	protected void populateList(BaseResponse response) {
		items = new ArrayList<Item>();
		
		BeachsPerLocalityResponse bplr = (BeachsPerLocalityResponse)response;
		if (bplr != null) {
			// An empty locality name keeps the title that came from the extras.
			if (!bplr.getLocalityName().isEmpty()) {
				this.titleTv.setText(bplr.getLocalityName());
			}
			for (BeachPerLocalityElement element : bplr.getBeachsPerLocality()) {
				this.items.add(new BeachListItem(element.getName(), "", element.getProvinceCode(), element.getLocalityCode(), element.getId()));
			}
			
			// Ads are added only when there is at least one beach. With 30 beaches, AdBottom makes
			// 31 rows and AdTop 32; AdRight1 goes to index 11, giving 33 with addedSixteen 1; 33 >
			// 27, so AdRight2 goes to index 22. With 6 beaches, only AdTop is added.
			if (this.items.size() > 0) {
				// Bottom ad goes at the end of the list when there are more than 6 items.
				if(this.items.size() > 6) {
					this.items.add(this.items.size(), new AdBottom());
				}
				// Top ad goes always in first position
				this.items.add(0, new AdTop());
				int addedSixteen = 0;
				if (this.items.size() > 16) {
					this.items.add(11, new AdRight1());
					addedSixteen++;
				}
				// Second side ad only for long lists, shifted by the first one if added
				if (this.items.size() > 26 + addedSixteen) {
					this.items.add(21 + addedSixteen, new AdRight2());
				}
				
			}
			// A missing location is only logged, and the adapter receives null.
			Location location = null;
		 	try {
				location = fetchLocation();
			} catch (NotFoundLocationException e) {
				e.printStackTrace();
			}
			adapter = new BeachProvinceListAdapter(this, location, items, this.provinceId);
			this.list.setAdapter(adapter);
			setAdAdapter(adapter);
		}

		// Dismissed even when the reply was null, so the dialog does not stay up.
		if (pd != null) {
			pd.dismiss();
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
		if (pd != null)
			pd.dismiss();
		try {
			// Unregistering a receiver that is not registered throws; that exception is ignored.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		paused = true;
	}

	@Override
	protected String getAdSectionValue() {
		return "playas";
	}

	@Override
	protected String getAdRegionValue() {
		// Ads are targeted to the province currently shown.
		return this.provinceId;
	}

	@Override
	protected String getInterstitialAdUnitId() {
		return getResources().getString(R.string.ad_interstitial_noticia);
	}
	
	
}

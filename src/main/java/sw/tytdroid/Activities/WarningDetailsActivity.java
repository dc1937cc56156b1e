/*
 * Shows the weather warnings for one province, split into today, tomorrow and the day after. The
 * province comes from an opening URI path or from intent extras. Views, ads, listeners and the
 * list adapter are then set up, and callWS sends a signed GET. The receiver parses the reply,
 * which is broadcast under SEARCH_ACTION, and passes it to populateInfo. populateInfo rebuilds the
 * three item lists with ad rows added. The day buttons swap which list the adapter shows, showing
 * msg instead of the list when a list holds only ads. The receiver is registered in onCreate,
 * unregistered in onPause and registered again on resumes after a pause.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.tytdroid.R;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.adapters.WarningDetailListAdapter;
import sw.tytdroid.adapters.WarningDetailListItem;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.location.NotFoundLocationException;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.AdBottom;
import sw.tytdroid.models.AdTop;
import sw.tytdroid.models.WarningElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.RestTask;
import sw.tytdroid.webservices.WarningDetailResponse;

/**
 * Warning Details main activity 
 */
public class WarningDetailsActivity extends AdActivity {

	private static final String TAG = WarningDetailsActivity.class
			.getSimpleName();
	/**
	 * parentContext is whatever getParent returns, and callWS shows its progress dialog there when
	 * it is non-null.
	 */
	private Context ctx, parentContext;
	private ListView list;
	private TextView msg;
	private LinearLayout facebookLayout, twitterLayout, mailLayout;
	private ProgressDialog pd;
	private WarningDetailListAdapter adapter;
	private TextView provinceName;
	private String provinceId;
	private String provinceTitle;
	/**
	 * Each day list holds that day's warnings plus ad rows; they stay empty until a reply arrives
	 * and are then replaced by new lists, not cleared.
	 */
	private ArrayList<Item> itemsToday = new ArrayList<Item>();
	private ArrayList<Item> itemsTomorrow = new ArrayList<Item>();
	private ArrayList<Item> itemsPastTomorrow = new ArrayList<Item>();

	private TextView numToday, numTomorrow, numPastTomorrow;
	private Button todayBtn, tomorrowBtn, pastTomorrowBtn;
	private String urlToShare, titleToShare;
	private boolean paused;

	// broadcast action carrying the result of the warnings request
	private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.WARNING_DETAIL";
	/**
	 * provinceId is appended raw to this URL and also goes into the signature, so both must use
	 * the same value.
	 */
	private static final String SEARCH_URI = "http://forecast-service.example/api/warningsList.json?provinceCode=";
	private static final String SEARCH_URI_METHOD = "warningsList";
	private ImageView background;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.warning_details_activity);

		// Registered before callWS so that a reply arriving at any point afterwards is caught.
		registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));

		// Must run before uiInit and callWS, which read provinceId and provinceTitle.
		getParams(getIntent());

		setViews();

		initAds();
		ctx = WarningDetailsActivity.this;
		parentContext = getParent();
		setListeners();

		uiInit();
		callWS();

		screenName = "Avisos. Aviso";
		sendTagManagerRequest(XitiTags.AVISOS_AVISO);
	}

	private void setProvinceName() {
		provinceName.setText(provinceTitle);
	}

	private void uiInit() {
		setProvinceName();
		Location location = null;
		try {
			// When no location is found, the adapter is built with a null location.
			location = this.fetchLocation();
		} catch (NotFoundLocationException e) {
			e.printStackTrace();
		}

		adapter = new WarningDetailListAdapter(this,
				location, provinceId);
		list.setAdapter(adapter);
		setAdAdapter(adapter);
	}

	/**
	 * Gets the params from the opening URI or from the intent extras
	 * 
	 * @param intent
	 */private void getParams(Intent intent) {

	if (isOpenFromUri(intent)) {
		Uri uri = this.getUri(intent);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		String path = uri.getPath();

		// The early return also skips the titleToShare assignment at the end, so the fields keep
		// their previous values, which are null on a new activity.
		if (scheme == null || host == null || path == null) {
			return;
		}

		// The group lazily takes everything from the first slash up to ".html": "/madrid.html"
		// gives "madrid", and "/avisos/madrid.html" gives "avisos/madrid".
		Pattern pattern = Pattern.compile("/(.*?).html");

		Matcher matcher = pattern.matcher(path);
		if (matcher.find()) {
			String province = matcher.group(1);
			provinceId = province;
			// Upper-cases only the first character, so "madrid" becomes the title "Madrid".
			provinceTitle = province.substring(0, 1).toUpperCase()
					+ province.substring(1);
			urlToShare = "";
		} else {
			provinceId = "";
			provinceTitle = "";
			urlToShare = "";
		}
	} else {
		// Without extras the three fields stay null, and titleToShare below ends with "null".
		Bundle extras = intent.getExtras();
		if (extras != null) {
			this.provinceId = extras.getString("provinceId");
			this.provinceTitle = extras.getString("provinceName");
			this.urlToShare = extras.getString("urlWarning");
		}
	}
	this.titleToShare = "los avisos de " + provinceTitle;
}

	/**
	 * Init the layout with the ids of the components
	 */
	private void setViews() {
		list = (ListView) findViewById(R.id.listdetailswarnings);
		provinceName = (TextView) findViewById(R.id.provinceName);
		numToday = (TextView) findViewById(R.id.numTodayTv);
		numTomorrow = (TextView) findViewById(R.id.numTomorrowTv);
		numPastTomorrow = (TextView) findViewById(R.id.numPastTomorrowTv);
		todayBtn = (Button) findViewById(R.id.todayBtn);
		tomorrowBtn = (Button) findViewById(R.id.tomorrowbtn);
		pastTomorrowBtn = (Button) findViewById(R.id.pastTomorrowBtn);
		facebookLayout = (LinearLayout) findViewById(R.id.facebookLayout);
		twitterLayout = (LinearLayout) findViewById(R.id.twitterLayout);
		mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
		background = (ImageView) findViewById(R.id.backgroundImg);
		msg = (TextView) findViewById(R.id.warning_day_msg);
		
		BackgroundUtil.setBackgroundActivity(background);

	}

	/**
	 * Set listener for all components
	 */
	private void setListeners() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		this.todayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.setItems(itemsToday);
				// A list whose size equals its ad count has no warnings, so the message replaces
				// the list; each day button applies the same rule to its own list.
				if(itemsToday.size() == WarningDetailsActivity.this.getNumberOfAdsIn(itemsToday)) {
					msg.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
				else {
					msg.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
				}
				
				// The selected background marks the shown day; the other two buttons are reset
				// each time.
				todayBtn.setBackgroundResource(R.drawable.warning_buttons_background_selected);
				tomorrowBtn.setBackgroundResource(R.drawable.warning_buttons_background);
				pastTomorrowBtn
						.setBackgroundResource(R.drawable.warning_buttons_background);


			}
		});

		this.tomorrowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.setItems(itemsTomorrow);
				if(itemsTomorrow.size() == WarningDetailsActivity.this.getNumberOfAdsIn(itemsTomorrow)) {
					msg.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
				else {
					msg.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
				}
				todayBtn.setBackgroundResource(R.drawable.warning_buttons_background);
				tomorrowBtn
						.setBackgroundResource(R.drawable.warning_buttons_background_selected);
				pastTomorrowBtn
						.setBackgroundResource(R.drawable.warning_buttons_background);


			}
		});

		this.pastTomorrowBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				adapter.setItems(itemsPastTomorrow);
				if(itemsPastTomorrow.size() == WarningDetailsActivity.this.getNumberOfAdsIn(itemsPastTomorrow)) {
					msg.setVisibility(View.VISIBLE);
					list.setVisibility(View.GONE);
				}
				else {
					msg.setVisibility(View.GONE);
					list.setVisibility(View.VISIBLE);
				}
				todayBtn.setBackgroundResource(R.drawable.warning_buttons_background);
				tomorrowBtn
						.setBackgroundResource(R.drawable.warning_buttons_background);
				pastTomorrowBtn
						.setBackgroundResource(R.drawable.warning_buttons_background_selected);

			}
		});

		facebookLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each share button stores false for the tip-resume setting before calling its
				// share method.
				ConfigurationHelper.saveTipResumeFromActivity(ctx, false);
				shareOnFacebook(titleToShare, urlToShare);
			}
		});

		twitterLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationHelper.saveTipResumeFromActivity(ctx, false);
				shareOnTwitter(titleToShare, urlToShare);
			}
		});

		mailLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfigurationHelper.saveTipResumeFromActivity(ctx, false);
				shareOnMail(titleToShare, urlToShare);
			}
		});

	}

	private void callWS() {
		try {
			
			// The dialog is shown on the parent activity when there is one, otherwise on this
			// activity.
			if(parentContext == null) {
				pd = ProgressDialog.show(ctx, "Cargando", "Cargando avisos");
			}
			else {
				pd = ProgressDialog.show(parentContext, "Cargando", "Cargando avisos");
			}

			// Unlike the tip request, the signed text puts provinceId between the method name and
			// the private key.
			String signature = MD5Helper.md5(MD5Helper.publicKey + SEARCH_URI_METHOD
					+ provinceId + MD5Helper.privateKey);
			String url = SEARCH_URI + provinceId + "&apiKey="
					+ MD5Helper.publicKey + "&signature=" + signature;

			Request httpRequest = new Request.Builder().url(url).get().build();
			RestTask task = new RestTask(this, SEARCH_ACTION);
			task.execute(httpRequest);

		} catch (Exception e) {
			e.printStackTrace();
			// On failure the dialog is dismissed here, since no reply will come to close it.
			if (pd != null) {
				pd.dismiss();
			}
		}
	}

	/**
	 * A null response skips the rebuild, but the message/list visibility is still refreshed and
	 * the dialog dismissed.
	 */
	protected void populateInfo(BaseResponse parseResponse) {
		WarningDetailResponse wdr = (WarningDetailResponse) parseResponse;
		if (wdr != null) {

			// Fresh lists are built, and the adapter keeps the old list until setItems is called
			// below.
			itemsToday = new ArrayList<Item>();
			itemsTomorrow = new ArrayList<Item>();
			itemsPastTomorrow = new ArrayList<Item>();
			for (WarningElement warning : wdr.getToday().getList().getList())
				itemsToday.add(new WarningDetailListItem(warning.getSource(),
						warning.getFullTime(this), warning.getTypeName(),
						warning.getWhere(), warning.getRiskName(), 
						warning.getRiskLevelId()));

			for (WarningElement warning : wdr.getTomorrow().getList().getList())
				itemsTomorrow.add(new WarningDetailListItem(warning.getSource(),
						warning.getFullTime(this), warning.getTypeName(),
						warning.getWhere(), warning.getRiskName(), 
						warning.getRiskLevelId()));

			for (WarningElement warning : wdr.getPastTomorrow().getList()
					.getList()) {
				itemsPastTomorrow.add(new WarningDetailListItem(warning
						.getSource(), warning.getFullTime(this), warning
						.getTypeName(), warning.getWhere(), warning
						.getRiskName(), warning.getRiskLevelId()));
			}

			AdBottom adBottom = new AdBottom();
			// A bottom ad is added only for more than 6 warnings: 7 warnings become 9 rows with
			// the top ad, while 6 warnings become 7. One AdBottom instance is shared by all three
			// lists.
			if (itemsToday.size() > 6)
				itemsToday.add(adBottom);
			if (itemsTomorrow.size() > 6)
				itemsTomorrow.add(adBottom);
			if (itemsPastTomorrow.size() > 6)
				itemsPastTomorrow.add(adBottom);

			AdTop adTop = new AdTop();
			// The top ad goes at index 0 of every list, so a day with no warnings still holds one
			// item.
			itemsToday.add(0, adTop);
			itemsTomorrow.add(0, adTop);
			itemsPastTomorrow.add(0, adTop);

			// Today's list is shown first, while the button backgrounds are left as they are.
			adapter.setItems(itemsToday);
			// The counters show the count reported by the response, not the list sizes, which
			// include ad rows.
			numToday.setText("" + wdr.getToday().getCountWarnings());
			numTomorrow.setText("" + wdr.getTomorrow().getCountWarnings());
			numPastTomorrow.setText(""
					+ wdr.getPastTomorrow().getCountWarnings());

		} 
		if(itemsToday.size() == WarningDetailsActivity.this.getNumberOfAdsIn(itemsToday)) {
			msg.setVisibility(View.VISIBLE);
			list.setVisibility(View.GONE);
		}
		else {
			msg.setVisibility(View.GONE);
			list.setVisibility(View.VISIBLE);
		}
		if (pd != null) {
			pd.dismiss();
		}
	}

	// Manejadora de las request
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A parse or cast failure only closes the dialog, leaving the previous lists and
			// counters on screen.
			try {
				String response = intent.getStringExtra("httpResponse");
				JsonParser parser = new JsonParser();
					// No action check is made here; the IntentFilter is the only gate.
					populateInfo(parser.parseResponse(response,
							BaseResponse.RESPONSE_WARNING_DETAIL));
			} catch (Exception e) { 
				if (pd != null) {
					pd.dismiss();
				}
			}

		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// onCreate has already registered the receiver, so it is registered again only after a
		// pause, which avoids a double registration on the first resume.
		if (paused) {
			registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is closed when the screen pauses, whether or not the reply has arrived.
		if (pd != null) {
			pd.dismiss();
		}

		try {
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		paused = true;
	}
	
	@Override
    protected String getAdSectionValue() {
        // The literal "avisos" is the ad section value for this screen.
        return "avisos";
    }

    @Override
    protected String getAdRegionValue() {
        // The ad region is the province id, which is null when neither a URI nor extras supplied
        // one.
        return provinceId;
    }
    
    @Override
    protected void bindAdViews() {
    }
    
    @Override
	    protected String getInterstitialAdUnitId() {
	        // The interstitial ad unit id is read from the ad_interstitial_noticia string
	        // resource.
	        return getResources().getString(R.string.ad_interstitial_noticia);
	    }

}

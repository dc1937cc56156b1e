/*
 * Shows one ski resort's details. It takes the resort id from a deep-link URI path or from intent
 * extras, then sends an md5-signed request for the resort record. When that reply arrives, it
 * fills the views and sends a second signed request for the forecast id named in the record. One
 * BroadcastReceiver, registered for both action strings, sends each reply to populateFields or
 * populateForecast by its action. It also dismisses the progress dialog opened before the first
 * request. The resort reply supplies the province code used as the ad region and the title shared
 * by the Facebook, Twitter and mail buttons.
 */
package sw.tytdroid.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.okhttp.Request;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.tytdroid.R;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.icons.IconsMap;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.UnitConverterUtils;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.ForecastResponse;
import sw.tytdroid.webservices.RestTask;
import sw.tytdroid.webservices.SkiResortResponse;

public class EsquiDetailsActivity extends AdActivity {

	private static final String TAG = EsquiDetailsActivity.class.getSimpleName();
	/**
	 * The same string is given to RestTask and registered on the receiver, and onReceive compares
	 * against it to recognise the resort reply.
	 */
	private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.SKI_RESORT_DETAIL";
	private static final String SEARCH_URI = "http://weather-api.example/api/skiResort.json?id=";
	private static final String DETAIL_METHOD = "skiResort";
	private static final String FORECAST_METHOD = "forecast";
	private static final String SEARCH_ACTION_FORECAST = "sw.tiempoytemperatura.apicall.SKI_FORECAST_DETAIL";
	private static final String SEARCH_URI_FORECAST = "http://weather-api.example/api/forecast.json?id=";

	/**
	 * Stays 0 when the URI path has no match or the extras lack "skiID"; that 0 is then sent as
	 * the id.
	 */
	private int skiID;
	private String urlToShare;
	private String titleToShare;
	private Context ctx;
	/**
	 * Empty until the resort reply arrives, so ad requests made before then carry an empty region.
	 */
	private String provinceCode = "";

	private TextView pageTitle, status, runsTotal, lifts, thickness, type, last24h, feelsLike, windDirection, humidity, windSpeed;
	private ImageView iconCondition, background;
	private LinearLayout facebookLayout, twitterLayout, mailLayout, esquiForecast; 

	private ProgressDialog pd;
	/**
	 * Set on pause so onResume re-registers only after a real pause, because onCreate has already
	 * registered once.
	 */
	private boolean paused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The same receiver object is registered for both actions, so the single
		// unregisterReceiver call in onPause removes both.
		registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
		registerReceiver(receiver, new IntentFilter(SEARCH_ACTION_FORECAST));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.esqui_details_activity);
		
		getParams(getIntent());
		
		setViews();
		setListeners();
		ctx = this;
		
		findSkiResortWebservice(skiID);
		
		screenName="Ocio. Esqui. Ficha";
		sendTagManagerRequest(XitiTags.OCIO_ESQUI_FICHA);
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		if (paused) {
			registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
			registerReceiver(receiver, new IntentFilter(SEARCH_ACTION_FORECAST));
		}
	}


	@Override
	public void onPause() {		
		super.onPause();
		
		try {
			// The exception from unregistering a receiver that is not registered is swallowed, so
			// onPause can run without a matching registration.
			unregisterReceiver(receiver);
		}catch(Exception e){}
		paused = true;
	}

	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}	

	private void getParams(Intent intent)
	{

		// For a path such as "/1234.html", group 1 is "1234" and skiID becomes 1234; a non-numeric
		// group makes Integer.valueOf throw.
		if ( isOpenFromUri( intent) ) {						
			Uri data = getUri(intent);
			String scheme = data.getScheme(); 
			String host = data.getHost();

			String params = data.getPath();
			if ( scheme != null && host != null && params != null)
			{
				Pattern p =Pattern.compile("/(.*?).html");
				Matcher m = p.matcher(params);
				if (m.find())
					skiID = Integer.valueOf(m.group(1));
				// In the URI branch the share link is empty, while the extras branch takes it from
				// "skiUrl".
				urlToShare = "";
			}
		}
		else
		{
			Bundle extras = intent.getExtras();
			// getInt returns 0 when the key is absent.
			skiID = extras.getInt("skiID");
			urlToShare = extras.getString("skiUrl");
		}
	}

	@Override
	protected String getAdSectionValue() {
		return "esqui";
	}
	
	@Override
	protected String getAdRegionValue() {
		return provinceCode;
	}

	@Override
	protected String getInterstitialAdUnitId() {
		return getResources().getString(R.string.ad_interstitial_noticia);
	}

	@Override
	protected void bindAdViews() {	
		addAdView((PublisherAdView)findViewById(R.id.adView_top));
	}

	private void findSkiResortWebservice(int skiResortId)
	{		 
		try {
			// Request signature: md5 of public key, method name, id and private key
			String signature = MD5Helper.md5(MD5Helper.publicKey + DETAIL_METHOD + skiResortId + MD5Helper.privateKey );			
			
			// For id 1234 this gives "...skiResort.json?id=1234&apiKey=" plus the public key and
			// the hash from the line above.
			String searchUri = SEARCH_URI + skiResortId + "&apiKey=" + MD5Helper.publicKey + "&signature=" + signature;
			RestTask restTask = new RestTask(this, SEARCH_ACTION);
			
			// When the activity runs inside a parent activity, the dialog is attached to the
			// parent's window instead.
			if (getParent() != null)
				pd = ProgressDialog.show(getParent(), "Cargando....", "Cargando datos meteorológicos");
			else
				pd = ProgressDialog.show(this, "Cargando....", "Cargando datos meteorológicos");
			
		    Request httpRequest = new Request.Builder().url(searchUri).get().build();

		    restTask.execute(httpRequest);
			
		} catch (Exception e) {
			e.printStackTrace();
			// The dialog may already be showing if the failure came after it was opened, so it is
			// closed here rather than left open.
			if (pd!=null)
				pd.dismiss();
		}   
	}

	private void setViews()
	{
		pageTitle = (TextView) findViewById(R.id.pageTitletv);
		status = (TextView) findViewById(R.id.stateTv);
		runsTotal = (TextView) findViewById(R.id.runsTotalId);
		lifts = (TextView) findViewById(R.id.liftsOpenTv);
		thickness = (TextView) findViewById(R.id.snowThicknessTv);
		type = (TextView) findViewById(R.id.snowTypeTv);
		last24h = (TextView) findViewById(R.id.snow24hTv);
		feelsLike = (TextView) findViewById(R.id.tempTv);
		windDirection = (TextView) findViewById(R.id.windDirectionTv);
		humidity = (TextView) findViewById(R.id.humidityPercentTv);			
		iconCondition = (ImageView) findViewById(R.id.conditionIcon);
		facebookLayout = (LinearLayout) findViewById(R.id.facebookLayout);
		twitterLayout = (LinearLayout) findViewById(R.id.twitterLayout);
		mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
		esquiForecast = (LinearLayout) findViewById(R.id.esquiForecastLayout);
		windSpeed = (TextView) findViewById(R.id.windSpeed);
		background = (ImageView) findViewById(R.id.backgroundImg);
		BackgroundUtil.setBackgroundActivity(background);
	}

	private void setListeners()
	{
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();				
			}
		});
		
		// Before each share, all three buttons store the same false flag. titleToShare stays null
		// until populateFields runs.
		facebookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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

	/**
	 * Does nothing when the parsed response is null. Otherwise it fills the resort fields and
	 * starts the forecast request, which needs the forecast id found only in this reply.
	 */
	private void populateFields(BaseResponse response) {
		SkiResortResponse srr = (SkiResortResponse) response;

		if (srr != null)
		{		
			provinceCode = srr.getProvinceCode();
			pageTitle.setText(srr.getName());
			// Only the exact status "closed" shows "Cerrada"; any other value shows "Abierta".
			status.setText(srr.getStatus().compareTo("closed") == 0 ? "Cerrada" : "Abierta");
			runsTotal.setText(srr.getRunsTotal()+"");
			// For 3 open lifts out of 10 this shows "3 de 10"; the thickness line below puts the
			// maximum first, e.g. "120cm - 40cm".
			lifts.setText(srr.getLiftsOpen() + " de " + srr.getLiftsTotal());
			thickness.setText(srr.getMaxThickness() + "cm - " + srr.getMinThickness() + "cm");
			type.setText(srr.getSurface());
			last24h.setText(srr.getSnowLast24h() + "");
			titleToShare = "la estación de esquí de " + srr.getName();

			try {
				String signature = MD5Helper.md5(MD5Helper.publicKey + FORECAST_METHOD + srr.getForecastId() + MD5Helper.privateKey);			
				
				String searchUri = SEARCH_URI_FORECAST + srr.getForecastId() + "&apiKey=" + MD5Helper.publicKey + "&signature=" + signature;
				Request request = new Request.Builder().url(searchUri).get().build();
				
				// No progress dialog is shown for this request, and a failure only prints the
				// stack trace, so the forecast panel simply stays hidden.
				RestTask restTask = new RestTask(EsquiDetailsActivity.this, SEARCH_ACTION_FORECAST);

				restTask.execute(request);				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}	

	/**
	 * Fills the current-conditions panel and only then makes it visible, so it never appears with
	 * empty values.
	 */
	protected void populateForecast(BaseResponse parseResponse) {
		
		ForecastResponse fcr = (ForecastResponse) parseResponse;

		if (fcr != null)
		{
			// When the temperature setting is false, the converted value is cast to int, which
			// truncates it; for example, 68.9 shows as "68º".
			if (ConfigurationHelper.retrieveTempConf(this))
				feelsLike.setText(fcr.getCcf().getFeelsLike() + "º");
			else
				feelsLike.setText((int) UnitConverterUtils.degreesToFarenheit(fcr.getCcf().getFeelsLike()) + "º"); 				
			humidity.setText(fcr.getCcf().getRelativeHumidity() + "");
			// The wind speed goes into windDirection and its unit into windSpeed. With the wind
			// setting false, the m/s value is converted to km/h first. "%.0f" rounds to a whole
			// number, so 18.4 shows as "18".
			if (!ConfigurationHelper.retrieveWindConf(this)) {
				windDirection.setText(String.format(Locale.ITALY, "%.0f", UnitConverterUtils.msToKmh(fcr.getCcf().getWindSpeed())));
				windSpeed.setText("km/h");
			} else {
				windDirection.setText(String.format(Locale.ITALY, "%.0f", fcr.getCcf().getWindSpeed()));
				windSpeed.setText("m/s");
			}
			// The condition code from the forecast is the key into IconsMap.icons, which yields
			// the drawable resource id.
			iconCondition.setImageResource(IconsMap.icons.get(fcr.getCcf().getCondition()));
			esquiForecast.setVisibility(View.VISIBLE);
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context actualContext, Intent intent) {			
			String response = intent.getStringExtra("httpResponse");
			JsonParser parser = new JsonParser();
			
			// Any action other than SEARCH_ACTION is treated as the forecast reply.
			if( intent.getAction().compareTo(SEARCH_ACTION) == 0)
			{
				populateFields(parser.parseResponse(response, BaseResponse.RESPONSE_SKI_RESORT));
				// Ads start only after populateFields has set provinceCode, so getAdRegionValue
				// returns the resort's province.
				initAds();
			}
			else
			{
				populateForecast(parser.parseResponse(response, BaseResponse.RESPONSE_FORECAST));											
			}
			
			// Runs for either reply, so the first one received closes the dialog and the second
			// finds it already hidden.
			if (pd!=null)
				if(pd.isShowing())
					pd.dismiss();
		}
	};

	/**
	 * Maps humidity to a drop icon in bands 0–25, 26–50, 51–75 and above 75; for example, 60 gives
	 * "gota75". Negative values fall through and return 0.
	 */
	private int humidityIcon(int humidity) {
		int humidityIcon = 0;

		if (humidity >= 0 && humidity <= 25)
			humidityIcon = IconsMap.icons.get("gota25");
		else if (humidity >= 26 && humidity <= 50)
			humidityIcon = IconsMap.icons.get("gota50");
		else if (humidity >= 51 && humidity <= 75)
			humidityIcon = IconsMap.icons.get("gota75");
		else if (humidity > 75)
			humidityIcon = IconsMap.icons.get("gota100");

		return humidityIcon;
	}
}

/*
 * Shows the detail of one event. On creation it registers a broadcast receiver, builds a signed
 * GET request for the event id and hands it to RestTask, with the same action string the receiver
 * listens for. The receiver parses the JSON reply into an EventDetailResponse; populateList then
 * fills the header, the day forecast and an hourly strip with ad rows inserted, and the ads are
 * started. populateList also stores the province, city, title and url that the share, city and
 * ad-region callbacks read later, so those hold nulls until a reply has been handled. A progress
 * dialog on the parent activity covers the request and is dismissed on success, on failure and on
 * pause.
 */
package sw.tytdroid.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import sw.tytdroid.R;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.icons.IconsMap;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.AdBottom;
import sw.tytdroid.models.AdRight1;
import sw.tytdroid.models.AdRight2;
import sw.tytdroid.models.HourForecastElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.DateUtils;
import sw.tytdroid.shared.UnitConverterUtils;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.EventDetailResponse;
import sw.tytdroid.webservices.RestTask;

public class EventsDetailActivity extends AdActivity {
	private static final String SEARCH_METHOD = "event";
	/**
	 * Type codes passed to makeAdView to pick which ad row layout to inflate.
	 */
	private static final int AD_RIGHT1 = 0;
	private static final int AD_RIGHT2 = 1;
	private static final int AD_BOTTOM = 2;
	private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.EVENT_DETAIL";
	/**
	 * Base endpoint; populateView appends the id, public key and signature as query parameters.
	 */
	private static final String SEARCH_URI = "http://weather-api.example/api/event.json";

	/**
	 * parentContext is the hosting activity; the progress dialog is shown on it rather than on
	 * this embedded child.
	 */
	private Context parentContext, context;
	private ProgressDialog pd;

	private ImageView background, forecastIcon, windIcon, lastLine, rainIcon;

	/**
	 * Filled from the parsed response in populateList and read later by the share and go-to-city
	 * click handlers.
	 */
	private String urlToShare, titleToShare, name, provinceCode, provinceName;
	private int cityId;
	/**
	 * Set on the first pause so onResume knows the receiver was unregistered and must be
	 * registered again.
	 */
	private boolean paused;

	private TextView titleMain, dateMain, titleForm, dateForm, hourForm,
			cityForm, typeForm, urlForm, eventsDescription, maxTemp, minTemp,
			windSpeed, rain;

	private LinearLayout forecastLayout, facebookLayout, twitterLayout,
			forecastTitle, mailLayout, webLayout, gotoCityLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_detail_activity);
		context = this;
		parentContext = this.getParent();
		// Registered before populateView starts the request, so the receiver is already listening
		// when the reply is broadcast.
		registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
		initViews();
		setListeners();
		populateView();
		screenName = "Ocio. Eventos. Ficha";
		sendTagManagerRequest(XitiTags.OCIO_EVENTOS_FICHA);
	}

	private void initViews() {
		titleMain = (TextView) findViewById(R.id.mainTitle);
		dateMain = (TextView) findViewById(R.id.eventDateMain);
		titleForm = (TextView) findViewById(R.id.eventTitle);
		dateForm = (TextView) findViewById(R.id.eventDate);
		hourForm = (TextView) findViewById(R.id.eventHour);
		cityForm = (TextView) findViewById(R.id.eventCity);
		typeForm = (TextView) findViewById(R.id.eventType);
		urlForm = (TextView) findViewById(R.id.eventUrl);
		maxTemp = (TextView) findViewById(R.id.maxTemp);
		minTemp = (TextView) findViewById(R.id.minTemp);
		windSpeed = (TextView) findViewById(R.id.windSpeed);
		rain = (TextView) findViewById(R.id.rain);
		rainIcon = (ImageView) findViewById(R.id.rainIconEventDay);
		windIcon = (ImageView) findViewById(R.id.windicon);
		forecastIcon = (ImageView) findViewById(R.id.forecastIcon);
		eventsDescription = (TextView) findViewById(R.id.eventDescription);
		forecastLayout = (LinearLayout) findViewById(R.id.forecast);
		facebookLayout = (LinearLayout) findViewById(R.id.facebookLayout);
		twitterLayout = (LinearLayout) findViewById(R.id.twitterLayout);
		forecastTitle = (LinearLayout) findViewById(R.id.forecastTitleEvent);
		mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
		webLayout = (LinearLayout) findViewById(R.id.webLayout);
		lastLine = (ImageView) findViewById(R.id.lastLine);
		gotoCityLayout = (LinearLayout) findViewById(R.id.gotoCityLayout);
		background = (ImageView) findViewById(R.id.backgroundImg);
		BackgroundUtil.setBackgroundActivity(background);
	}

	private void setListeners() {
		findViewById(R.id.back_btn).setOnClickListener(
				new OnClickListener() {

					public void onClick(View v) {
						finishActivity();
					}
				});
		urlForm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens whatever URL text populateList put in the field, going through the
				// interstitial first.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(urlForm.getText().toString()));
				showInterstitial(browserIntent);
			}
		});
		facebookLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ConfigurationHelper.saveTipResumeFromActivity(context, false);
				// titleToShare and urlToShare are null if the user taps before the reply has been
				// handled.
				shareOnFacebook(titleToShare, urlToShare);
			}
		});
		twitterLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ConfigurationHelper.saveTipResumeFromActivity(context, false);
				shareOnTwitter(titleToShare, urlToShare);
			}
		});
		mailLayout.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				ConfigurationHelper.saveTipResumeFromActivity(context, false);
				shareOnMail(titleToShare, urlToShare);
			}
		});

		gotoCityLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The target is started from the parent, which is cast to TabGroupActivity below.
				// The city label joins locality and province, e.g. "X" and "Y" give "X, Y".
				Intent i = new Intent(EventsDetailActivity.this.getParent(),
						CityGPSDetailActivity.class);
				i.putExtra("provinceCode", provinceCode);
				i.putExtra("provinceName", provinceName);
				i.putExtra("cityId", cityId);
				i.putExtra("cityName", name + ", " + provinceName);
				i.putExtra("cityType", "gps");
				TabGroupActivity parentActivity = (TabGroupActivity) EventsDetailActivity.this
						.getParent();
				showInterstitial(parentActivity, i, "CiudadGpsDetalle");
			}
		});

	}

	private void populateView() {
		Bundle extras = getIntent().getExtras();
		// Without an "eventID" extra no request is sent and no dialog is shown.
		if (extras != null && extras.containsKey("eventID")) {
			int eventID = extras.getInt("eventID");
			RestTask task;
			try {
				pd = ProgressDialog.show(parentContext, "Cargando datos...",
						"Cargando evento");

				// The signature is the MD5 of public key + method + id + private key; for id 42
				// the middle part is "event42".
				String parameters = SEARCH_METHOD + eventID;
				String signature = MD5Helper.md5(MD5Helper.publicKey
						+ parameters + MD5Helper.privateKey);
				String uri = SEARCH_URI + "?id=" + eventID + "&apiKey="
						+ MD5Helper.publicKey + "&signature=" + signature;
				Request request = new Request.Builder().url(uri).get().build();
				task = new RestTask(this, SEARCH_ACTION);
				task.execute(request);
			} catch (Exception e) {
				e.printStackTrace();
				if (pd != null) {
					pd.dismiss();
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onCreate already registered the receiver, so it is registered again only after onPause
		// removed it.
		if (paused) {
			registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			// unregisterReceiver throws if the receiver is not registered; that exception is
			// swallowed here.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		paused = true;
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	protected String getAdSectionValue() {
		return "eventos";
	}

	@Override
	protected String getAdRegionValue() {
		// Null until populateList has read the province code from the response.
		return provinceCode;
	}

	@Override
	protected String getInterstitialAdUnitId() {
		return getResources().getString(R.string.ad_interstitial_noticia);
	}

	@Override
	protected void bindAdViews() {
		// The top banner is cast directly and must exist in the layout; the other three are
		// optional and added only when the layout contains them.
		PublisherAdView adViewTop = (PublisherAdView) findViewById(R.id.adView_top);
		addAdView(adViewTop);

		View adViewBottom = findViewById(R.id.adView_bottom);
		View adViewRight1 = findViewById(R.id.adView_right1);
		View adViewRight2 = findViewById(R.id.adView_right2);

		if (adViewBottom != null) {
			addAdView((PublisherAdView) adViewBottom);
		}
		if (adViewRight1 != null) {
			addAdView((PublisherAdView) adViewRight1);
		}
		if (adViewRight2 != null) {
			addAdView((PublisherAdView) adViewRight2);
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				// The raw JSON body is carried in the "httpResponse" extra.
				String response = intent.getStringExtra("httpResponse");

				JsonParser parser = new JsonParser();
				// 21 selects the event detail response type
				populateList(parser.parseResponse(response, BaseResponse.RESPONSE_EVENT_DETAIL));
				// Ads start only after a successful parse, so getAdRegionValue can already return
				// the province code.
				initAds();
			} catch (Exception exc) {
				if (pd != null) {
					pd.dismiss();
				}
			}
		}
	};

	protected void populateList(BaseResponse parseResponse) {

		// On a null response nothing is filled, but the dialog below is still dismissed.
		if (parseResponse != null) {
			EventDetailResponse edr = (EventDetailResponse) parseResponse;
			titleToShare = "el evento " + edr.getTitle();
			titleMain.setText(edr.getTitle());
			// The start time comes as a numeric string; Long.parseLong throws on anything else,
			// and the receiver's catch handles it.
			hourForm.setText(DateUtils.hourFromTS(Long.parseLong(edr
					.getStartDatetimeTS())));
			dateForm.setText(DateUtils.dateFromTS(Long.parseLong(edr
					.getStartDatetimeTS())));
			dateMain.setText(DateUtils.dateFromTS(Long.parseLong(edr
					.getStartDatetimeTS())));
			titleForm.setText(edr.getTitle());
			cityForm.setText(edr.getLocalityName());
			typeForm.setText(edr.getTypeTitle());
			// An empty URL hides the web row and its divider and shares a fixed site address
			// instead.
			if (edr.getUrl().compareTo("") == 0) {
				webLayout.setVisibility(View.GONE);
				lastLine.setVisibility(View.GONE);
				urlToShare = "weather-api.example";
			} else {
				webLayout.setVisibility(View.VISIBLE);
				lastLine.setVisibility(View.VISIBLE);
				urlForm.setText(edr.getUrl());
				urlToShare = edr.getUrl();
			}
			name = edr.getLocalityName();
			cityId = edr.getLocalityId();
			provinceCode = edr.getProvinceCode();
			provinceName = edr.getProvinceName();

			// Integer.MAX_VALUE marks a missing day value. If any value or either icon is missing,
			// the whole temperature block and the hourly forecast section are hidden.
			if (edr.getWindDay() == Integer.MAX_VALUE
					|| edr.getMaxDay() == Integer.MAX_VALUE
					|| edr.getMinDay() == Integer.MAX_VALUE
					|| edr.getRainDay() == Integer.MAX_VALUE
					|| edr.getWindIconDay() == null
					|| edr.getForecastIcon() == null) {
				findViewById(R.id.events_detail_activity_no_temps_layout)
						.setVisibility(View.VISIBLE);
				findViewById(R.id.events_detail_activity_temps_layout)
						.setVisibility(View.GONE);
				findViewById(R.id.forecastTitleEvent).setVisibility(View.GONE);
				findViewById(R.id.forecast).setVisibility(View.GONE);
			} else {
				// A false wind setting converts m/s to km/h and truncates it to an int; true shows
				// the raw m/s value.
				if (!ConfigurationHelper.retrieveWindConf(this)) {
					windSpeed.setText((int) UnitConverterUtils.msToKmh((float) edr
							.getWindDay()) + "km/h");
				} else {
					windSpeed.setText(edr.getWindDay() + "m/s");
				}
				// A true setting shows the value as received; otherwise it is converted to
				// Fahrenheit and truncated.
				if (ConfigurationHelper.retrieveTempConf(this)) {
					maxTemp.setText(edr.getMaxDay() + "º");
					minTemp.setText(edr.getMinDay() + "º");
				} else {
					maxTemp.setText((int) UnitConverterUtils
							.degreesToFarenheit(edr.getMaxDay()) + "º");
					minTemp.setText((int) UnitConverterUtils
							.degreesToFarenheit(edr.getMinDay()) + "º");
				}
				if (edr.getRainDay() == 0) {
					Log.e("getRainDay", "");
					rainIcon.setImageResource(R.drawable.no_rain_sign);
					// Masking with 0x44000000 keeps only part of the alpha and clears the RGB
					// bits, so 0xFF333333 becomes 0x44000000, a faint black that dims the "0mm"
					// text.
					rain.setTextColor(rain.getCurrentTextColor() & 0x44000000);
				} else {
					Log.e("getRainDay", "");
					rainIcon.setImageResource(R.drawable.ciudadgpsprecipitaciones);
				}
				rain.setText(edr.getRainDay() + "mm");
				windIcon.setImageResource(IconsMap.icons
						.get(edr.getWindIconDay()));
				forecastIcon.setImageResource(IconsMap.icons.get(edr
						.getForecastIcon()));

			}
			eventsDescription.setText(Html.fromHtml(edr.getDescription()));
			if (edr.getHourForecast() != null
					&& !edr.getHourForecast().isEmpty()) {
				List<Item> items = new ArrayList<Item>();
				items.addAll(edr.getHourForecast());

				// Example with 25 hours: AdBottom is appended (26 items), AdRight1 goes in at
				// index 11 (27), and 27 > 26 adds AdRight2 at 22. With 24 hours the count stops at
				// 26 and AdRight2 is skipped.
				if (items.size() > 6) {
					items.add(items.size(), new AdBottom());
				}
				int addedSixteen = 0;
				if (items.size() > 15) {
					items.add(11, new AdRight1());
					addedSixteen++;
				}
				// When AdRight1 was not added the size is at most 15, so this threshold of 25
				// cannot be met; AdRight2 is only ever placed after AdRight1.
				if (items.size() > 20 + addedSixteen + 5) {
					items.add(21 + addedSixteen, new AdRight2());
				}
				LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				for (Item item : items) {
					View viewAux = null;
					// Only right1 and right2 ads get a view. Any other ad item leaves viewAux null
					// and is skipped, so the AD_BOTTOM branch of makeAdView is never used here.
					if (item.isAd()) {
						if (item.isRight1()) {
							viewAux = makeAdView(AD_RIGHT1);
						} else if (item.isRight2()) {
							viewAux = makeAdView(AD_RIGHT2);
						}
					} else {
						HourForecastElement element = (HourForecastElement) item;
						viewAux = makeForecastView(li, element);
					}
					if (viewAux != null) {
						forecastLayout.addView(viewAux);
					}
				}
			}
			// Hides the hourly section when no row was added, whether the list was empty or
			// absent.
			if (forecastLayout.getChildCount() == 0) {
				forecastLayout.setVisibility(View.GONE);
				forecastTitle.setVisibility(View.GONE);
			}

		}
		if (pd != null) {
			pd.dismiss();
		}

	}

	/**
	 * Inflates one hourly row and fills it using the same unit settings and zero-rain dimming as
	 * the day block in populateList.
	 */
	private View makeForecastView(LayoutInflater li,
			HourForecastElement currentElement) {

		LinearLayout item = (LinearLayout) li.inflate(
				R.layout.favorite_city_cell, null);

		TextView hour = (TextView) item.findViewById(R.id.hourTv);
		ImageView forecastIcon = (ImageView) item
				.findViewById(R.id.forecastImage);
		TextView windText = (TextView) item.findViewById(R.id.windTv);
		TextView rainText = (TextView) item.findViewById(R.id.rainTv);
		TextView temp = (TextView) item.findViewById(R.id.tempTv);
		ImageView imgWind = (ImageView) item.findViewById(R.id.windImage);

		ImageView rainImage = (ImageView) item.findViewById(R.id.rainIcon);

		if (currentElement.getPrecipitationAmount() == 0) {
			rainImage.setImageResource(R.drawable.no_rain_sign);
			rainText.setTextColor(rainText.getCurrentTextColor() & 0x44000000);
		} else {
			rainImage.setImageResource(R.drawable.ciudadgpsprecipitaciones);
		}
		if (!ConfigurationHelper.retrieveWindConf(this)) {
			windText.setText((int) UnitConverterUtils.msToKmh(currentElement
					.getWindSpeed()) + "km/h");
		} else {
			windText.setText(currentElement.getWindSpeed() + "m/s");
		}
		if (ConfigurationHelper.retrieveTempConf(this)) {
			temp.setText(currentElement.getTemp() + "º");
		} else {
			temp.setText((int) UnitConverterUtils
					.degreesToFarenheit(currentElement.getTemp()) + "º");
		}
		// The element's datetime must match "yyyy-MM-dd HH:mm:ss" for the hour to be extracted.
		hour.setText(DateUtils.getHoursFromFormatedDate(
				"yyyy-MM-dd HH:mm:ss",
				currentElement.getDatetime()));
		rainText.setText(currentElement.getPrecipitationAmount() + "mm");
		forecastIcon.setImageResource(IconsMap.icons.get(currentElement
				.getCondition()));
		imgWind.setImageResource(IconsMap.icons.get(currentElement
				.getWindIcon()));

		return item;
	}

	/**
	 * Returns null for a type code other than the three constants.
	 */
	private FrameLayout makeAdView(int type) {
		FrameLayout adView = null;
		LayoutInflater inflater = LayoutInflater.from(this);
		if (type == AD_RIGHT1) {
			adView = (FrameLayout) inflater.inflate(
					R.layout.row_publisheradview_notice_right1, null);
		} else if (type == AD_RIGHT2) {
			adView = (FrameLayout) inflater.inflate(
					R.layout.row_publisheradview_notice_right2, null);
		} else if (type == AD_BOTTOM) {
			adView = (FrameLayout) inflater.inflate(
					R.layout.row_publisheradview_notice_bottom, null);
		}
		return adView;
	}

}

/*
 * Shows the weather forecast for one locality. It signs and sends REST requests for the forecast,
 * and for the locality's names when none came with the launch, then handles the replies in a
 * broadcast receiver that tells them apart by action. The parsed forecast fills hourly,
 * three-hourly and daily sections. The locality id comes from a launch URI or from intent extras.
 * When a list of ids is passed, horizontal swipes step through it and reload, sharing cityId and
 * currentCity with the favorites and share handlers. Tilting the device sideways after a load
 * opens a horizontal chart of the hourly data.
 */
package sw.tytdroid.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.okhttp.Request;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.tytdroid.R;
import sw.tytdroid.bbdd.CitiesDataSource;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.icons.IconsMap;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.CityInfoModel;
import sw.tytdroid.models.DailyForecastElement;
import sw.tytdroid.models.GraphicColumModel;
import sw.tytdroid.models.GraphicModel;
import sw.tytdroid.models.HourForecastElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.DateUtils;
import sw.tytdroid.shared.UnitConverterUtils;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.ForecastResponse;
import sw.tytdroid.webservices.LocalityListResponse;
import sw.tytdroid.webservices.LocalityResponse;
import sw.tytdroid.webservices.RestTask;

/**
 * Also receives accelerometer events; the View.OnClickListener implementation is empty, and every
 * click is handled by anonymous listeners.
 */
public class CityGPSDetailActivity extends AdActivity implements SensorEventListener, View.OnClickListener {
	
	private static final String TAG = CityGPSDetailActivity.class.getSimpleName();
	
	/**
	 * The request id and the signed key parameters are appended to these query strings; see
	 * loadNewCity and getCityWebservice.
	 */
	private static final String SEARCH_URI = "http://forecast-service.example/api/forecast.json?id=";
	private static final String SEARCH_LOCALITY_URI = "http://forecast-service.example/api/locality.json?id=";

	/**
	 * Method names are part of the signed string, so a forecast signature does not match a
	 * locality request for the same id.
	 */
	private static final String SEARCH_FORECAST_METHOD_NAME = "forecast";
	private static final String SEARCH_LOCALITY_METHOD_NAME = "locality";

	/**
	 * Id of the locality on screen; it is used in both request URLs, the favorites table keys and
	 * the swipe lookup in citiesIds.
	 */
	private int cityId;

	private TextView cityTitle;
	private TextView citySubtitle;
	private TextView todayDate;
	private TextView tomorrowDate;
	private TextView pastTomorrowDate;

	private TextView nextThreeDays;
	private TextView nextFourDays;

	private TextView sunset;
	private TextView sunrise;

	private TextView temp;
	private TextView moonPhase;
	private TextView humidity;
	private TextView windDirection;
	private TextView speedMagnitude;
	private TextView lastUpdate;

	private ProgressDialog pd;

	private ImageView iconImage;

	private ScrollView scrollView;

	private LinearLayout todayLayout;
	private LinearLayout tomorrowLayout;
	private LinearLayout pastTomorrowLayout;
	private LinearLayout pastTomorrow21LessLayout;
	private LinearLayout past3daysLayout;
	private LinearLayout past4daysLayout;
	private LinearLayout otherDaysLayout;

	private LinearLayout todayDateTvLayout;
	private LinearLayout tomorrowDateTvLayout;
	private LinearLayout pastTomorrowTvLayout;
	private LinearLayout next3daysTvLayout;
	private LinearLayout next4daysTvLayout;

	private LinearLayout facebookLayout;
	private LinearLayout twitterLayout;
	private LinearLayout mailLayout;

	private ToggleButton addToFavoritesBig;
	private ToggleButton addToFavoritesSmall;

	private CitiesDataSource dataSource;

	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;

	private Sensor mAccelerometer;

	private SensorManager mSensorManager;

	/**
	 * Weight of each new accelerometer sample in the low-pass filter; the remaining 0.9 comes from
	 * the previous filtered value.
	 */
	private float kFilteringFactor = 0.1f;

	/**
	 * Fling thresholds in pixels: horizontal travel must exceed 120 and vertical drift must not
	 * exceed 250.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;

	/**
	 * True when no list of ids was passed. In that case swipes are off and favorites use the name
	 * fields instead of info.
	 */
	private boolean isGPS;

	/**
	 * Names parallel to citiesIds, read at index currentCity for titles and favorites in list
	 * mode; null for URI launches or when absent from the extras.
	 */
	private CityInfoModel info;
	private int[] citiesIds;

	/**
	 * Index into citiesIds and info's lists. It wraps at both ends in increaseCity and
	 * decreaseCity.
	 */
	private int currentCity;

	private ImageView mainWindIcon;

	private ImageView moonPhaseIcon;

	private Context context;
	/**
	 * Host activity when this one is embedded; the progress dialog is shown on it in preference to
	 * this activity.
	 */
	private Context parentContext;

	/**
	 * Share link taken from the last forecast reply, so it is null until the first forecast has
	 * been shown.
	 */
	private String urlToShare;

	/**
	 * Empty strings, not null, mean the names are unknown. onCreate then asks the locality service
	 * for them.
	 */
	private String cityName = "";

	private String provinceName = "";
	private String provinceCode = "";

	private ImageView background;


	/**
	 * Kept false while a forecast request is in flight so tilting cannot open the chart with stale
	 * or empty graphicToday data.
	 */
	private boolean canRotate;
	/**
	 * Set on the first pause so onResume re-registers the receiver only after onPause has
	 * unregistered it; onCreate already registers it for the first resume.
	 */
	private boolean paused;

	/**
	 * Action strings that tag the two requests; the receiver registers for these same actions and
	 * uses them to choose the parser.
	 */
	private static final String SEARCH_CITY_BY_ID = "search_city_by_id";
	private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.CITY_FORECAST";
	private static final String SEARCH_ACTION_SEARCH_CITIES = "sw.tiempoytemperatura.apicall.LIST_LAST_AND_FAVORITES";

	/**
	 * Hourly columns for the horizontal chart, rebuilt on every forecast reply and passed as the
	 * "parcelable" extra.
	 */
	private GraphicModel graphicToday;

	/**
	 * Stops the tilt handler from opening the chart again on every sensor event; it is cleared in
	 * onResume.
	 */
	private boolean graphInitiate;
	/**
	 * Filtered accelerometer readings; accelX follows axis 1 and accelY follows axis 0 of the
	 * event values.
	 */
	private float accelX;
	private float accelY;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.city_gps_detail_activity);
		setViews();

		// The receiver is registered before any request is sent, so no reply can come before it is
		// listening. It is a field initializer and therefore already exists here.
		registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
		registerReceiver(receiver, new IntentFilter(SEARCH_CITY_BY_ID));

		dataSource = new CitiesDataSource(this);
		dataSource.open();

		// Sensor lookup happens here because onResume, which runs after onCreate, registers the
		// listener with it.
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		context = this;
		// getParent returns null unless this activity is hosted inside another, and loadNewCity
		// picks the dialog owner on that basis.
		parentContext = this.getParent();

		// Must run before setListeners, because isGPS decides whether the swipe detector is
		// attached, and before the requests, which use cityId.
		getParams(getIntent());

		setListeners();
		
		// All three names are empty after a URI launch or when the extras carried none. The two
		// requests then run independently: whichever reply arrives last, the subtitle ends up with
		// the province name, because responseGetCityWebservice sets it and populateFields reads
		// provinceName.
		if(cityName.isEmpty() && provinceName.isEmpty() &&  provinceCode.isEmpty()){
			getCityWebservice();
		}

		// The forecast is always requested, even while the locality names are still pending.
		loadNewCity();
		
		screenName = "Lugar. Ficha";
		sendTagManagerRequest(XitiTags.LUGAR_FICHA);
	}

	/**
	 * Fills cityId, the name fields, info, citiesIds and isGPS from the launch intent. A URI
	 * launch resets the names so onCreate fetches them. Extras may carry a list of ids, which
	 * turns on list mode.
	 */
	private void getParams(Intent intent) {
		if (isOpenFromUri(intent)) {
			Uri uriData = getUri(intent);

			uriData.getHost();
			String path = uriData.getPath();
			// Lazy group up to the first ".html" (the dot also matches any character); a path
			// "/12345.html" gives group "12345" and cityId 12345.
			Pattern pattern = Pattern.compile("/(.*?).html");
			Matcher m = pattern.matcher(path);

			if (m.find()) {
				try {
					// A non-numeric group makes valueOf throw and cityId becomes 0; when the
					// pattern does not match at all, cityId keeps its current value.
					cityId = Integer.valueOf(m.group(1));
				} catch (Exception e) {
					cityId = 0;
				}
			}
			// Cleared so the emptiness check in onCreate triggers the locality request for this
			// id.
			cityName = "";
			provinceName = "";
			provinceCode = "";
			isGPS = true;
			info = null;
			citiesIds = null;
		} else if (intent.getExtras() != null) {

			Bundle extras = intent.getExtras();

			cityId = extras.getInt("cityId");

			// getString returns null for missing keys, so the null checks below keep the
			// empty-string convention the rest of the class relies on.
			cityName = extras.getString("cityName");
			provinceName = extras.getString("provinceName");
			provinceCode = extras.getString("provinceCode");
			if (cityName == null)
				cityName = "";
			if (provinceCode == null)
				provinceCode = "";
			if (provinceName == null)
				provinceName = "";

			if (extras.containsKey("info")) {
				info = extras.getParcelable("info");
			} else {
				info = null;
			}

			extras.getString("cityType");

			// A list of ids means the screen belongs to a browsable set; setCurrentCity then finds
			// cityId's index in it.
			if (extras.containsKey("citiesId")) {
				citiesIds = extras.getIntArray("citiesId");
				isGPS = false;
				setCurrentCity();
			} else {
				isGPS = true;
			}

			// Ads are set up here only for extras launches. For URI launches the receiver calls
			// initAds after the locality reply has filled provinceCode, which getAdRegionValue
			// returns.
			initAds();
		}
	}

    @Override
    protected String getAdSectionValue() {
        return "pronostico";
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
        addAdView((PublisherAdView) findViewById(R.id.adView_top));
        addAdView((PublisherAdView) findViewById(R.id.adView_bottom));
        addAdView((PublisherAdView) findViewById(R.id.adView_right1));
        addAdView((PublisherAdView) findViewById(R.id.adView_right2));
        addAdView((PublisherAdView) findViewById(R.id.adView_right3));
    }

    private void getCityWebservice() {
        // The signature input joins the public key, the method name, the id and the private key in
        // that order; the URL carries only the public key and the resulting signature.
        String signature = MD5Helper.md5(MD5Helper.publicKey + SEARCH_LOCALITY_METHOD_NAME + cityId + MD5Helper.privateKey);
        try {
            String url = SEARCH_LOCALITY_URI + cityId + "&apiKey=" + MD5Helper.publicKey + "&signature=" + signature;
            Request httpRequest = new Request.Builder().url(url).get().build();
            // Tagged with SEARCH_CITY_BY_ID so the receiver routes the reply to
            // responseGetCityWebservice.
            RestTask task = new RestTask(this, SEARCH_CITY_BY_ID);
            task.execute(httpRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the names from a locality lookup reply and shows the province as subtitle; the title
     * is left for populateFields.
     */
    protected void responseGetCityWebservice(BaseResponse parseResponse) {
        LocalityListResponse llr = (LocalityListResponse) parseResponse;
        // Anything other than exactly one locality, including a null reply or a null list, shows a
        // toast and leaves the name fields empty.
        if (llr == null || llr.getList() == null || llr.getList().isEmpty() || llr.getList().size() != 1) {
            Toast.makeText(getApplicationContext(),"Localidad no encontrada",Toast.LENGTH_LONG).show();
        } else {
            LocalityResponse localityResponse = llr.getList().get(0);
            provinceName = localityResponse.getProvinceName();
            provinceCode = localityResponse.getProvinceCode();
            cityName = localityResponse.getName();
            citySubtitle.setText(provinceName);
        }
    }

	/**
	 * Starts a forecast request for the current cityId behind a progress dialog. Each later step
	 * that ends the load dismisses that dialog: populateFields, the receiver's catch, or the catch
	 * below.
	 */
	private void loadNewCity() {
		try {
            // Tilting is blocked until populateFields sets this back to true.
            canRotate = false;
            if (parentContext != null) {
                pd = ProgressDialog.show(parentContext, "Cargando....", "Cargando datos meteorológicos");
            } else {
                pd = ProgressDialog.show(context, "Cargando....", "Cargando datos meteorológicos");
            }

			// Same signing scheme as getCityWebservice but with the forecast method name, so the
			// two signatures differ for one id.
			final String signature = MD5Helper.md5(MD5Helper.publicKey + SEARCH_FORECAST_METHOD_NAME + cityId + MD5Helper.privateKey);
            final String url = SEARCH_URI + cityId + "&apiKey=" + MD5Helper.publicKey + "&signature=" + signature;

			Request httpRequest = new Request.Builder().url(url).get().build();
			// Tagged with SEARCH_ACTION; any action other than SEARCH_CITY_BY_ID is parsed as a
			// forecast by the receiver.
			RestTask task = new RestTask(this, SEARCH_ACTION);
			task.execute(httpRequest);

		} catch (Exception e) {
			e.printStackTrace();

			// The dialog is already visible here if show succeeded but building or executing the
			// request threw.
			if (pd != null) {
				pd.dismiss();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onPause closes the data source, so it is reopened on every resume before favorites are
		// read or written.
		dataSource.open();

		// Skipped on the first resume after onCreate, whose registrations are still active; after
		// a pause the unregister in onPause has removed both filters.
		if (paused) {
			registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
			registerReceiver(receiver, new IntentFilter(SEARCH_CITY_BY_ID));
			// A forecast reply that came while paused was lost: ask again
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
				loadNewCity();
			}
		}

		// SENSOR_DELAY_UI limits event frequency to a rate suited to UI updates; onPause removes
		// this listener.
		mSensorManager.registerListener(this, mAccelerometer,
				SensorManager.SENSOR_DELAY_UI);

		// Allows the chart to be opened again by tilting after returning from it.
		graphInitiate = false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		dataSource.close();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // and that is ignored here; one call removes both filters registered in onCreate or
        // onResume.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
            // no need to log
        }
        paused = true;
		mSensorManager.unregisterListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the context references means callbacks that run after destruction cannot reach
		// these contexts through the fields.
		context = null;
		parentContext = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Sensor events are ignored while a forecast load is in progress, and before the first one
		// completes.
		if (!canRotate)
			return;
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			if (event.values != null) {
				// Low-pass filter: each sample contributes 10%. Starting from 0 with a steady
				// reading of 9.8 on axis 0, accelY reaches 0.98, 1.86, ... and first exceeds 5 on
				// the seventh event (9.8 times (1 - 0.9^7) is about 5.12).
				accelX = (float) (event.values[1] * kFilteringFactor + accelX
						* (1.0 - kFilteringFactor));
				accelY = (float) (event.values[0] * kFilteringFactor + accelY
						* (1.0 - kFilteringFactor));

                // A small axis-1 value with a large positive or negative axis-0 value means the
                // device is on its side. Either direction opens the same chart with the hourly
                // data, and graphInitiate lets this happen only once per resume.
                if ((accelX < 1.0f && accelY > 5.0f) && !graphInitiate) {
                    graphInitiate = true;
                    Intent i = new Intent(this, CityGPSHorizontalActivity.class);
                    i.putExtra("parcelable", graphicToday);
                    showInterstitial(i);
				} else if ((accelX < 1.0f && accelY < -5.0f)
						&& !graphInitiate) {
					graphInitiate = true;

                    Intent i = new Intent(this, CityGPSHorizontalActivity.class);
                    i.putExtra("parcelable", graphicToday);
                    showInterstitial(i);
                }
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Binds every view field from the layout; it must run before setListeners and before any
	 * response handler touches the views.
	 */
	private void setViews() {
		mainWindIcon = (ImageView) findViewById(R.id.mainWindicon);
		cityTitle = (TextView) findViewById(R.id.cityTitleTv);
		citySubtitle = (TextView) findViewById(R.id.citySubtitleTv);
		todayDate = (TextView) findViewById(R.id.todayDateTv);
		speedMagnitude = (TextView) findViewById(R.id.speedMagnitude);
		tomorrowDate = (TextView) findViewById(R.id.tomorrowDateTv);
		pastTomorrowDate = (TextView) findViewById(R.id.pastTomorrowText);
		sunset = (TextView) findViewById(R.id.sunsetTv);
		sunrise = (TextView) findViewById(R.id.sunriseTv);
		temp = (TextView) findViewById(R.id.tempTv);
		moonPhase = (TextView) findViewById(R.id.moonPhaseTv);
		humidity = (TextView) findViewById(R.id.humidityTv);
		windDirection = (TextView) findViewById(R.id.windDirectionTv);
		nextThreeDays = (TextView) findViewById(R.id.nextThreeDaysTv);
		nextFourDays = (TextView) findViewById(R.id.nextFourDaysTv);

		iconImage = (ImageView) findViewById(R.id.conditionIconImage);

		todayLayout = (LinearLayout) findViewById(R.id.todayLayout);
		moonPhaseIcon = (ImageView) findViewById(R.id.moonPhaseIcon);

		scrollView = (ScrollView) findViewById(R.id.cityDetailScrollView);

		tomorrowLayout = (LinearLayout) findViewById(R.id.tomorrowLayout);
		pastTomorrowLayout = (LinearLayout) findViewById(R.id.pastTomorrowLayout);
		pastTomorrow21LessLayout = (LinearLayout) findViewById(R.id.pastTomorrowLess21);
		past3daysLayout = (LinearLayout) findViewById(R.id.pastThreeDaysLayout);
		past4daysLayout = (LinearLayout) findViewById(R.id.pastFourDaysLayout);
		otherDaysLayout = (LinearLayout) findViewById(R.id.otherDays);
		addToFavoritesBig = (ToggleButton) findViewById(R.id.big_add_favorites);
		addToFavoritesSmall = (ToggleButton) findViewById(R.id.small_add_favorites);

		todayDateTvLayout = (LinearLayout) findViewById(R.id.todayDateTvLayout);
		tomorrowDateTvLayout = (LinearLayout) findViewById(R.id.tomorrowDateTvLayout);
		pastTomorrowTvLayout = (LinearLayout) findViewById(R.id.pastTomorrowTextLayout);
		next3daysTvLayout = (LinearLayout) findViewById(R.id.nextThreeDaysTvLayout);
		next4daysTvLayout = (LinearLayout) findViewById(R.id.nextFourDaysTvLayout);

		facebookLayout = (LinearLayout) findViewById(R.id.facebookLayout);
		twitterLayout = (LinearLayout) findViewById(R.id.twitterLayout);
		mailLayout = (LinearLayout) findViewById(R.id.mailLayout);

		lastUpdate = (TextView) findViewById(R.id.lastUpdateHour);
		background = (ImageView) findViewById(R.id.backgroundImg);
		
		BackgroundUtil.setBackgroundActivity(background);
	}

    private void setListeners() {
        // The swipe detector is only attached in list mode, since increaseCity and decreaseCity
        // index citiesIds and info.
        if (!isGPS) {
            gestureDetector = new GestureDetector(new MyGestureDetector());
            gestureListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning the detector result, which MyGestureDetector always makes false,
                    // lets the ScrollView still handle the touch and scroll.
                    return gestureDetector.onTouchEvent(event);
                }
            };
            scrollView.setOnTouchListener(gestureListener);
        }

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // A ToggleButton flips its checked state before the click listener runs, so isChecked
        // already holds the new state. The other toggle is then set to match so both always agree.
        addToFavoritesBig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (addToFavoritesBig.isChecked()) {
                        addToFavorite();
                    } else {
                        removeFromFavorite();
                    }
                    addToFavoritesSmall.setChecked(addToFavoritesBig.isChecked());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        addToFavoritesSmall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (addToFavoritesSmall.isChecked()) {
                        addToFavorite();
                    } else {
                        removeFromFavorite();
                    }

                    addToFavoritesBig.setChecked(addToFavoritesSmall.isChecked());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // The share text puts cityName into a string resource; urlToShare stays null until a
        // forecast has arrived.
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareOnFacebook(
                        String.format(getString(R.string.weather_forecast_share_text), cityName), urlToShare);
            }
        });

        twitterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigurationHelper.saveTipResumeFromActivity(context, false);
                shareOnTwitter(
                        String.format(getString(R.string.weather_forecast_share_text), cityName), urlToShare);
            }
        });

        mailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigurationHelper.saveTipResumeFromActivity(context, false);
                shareOnMail(
                        String.format(getString(R.string.weather_forecast_share_text), cityName), urlToShare);
            }
        });
    }

	/**
	 * Stores the current locality as a favorite. In list mode its names come from info at
	 * currentCity; otherwise they come from the name fields. The id is then removed from the
	 * recent-cities table.
	 */
	private void addToFavorite() {
        if (!isGPS) {
            // Relies on info's lists being parallel to citiesIds, with currentCity pointing at
            // cityId's entry.
            dataSource.insertFavoriteCity(info.getCityNames().get(currentCity), cityId + "",
                    info.getProvinceNames().get(currentCity), info.getProvinceCodes().get(currentCity));
        } else {
            dataSource.insertFavoriteCity(cityName, cityId + "", provinceName, provinceCode);
        }

        dataSource.deleteFromLastCities(cityId + "");

        Toast.makeText(context, "Añadida a favoritos", Toast.LENGTH_SHORT).show();
    }

	private void removeFromFavorite() {
		// Deletes by the numeric id, while insert and the lookup in populateFields use its string
		// form.
		dataSource.deleteFavoriteCity(cityId);
		Toast.makeText(context, "Eliminada de favoritos", Toast.LENGTH_SHORT)
				.show();
	}

	/**
	 * Fills the whole screen from a parsed forecast. It syncs the favorite toggles, rebuilds the
	 * chart data, fills three hourly day sections, then three-hourly and daily rows, then the
	 * current conditions. A null reply only ends the load; an exception stops the fill where it
	 * occurred but still dismisses the dialog.
	 */
	protected void populateFields(BaseResponse parseResponse) {
        final String dateFormat = "yyyy-MM-dd HH:mm:ss";
        final String dateFormatDailyForecast = "yyyy-MM-dd";
		ForecastResponse fcr = (ForecastResponse) parseResponse;

		// Date headers use the device clock, while the rows below are bucketed by the forecast's
		// own current-conditions time.
		setDateLabels();

        if (fcr != null) {
            // todayCalendar is the reference day for bucketing; dayToCompare is a separate copy
            // moved four days ahead, which limits the daily list.
            Calendar todayCalendar = DateUtils.getCalendarFromFormatedDate(dateFormat, fcr.getCcf().getDatetime());
            Calendar dayToCompare = DateUtils.getCalendarFromFormatedDate(dateFormat, fcr.getCcf().getDatetime());

            // With current conditions on a Monday, dayToCompare falls on the Friday. A daily entry
            // dated that Friday parses to Friday 0:00, which is not after it, so the first daily
            // row shown is the Saturday; earlier days are covered by the hourly and three-hourly
            // sections.
            dayToCompare.add(Calendar.DAY_OF_MONTH, 4);

            // Inicio de la fecha a la hora 0:0:0
            dayToCompare.set(Calendar.HOUR, 0);
            dayToCompare.set(Calendar.MINUTE, 0);
            dayToCompare.set(Calendar.SECOND, 0);
            dayToCompare.set(Calendar.MILLISECOND, 0);

            try {
                urlToShare = fcr.getUrl();

                // Favorite codes are stored as strings, so the id is compared in its string form.
                if (dataSource.getAllFavoriteCodes().contains(cityId + "")) {
                    addToFavoritesBig.setChecked(true);
                    addToFavoritesSmall.setChecked(true);
                } else {
                    addToFavoritesBig.setChecked(false);
                    addToFavoritesSmall.setChecked(false);
                }

                // A fresh model each time, so a swipe to another locality never mixes its columns
                // into the previous chart.
                graphicToday = new GraphicModel();

                // Every section is emptied first because the same activity reloads on swipes and
                // resumes, and rows would otherwise pile up.
                todayLayout.removeAllViews();
                tomorrowLayout.removeAllViews();
                pastTomorrowLayout.removeAllViews();
                past3daysLayout.removeAllViews();
                past4daysLayout.removeAllViews();
                otherDaysLayout.removeAllViews();
                pastTomorrow21LessLayout.removeAllViews();

                // The forecast's name replaces whatever came from the extras or the locality
                // reply, so the share text uses it from now on.
                cityName = fcr.getName();

                // Every hourly element feeds the chart, but only those on today, tomorrow or the
                // day after get a row in the list.
                for (HourForecastElement element : fcr.getHourlyForecast()) {

                    graphicToday.addGraphicColumn(
                            new GraphicColumModel(DateUtils.getOnlyHourFromFormatedDate(dateFormat, element.getDatetime()), element.getTemp(),
                                    IconsMap.icons.get(element.getWindIcon()),
                                    IconsMap.icons.get(element.getCondition()),
                                    element.getPrecipitationAmount()));

                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    LinearLayout row = (LinearLayout) li.inflate(R.layout.favorite_city_cell, null);

                    TextView hourTv = (TextView) row.findViewById(R.id.hourTv);
                    ImageView forecastImage = (ImageView) row.findViewById(R.id.forecastImage);
                    TextView windTv = (TextView) row.findViewById(R.id.windTv);
                    TextView rainTv = (TextView) row.findViewById(R.id.rainTv);
                    TextView tempTv = (TextView) row.findViewById(R.id.tempTv);
                    ImageView windImage = (ImageView) row.findViewById(R.id.windImage);
                    ImageView rainImage = (ImageView) row.findViewById(R.id.rainIcon);

                    hourTv.setText(DateUtils.getHoursFromFormatedDate(dateFormat, element.getDatetime()));

                    // Locale.ITALY formats with a decimal comma, so 2.5 shows as "2,5 mm".
                    rainTv.setText(String.format(Locale.ITALY, "%.1f mm", element.getPrecipitationAmount()));

                    if (element.getPrecipitationAmount() == 0f) {
                        rainImage.setImageResource(R.drawable.no_rain_sign);
                        // ANDing with 0x44000000 keeps only the alpha bits, so an opaque
                        // 0xFF336699 becomes 0x44000000, a faint black, on dry hours.
                        rainTv.setTextColor(rainTv.getCurrentTextColor() & 0x44000000);
                    } else {
                        rainImage.setImageResource(R.drawable.ciudadgpsprecipitaciones);
                    }


                    // retrieveWindConf false selects km/h, converted from the stored speed by
                    // msToKmh; true shows the stored speed as m/s.
                    if (!ConfigurationHelper.retrieveWindConf(this)) {
                        windTv.setText(String.format(Locale.ITALY, "%.1f km/h", UnitConverterUtils.msToKmh(element.getWindSpeed())));
                    } else {
                        windTv.setText(String.format(Locale.ITALY, "%.1f m/s", element.getWindSpeed()));
                    }

                    // retrieveTempConf true shows the stored temperature as is; otherwise it is
                    // converted and truncated to an int, so 21.7 shows as 21.
                    if (ConfigurationHelper.retrieveTempConf(this)) {
                        tempTv.setText(element.getTemp() + "º");
                    } else {
                        tempTv.setText((int) UnitConverterUtils.degreesToFarenheit(element.getTemp()) + "º");
                    }

                    forecastImage.setImageResource(IconsMap.icons.get(element.getCondition()));
                    // Wind icon code "0" hides the wind image; any other code is looked up in
                    // IconsMap.
                    if (element.getWindIcon().compareTo("0") == 0) {
                        windImage.setVisibility(View.GONE);
                    } else {
                        windImage.setImageResource(IconsMap.icons.get(element.getWindIcon()));
                    }

                    // Every row is followed by a divider image, which is why the last child of
                    // each section is removed after the loop.
                    ImageView separation = new ImageView(this);
                    separation.setImageResource(R.drawable.lineadivision);
                    separation.setScaleType(ImageView.ScaleType.FIT_XY);

                    // Bucketing compares weekday numbers (java.util.Date.getDay, 0 for Sunday to 6
                    // for Saturday). The modulo wraps the week, so with today a Saturday (6),
                    // tomorrow matches 0 and the day after matches 1.
                    if (DateUtils.getDayFromFormatedDate(dateFormat, element.getDatetime()) == todayCalendar.getTime().getDay()) {
                        todayLayout.addView(row);
                        todayLayout.addView(separation);
                    } else if (DateUtils.getDayFromFormatedDate(dateFormat, element.getDatetime()) == (todayCalendar.getTime().getDay() + 1) % 7) {
                        tomorrowLayout.addView(row);
                        tomorrowLayout.addView(separation);
                    } else if (DateUtils.getDayFromFormatedDate(dateFormat, element.getDatetime()) == (todayCalendar.getTime().getDay() + 2) % 7) {
                        pastTomorrowLayout.addView(row);
                        pastTomorrowLayout.addView(separation);
                    }

                }

                // Drops the trailing divider so each hourly section ends on a row.
                try {
                    if (pastTomorrowLayout.getChildCount() > 0)
                        pastTomorrowLayout.removeViewAt(pastTomorrowLayout.getChildCount() - 1);
                    if (todayLayout.getChildCount() > 0)
                        todayLayout.removeViewAt(todayLayout.getChildCount() - 1);
                    if (tomorrowLayout.getChildCount() > 0)
                        tomorrowLayout.removeViewAt(tomorrowLayout.getChildCount() - 1);
                } catch (NullPointerException e) {
                    // no need to log
                }

                // hour comes from the last hourly row of the day after tomorrow. If that day's
                // hourly data ends before 21:00, for example at "14:00", its three-hourly entries
                // are added below it; if it ends at "22:00", none are. With no such rows, hour
                // stays null and none are added.
                TextView hour = null;
                View v = pastTomorrowLayout.getChildAt(pastTomorrowLayout.getChildCount() - 1);
                if (v != null) {
                    hour = (TextView) v.findViewById(R.id.hourTv);
                }

                // Three-hourly elements fill the third and fourth days ahead and, under the rule
                // above, extend the day after tomorrow.
                for (HourForecastElement element : fcr.getThreeHourlyForecast()) {
                    LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                    LinearLayout row = (LinearLayout) li.inflate(R.layout.city_cell_day, null);

                    TextView hourTv = (TextView) row.findViewById(R.id.hourTv);
                    ImageView forecastImage = (ImageView) row.findViewById(R.id.forecastImage);
                    TextView windTv = (TextView) row.findViewById(R.id.windTv);
                    TextView rainTv = (TextView) row.findViewById(R.id.rainTv);
                    TextView tempTv = (TextView) row.findViewById(R.id.tempTv);
                    ImageView windImage = (ImageView) row.findViewById(R.id.windImage);
                    ImageView rainImage = (ImageView) row.findViewById(R.id.rainIcon);

                    // These rows show a time range for the day instead of a single hour.
                    hourTv.setText(DateUtils.getDayRangeFromFormatedDate(dateFormat, element.getDatetime()));

                    rainTv.setText(String.format(Locale.ITALY, "%.1f mm", element.getPrecipitationAmount()));

                    if (element.getPrecipitationAmount() == 0f) {
                        rainImage.setImageResource(R.drawable.no_rain_sign);
                        rainTv.setTextColor(rainTv.getCurrentTextColor() & 0x44000000);
                    }

                    if (!ConfigurationHelper.retrieveWindConf(this)) {
                        windTv.setText(String.format(Locale.ITALY, "%.1f km/h", UnitConverterUtils.msToKmh(element.getWindSpeed())));
                    } else {
                        windTv.setText(String.format(Locale.ITALY, "%.1f m/s", element.getWindSpeed()));
                    }

                    if (ConfigurationHelper.retrieveTempConf(this)) {
                        tempTv.setText(element.getTemp() + "º");
                    } else {
                        tempTv.setText((int) UnitConverterUtils.degreesToFarenheit(element.getTemp()) + "º");
                    }

                    forecastImage.setImageResource(IconsMap.icons.get(element.getCondition()));

                    if (element.getWindIcon().compareTo("0") == 0) {
                        windImage.setVisibility(View.GONE);
                    } else {
                        windImage.setImageResource(IconsMap.icons.get(element.getWindIcon()));
                    }

                    ImageView separation = new ImageView(this);
                    separation.setImageResource(R.drawable.lineadivision);
                    separation.setScaleType(ImageView.ScaleType.FIT_XY);

                    if (DateUtils.getDayFromFormatedDate(dateFormat, element.getDatetime()) == (todayCalendar.getTime().getDay() + 3) % 7) {
                        past3daysLayout.addView(row);
                        past3daysLayout.addView(separation);
                    } else if (DateUtils.getDayFromFormatedDate(dateFormat, element.getDatetime()) == (todayCalendar.getTime().getDay() + 4) % 7) {
                        past4daysLayout.addView(row);
                        past4daysLayout.addView(separation);
                    } else if ((DateUtils.getDayFromFormatedDate(dateFormat, element.getDatetime()) == (todayCalendar.getTime().getDay() + 2) % 7
                            && hour != null) && (Integer.parseInt(hour.getText().toString().split(":")[0]) < 21)) {
                        pastTomorrow21LessLayout.addView(row);
                        pastTomorrow21LessLayout.addView(separation);
                    }

                }

                // Trailing dividers are removed here too; an exception in this block is ignored
                // and the fill continues.
                try {
                    past3daysLayout.removeViewAt(past3daysLayout.getChildCount() - 1);
                    past4daysLayout.removeViewAt(past4daysLayout.getChildCount() - 1);
                    if (pastTomorrow21LessLayout.getChildCount() > 0) {
                        pastTomorrow21LessLayout.removeViewAt(pastTomorrow21LessLayout.getChildCount() - 1);
                    }
                } catch (Exception e) {
                    // no need to log
                }

                // One header and one summary row are added per daily entry that lies after
                // dayToCompare.
                for (DailyForecastElement element : fcr.getDailyForecast()) {

                    Date dailyForecastDate = DateUtils.getDateFromFormatedDate(dateFormatDailyForecast, element.getDate());
                    if (dailyForecastDate.after(dayToCompare.getTime())) {
                        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        LayoutInflater ls = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        RelativeLayout forecastRow = (RelativeLayout) li.inflate(R.layout.one_day_forecast_item, null);
                        LinearLayout sectionHeader = (LinearLayout) ls.inflate(R.layout.daily_forecast_header, null);

                        TextView sectionTitle = (TextView) sectionHeader.findViewById(R.id.headerTitle);
                        sectionTitle.setText(DateUtils.getDateWithDayFormatedDate(dateFormatDailyForecast, element.getDate()));

                        TextView windSpeed = (TextView) forecastRow.findViewById(R.id.windSpeed);
                        ImageView forecastImage = (ImageView) forecastRow.findViewById(R.id.forecastIcon);

                        TextView maxTemp = (TextView) forecastRow.findViewById(R.id.maxTemp);
                        TextView rainTv = (TextView) forecastRow.findViewById(R.id.rain);
                        TextView minTemp = (TextView) forecastRow.findViewById(R.id.minTemp);
                        ImageView windImage = (ImageView) forecastRow.findViewById(R.id.windicon);
                        ImageView rainImage = (ImageView) forecastRow.findViewById(R.id.rainIcon);

                        if (element.getPrecipitationAmount() == 0f) {
                            rainImage.setImageResource(R.drawable.no_rain_sign);
                            rainTv.setTextColor(rainTv.getCurrentTextColor() & 0x44000000);
                        }

                        if (!ConfigurationHelper.retrieveWindConf(this)) {
                            windSpeed.setText(String.format(Locale.ITALY, "%.1f km/h", UnitConverterUtils.msToKmh(element.getWindSpeed())));
                        } else {
                            windSpeed.setText(String.format(Locale.ITALY, "%.1f m/s", element.getWindSpeed()));
                        }

                        if (ConfigurationHelper.retrieveTempConf(this)) {
                            maxTemp.setText(element.getMaxTemp() + "º");
                            minTemp.setText(element.getMinTemp() + "º");
                        } else {
                            maxTemp.setText((int) UnitConverterUtils.degreesToFarenheit(element.getMaxTemp()) + "º");
                            minTemp.setText((int) UnitConverterUtils.degreesToFarenheit(element.getMinTemp()) + "º");
                        }

                        rainTv.setText(String.format(Locale.ITALY, "%.1f mm", element.getPrecipitationAmount()));

                        if (element.getWindIcon().compareTo("0") == 0) {
                            windImage.setVisibility(View.GONE);
                        } else {
                            windImage.setImageResource(IconsMap.icons.get(element.getWindIcon()));
                        }

                        forecastImage.setImageResource(IconsMap.icons.get(element.getCondition()));

                        // The header is added before its row, so each date title sits above that
                        // day's summary.
                        otherDaysLayout.addView(sectionHeader);
                        otherDaysLayout.addView(forecastRow);
                    }
                }

                cityTitle.setText(fcr.getName());
                // In list mode the subtitle comes from info at currentCity; otherwise it comes
                // from provinceName.
                citySubtitle.setText(info != null ? info.getProvinceNames().get(currentCity) : provinceName);
                humidity.setText(fcr.getCcf().getRelativeHumidity() + "");
                if (!ConfigurationHelper.retrieveWindConf(this)) {
                    // The current speed is rounded to whole units, so 12.6 shows as "13"; the unit
                    // label beside it follows the same setting.
                    windDirection.setText(String.format(Locale.ITALY, "%.0f", UnitConverterUtils.msToKmh(fcr.getCcf().getWindSpeed())));
                    speedMagnitude.setText("km/h");
                } else {
                    windDirection.setText(String.format(Locale.ITALY, "%.0f", fcr.getCcf().getWindSpeed()));
                    speedMagnitude.setText("m/s");
                }
                if (ConfigurationHelper.retrieveTempConf(this)) {
                    // The large temperature shows the feels-like value, not the measured one.
                    temp.setText(fcr.getCcf().getFeelsLike() + "º");
                } else {
                    temp.setText((int) UnitConverterUtils.degreesToFarenheit(fcr.getCcf().getFeelsLike()) + "º");
                }

                // The first daily entry supplies sunrise, sunset and moon phase. Splitting at ':'
                // keeps the hours and minutes, so "07:45:00" shows as "07:45"; at least one colon
                // is needed.
                sunrise.setText(fcr.getDailyForecast().get(0).getSunrise().split(":")[0] +
                        ":" + fcr.getDailyForecast().get(0).getSunrise().split(":")[1]);
                sunset.setText(fcr.getDailyForecast().get(0).getSunset().split(":")[0] +
                        ":" + fcr.getDailyForecast().get(0).getSunset().split(":")[1]);
                moonPhase.setText(getMoonPhaseByInt(fcr.getDailyForecast().get(0).getMoonPhase()));
                iconImage.setImageResource(IconsMap.icons.get(fcr.getCcf().getCondition()));

                // Codes "0" to "9" hide the main wind icon. Any other code is looked up under
                // "WHITE_" followed by the code, so "12" would use the key "WHITE_12".
                if (fcr.getCcf().getWindIcon().compareTo("0") == 0 || fcr.getCcf().getWindIcon().compareTo("1") == 0 || fcr.getCcf().getWindIcon().compareTo("2") == 0 ||
                        fcr.getCcf().getWindIcon().compareTo("3") == 0 ||
                        fcr.getCcf().getWindIcon().compareTo("4") == 0 || fcr.getCcf().getWindIcon().compareTo("5") == 0 ||
                        fcr.getCcf().getWindIcon().compareTo("6") == 0 ||
                        fcr.getCcf().getWindIcon().compareTo("7") == 0 || fcr.getCcf().getWindIcon().compareTo("8") == 0 ||
                        fcr.getCcf().getWindIcon().compareTo("9") == 0) {
                    mainWindIcon.setAlpha(0);
                    mainWindIcon.setVisibility(View.GONE);
                } else {
                    mainWindIcon.setVisibility(View.VISIBLE);
                    mainWindIcon.setAlpha(255);
                    mainWindIcon.setImageResource(IconsMap.icons.get("WHITE_" + fcr.getCcf().getWindIcon()));
                }
                moonPhaseIcon.setImageResource(IconsMap.icons.get(fcr.getDailyForecast().get(0).getMoonPhase() + ""));
                lastUpdate.setText(DateUtils.getHoursAndMinutesFromFormatedDate(dateFormat, fcr.getCcf().getDatetime()));
                // Section visibility can only be decided once all rows have been added.
                hideViewsWithoutInfo();

                // The swipe animation leaves the scroll view INVISIBLE; it is shown again here
                // once new content is in place.
                scrollView.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

		// Runs for null replies as well, so the dialog never stays up after a reply has been
		// handled.
		if (pd != null) {
			pd.dismiss();
		}

		// Loading is done, so tilting may open the chart with the new graphicToday.
		canRotate = true;
	}

	/**
	 * Maps a phase number to a label: 0 or 360 is new moon, 10 to 170 is waxing, 180 is full, 190
	 * to 350 is waning, so 90 gives "Cuarto creciente". Any other value, such as 5 or 185, gives
	 * an empty string.
	 */
	private String getMoonPhaseByInt(int mp) {
		String moonPhase = "";
		if (mp == 0 || mp == 360)
			moonPhase = "Luna nueva";
		else if (mp >= 10 && mp <= 170)
			moonPhase = "Cuarto creciente";
		else if (mp >= 190 && mp <= 350)
			moonPhase = "Cuarto menguante";
		else if (mp == 180)
			moonPhase = "Luna llena";

		return moonPhase;
	}

	/**
	 * Picks a drop icon by quarter: 0 to 25, 26 to 50, 51 to 75, and above 75; so 60 gives
	 * "gota75". A negative humidity returns 0.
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

	/**
	 * Builds the five section headers from today's device date, zero to four days ahead. Only the
	 * third and fourth headers include the weekday and year.
	 */
	private void setDateLabels() {

		// Calendar.add rolls over month and year ends, so one day after the last of a month shows
		// the next month's first day and month name.
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DAY_OF_MONTH, 1);

		Calendar pastTomorrow = Calendar.getInstance();
		pastTomorrow.add(Calendar.DAY_OF_MONTH, 2);

		Calendar next3days = Calendar.getInstance();
		next3days.add(Calendar.DAY_OF_MONTH, 3);

		Calendar next4days = Calendar.getInstance();
		next4days.add(Calendar.DAY_OF_MONTH, 4);

		// DateUtils.months is indexed by Date.getMonth, which counts from 0 for January.
		todayDate.setText("Hoy, "
				+ Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
				+ " de "
				+ DateUtils.months.get(Calendar.getInstance().getTime()
						.getMonth()));

		tomorrowDate.setText("Mañana, "
				+ tomorrow.get(Calendar.DAY_OF_MONTH)
				+ " de "
				+ DateUtils.months.get(tomorrow.getTime().getMonth()));

		pastTomorrowDate.setText("Pasado Mañana, "
				+ pastTomorrow.get(Calendar.DAY_OF_MONTH)
				+ " de "
				+ DateUtils.months.get(pastTomorrow.getTime().getMonth()));

		nextThreeDays.setText(DateUtils.days.get(next3days.getTime().getDay())
				+ ", " + next3days.get(Calendar.DAY_OF_MONTH) + " de "
				+ DateUtils.months.get(next3days.getTime().getMonth()) + " de "
				+ next3days.get(Calendar.YEAR));

		nextFourDays
				.setText(DateUtils.days.get(next4days.getTime().getDay())
						+ ", "
						+ next4days.get(Calendar.DAY_OF_MONTH)
						+ " de "
						+ DateUtils.months.get(next4days.getTime().getMonth())
						+ " de " + next4days.get(Calendar.YEAR));

	}

	/**
	 * Hides each day section together with its date header when it has no rows and shows both
	 * otherwise. The daily section is never hidden, and the three-hourly extension of the day
	 * after tomorrow is only hidden when today has no rows.
	 */
	private void hideViewsWithoutInfo() {

		if ((todayLayout.getChildCount() == 0)) {
			pastTomorrow21LessLayout.setVisibility(View.GONE);
		}

		if ((todayLayout.getChildCount() == 0)) {
			todayLayout.setVisibility(View.GONE);
			todayDateTvLayout.setVisibility(View.GONE);
		} else {
			todayLayout.setVisibility(View.VISIBLE);
			todayDateTvLayout.setVisibility(View.VISIBLE);
		}

		if (tomorrowLayout.getChildCount() == 0) {
			tomorrowLayout.setVisibility(View.GONE);
			tomorrowDateTvLayout.setVisibility(View.GONE);
		} else {
			tomorrowLayout.setVisibility(View.VISIBLE);
			tomorrowDateTvLayout.setVisibility(View.VISIBLE);
		}

		if (pastTomorrowLayout.getChildCount() == 0) {
			pastTomorrowLayout.setVisibility(View.GONE);
			pastTomorrowTvLayout.setVisibility(View.GONE);
		} else {
			pastTomorrowLayout.setVisibility(View.VISIBLE);
			pastTomorrowTvLayout.setVisibility(View.VISIBLE);
		}

		if (past3daysLayout.getChildCount() == 0) {
			past3daysLayout.setVisibility(View.GONE);
			next3daysTvLayout.setVisibility(View.GONE);
		} else {
			past3daysLayout.setVisibility(View.VISIBLE);
			next3daysTvLayout.setVisibility(View.VISIBLE);
		}

		if (past4daysLayout.getChildCount() == 0) {
			past4daysLayout.setVisibility(View.GONE);
			next4daysTvLayout.setVisibility(View.GONE);
		} else {
			past4daysLayout.setVisibility(View.VISIBLE);
			next4daysTvLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Clears the header fields to placeholders ("-" for humidity and speed, "--º" for temperature)
	 * and empties today's and tomorrow's rows.
	 */
	@SuppressWarnings("unused")
	private void resetView() {
		todayLayout.removeAllViews();
		tomorrowLayout.removeAllViews();

		cityTitle.setText("");
		citySubtitle.setText("");
		humidity.setText("-");
		windDirection.setText("-");
		temp.setText("--º");
		sunrise.setText("");
		sunset.setText("");
		moonPhase.setText("");

	}

    /**
     * Created as a field initializer so it exists before onCreate registers it. Without a Handler
     * it runs on the main thread, so it can touch views directly.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // The raw body travels in the "httpResponse" extra and is parsed according to the
                // action.
                String response = intent.getStringExtra("httpResponse");
                JsonParser parser = new JsonParser();

                if (intent.getAction().equals(SEARCH_CITY_BY_ID)) {
                    responseGetCityWebservice(parser.parseResponse(response, BaseResponse.RESPONSE_LOCALITY));
                    // Called after responseGetCityWebservice has filled provinceCode, which
                    // getAdRegionValue returns.
                    initAds();
                } else {
                    populateFields(parser.parseResponse(response, BaseResponse.RESPONSE_FORECAST));
                }
            } catch (Exception e) {
                // Any parse or fill failure still dismisses the dialog so the screen does not stay
                // blocked.
                if (pd != null) {
                    pd.dismiss();
                }
            }
        }
    };

    /**
     * Required by View.OnClickListener; no view is given this activity as its listener.
     */
    @Override
	public void onClick(View v) {
	}

	/**
	 * Linear search for cityId in citiesIds. If it appears more than once the last index wins; if
	 * it is missing, currentCity keeps its previous value.
	 */
	private void setCurrentCity() {
		for (int i = 0; i < citiesIds.length; i++) {
			if (citiesIds[i] == cityId) {
				currentCity = i;
			}
		}
	}

	private void increaseCity() {
		// Wraps forward: with three ids, index 2 moves to 0.
		if (currentCity < citiesIds.length - 1)
			currentCity++;
		else
			currentCity = 0;

		// toRight false slides the content out to the left, following the right-to-left swipe that
		// triggered it.
		Animation moveRight = AnimationUtils.makeOutAnimation(this, false);
		moveRight.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The view is hidden after the slide so the old content does not reappear until
				// populateFields shows the new locality.
				scrollView.setVisibility(View.INVISIBLE);
				scrollView.smoothScrollTo(0, 0);

				cityTitle.setText(info.getCityNames().get(currentCity));
				citySubtitle.setText(info.getProvinceNames().get(currentCity));
				// cityId must be updated before loadNewCity, which reads it for the URL and
				// signature.
				cityId = citiesIds[currentCity];

				loadNewCity();
			}
		});
		scrollView.startAnimation(moveRight);
	}

	private void decreaseCity() {
		// Wraps backward: with three ids, index 0 moves to 2.
		if (currentCity > 0)
			currentCity--;
		else
			currentCity = citiesIds.length - 1;

		// toRight true slides the content out to the right, following a left-to-right swipe.
		Animation moveLeft = AnimationUtils.makeOutAnimation(this, true);
		moveLeft.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				scrollView.setVisibility(View.INVISIBLE);
				scrollView.smoothScrollTo(0, 0);

				cityTitle.setText(info.getCityNames().get(currentCity));
				citySubtitle.setText(info.getProvinceNames().get(currentCity));
				cityId = citiesIds[currentCity];

				loadNewCity();
			}
		});
		scrollView.startAnimation(moveLeft);
	}

	/**
	 * Turns horizontal flings on the scroll view into steps through citiesIds. It never consumes
	 * the events, so normal scrolling keeps working.
	 */
	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning false from onDown does not stop the detector from reporting later flings,
			// because it still receives every event through the touch listener.
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			try {
				// Mostly vertical gestures are ignored. For example, a start at x 400 and an end
				// at x 200 with 50 pixels of vertical drift travels 200 pixels leftward, which is
				// over 120, so increaseCity runs.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE) {
					increaseCity();

				}
				// left to right swipe
				else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE) {
					decreaseCity();
				}

			} catch (Exception e) {
			}
			// Always false, so the ScrollView handles the same gesture too; exceptions inside,
			// such as a null start event, are swallowed.
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// Scrolls are left entirely to the ScrollView.
			return false;
		}
	}

}

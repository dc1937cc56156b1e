/*
 * Hosts a five-tab home screen, attaches any launch URI to the matching tab, and can cover the
 * tabs with a splash and a daily tip panel. Web-service calls go through RestTask, created with an
 * action string; their replies come back as broadcasts to one shared receiver, which sends tip
 * replies to updateTip and any other reply to showNumWarnings. Each request URL carries the public
 * key and an MD5 signature built from the public key, method name and private key. The receiver
 * and the city data source are both opened in onResume and released in onPause, so replies and
 * favourite lookups only happen while the screen is resumed.
 */
package sw.tytdroid.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import sw.tytdroid.R;
import sw.tytdroid.bbdd.CitiesDataSource;
import sw.tytdroid.comscore.InstrumentedTabActivity;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.location.LocationProvider;
import sw.tytdroid.location.LocationRequest;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.ProvinceElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.ProvincesListResponse;
import sw.tytdroid.webservices.RestTask;
import sw.tytdroid.webservices.TipResponse;

public class MainTabActivity extends InstrumentedTabActivity {

    private static final String TAG = MainTabActivity.class.getSimpleName();
    /**
     * Tab indices match the order in which prepareDefaultTab and prepareDefaultTabForUri add the
     * tabs, so setDeepLinkTab depends on that order.
     */
    private static final int FRONT_TAB = 0;
    private static final int MAP_TAB = 1;
    private static final int LEISURE_TAB = 2;
    private static final int WARNINGS_TAB = 3;
    private static final int CONFIG_TAB = 4;
    /**
     * Set in onCreate and cleared in onDestroy; the static updateWarningCounts and the tip
     * checkbox listener use it in place of an instance.
     */
    public static Context ctx;

    private TextView tipText;
    private TextView tipTitle;
    private ImageView tipImage;
    private Button tipButton;
    private Button nextButton;
    private RelativeLayout tipLayout;
    private TextView numWarnings;
    private ProgressDialog pd;
    private TabHost tabLayout;
    private CitiesDataSource dataSource;
    private Handler showTipHandler;
    private ShowTipRunnable showTipRunnable;
    private CheckBox tipCheckBox;
    private RelativeLayout splashLayout;
    /**
     * Set when a URI or notification opens the screen and cleared at the end of onResume; while
     * true, onRestart skips the splash and tip.
     */
    private boolean isOpenedFromUri = false;

    // WS config
    private static final String SEARCH_URI_METHOD = "spanishProvincesIslandsList";
    private static final String SEARCH_URI = "http://weather-api.example/api/" + SEARCH_URI_METHOD + ".json";
    /**
     * Action strings identify which request a reply broadcast belongs to; the receiver compares
     * them to choose a parser.
     */
    private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.PROVINCE_LIST";

    private static final String TIP_METHOD_NAME = "tipsList";
    private static final String TIP_URI = "http://weather-api.example/api/" + TIP_METHOD_NAME + ".json";
    private static final String TIP_ACTION = "sw.tiempoytemperatura.apicall.TIP";
    /**
     * The query parts are shared by both endpoints: the API key comes first, then the signature.
     */
    private static final String TIP_URI_API_KEY = "?apiKey=";
    private static final String TIP_URI_SIGNATURE = "&signature=";
    private LeisureGroupActivity leisureGroupActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_activity);

        numWarnings = (TextView) findViewById(R.id.numWarningsTv);
        ctx = this;
        dataSource = new CitiesDataSource(this);
        // Opened here and again in every onResume, because onPause closes it.
        dataSource.open();
        // initViews must run before initListeners and before the tabs are built, since both use
        // the views it looks up.
        setup();
        initViews();
        initListeners();
        initLocationProvider();

        // With a URI, the tabs are built with that URI attached to the intent of the tab that
        // matches its host.
        if (isOpenFromUri(getIntent())) {
            prepareDefaultTabForUri(getUri(getIntent()).getHost(), getUri(getIntent()));
        } else {
            prepareDefaultTab();
        }


        // Every tab switch sends a "Reset" broadcast to whatever receivers listen for it.
        tabLayout.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {

                Log.d("tab", tabId);

                Intent intent = new Intent("Reset");
                sendBroadcast(intent);

            }
        });

        // Runs after the tabs exist, so the tab matching the URI host can be selected.
        if (isOpenFromUri(getIntent())) {
            isOpenedFromUri = true;
            setDeepLinkTab(getIntent());
        }
    }

    // BroadcastReceiver which manages the incoming broadcasts from RestTask
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {

                // The reply body arrives as a JSON string in the "httpResponse" extra.
                String response = intent.getStringExtra("httpResponse");
                JsonParser parser = new JsonParser();

                // Any action other than TIP_ACTION, including SEARCH_ACTION, is parsed as a
                // provinces list.
                if (intent.getAction().compareTo(TIP_ACTION) == 0) {
                    updateTip(parser.parseResponse(response, BaseResponse.RESPONSE_TIP));

                } else {
                    showNumWarnings(parser.parseResponse(response, BaseResponse.RESPONSE_PROVINCES_LIST));
                }

            } catch (Exception e) {
                // A parse or display failure still closes the progress dialog so it does not stay
                // on screen.
                if (pd != null)
                    pd.dismiss();
            }
        }
    };

    @Override
    protected void onResume() {

        // One receiver is registered under both filters before the provinces request starts, so
        // the reply has a listener.
        registerAppReceiver(new IntentFilter(SEARCH_ACTION));
        registerAppReceiver(new IntentFilter(
                TIP_ACTION));
        dataSource.open();

        try {
            // The signature is md5(publicKey + method name + privateKey), and the URL appends the
            // public key and signature as query parameters.
            String signature = MD5Helper.md5(MD5Helper.publicKey
                    + SEARCH_URI_METHOD + MD5Helper.privateKey);
            String url = SEARCH_URI + TIP_URI_API_KEY + MD5Helper.publicKey + TIP_URI_SIGNATURE + signature;

            //GET params
            Request httpRequest = new Request.Builder()
                    .url(url).get().build();

            RestTask task = new RestTask(this, SEARCH_ACTION);
            task.execute(httpRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared so that a later onRestart shows the splash again unless a new URI or
        // notification arrives first.
        isOpenedFromUri = false;
        super.onResume();
    }

    private void registerAppReceiver(IntentFilter filter) {
        // From API 33 the flag form is used; RECEIVER_NOT_EXPORTED keeps broadcasts from other
        // apps away from the receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // The splash shows, and the tip check is delayed by one second, only when the resume-tip
        // flag is set, a connection exists and the screen was not opened from a URI; otherwise the
        // tabs show straight away.
        if (ConfigurationHelper.retrieveTipFromResume(this) && ConfigurationHelper.CheckConection(ctx) && !isOpenedFromUri) {
            tabLayout.setVisibility(View.GONE);
            tipLayout.setVisibility(View.GONE);
            splashLayout.setVisibility(View.VISIBLE);
            showTipHandler.postDelayed(showTipRunnable, 1000);
        } else {
            tabLayout.setVisibility(View.VISIBLE);
            tipLayout.setVisibility(View.GONE);
            splashLayout.setVisibility(View.GONE);
            tipCheckBox.setChecked(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removing the pending runnable stops it from changing views after the pause.
        if (showTipHandler != null)
            showTipHandler.removeCallbacks(showTipRunnable);
        dataSource.close();
        try {
            // unregisterReceiver throws if the receiver is not registered; that case is ignored
            // here.
            unregisterReceiver(receiver);
        } catch (Exception exp) {
        }
        if (pd != null)
            pd.dismiss();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (tabLayout != null)
            tabLayout.removeAllViews();

        // Drops references to the handler, runnable, data source and views so they are not kept
        // after destruction.
        showTipHandler = null;
        showTipRunnable = null;
        dataSource = null;
        ctx = null;
        receiver = null;
        tabLayout = null;
    }

    /**
     * The back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * The provider is always handed to MyApplication, but init runs only when
     * MyApplication.checkPermission passes.
     */
    public void initLocationProvider() {
        final LocationRequest locationRequest = new LocationRequest();
        LocationProvider locationProvider = new LocationProvider(locationRequest.getRequest(), this);
        if (MyApplication.checkPermission(this)) {
            locationProvider.init(this);
        }
        MyApplication.setLocationProvider(locationProvider);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 1 is handled, and a grant is only logged.
        switch (requestCode) {
            case 1: {

                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d("Permission", "Accept");

                }
                return;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        isOpenedFromUri = true;
        // A notification_id extra is saved; any value other than "0" selects the first tab.
        // Without the extra, the intent's URI chooses the tab.
        if (intent.getStringExtra("notification_id") != null) {
            String notification_id = intent.getStringExtra("notification_id");
            ConfigurationHelper.saveNotificationID(MainTabActivity.this, notification_id);

            if (!notification_id.equals("0")) {
                this.getTabHost().setCurrentTab(0);
            }
        } else {
            setDeepLinkTab(intent);
        }
    }

    private void setup() {
        // A Handler created here is bound to the main thread's looper, so ShowTipRunnable runs on
        // the UI thread.
        this.showTipHandler = new Handler();
        this.showTipRunnable = new ShowTipRunnable(this);
    }


    /**
     * Host mapping: forecast goes to tab 0, mapas or costas to 1, esqui or playas to 2 and avisos
     * to 3; a missing or unknown host leaves the current tab unchanged.
     */
    private void setDeepLinkTab(Intent intent) {
        Uri data = getUri(intent);
        if (data != null) {
            String host = data.getHost();
            data.getPath();

            if (host != null) {
                if (host.equals("forecast")) {
                    tabLayout.setCurrentTab(FRONT_TAB);
                } else if (host.equals("avisos")) {
                    tabLayout.setCurrentTab(WARNINGS_TAB);
                } else if (host.equals("costas") || host.equals("mapas")) {
                    tabLayout.setCurrentTab(MAP_TAB);
                } else if (host.equals("esqui") || host.equals("playas")) {
                    tabLayout.setCurrentTab(LEISURE_TAB);
                }
            }
        }
    }

    /**
     * Tags tab1 to tab5 follow the index constants, and no tab receives URI data.
     */
    private void prepareDefaultTab() {
        tabLayout.addTab(tabLayout
                .newTabSpec("tab1")
                .setIndicator("Lugar",
                        getResources().getDrawable(R.drawable.ic_tab_lugares))
                .setContent(new Intent(this, LugarGroupActivity.class)));


        tabLayout.addTab(tabLayout
                .newTabSpec("tab2")
                .setIndicator("Mapas",
                        getResources().getDrawable(R.drawable.ic_tab_mapas))
                .setContent(new Intent(this, MapGroupActivity.class)));
        tabLayout.addTab(tabLayout
                .newTabSpec("tab3")
                .setIndicator("Ocio",
                        getResources().getDrawable(R.drawable.ic_tab_ocio))
                .setContent(new Intent(this, LeisureGroupActivity.class)));
        tabLayout.addTab(tabLayout
                .newTabSpec("tab4")
                .setIndicator("Avisos",
                        getResources().getDrawable(R.drawable.ic_tab_avisos))
                .setContent(new Intent(this, WarningsGroupActivity.class)));
        tabLayout
                .addTab(tabLayout
                        .newTabSpec("tab5")
                        .setIndicator("Config.",
                                getResources().getDrawable(R.drawable.ic_tab_config))
                        .setContent(
                                new Intent(this, ConfigurationGroupActivity.class)));
    }

    /**
     * Builds the same five tabs, but the URI is set as data on the one tab whose host matches, for
     * example "playas" goes on the Ocio tab, so that tab's activity can read it; the Config tab
     * never gets it.
     */
    private void prepareDefaultTabForUri(String host, Uri uri) {
        Intent it = new Intent(this, LugarGroupActivity.class);
        if ("forecast".equals(host)) {
            it.setData(uri);
        }
        tabLayout.addTab(tabLayout.newTabSpec("tab1")
                .setIndicator("Lugar", getResources().getDrawable(R.drawable.ic_tab_lugares)).setContent(it));

        it = new Intent(this, MapGroupActivity.class);
        if ("costas".equals(host) || "mapas".equals(host)) {
            it.setData(uri);
        }
        tabLayout.addTab(tabLayout.newTabSpec("tab2")
                .setIndicator("Mapas", getResources().getDrawable(R.drawable.ic_tab_mapas)).setContent(it));

        it = new Intent(this, LeisureGroupActivity.class);
        if ("esqui".equals(host) || "playas".equals(host)) {
            it.setData(uri);
        }
        tabLayout.addTab(tabLayout.newTabSpec("tab3")
                .setIndicator("Ocio", getResources().getDrawable(R.drawable.ic_tab_ocio)).setContent(it));

        it = new Intent(this, WarningsGroupActivity.class);
        if ("avisos".equals(host)) {
            it.setData(uri);
        }
        tabLayout.addTab(tabLayout.newTabSpec("tab4")
                .setIndicator("Avisos", getResources().getDrawable(R.drawable.ic_tab_avisos)).setContent(it));

        tabLayout.addTab(tabLayout.newTabSpec("tab5")
                .setIndicator("Config.", getResources().getDrawable(R.drawable.ic_tab_config))
                .setContent(new Intent(this, ConfigurationGroupActivity.class)));
    }

    /**
     * Any data URI counts, whatever its scheme.
     */
    private boolean isOpenFromUri(Intent intent) {
        return intent.getData() != null;
    }

    private Uri getUri(Intent intent) {
        return intent.getData();
    }

    private void initViews() {
        this.tipCheckBox = (CheckBox) findViewById(R.id.checkBox1);
        this.tipButton = (Button) findViewById(R.id.tipBtn);
        this.nextButton = (Button) findViewById(R.id.nextButton);
        this.tipText = (TextView) findViewById(R.id.tipText);
        this.tipTitle = (TextView) findViewById(R.id.tipTitle);
        this.tipImage = (ImageView) findViewById(R.id.tipImage);
        this.tipLayout = (RelativeLayout) findViewById(R.id.tipLayout);
        this.tabLayout = (TabHost) findViewById(android.R.id.tabhost);
        this.splashLayout = (RelativeLayout) findViewById(R.id.splashLayout);
    }

    private void initListeners() {
        this.tipButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tipText.getVisibility() == View.VISIBLE) {
                    tipText.setVisibility(View.GONE);
                } else {
                    tipText.setVisibility(View.VISIBLE);
                }
            }
        });

        this.nextButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabLayout.setVisibility(View.VISIBLE);
                tipLayout.setVisibility(View.GONE);
                splashLayout.setVisibility(View.GONE);
            }
        });

        this.tipCheckBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The stored value is the inverse of the box, so checking it turns the daily tip
                // off, and ShowTipRunnable then skips loading it.
                ConfigurationHelper.saveTipConf(MainTabActivity.ctx, !tipCheckBox.isChecked());
            }
        });
    }

    private void loadTip() {

        try {
            // The dialog stays up until updateTip, the receiver's catch, onPause or the catch
            // below dismisses it.
            this.pd = ProgressDialog.show(this, "Cargando datos...",
                    "Cargando tip del día");

            String signature = MD5Helper.md5(MD5Helper.publicKey
                    + TIP_METHOD_NAME + MD5Helper.privateKey);
            String url = TIP_URI + TIP_URI_API_KEY + MD5Helper.publicKey + TIP_URI_SIGNATURE + signature;

            //GET params
            Request httpRequest = new Request.Builder()
                    .url(url).get().build();

            RestTask task = new RestTask(this, TIP_ACTION);
            task.execute(httpRequest);
        } catch (Exception exception) {
            exception.printStackTrace();
            if (this.pd != null) {
                this.pd.dismiss();
            }
        }
    }

    /**
     * Triggers a WS task to update warning counts
     */
    public static void updateWarningCounts() {
        // Relies on ctx set by onCreate; the reply is only handled while the receiver is
        // registered, between onResume and onPause.
        try {
            String signature = MD5Helper.md5(MD5Helper.publicKey
                    + SEARCH_URI_METHOD + MD5Helper.privateKey);
            String url = SEARCH_URI + TIP_URI_API_KEY + MD5Helper.publicKey + TIP_URI_SIGNATURE + signature;

            //GET params
            Request httpRequest = new Request.Builder()
                    .url(url).get().build();

            RestTask task = new RestTask(ctx, SEARCH_ACTION);
            task.execute(httpRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Sums the warnings of the provinces that match the configured warning filter
    public void showNumWarnings(BaseResponse response) {

        // A null parse result skips the update, so the warnings badge stays hidden.
        ProvincesListResponse provincesResponse = (ProvincesListResponse) response;

        if (provincesResponse != null) {
            int num = 0;
            // Example: provinces with 2 and 3 warnings that both pass the filter show "5"; a
            // province that fails the filter adds nothing.
            for (ProvinceElement element : provincesResponse.getProvinceList()) {
                if (elementMatchFilter(element))
                    num += element.getNumWarnings();
            }

            this.numWarnings.setText(num + "");
            // The badge layout becomes visible only once a count has been produced.
            findViewById(R.id.warnings_layout).setVisibility(View.VISIBLE);
        }
    }

    protected void updateTip(BaseResponse parseResponse) {
        TipResponse tipResponse = (TipResponse) parseResponse;

        if (tipResponse != null) {
            // The high-resolution image is downloaded on a new thread, and the decoded bitmap is
            // posted back to the view's UI thread.
            final String url = tipResponse.getImgHiSrc();
            // The image is read off the main thread, where network access is refused
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpURLConnection urlConnection = null;
                    try {
                        URL imageUrl = new URL(url);
                        urlConnection = (HttpURLConnection) imageUrl.openConnection();

                        InputStream inputStream = urlConnection.getInputStream();
                        final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                        // If the stream cannot be decoded, decodeStream returns null and the
                        // previous image stays.
                        if (bitmap != null)
                            tipImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    tipImage.setImageBitmap(bitmap);
                                }
                            });
                    } catch (Exception e) {
                        Log.e(TAG, "Tip image not loaded", e);
                    } finally {
                        // Disconnecting in finally releases the connection on success and on
                        // failure.
                        if (urlConnection != null)
                            urlConnection.disconnect();
                    }
                }
            }).start();
            String text = tipResponse.getDescription();
            // Paragraph tags are removed before Html.fromHtml, for example "<p>Hi</p>" becomes
            // "Hi", so no paragraph spacing is added.
            text = text.replace("<p>", "");
            text = text.replace("</p>", "");
            tipText.setText(Html.fromHtml(text));
            tipTitle.setText(tipResponse.getTitle());
        } else if (pd != null) {
            pd.dismiss();
        }

        //Force close Dialog
        if (pd != null)
            pd.dismiss();
    }

    private boolean elementMatchFilter(ProvinceElement element) {
        boolean result = true;
        String filter = ConfigurationHelper.retrieveWarningConf(MainTabActivity.this);
        if (filter.compareTo("todos") != 0) {
            if (filter.compareTo("ubicacion") == 0) {
                result = element.getId().compareTo(ConfigurationHelper.retrieveMyLocationID(MainTabActivity.this)) == 0;
            } else {
                result = dataSource.getAllFavoriteProvinceCodes().contains(element.getId());
            }
        }
        return result;
    }

    /**
     * Static, and holding the activity only weakly, so a delayed post does not keep a finished
     * activity alive; run does nothing once the activity has been collected.
     */
    static class ShowTipRunnable implements Runnable {

        private WeakReference<MainTabActivity> mainTabWeakReference;

        public ShowTipRunnable(MainTabActivity mainTabActivity) {
            mainTabWeakReference = new WeakReference<MainTabActivity>(mainTabActivity);
        }

        @Override
        public void run() {
            if (mainTabWeakReference.get() != null) {
                MainTabActivity mainTabActivity = mainTabWeakReference.get();

                // Calendar.MONTH counts from zero, so 5 March gives "2/5"; this key is compared
                // with the stored tip date.
                String fecha = Calendar.getInstance().get(Calendar.MONTH) + "/"
                        + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                TabHost tabLayout = mainTabActivity.getTabHost();
                RelativeLayout tip = (RelativeLayout) mainTabActivity.findViewById(R.id.tipLayout);
                RelativeLayout splash = (RelativeLayout) mainTabActivity.findViewById(R.id.splashLayout);
                CheckBox check = (CheckBox) mainTabActivity.findViewById(R.id.checkBox1);

                // The tip panel loads only when tips are enabled, the resume flag is set and the
                // stored date differs from today's key; otherwise the tabs are shown.
                if (ConfigurationHelper.retrieveTipConf(mainTabActivity)
                        && ConfigurationHelper.retrieveTipFromResume(mainTabActivity)
                        && fecha.compareTo(ConfigurationHelper.retrieveTipDate(mainTabActivity)) != 0) {
                    tabLayout.setVisibility(View.GONE);
                    splash.setVisibility(View.GONE);
                    tip.setVisibility(View.VISIBLE);
                    check.setChecked(false);
                    mainTabActivity.loadTip();
                } else {
                    tabLayout.setVisibility(View.VISIBLE);
                    splash.setVisibility(View.GONE);
                    tip.setVisibility(View.GONE);
                }

                // The resume flag is set true after every run, whichever branch was taken.
                ConfigurationHelper.saveTipResumeFromActivity(mainTabActivity, true);
            }
        }
    }
}

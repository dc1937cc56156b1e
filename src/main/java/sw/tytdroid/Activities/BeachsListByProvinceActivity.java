/*
 * Shows the localities of one province that have beaches, each with its beach count, and opens the
 * beaches of a tapped locality. onCreate reads the province code from a deep-link URI or from the
 * starting intent's extras, then starts a RestTask with a signed GET request and shows a progress
 * dialog. The broadcast receiver listens for SEARCH_ACTION, the same action passed to RestTask,
 * and parses the httpResponse extra. It hands the result to populateList, which fills the shared
 * items list, inserts ad slots, binds the adapter and closes the dialog. The item click listener
 * reads that same items list by position.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import sw.tytdroid.models.LocalityBeachElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.BeachLocalitiesListResponse;
import sw.tytdroid.webservices.RestTask;

public class BeachsListByProvinceActivity extends AdActivity {


    private static final String TAG = BeachsListByProvinceActivity.class.getSimpleName();

    /**
     * Broadcast action used both by the RestTask request and by the receiver's IntentFilter; the
     * two must match or the response never reaches populateList.
     */
    private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.BEACH_LIST_PROVINCE";
    private static final String SEARCH_METHOD = "beachLocalitiesList";
    private static final String SEARCH_URI = "http://forecast-api.example/api/" + SEARCH_METHOD + ".json?provinceCode=";


    private ImageView background;

    private TextView titleBarTv;
    private String provinceId = "";

    private ListView list;

    /**
     * Rebuilt by each populateList call and indexed by the click listener, so list positions must
     * match this list one to one, ad slots included.
     */
    private ArrayList<Item> items;
    private BeachProvinceListAdapter adapter;

    private ProgressDialog pd;
    /**
     * Set by onPause and never cleared, so onResume re-registers the receiver after any earlier
     * pause.
     */
    private boolean paused;


    /************* CALL W.S. METHODS**********/
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any parse or cast failure only closes the progress dialog; the list stays empty.
            try {
                String response = intent.getStringExtra("httpResponse");

                JsonParser parser = new JsonParser();
                populateList(parser.parseResponse(response, BaseResponse.RESPONSE_BEACH_LOCALITIES_LIST));

            } catch (Exception e) {

                if (pd != null)
                    pd.dismiss();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.beach_list_by_province_activity);
        setViews();
        // Registered here; onPause unregisters it and onResume registers it again after a pause.
        // The try/catch in onPause absorbs an unregister of a receiver that is not registered.
        registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
        // Must run after setViews, because both branches write to titleBarTv.
        getParams(getIntent());

        beachsByprovinceWebservice(provinceId);

        initAds();
        setListeners();
        this.screenName = "Ocio. Playas";
        this.sendTagManagerRequest(XitiTags.OCIO_PLAYAS);
    }


    /**
     * The deep-link URI takes precedence over extras. From a URI the title is blanked and later
     * replaced by the province name from the response; from extras both the code and the title
     * come from the caller.
     */
    private void getParams(Intent intent) {

        Bundle extras = intent.getExtras();

        if (isOpenFromUri(intent)) {

            Uri uri = getUri(intent);
            String path = uri.getPath();
            // The lazy group captures the text between the first two slashes, so a path of
            // /28/playas gives 28; a path with a single slash leaves provinceId at its empty
            // default.
            Pattern byProvincePattern = Pattern.compile("/(.*?)/");
            Matcher matcher = byProvincePattern.matcher(path);
            // first path segment is the province code
            if (matcher.find())
                provinceId = matcher.group(1);

            titleBarTv.setText("");
        } else if (extras != null) {
            this.provinceId = extras.getString("provinceId");
            this.titleBarTv.setText(extras.getString("barTitle"));
        }
    }

    /**
     * Shows the dialog on the parent activity when this one is embedded in a parent, otherwise on
     * itself. The request runs asynchronously; the dialog is closed later by populateList, by the
     * receiver on failure, by onPause, or here if building the request throws.
     */
    private void beachsByprovinceWebservice(String provinceId) {

        try {
            if (getParent() != null)
                pd = ProgressDialog.show(
                        getParent(),
                        "Cargando datos",
                        "Cargando playas"
                );
            else
                pd = ProgressDialog.show(
                        this,
                        "Cargando datos",
                        "Cargando playas"
                );

            // The signature is the MD5 of public key, method name, province code and private key
            // joined in that order, computed over the same provinceId that goes into the URL.
            String signature = MD5Helper.md5(MD5Helper.publicKey + SEARCH_METHOD + provinceId + MD5Helper.privateKey);
            String url = SEARCH_URI + provinceId + "&apiVersion=2&apiKey=" + MD5Helper.publicKey + "&signature=" + signature;

            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get()
                    .build();


            RestTask task = new RestTask(this, SEARCH_ACTION);

            task.execute(httpRequest);

        } catch (Exception e) {
            e.printStackTrace();
            if (pd != null)
                pd.dismiss();
        }
    }


    private void setViews() {

        titleBarTv = (TextView) findViewById(R.id.barTitleTv);
        list = (ListView) findViewById(R.id.beachList);
        background = (ImageView) findViewById(R.id.backgroundImg);
        BackgroundUtil.setBackgroundActivity(background);

    }

    private void setListeners() {

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });


        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {

                BeachListItem item;

                try {
                    // Any entry that is not a BeachListItem fails the cast and the tap is ignored;
                    // pos is used directly as the index into items.
                    item = (BeachListItem) items.get(pos);

                } catch (ClassCastException cce) {
                    cce.printStackTrace();
                    return;
                }

                // With a parent, the next screen is opened through the parent cast to
                // TabGroupActivity; both branches go through showInterstitial with the same three
                // extras: province code, locality code and title.
                if (getParent() != null) {
                    Intent i = new Intent(getParent(), BeachListByLocalityActivity.class);

                    i.putExtra("provinceId", item.provinceId);
                    i.putExtra("localityId", item.code);
                    i.putExtra("barTitle", item.title);


                    // Get parent Tab Activity
                    TabGroupActivity parentActivity = (TabGroupActivity) getParent();
                    showInterstitial(parentActivity, i, "beachByLocality");

                } else {
                    Intent i = new Intent(BeachsListByProvinceActivity.this, BeachListByLocalityActivity.class);
                    i.putExtra("provinceId", item.provinceId);
                    i.putExtra("localityId", item.code);
                    i.putExtra("barTitle", item.title);
                    showInterstitial(i);
                }

            }
        });
    }


    /**
     * Runs on the main thread from the receiver. A null response skips the list and adapter but
     * still closes the dialog.
     */
    private void populateList(BaseResponse response) {
        items = new ArrayList<Item>();
        BeachLocalitiesListResponse bllr = (BeachLocalitiesListResponse) response;
        if (bllr != null) {

            // An empty province name keeps the title set in getParams.
            if (!bllr.getProvinceName().isEmpty())
                titleBarTv.setText(bllr.getProvinceName());

            for (LocalityBeachElement element : bllr.getLocalityBeachList()) {
                items.add(new BeachListItem(
                        element.getName(),
                        element.getNumBeaches() + " playas",
                        element.getProvinceId(),
                        element.getCode(),
                        ""
                ));

            }


            // Interleave ad slots into the list depending on its length
            if (items.size() > 0) {
                // Ad slots go in at fixed positions. With 5 localities only AdTop is added (6
                // entries). With 20: AdTop gives 21, AdBottom 22, AdRight1 at index 11 gives 23,
                // and 23 is not above 27, so no AdRight2. With 30: 31, 32, AdRight1 makes 33, and
                // AdRight2 goes at index 22 for 34.
                items.add(0, new AdTop());

                if (items.size() > 6)
                    items.add(items.size(), new AdBottom());


                int addedSixteen = 0;


                // addedSixteen counts the AdRight1 insert, so the AdRight2 threshold and index
                // both shift by one to keep the same spacing.
                if (items.size() > 16) {
                    items.add(11, new AdRight1());
                    addedSixteen++;

                }

                if (items.size() > 26 + addedSixteen) {
                    items.add(21 + addedSixteen, new AdRight2());

                }
            }


            // Without a location fix the adapter is built with a null location.
            Location location = null;
            try {
                location = fetchLocation();
            } catch (NotFoundLocationException e) {
                e.printStackTrace();
            }

            adapter = new BeachProvinceListAdapter(this, location, items, provinceId);
            list.setAdapter(adapter);
            setAdAdapter(adapter);
        }


        if (pd != null)
            pd.dismiss();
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
        // The dialog is closed on pause whether or not the response has arrived.
        if (pd != null)
            pd.dismiss();
        // Unregistering a receiver that is not registered throws, so the error is swallowed; a
        // response broadcast while paused is not received.
        try {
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
        return provinceId;
    }

    @Override
    protected String getInterstitialAdUnitId() {
        return getResources().getString(R.string.ad_interstitial_noticia);
    }

    @Override
    protected void bindAdViews() {

    }

}

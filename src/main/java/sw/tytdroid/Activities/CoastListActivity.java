/*
 * Loads the list of coasts from a web service and shows it as a list with ad rows, opening a
 * coast's details when a coast row is tapped. callWSListCoast shows a progress dialog, builds a
 * signed GET URL and gives the request to a RestTask tagged with SEARCH_ACTION_COAST. The receiver
 * listens for that same action, parses the "httpResponse" extra, hands the result to
 * populateCoasts and dismisses the dialog. populateCoasts fills the coasts field, which the item
 * click listener later indexes by list position.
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

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.HashMap;

import sw.tytdroid.R;
import sw.tytdroid.adapters.CoastListItem;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.adapters.MapsAndCoastAdapter;
import sw.tytdroid.location.NotFoundLocationException;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.AdBottom;
import sw.tytdroid.models.AdTop;
import sw.tytdroid.models.CoastListElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.CoastsListResponse;
import sw.tytdroid.webservices.RestTask;

/**
 * Shows a list of "coasts".
 */
public class CoastListActivity extends AdActivity {
    private static final String TAG = CoastListActivity.class.getSimpleName();
    /**
     * The RestTask and the IntentFilter both use this action, which ties the reply broadcast to
     * this screen's receiver.
     */
    private static final String SEARCH_ACTION_COAST = "sw.tiempoytemperatura.apicall.LIST_COAST";
    private static final String SEARCH_URI_COAST = "http://forecast.example/api/coastsList.json";
    /**
     * Mixed into the signature hash between the public and private keys.
     */
    private static final String COASTS_METHOD = "coastsList";

    private ListView coastList;
    /**
     * Rows as shown in the list: index 0 is an AdTop, then one CoastListItem per element, then an
     * optional AdBottom. It stays null until a response has been populated.
     */
    private ArrayList<Item> coasts;
    private ProgressDialog pd;
    private ImageView background;
    private HashMap<String, ArrayList<String>> enabledButtons;
    /**
     * Set by onPause. onResume re-registers the receiver only once this is true, because onCreate
     * has already registered it for the first resume.
     */
    private boolean paused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coast_list_activity);
        // Registered before callWSListCoast sends the request, so the reply broadcast has a
        // listener.
        registerReceiver(receiver, new IntentFilter(SEARCH_ACTION_COAST));
        enabledButtons = new HashMap<String, ArrayList<String>>();
        setViews();
        setListeners();
        callWSListCoast();
        initAds();
    }

    @Override
    public void onResume() {
        if (paused) {
            registerReceiver(receiver, new IntentFilter(SEARCH_ACTION_COAST));
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; the empty catch swallows that.
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        paused = true;
        // The receiver is now unregistered, so a reply arriving during the pause cannot dismiss
        // the dialog; it is removed here instead.
        removeProgressDialog();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String response = intent.getStringExtra("httpResponse");
            JsonParser parser = new JsonParser();
            // 7 is the parser's response type for the coasts list
            populateCoasts(parser.parseResponse(response, BaseResponse.RESPONSE_COASTS_LIST));
            removeProgressDialog();
        }
    };

    private void callWSListCoast() {
        try {
            // request
            if (getParent() != null) {
                // When the activity has a parent, the parent is used as the dialog's context;
                // otherwise this activity is used.
                pd = ProgressDialog.show(getParent(), "Cargando....", "Cargando datos meteorológicos");
            } else {
                pd = ProgressDialog.show(this, "Cargando....", "Cargando datos meteorológicos");
            }

            // The signature is the MD5 of publicKey + "coastsList" + privateKey. Only the public
            // key and the hash go into the URL, never the private key.
            String signature = MD5Helper.md5(MD5Helper.publicKey + COASTS_METHOD + MD5Helper.privateKey);
            String url = SEARCH_URI_COAST + "?apiKey=" + MD5Helper.publicKey + "&signature=" + signature;
            Request httpRequest = new Request.Builder()
                    .url(url)
                    .get().build();
            RestTask task = new RestTask(this, SEARCH_ACTION_COAST);
            task.execute(httpRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setViews() {
        coastList = (ListView) findViewById(R.id.coastsList);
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

        coastList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // position indexes coasts directly, so position 0 is always the AdTop row and the
                // last row may be an AdBottom. Neither is a CoastListItem, so the cast below
                // throws.
                CoastListItem c;
                try {
                    c = (CoastListItem) coasts.get(position);
                } catch (ClassCastException e) {
                    // in case the position is an ad
                    e.printStackTrace();
                    return;
                }
                Intent i = new Intent(CoastListActivity.this, CoastDetailsActivity.class);
                // The coast's mapCode is passed as "regionCode". showInterstitial receives the
                // intent instead of this code calling startActivity itself.
                i.putExtra("regionCode", c.mapCode);
                i.putExtra("regionName", c.title);
                showInterstitial(i);
            }
        });

    }

    private void removeProgressDialog() {
        try {
            if (pd != null)
                pd.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void populateCoasts(BaseResponse parseResponse) {
        CoastsListResponse clr = (CoastsListResponse) parseResponse;
        // A null result leaves any earlier list and adapter unchanged.
        if (clr == null) {
            return;
        }
        coasts = new ArrayList<Item>();

        for (CoastListElement el : clr.getCoastsList()) {
            coasts.add(new CoastListItem(el.getName(), el.getId()));
        }

        // For example, 7 elements give 7 items plus an AdBottom, then the AdTop makes 9 rows. 6
        // elements give 7 rows and no bottom ad.
        if (clr.getCoastsList().size() > 6) {
            // add a bottom ad when there are more than 6 elements
            coasts.add(new AdBottom());
        }

        // add top ad always
        coasts.add(0, new AdTop());

        // If fetchLocation throws, location stays null and the adapter is built with null.
        Location location = null;
        try {
            location = fetchLocation();
        } catch (NotFoundLocationException e) {
            e.printStackTrace();
        }

        // "costas" is the same value that getAdSectionValue returns.
        MapsAndCoastAdapter adapter = new MapsAndCoastAdapter(this, "costas", location, coasts);
        coastList.setAdapter(adapter);
    }

    @Override
    protected String getAdSectionValue() {
        return "costas";
    }

    @Override
    protected String getAdRegionValue() {
        return ""; // there is no region for the coasts list activity
    }

    @Override
    protected void bindAdViews() {
    }

    @Override
    protected String getInterstitialAdUnitId() {
        return getResources().getString(R.string.ad_interstitial_noticia);
    }

}

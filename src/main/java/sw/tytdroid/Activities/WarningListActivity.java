/*
 * Lists the provinces and islands that have active weather warnings, filtered by a saved choice of
 * all, current location or favourites. Picking a spinner entry saves the filter, refreshes the
 * title and the empty-list text, and calls callWS. callWS sends a signed GET through RestTask; the
 * receiver registered for SEARCH_ACTION parses the JSON reply and passes it to populatelist, which
 * builds the rows with ad rows mixed in. The progress dialog pd is shared by all of these steps.
 * The database is opened in onCreate and onResume and closed in onPause, and elementMatchFilter
 * reads favourites from it.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.ArrayList;

import sw.tytdroid.R;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.adapters.WarningListAdapter;
import sw.tytdroid.adapters.WarningListItem;
import sw.tytdroid.bbdd.CitiesDataSource;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.location.NotFoundLocationException;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.AdRight1;
import sw.tytdroid.models.AdRight2;
import sw.tytdroid.models.AdTop;
import sw.tytdroid.models.ProvinceElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.ProvincesListResponse;
import sw.tytdroid.webservices.RestTask;

public class WarningListActivity extends AdActivity {

    private static final String TAG = WarningListActivity.class.getSimpleName();

    private ListView list;
    private Spinner warningFilter;
    private ArrayAdapter<CharSequence> filtersAdapter;
    private CitiesDataSource dataSource;
    private ProgressDialog pd;
    private Context ctx;
    private TextView msg, conn_msg;
    private TextView warningTitle;
    private RelativeLayout topBar;

    /**
     * Rows of the list view, with ad rows included: a click position indexes this list directly
     * because the adapter is built on the same list.
     */
    private ArrayList<Item> items = new ArrayList<Item>();

    private Context parentContext;

    private static final String SEARCH_URI = "https://tiempoytemperatura.es/api/spanishProvincesIslandsList.json";
    /**
     * The same action is passed to RestTask and registered for the receiver in onResume, which is
     * how the request's result gets back to this activity.
     */
    private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.PROVINCE_LIST";
    /**
     * Used only to compute the request signature; it never appears in the URL itself.
     */
    private static final String SEARCH_URI_METHOD = "spanishProvincesIslandsList";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warning_list_activity);

        // Open the database
        dataSource = new CitiesDataSource(this);
        dataSource.open();

        this.ctx = this;

        // The hosting activity when this screen runs inside a tab group, or null when it runs
        // alone; the spinner and the progress dialog are created on it when it is present.
        parentContext = this.getParent();
        initViews();
        initListeners();
        initAds();

        screenName = "Avisos";
        sendTagManagerRequest(XitiTags.AVISOS);
    }

    private ImageView background;

    private void initViews() {

        list = (ListView) findViewById(R.id.warningList);
        msg = (TextView) findViewById(R.id.msg);
        conn_msg = (TextView) findViewById(R.id.no_connection_msg);
        warningTitle = (TextView) findViewById(R.id.warningTitle);
        topBar = (RelativeLayout) findViewById(R.id.topBar);

        background = (ImageView) findViewById(R.id.backgroundImg);
        BackgroundUtil.setBackgroundActivity(background);

        // Action bar
        if (parentContext != null) {
            // The spinner and its adapter use the parent activity as their context when there is
            // one, else this activity.
            warningFilter = new Spinner(getParent());

            filtersAdapter = new ArrayAdapter<CharSequence>(
                    this.getParent(),
                    android.R.layout.simple_spinner_item);

        } else {
            warningFilter = new Spinner(this);

            filtersAdapter = new ArrayAdapter<CharSequence>(
                    this,
                    android.R.layout.simple_spinner_item);

        }

        // A newly built Spinner has not been added to a layout yet, so the null branch normally
        // runs; both branches take the width and height from the action-bar dimensions.
        ViewGroup.LayoutParams params = warningFilter.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams((int) getResources().getDimension(R.dimen.actionbar_spinner_width), (int) getResources().getDimension(R.dimen.actionbar_spinner_height));
        } else {
            params.height = (int) getResources().getDimension(R.dimen.actionbar_spinner_height);
            params.width = (int) getResources().getDimension(R.dimen.actionbar_spinner_width);
        }
        warningFilter.setLayoutParams(params);

        filtersAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        filtersAdapter.add("Todos");
        filtersAdapter.add("Posición Actual");
        filtersAdapter.add("Favoritos");
        warningFilter.setAdapter(filtersAdapter);

        LinearLayout spinnerContainerLL = (LinearLayout) findViewById(R.id.events_filter_llayout);
        spinnerContainerLL.addView(warningFilter);

        // Selección por defecto
        setSpinnerSelection();
    }

    private void initListeners() {

        // Selector de filtro de avisos
        warningFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Android also calls this for the initial selection when the spinner is first laid
            // out, so the first load of the list starts here; onCreate and onResume never call
            // callWS themselves.
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {

                switch (position) {
                    case 0: // Todos los avisos
                        ConfigurationHelper.saveWarningFilter(ctx, "todos");
                        break;
                    case 1: // client's location
                        ConfigurationHelper.saveWarningFilter(ctx, "ubicacion");
                        break;
                    case 2: // fav
                        ConfigurationHelper.saveWarningFilter(ctx, "favoritos");
                        break;
                    default:
                        break;
                }
                // The filter is saved before these calls so that setTitleAndMsg and, later,
                // elementMatchFilter read the new value; any open dialog is dismissed before
                // callWS shows a new one.
                setTitleAndMsg();
                MainTabActivity.updateWarningCounts();
                if (pd != null)
                    pd.dismiss();
                callWS();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Interfaz OnItemSelectedListener
            }
        });
    }

    /**
     * Rebuilds items from the parsed response, keeping only provinces with at least one warning
     * that pass the current filter. A null response leaves the list as it was, but the dialog is
     * still dismissed.
     */
    public void populatelist(BaseResponse response) {
        final ProvincesListResponse plr = (ProvincesListResponse) response;
        if (plr != null) {
            items.clear();
            for (ProvinceElement element : plr.getProvinceList()) {
                // Se pintan las provincias que tienen avisos activos y que se
                // ajustan al filtrado, en caso de que exista.
                if (element.getNumWarnings() > 0
                        && elementMatchFilter(element)) {
                    items.add(new WarningListItem(element.getName(), element.getNumWarnings(), element.getId(), element.getUrlWarnings()));
                }
            }
            // Example: 30 matching provinces give 31 rows after AdTop; 31 > 16 puts AdRight1 at
            // index 11, after 10 provinces, making 32 rows; 32 > 27 puts AdRight2 at index 22,
            // after 20 provinces. With 15 provinces (16 rows) no side ad is added.
            if (items.size() > 0) {
                items.add(0, new AdTop());
                int adsAdded = 0;

                if (items.size() > 16) {
                    items.add(11, new AdRight1());
                    adsAdded++;
                }
                // adsAdded shifts the second threshold and slot by one when AdRight1 was
                // inserted, so AdRight2 keeps the same place relative to the province rows.
                if (items.size() > adsAdded + 26) {
                    items.add(adsAdded + 21, new AdRight2());
                }
            }
            // If no location is found, the exception is only printed and the adapter receives a
            // null location.
            Location location = null;
            try {
                location = fetchLocation();
            } catch (NotFoundLocationException e) {
                e.printStackTrace();
            }
            WarningListAdapter adapter = new WarningListAdapter(this,
                    location, items);
            list.setAdapter(adapter);
            setAdAdapter(adapter);

            // Set text depending on the number of loaded ad
            if (items.size() == getNumberOfAdsIn(items)) {
                list.setVisibility(View.GONE);
                msg.setVisibility(View.VISIBLE);
            } else {
                list.setVisibility(View.VISIBLE);
                msg.setVisibility(View.GONE);
            }

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    WarningListItem item;
                    try {
                        item = (WarningListItem) items.get(position);
                    } catch (ClassCastException e) {
                        // Ad rows are not clickable
                        e.printStackTrace();
                        return;
                    }
                    // The province id, name and warnings URL are the extras for
                    // WarningDetailsActivity; the intent is handed to showInterstitial together
                    // with the tab-group parent.
                    Intent i = new Intent(getParent(),
                            WarningDetailsActivity.class);
                    i.putExtra("provinceId", item.getProvinceId());

                    i.putExtra("provinceName", item.getCityName());

                    i.putExtra("urlWarning", item.getUrl());

                    TabGroupActivity parentActivity = (TabGroupActivity) getParent();
                    showInterstitial(parentActivity, i, "WarningDetail");
                }
            });
        }
        if (pd != null) {
            pd.dismiss();
        }
    }

    private boolean elementMatchFilter(ProvinceElement element) {
        String warningFilter = ConfigurationHelper
                .retrieveWarningConf(WarningListActivity.this);
        boolean result = true;
        if (warningFilter.compareTo("todos") == 0) {
            // ONLY ACTIVE WARNINGS
            result = true;
        } else {
            if (warningFilter.compareTo("ubicacion") == 0) {
                // Location secction.
                result = (element.getId().compareTo(
                        ConfigurationHelper
                                .retrieveMyLocationID(WarningListActivity.this)) == 0) ? true
                        : false;
            } else {
                // Favourites secction.
                result = (dataSource.getAllFavoriteProvinceCodes().contains(
                        element.getId())) ? true : false;
            }
        }
        return result;
    }

    @Override
    public void onResume() {
        // Paired with unregisterReceiver in onPause, so replies that arrive while the screen is
        // paused are not delivered to populatelist.
        this.registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
        super.onResume();
        dataSource.open();
        setTitleAndMsg();
        if (pd != null)
            pd.dismiss();

        // Restores the spinner from the saved filter; if the position does not change, no new
        // selection event fires and no request is sent.
        setSpinnerSelection();
    }

    private void callWS() {

        // When there is no connection, no request is sent and only the no-connection message stays
        // visible.
        if (ConfigurationHelper.CheckConection(this)) {
            conn_msg.setVisibility(View.GONE);
            msg.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
            try {

                // The dialog is shown on parentContext, the activity returned by getParent() when
                // onCreate ran, or on this activity when it has no parent.
                pd = ProgressDialog.show(this.parentContext != null ? this.parentContext : this, "Cargando",
                        "Cargando avisos");

                // The signature is the MD5 of public key + method name + private key; it is sent
                // in the query string together with the public key.
                String signature = MD5Helper.md5(MD5Helper.publicKey
                        + SEARCH_URI_METHOD + MD5Helper.privateKey);

                String uri = SEARCH_URI + "?apiKey=" + MD5Helper.publicKey
                        + "&signature=" + signature;

                Request httpRequest = new Request.Builder().url(uri).get()
                        .build();

                RestTask task = new RestTask(WarningListActivity.this,
                        SEARCH_ACTION);
                // The reply arrives asynchronously through the broadcast receiver, and pd stays
                // open until populatelist or the receiver's failure path dismisses it.
                task.execute(httpRequest);
            } catch (Exception e) {
                // A failure while building or starting the request only dismisses the dialog; the
                // list keeps its previous rows.
                e.printStackTrace();
                if (pd != null)
                    pd.dismiss();
            }
        } else {
            conn_msg.setVisibility(View.VISIBLE);
            msg.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
        }
    }

    private void setTitleAndMsg() {
        String warningFilter = ConfigurationHelper
                .retrieveWarningConf(this);
        if (warningFilter.compareTo("todos") == 0) {
            msg.setText("Actualmente no hay ningún aviso disponible\0");
            warningTitle.setText("Avisos");
        } else if (warningFilter.compareTo("ubicacion") == 0) {
            msg.setText("Actualmente no hay ningún aviso disponible para tu posición actual.");
            warningTitle.setText("Avisos para posición");
        } else {
            msg.setText("Actualmente no hay ningún aviso disponible para tus ciudades favoritas.");
            warningTitle.setText("Avisos para favoritos");
        }
    }

    private void setSpinnerSelection() {
        if (ConfigurationHelper.retrieveWarningConf(ctx).compareTo("todos") == 0) {
            warningFilter.setSelection(0);
        } else if (ConfigurationHelper.retrieveWarningConf(ctx).compareTo(
                "ubicacion") == 0) {
            warningFilter.setSelection(1);
        } else {
            warningFilter.setSelection(2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The database closed here is reopened in onResume; the dialog is dismissed so it does not
        // outlive the visible screen.
        dataSource.close();
        if (pd != null)
            pd.dismiss();
        try {
            // The exception is swallowed so that a pause without a registered receiver does not
            // crash.
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
    }

    /**
     * Parses the "httpResponse" extra as a provinces list; any parse or cast failure only
     * dismisses the dialog and leaves the current rows in place.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String response = intent.getStringExtra("httpResponse");
                JsonParser parser = new JsonParser();
                populatelist(parser.parseResponse(response, BaseResponse.RESPONSE_PROVINCES_LIST));
            } catch (Exception e) {
                if (pd != null)
                    pd.dismiss();
            }
        }
    };

    @Override
    protected void bindAdViews() {
    }

    @Override
    protected String getAdSectionValue() {
        return "avisos";
    }

    @Override
    protected String getAdRegionValue() {
        return "";
    }

    @Override
    protected String getInterstitialAdUnitId() {
        return getResources().getString(R.string.ad_interstitial_noticia);
    }
}

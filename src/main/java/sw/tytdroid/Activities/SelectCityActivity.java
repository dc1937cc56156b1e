/*
 * Shows a city picker with three sources: the device's current location, favourite and recently
 * viewed cities kept through CitiesDataSource, and a live name search. Each lookup is a signed
 * HTTP GET run by RestTask. Its reply comes back as a broadcast, which the single receiver parses
 * and routes by action to updateGpsCityInList, updateSearchList or updateLastAndFavorites. The
 * shared items list backs the main adapter and mixes ad rows, section headers and city rows. Every
 * edit therefore takes the ads out, changes the cities, puts the ads back and resets the adapter.
 * onResume rebuilds the list and starts location updates, and onPause unregisters the receiver,
 * stops updates and closes the data source.
 */
package sw.tytdroid.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;

import sw.tytdroid.R;
import sw.tytdroid.adapters.CityListAdapter;
import sw.tytdroid.adapters.CityListItem;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.adapters.ResultSearchAdapter;
import sw.tytdroid.adapters.ResultSearchItem;
import sw.tytdroid.adapters.StandardListSection;
import sw.tytdroid.bbdd.CitiesDataSource;
import sw.tytdroid.bbdd.CitySQLModel;
import sw.tytdroid.bbdd.NotificationsDataSource;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.icons.IconsMap;
import sw.tytdroid.location.NotFoundLocationException;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.AdBottom;
import sw.tytdroid.models.AdTop;
import sw.tytdroid.models.CityInfoModel;
import sw.tytdroid.models.NotificationModel;
import sw.tytdroid.models.TextSearchElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.UnitConverterUtils;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.GeoSearchResponse;
import sw.tytdroid.webservices.LocalityListResponse;
import sw.tytdroid.webservices.LocalityResponse;
import sw.tytdroid.webservices.RestTask;
import sw.tytdroid.webservices.TextSearchResponse;

/**
 * Runs inside a TabGroupActivity parent. Dialogs are built on the parent's context, and detail
 * screens are started by passing the parent to showInterstitial.
 */
public class SelectCityActivity extends AdActivity {
    private static final String TAG = SelectCityActivity.class.getSimpleName();
    /**
     * Method names that go into each request signature, one per endpoint. Each must match the
     * endpoint whose URL it signs, or the signature covers the wrong call.
     */
    private static final String CITY_SEARCH_METHOD = "textSearch";
    private static final String INT_ARRAY_SEARCH_METHOD = "locality";
    private static final String GEO_SEARCH_METHOD = "geoSearch";

    private ListView list;
    private ListView resultsList;
    private EditText searchCity;
    private TextView msg;
    private CitiesDataSource dataSource;
    private Button cancelButton;
    /**
     * Ids of the favourite cities in data-source order, sent with a favourite's detail intent.
     * Rebuilt by populateListaCiudades and updateFavoritesCitiesIds.
     */
    private int[] favoritesCitiesId;
    /**
     * Ids, names and province data of the favourites. Filled from the locality reply and kept in
     * step by hand when the context menu adds or removes a favourite.
     */
    private CityInfoModel favoritesCitiesInfo;
    /**
     * Same pair as the favourites fields, for the recently viewed cities, sent with a last city's
     * detail intent.
     */
    private int[] lastCitiesId;
    private CityInfoModel lastCitiesInfo;
    private TabGroupActivity parentActivity;
    private Context parentContext;
    private ProgressDialog pd;
    private LinearLayout resultsLayout;
    private ImageView background;
    private ImageView separationLast;
    private Context ctx;
    /**
     * Backing list of the main adapter, in display order. Click and context-menu positions index
     * straight into it, ad rows included.
     */
    private ArrayList<Item> items;
    /**
     * Rows of the latest name search. The results list's click positions index into it.
     */
    private ArrayList<Item> results;

    private static final String SEARCH_URI_BY_INT_ARRAY = "http://forecast-api.example/api/locality.json?id=";
    private static final String SEARCH_URI_BY_NAME = "http://forecast-api.example/api/textSearch.json?q=";

    private static final String SEARCH_URI = "http://forecast-api.example/api/geoSearch.json?lat=";
    /**
     * Broadcast actions handed to RestTask. The receiver compares the incoming action with these
     * to choose the parser and handler for each reply.
     */
    private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.LIST_CITIES";
    private static final String SEARCH_ACTION_SEARCH_CITY = "sw.tiempoytemperatura.apicall.SEARCH_BY_NAME";
    private static final String SEARCH_ACTION_SEARCH_CITIES = "sw.tiempoytemperatura.apicall.LIST_LAST_AND_FAVORITES";

    private CityListAdapter adapter;
    /**
     * Minimum time between location updates in milliseconds and minimum distance in metres, as
     * requestLocationUpdates takes them.
     */
    private int minTime = 5000;
    private float minDistance = 0;
    private Location currentLocation;
    private LocationManager manager;
    /**
     * Both providers report to this one listener, registered in enableGPSForecast.
     */
    private LocationListener listener = new LocationListener() {
        public void onLocationChanged(Location location) {
            currentLocation = location;
            updateDisplay();
            // Removing updates after the first fix makes each enableGPSForecast call a one-shot
            // request. No further geo searches run until the next onResume enables updates again.
            disableGPSForecast();
        }

        public void onProviderDisabled(String provider) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onStatusChanged(String provider, int status,
                                    Bundle extras) {
        }
    };

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_city_activity);
        initAds();
        ctx = this;
        // Kept so dialogs such as the progress dialog and the location prompt attach to the
        // hosting parent window.
        parentContext = getParent();
        items = new ArrayList<Item>();
        results = new ArrayList<Item>();
        parentActivity = (TabGroupActivity)getParent();
        // Opened here and again in every onResume, and closed in every onPause.
        dataSource = new CitiesDataSource(this);
        dataSource.open();

        // Both models start empty and are replaced whenever a locality reply arrives.
        favoritesCitiesInfo = new CityInfoModel();
        lastCitiesInfo = new CityInfoModel();

        setViews();
        setListeners();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Shared by enableGPSForecast, disableGPSForecast and getLastGPSOrNetworkLocation.
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        screenName = "Lugar";
        sendTagManagerRequest(XitiTags.LUGAR);
    }

    @Override
    public void onResume() {
        super.onResume();
        dataSource.open();
        // The same receiver is registered once per action. The single unregisterReceiver in
        // onPause removes all three registrations.
        registerAppReceiver(new IntentFilter(SEARCH_ACTION));
        registerAppReceiver(new IntentFilter(SEARCH_ACTION_SEARCH_CITY));
        registerAppReceiver(new IntentFilter(SEARCH_ACTION_SEARCH_CITIES));

        // Call GPS status
        if (MyApplication.checkPermission(this)) {
            enableGPSForecast();
        }

        // Each resume starts from the saved-cities view with the search cleared.
        list.setVisibility(View.VISIBLE);
        resultsList.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);
        // Clearing the text fires onTextChanged with an empty string, which sends no request.
        searchCity.setText("");

        // With no connection only the message shows and no request is made. With a connection the
        // progress dialog stays up until the locality reply, its failure, the no-cities branch of
        // callLastAndFavoritesService or onPause closes it.
        if(ConfigurationHelper.CheckConection(ctx)){
            pd=ProgressDialog.show(parentContext,"Cargando...","Cargando datos meteorológicos");
            populateListaCiudades();
        }
        else{
            msg.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            resultsList.setVisibility(View.GONE);
            resultsLayout.setVisibility(View.GONE);
        }
    }

    /**
     * From Android 13 a receiver registered at runtime must declare whether it is exported.
     * RECEIVER_NOT_EXPORTED limits it to broadcasts sent from this app.
     */
    private void registerAppReceiver(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closed here and reopened in onResume, so no data-source call may run while the activity
        // is paused.
        dataSource.close();

        list.setVisibility(View.VISIBLE);
        resultsList.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);
        searchCity.setText("");

        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered.
        // The empty catch ignores that case along with any other exception.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        disableGPSForecast();
        // Closes a loading dialog still showing when the screen is left before its reply arrives.
        if(pd!=null) pd.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only forwards to the base class. No state of this screen is written to the bundle.
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        parentActivity = null;
        parentContext = null;
        ctx = null;
    }

    @Override
    protected String getAdSectionValue() {
        // Ad targeting values read by AdActivity: a fixed section and an empty region.
        return "portada";
    }

    @Override
    protected String getAdRegionValue() {
        return "";
    }

    @Override
    protected String getInterstitialAdUnitId() {
        return this.getResources().getString(R.string.ad_interstitial_portada);
    }

    @Override
    protected void bindAdViews() {

    }

    /*
    * GPS Methods
    */
    private void enableGPSForecast() {
        // Works only with location permission and the GPS setting on. With the setting off it
        // clears currentLocation, so updateDisplay sends no geo search.
        if (MyApplication.checkPermission(this)) {
            boolean gpsConf = ConfigurationHelper.retrieveGPSConf(this);

          /*
           * Get the first local location
           */
            if (gpsConf) {
                LocationManager mgr = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                // hasGps is false when the provider list is null or has no GPS entry. Such devices
                // then rely on the network provider alone.
                List<String> providers = mgr.getAllProviders();
                boolean hasGps = providers == null ? false : providers.contains(LocationManager.GPS_PROVIDER);

                // The prompt appears when the network provider is off and the device has no GPS
                // provider or has it switched off. Otherwise updates are requested in the else
                // branch.
                if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                        && (!hasGps || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {
                    AlertDialog.Builder activarDialogo = new AlertDialog.Builder(
                            parentContext);
                    activarDialogo.setMessage("No tiene la localizaci\u00f3n activada. \u00bfDesea activarla?")
                            .setTitle("Activar localizaci\u00f3n")
                            .setCancelable(true)
                            .setNegativeButton("No",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                        }
                                    })
                            .setPositiveButton("S\u00ed",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {

                                            Intent i = new Intent(
                                                    Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                            // Opens the system location settings through
                                            // showInterstitial rather than starting the intent
                                            // directly.
                                            showInterstitial(i);
                                        }
                                    }).show();
                } else {
                    // Updates are requested from the network provider, and from GPS too when the
                    // device has it. Whichever delivers the first fix triggers the geo search and
                    // removes both registrations.
                    manager.requestLocationUpdates(
                            LocationManager.NETWORK_PROVIDER, minTime,
                            minDistance, listener);
                    if (hasGps) {
                        manager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER, minTime,
                                minDistance, listener);
                    }
                }

                // The last known fix is used at once, so the GPS row can fill before a fresh fix
                // arrives. This also runs after the prompt is shown, and updateDisplay does
                // nothing when the fix is null.
                currentLocation = getLastGPSOrNetworkLocation();
                updateDisplay();
            } else {
                currentLocation = null;
            }
        }
    }

    private void disableGPSForecast() {
        if (MyApplication.checkPermission(this)) {
            boolean gpsConf = ConfigurationHelper.retrieveGPSConf(this);
            if (gpsConf) {
                // removeUpdates drops every registration of the listener. It runs only under the
                // same permission and setting checks as enableGPSForecast.
                manager.removeUpdates(listener);
            }
        }
    }

    private Location getLastGPSOrNetworkLocation() {
        // Prefers the network provider's last fix and falls back to GPS. Returns null without
        // permission or when neither provider has a fix.
        return MyApplication.checkPermission(this) ? (manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null ? manager
                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER) : manager
                .getLastKnownLocation(LocationManager.GPS_PROVIDER)) : null;
    }

    /*
     *Views Methods
     */
    private void setViews(){
        // Binds the layout views. It must run before setListeners, which attaches handlers to
        // these same fields.
        searchCity=(EditText)findViewById(R.id.searchCityEt);
        list=(ListView)findViewById(R.id.citiesListLv);
        resultsList=(ListView)findViewById(R.id.resultsList);
        cancelButton=(Button)findViewById(R.id.cancelButton);
        msg=(TextView)findViewById(R.id.msg);
        background=(ImageView)findViewById(R.id.backgroundImg);
        separationLast=(ImageView)findViewById(R.id.lineaUltimas);
        resultsLayout=(LinearLayout)findViewById(R.id.resultsLayout);

        // Background image
        BackgroundUtil.setBackgroundActivity(background);
    }

    private void setListeners() {
        // Clears the search and returns to the saved-cities list, hiding the keyboard. Clearing
        // the text sends no request because the text watcher ignores empty input.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                searchCity.setText("");
                resultsList.setVisibility(View.GONE);
                resultsLayout.setVisibility(View.GONE);
                msg.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchCity.getWindowToken(), 0);
                // The button is shown again by the text watcher on the next non-empty input.
                cancelButton.setVisibility(View.GONE);
            }
        });

        searchCity.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Every non-empty change sends a new text search, so each keystroke starts its own
                // request. Empty text leaves the views as they are, which is how the cancel button
                // and onResume clear the field quietly.
                if (s.length() != 0) {
                    if (cancelButton.getVisibility() == View.GONE) {
                        cancelButton.setVisibility(View.VISIBLE);
                    }
                    resultsList.setVisibility(View.VISIBLE);
                    resultsLayout.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    msg.setVisibility(View.GONE);
                    callSearchWS(searchCity.getText().toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Positions index items directly, the top ad at 0 included. A tap on an ad or section
        // header fails the cast and is ignored.
        list.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityListItem ciudad;
                try {
                    ciudad = (CityListItem) items.get(position);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    return;
                }
                // A cityId of 0 marks a GPS row with no resolved city yet: the placeholder from
                // populateListaCiudades, or a row left unresolved by a failed geo search.
                if(ciudad.cityId == 0) {
                    Toast.makeText(SelectCityActivity.this, getResources().getString(R.string.unknown_city), Toast.LENGTH_LONG).show();
                } else {
                    Intent intent = makeCityGPSDetailIntent(ciudad);
                    TabGroupActivity parentActivity = (TabGroupActivity) getParent();
                    showInterstitial(parentActivity, intent, "CiudadGpsDetalle");
                }
            }
        });

        registerForContextMenu(list);

        // Opens the chosen result and records it among the last cities unless it is already a
        // favourite. The saved-cities list on this screen is rebuilt on the next onResume.
        resultsList.setOnItemClickListener(new OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                resultsList.setVisibility(View.GONE);
                resultsLayout.setVisibility(View.GONE);
                msg.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchCity.getWindowToken(),0);

                // results is the list the adapter was built from, so the position matches it.
                ResultSearchItem ciudad = (ResultSearchItem) results.get(position);

                if(!dataSource.existFavoriteCity(String.valueOf(ciudad.id)))
                    dataSource.insertLastCity(ciudad.title, "" + ciudad.id, ciudad.provinceOrCountryName, ciudad.provinceId);

                Intent i = new Intent(getParent(), CityGPSDetailActivity.class);
                i.putExtra("cityId", ciudad.id);
                i.putExtra("cityName", ciudad.title);
                i.putExtra("provinceName", ciudad.provinceOrCountryName);
                i.putExtra("provinceCode", ciudad.provinceId);
                TabGroupActivity parentActivity = (TabGroupActivity) getParent();
                showInterstitial(parentActivity, i, "CiudadGpsDetalle");
            }
        });
    }

    /*
     *Intents
     */
    private Intent makeCityGPSDetailIntent(CityListItem ciudad) {
        // The extras depend on the row type. A resolved GPS row passes its single city. Favourite
        // and last rows also pass their group's whole id array and info model. A GPS row with the
        // setting off or with the "-" placeholder title gets an intent with no extras.
        Intent i = new Intent(getParent(), CityGPSDetailActivity.class);
        if (ciudad.type == CityListItem.TipoCiudad.GPS
                && ConfigurationHelper.retrieveGPSConf(ctx) && ciudad.title.compareTo("-") != 0) {
            i.putExtra("provinceCode", ciudad.provinceCode);
            i.putExtra("provinceName", ciudad.provinceName);
            i.putExtra("cityId", ciudad.cityId);
            i.putExtra("cityName", ciudad.title + ", " + ciudad.subtitle);
            i.putExtra("cityType", "gps");
        }
        else if(ciudad.type==CityListItem.TipoCiudad.FAVORITAS){
            i.putExtra("provinceCode", ciudad.provinceCode);
            i.putExtra("provinceName", ciudad.provinceName);
            i.putExtra("citiesId", favoritesCitiesId);
            i.putExtra("cityId", ciudad.cityId);
            i.putExtra("cityType", "favoritas");
            i.putExtra("cityName", ciudad.title + ", " + ciudad.subtitle);
            i.putExtra("info", favoritesCitiesInfo);
        }
        else if(ciudad.type==CityListItem.TipoCiudad.ULTIMAS){
            i.putExtra("provinceCode", ciudad.provinceCode);
            i.putExtra("provinceName", ciudad.provinceName);
            i.putExtra("citiesId", lastCitiesId);
            i.putExtra("cityId", ciudad.cityId);
            i.putExtra("cityType", "ultimas");
            i.putExtra("cityName", ciudad.title + ", " + ciudad.subtitle);
            i.putExtra("info", lastCitiesInfo);
        }
        return i;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenuInfo menuInfo) {
        // The item ids here are what onContextItemSelected switches on: 1 adds or removes a
        // favourite, or deletes a last city, and 2 moves a last city to favourites. Ad and header
        // rows fail the cast and get no menu.
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) menuInfo;
        CityListItem ciudad;

        try {
            ciudad = (CityListItem) items.get(info.position);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return;
        }

        if (ciudad.type == CityListItem.TipoCiudad.GPS
                && ConfigurationHelper.retrieveGPSConf(ctx)) {
            menu.setHeaderTitle("Opciones");
            menu.add(0, 1, 1, "Añadir a favoritos");
        } else if (ciudad.type == CityListItem.TipoCiudad.FAVORITAS) {
            menu.setHeaderTitle("Opciones");
            menu.add(0, 1, 1, "Eliminar de favoritos");
        } else if (ciudad.type == CityListItem.TipoCiudad.ULTIMAS) {
            menu.setHeaderTitle("Opciones");
            menu.add(0, 1, 1, "Eliminar");
            menu.add(0, 2, 2, "Mover a favoritos");
        }
    }

 /*
  * Modificaciones del menú
  */

    private int numberOfCitiesInItems() {
        // Counts every city row, the GPS row included. This count is the threshold prepareAdItems
        // uses.
        int cities = 0;
        for (Item item : items) {
            if (!item.isAd() && !item.isSection()) {
                cities++;
            }
        }
        return cities;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterContextMenuInfo info = (AdapterContextMenuInfo) item.getMenuInfo();
        int menuItemIndex = item.getItemId();
        // The cast relies on menus existing only for city rows, since onCreateContextMenu returns
        // before adding items for ads and headers.
        CityListItem ciudad = (CityListItem) items.get(info.position);

        if (ciudad.type == CityListItem.TipoCiudad.GPS) {
            // This guard repeats the placeholder checks, so a GPS row that has not been resolved
            // (still cityId 0, as the disabled-location row left by a failed geo search is)
            // cannot be saved as a favourite.
            if (menuItemIndex == 1 && ConfigurationHelper.retrieveGPSConf(ctx) && ciudad.title.compareTo("-") != 0 && ciudad.cityId != 0) {
                // The list changes only when the insert returns non-null. The GPS row stays in
                // place and a FAVORITAS copy of it is added.
                if (dataSource.insertFavoriteCity(ciudad.title, String.valueOf(ciudad.cityId), ciudad.provinceName, ciudad.provinceCode) != null) {
                    CityListItem city = (CityListItem) items.get(info.position);
                    CityListItem newCity = new CityListItem(city.title, city.subtitle, city.temp, city.img, CityListItem.TipoCiudad.FAVORITAS, city.cityId, city.provinceCode, city.provinceName);
                    removeAdInItems();
                    // With the ads removed, index 0 is the current-position header, 1 the GPS row
                    // and 2 the favourites header. That makes 3 the first slot under favourites.
                    // The ads must go first, or the top ad would shift this index by one.
                    int favoritesIndex = 3;
                    items.add(favoritesIndex, newCity);
                    prepareAdItems();
                    adapter.setItems(items);
                    // The info model is updated by hand here, while the id array is re-read from
                    // the data source below.
                    favoritesCitiesInfo.addCityId(String.valueOf(ciudad.cityId));
                    favoritesCitiesInfo.addCityNames(ciudad.title);
                    String provinceName = ciudad.provinceName != null ? ciudad.provinceName : "";
                    favoritesCitiesInfo.addProvinceNames(provinceName);
                    String provinceCode = ciudad.provinceCode != null ? ciudad.provinceCode : "";
                    favoritesCitiesInfo.addProvinceCodes(provinceCode);
                    updateFavoritesCitiesIds();
                }
            }
        } else if (ciudad.type == CityListItem.TipoCiudad.FAVORITAS) {
            if (menuItemIndex == 1) {
                // prepareAdItems removes and re-adds the ads, so the bottom ad goes away once the
                // city count falls to 6 or fewer.
                items.remove(ciudad);
                prepareAdItems();
                adapter.setItems(items);
                dataSource.deleteFavoriteCity(ciudad.cityId);
                updateFavoritesCitiesIds();
                favoritesCitiesInfo.removeCityId(String.valueOf(ciudad.cityId));
                favoritesCitiesInfo.removeCityNames(ciudad.title);
                String provinceName = ciudad.provinceName != null ? ciudad.provinceName : "";
                favoritesCitiesInfo.removeProvinceNames(provinceName);
                String provinceCode = ciudad.provinceCode != null ? ciudad.provinceCode : "";
                favoritesCitiesInfo.removeProvinceCodes(provinceCode);
            }
        } else if (ciudad.type == CityListItem.TipoCiudad.ULTIMAS) {
            // Si solo hay una ciudad en últimas y va a ser borrada hay
            // que borrar también su separador
            if (dataSource.getAllLastCities().size() == 1) {
                StandardListSection standardListSectionToRemove = null;
                // The loop keeps the last non-favourite header it meets, which is the one lowest
                // in the list.
                for (Item itm : items) {
                    if (itm instanceof StandardListSection) {
                        StandardListSection standardListSection = (StandardListSection) itm;
                        if (!standardListSection.isFavorite()) {
                            standardListSectionToRemove = standardListSection;
                        }
                    }
                }
                // This runs before either menu action, because the city leaves the last-cities
                // section whether it is deleted or moved.
                items.remove(standardListSectionToRemove);
            }
            if (menuItemIndex == 1) {
                items.remove(ciudad);
                prepareAdItems();
                adapter.setItems(items);
                dataSource.deleteFromLastCities(String.valueOf(ciudad.cityId));
                updateLastCitiesIds();
                lastCitiesInfo.removeCityId(String.valueOf(ciudad.cityId));
                lastCitiesInfo.removeCityNames(ciudad.title);
                String provinceName = ciudad.provinceName != null ? ciudad.provinceName : "";
                lastCitiesInfo.removeProvinceNames(provinceName);
                String provinceCode = ciudad.provinceCode != null ? ciudad.provinceCode : "";
                lastCitiesInfo.removeProvinceCodes(provinceCode);

            } else {
                // Moving inserts the favourite first. Only when that succeeds is the row swapped
                // for a FAVORITAS copy at index 3 and deleted from the last cities, both in the
                // data source and in the info model.
                if (dataSource.insertFavoriteCity(ciudad.title, String.valueOf(ciudad.cityId), ciudad.provinceName, ciudad.provinceCode) != null) {
                    CityListItem newCity = new CityListItem(ciudad.title, ciudad.subtitle, ciudad.temp, ciudad.img, CityListItem.TipoCiudad.FAVORITAS, ciudad.cityId, ciudad.provinceCode, ciudad.provinceName);
                    removeAdInItems();
                    int favoritesIndex = 3;
                    items.remove(ciudad);
                    items.add(favoritesIndex, newCity);
                    prepareAdItems();
                    adapter.setItems(items);
                    updateFavoritesCitiesIds();
                    favoritesCitiesInfo.addCityId(String.valueOf(ciudad.cityId));
                    favoritesCitiesInfo.addCityNames(ciudad.title);
                    String provinceName = ciudad.provinceName != null ? ciudad.provinceName : "";
                    favoritesCitiesInfo.addProvinceNames(provinceName);
                    String provinceCode = ciudad.provinceCode != null ? ciudad.provinceCode : "";
                    favoritesCitiesInfo.addProvinceCodes(provinceCode);
                    dataSource.deleteFromLastCities(String.valueOf(ciudad.cityId));
                    lastCitiesInfo.removeCityId(String.valueOf(ciudad.cityId));
                    lastCitiesInfo.removeCityNames(ciudad.title);
                    provinceName = ciudad.provinceName != null ? ciudad.provinceName : "";
                    lastCitiesInfo.removeProvinceNames(provinceName);
                    provinceCode = ciudad.provinceCode != null ? ciudad.provinceCode : "";
                    lastCitiesInfo.removeProvinceCodes(provinceCode);
                    updateLastCitiesIds();
                }
            }
        }

        // Returns true for every row type and item id, so the selection always counts as handled.
        return true;
    }

    private void updateLastCitiesIds() {
        // Rebuilds the id array in data-source order. Each city code must parse as an int, or a
        // NumberFormatException escapes to the caller.
        lastCitiesId = new int[dataSource.getAllLastCities().size()];

        int i = 0;
        for(CitySQLModel city: dataSource.getAllLastCities()) {
            lastCitiesId[i] = Integer.parseInt(city.getCityCode());
            i++;
        }

// Update section
        try {
            // The header's flag follows whether any last city remains. A null section is skipped.
            StandardListSection lastSection = adapter.getLastCitiesSection();
            if (lastSection != null) {
                lastSection.setHasElements(dataSource
                        .getAllLastCities().size() > 0);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        adapter.notifyDataSetChanged();

        // The separator image shows only while at least one last city exists, the same rule
        // populateListaCiudades applies.
        if (dataSource.getAllLastCities().size() == 0) {
            separationLast.setVisibility(View.GONE);
        } else {
            separationLast.setVisibility(View.VISIBLE);
        }
    }

    private void updateFavoritesCitiesIds(){
        this.favoritesCitiesId = new int[dataSource.getAllFavoritesCities().size()];

        int i = 0;
        for (CitySQLModel city : dataSource.getAllFavoritesCities()) {
            this.favoritesCitiesId[i] = Integer.parseInt(city.getCityCode());
            i++;
        }
// Update section
        try {
            // A null section is not checked here. The exception that follows is caught and printed
            // like any other.
            StandardListSection favSection = adapter
                    .getFavoritesSection();
            favSection.setHasElements(dataSource
                    .getAllFavoritesCities().size() > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void callSearchWS(String text) {
        try {
            // The signature is the MD5 of the public key, method name, raw text and private key
            // joined in that order. Only spaces are percent-encoded, and only in the URL: for "San
            // Juan" the signature covers "San Juan" while the query carries "San%20Juan".
            String signature = MD5Helper.md5(MD5Helper.publicKey + CITY_SEARCH_METHOD + text + MD5Helper.privateKey);
            String url = SEARCH_URI_BY_NAME + text.replace(" ", "%20") + "&apiKey=" + MD5Helper.publicKey + "&signature=" + signature;
            Request httpRequest = new Request.Builder().url(url).get().build();
            // The reply arrives as a SEARCH_ACTION_SEARCH_CITY broadcast handled by
            // updateSearchList. With several keystrokes in flight, the last reply processed
            // decides the results shown.
            RestTask task = new RestTask(this, SEARCH_ACTION_SEARCH_CITY);
            task.execute(httpRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void populateListaCiudades() {
        // The list stays hidden until the locality reply, a failed reply, or the no-cities branch
        // of callLastAndFavoritesService shows it again.
        list.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);

        // i indexes favoritesCitiesId and is reset to 0 before lastCitiesId is filled.
        int i = 0;
        favoritesCitiesId = new int[dataSource.getAllFavoritesCities().size()];
        lastCitiesId = new int[dataSource.getAllLastCities().size()];
        items.clear();
        // Rows in order: current-position header, GPS row, favourites header (always present), the
        // favourites, a last-cities header only when last cities exist, then the last cities.
        // prepareAdItems then adds the ads.
        items.add(new StandardListSection(getString(R.string.current_position), true, false));
        if (ConfigurationHelper.retrieveGPSConf(this)) {
            // The GPS row starts with title "-" and cityId 0. The click, menu and intent code
            // treat it as unresolved until updateGpsCityInList fills it.
            items.add(new CityListItem("-", "Esperando posición...", "--º", 0, CityListItem.TipoCiudad.GPS, 0, "", ""));
        } else {
            items.add(new CityListItem("-", "Localización deshabilitada", "--º", 0, CityListItem.TipoCiudad.GPS, 0, "", ""));
        }
        items.add(new StandardListSection(getString(R.string.favourite_localities), dataSource.getAllFavoritesCities().size() > 0, true));
        for (CitySQLModel city : dataSource.getAllFavoritesCities()) {
            items.add(new CityListItem(city.getName(), city.getProvinceName(), "--º", 0, CityListItem.TipoCiudad.FAVORITAS, Integer.parseInt(city.getCityCode()), city.getProvinceCode(), city.getProvinceName()));
            favoritesCitiesId[i] = Integer.parseInt(city.getCityCode());
            i++;
        }

        i = 0;
        if ( dataSource.getAllLastCities().size() > 0 ) {
            items.add(new StandardListSection(getString(R.string.last_cities), dataSource.getAllLastCities().size() > 0, false));
        }
        for (CitySQLModel city : dataSource.getAllLastCities()) {
            items.add(new CityListItem(city.getName(), city.getProvinceName(), "--º", 0, CityListItem.TipoCiudad.ULTIMAS, Integer.parseInt(city.getCityCode()), city.getProvinceCode(),city.getProvinceName()));
            lastCitiesId[i] = Integer.parseInt(city.getCityCode());
            i++;
        }

        prepareAdItems();

        if (dataSource.getAllLastCities().size() == 0) {
            separationLast.setVisibility(View.GONE);
        } else {
            separationLast.setVisibility(View.VISIBLE);
        }

        // When fetchLocation throws, the error is printed and the adapter gets a null location.
        Location location = null;
        try {
            location = fetchLocation();
        } catch (NotFoundLocationException e) {
            e.printStackTrace();
        }
        // A new adapter is built on each call and also handed to AdActivity through setAdAdapter.
        adapter = new CityListAdapter(this, items, location);
        list.setAdapter(adapter);

        setAdAdapter(adapter);

        // Sent last, once items holds every saved city whose id the request collects.
        callLastAndFavoritesService();
    }

    private void removeAdInItems() {
        // Callers run this before inserting at a fixed index, so no ad shifts the city positions,
        // and re-add ads through prepareAdItems.
        for (int i = 0; i < this.items.size(); i++) {
            Item item = this.items.get(i);
            if (item.isAd()) {
                this.items.remove(item);
            }
        }
    }

    private void prepareAdItems() {
        removeAdInItems();
        Item ad;
        // For example, a GPS row, 4 favourites and 2 last cities make 7 city rows, so an AdTop
        // goes to index 0 and an AdBottom to the end. With 6 or fewer city rows only the AdTop is
        // added.
        if (numberOfCitiesInItems() > 6) {
            ad = new AdTop();
            items.add(0, ad);
            ad = new AdBottom();
            items.add(ad);
        } else {
            ad = new AdTop();
            items.add(0, ad);
        }
    }

    // Service
    private void callLastAndFavoritesService() {
        // After prepareAdItems the list always holds four fixed rows: the top ad, the
        // current-position header, the GPS row and the favourites header. A fifth exists only if a
        // favourite or a last-cities header was added, so reaching 5 means at least one saved
        // city. cityIds is then non-empty before its trailing comma is cut.
        int numOfHeaders = 5;
        if (items.size() >= numOfHeaders) {
            String cityIds = "";
            for (Item item : items) {
                if (!item.isSection() && !item.isAd()) {
                    CityListItem city = (CityListItem) item;
                    if (city.type == CityListItem.TipoCiudad.ULTIMAS
                            || city.type == CityListItem.TipoCiudad.FAVORITAS) {
                        // For example, favourites 12 and 34 and last city 56 build "12,34,56,",
                        // and the substring below drops the final comma.
                        cityIds += city.cityId + ",";
                    }
                }
            }
            cityIds = cityIds.substring(0, cityIds.length() - 1);
            // Signed over the same comma-separated id string that the query sends.
            String signature = MD5Helper.md5(MD5Helper.publicKey + INT_ARRAY_SEARCH_METHOD + cityIds + MD5Helper.privateKey);
            try {
                String url = SEARCH_URI_BY_INT_ARRAY + cityIds + "&apiKey=" + MD5Helper.publicKey + "&signature=" + signature;
                Request httpRequest = new Request.Builder().url(url).get().build();
                RestTask task = new RestTask(this, SEARCH_ACTION_SEARCH_CITIES);
                task.execute(httpRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // With no saved cities there is no reply to wait for, so the dialog closes and the
            // list shows here.
            if (pd != null) {
                pd.dismiss();
            }
            list.setVisibility(View.VISIBLE);
        }
    }

    private void updateDisplay() {
        // Does nothing without a location. The signature joins latitude and longitude as Java
        // prints doubles, with no separator: 40.4 and -3.7 give "40.4-3.7", the same digits the
        // URL sends as lat and lon.
        if (currentLocation != null) {
            try {
                String signature = MD5Helper.md5(MD5Helper.publicKey + GEO_SEARCH_METHOD + currentLocation.getLatitude() + currentLocation.getLongitude() + MD5Helper.privateKey);
                String url = SEARCH_URI + currentLocation.getLatitude() + "&lon=" + currentLocation.getLongitude() + "&apiKey=" + MD5Helper.publicKey + "&signature=" + signature;
                Request httpRequest = new Request.Builder().url(url).get().build();
                RestTask task = new RestTask(this, SEARCH_ACTION);
                task.execute(httpRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void updateGpsCityInList(BaseResponse response){
        // When the response is null the GPS row shows the disabled text and keeps its cityId. When
        // a reply arrives the row takes the resolved city's id, names, temperature and icon.
        GeoSearchResponse gsr = (GeoSearchResponse)response;
        if (gsr != null) {
            CityListItem gpsCity = adapter.getGPSCityItem();
            if (gpsCity != null) {
                // Keeps the text before the first comma, so a name "A, B" gives the title "A".
                gpsCity.title = gsr.getName().split(",")[0];
                // If reading the province name throws, the country name is used as the subtitle
                // instead.
                try{
                    gpsCity.subtitle = gsr.getProvinceName();
                }catch(Exception e){
                    e.printStackTrace();
                    gpsCity.subtitle = gsr.getCountryName();
                }
                // With the temperature setting true the value is shown as returned, followed by
                // "º". Otherwise it goes through degreesToFarenheit and the int cast truncates it,
                // so a converted 68.9 shows as "68ºF".
                if (ConfigurationHelper.retrieveTempConf(this)) {
                    gpsCity.temp = gsr.getCurrentConditions().getTemp() + "º";
                } else {
                    gpsCity.temp = (int) (UnitConverterUtils.degreesToFarenheit(gsr.getCurrentConditions().getTemp())) + "ºF";
                }
                gpsCity.provinceCode = gsr.getProvinceCode();
                gpsCity.provinceName = gsr.getProvinceName();
                gpsCity.cityId = gsr.getId();
                gpsCity.img = IconsMap.icons.get(gsr.getCurrentConditions().getCondition());

                ConfigurationHelper.saveMyLocationProvinceID(ctx,gsr.getProvinceCode());
                adapter.notifyDataSetChanged();
            }
        } else {
            if (adapter != null) {
                CityListItem gpsCity = adapter.getGPSCityItem();
                if (gpsCity != null) {
                    gpsCity.title = "Localización deshabilitada";
                    gpsCity.subtitle = "-";
                    gpsCity.temp = "-";
                    adapter.notifyDataSetChanged();
                }
            }
        }

        //Comprueba las notificaciones y abre el detalle
        String notificationId = ConfigurationHelper.retrieveNotificationID(this);
        // A stored id other than "0" means a notification is waiting to open. Resetting it to "0"
        // before opening makes the detail open once.
        if(!notificationId.equals("0")){
            ConfigurationHelper.saveNotificationID(this,"0");
            NotificationsDataSource datasource=new NotificationsDataSource(this);
            datasource.open();

            NotificationModel notification = datasource.getNotification(notificationId);
            datasource.close();

            Intent i = new Intent(getParent(),CityGPSDetailActivity.class);
            i.putExtra("provinceCode", notification.getProvinceCode());
            i.putExtra("provinceName", notification.getProvinceName());
            // The notification stores the locality id as a string, and it must parse as an int for
            // the detail intent.
            i.putExtra("cityId", Integer.parseInt(notification.getLocalityId()));
            i.putExtra("cityName", notification.getCityName());
            i.putExtra("cityType", "gps");
            TabGroupActivity parentActivity = (TabGroupActivity)getParent();
            showInterstitial(parentActivity, i, "CiudadGpsDetalle");
        }
    }

    protected void updateLastAndFavorites(BaseResponse response) {
        // Each locality in the reply is matched by id against every city row, and every row with
        // that id is updated. Rows with no match keep "--º" and their saved subtitle.
        LocalityListResponse llr = (LocalityListResponse)response;
        if (llr != null) {
            // The info models are rebuilt from each reply, so a resume does not append the cities
            // again.
            favoritesCitiesInfo = new CityInfoModel();
            lastCitiesInfo = new CityInfoModel();
            for (LocalityResponse lr : llr.getList()) {
                for (Item item : this.items) {
                    if(!item.isSection() && !item.isAd()) {
                        CityListItem city = (CityListItem) item;
                        if (city.cityId == lr.getId()) {
                            if (ConfigurationHelper.retrieveTempConf(this)) {
                                city.temp = lr.getCurrentConditions().getTemp() + "º";
                            } else {
                                city.temp = ((int) (UnitConverterUtils.degreesToFarenheit(lr.getCurrentConditions().getTemp()))) + "ºF";
                            }
                            if (lr.getProvinceLabel() != null) {
                                city.subtitle = lr.getProvinceName();
                            } else {
                                city.subtitle = lr.getCountryName();
                            }
                            city.img = IconsMap.icons.get(lr.getCurrentConditions().getCondition());
                            city.provinceCode = lr.getProvinceCode();
                            // Each matched row also appends to its group's info model. The models
                            // therefore follow the reply's order rather than the list order.
                            if (city.type == CityListItem.TipoCiudad.ULTIMAS) {
                                this.lastCitiesInfo.addCityId(city.cityId + "");
                                this.lastCitiesInfo.addCityNames(city.title);
                                this.lastCitiesInfo.addProvinceCodes(city.provinceCode);
                                this.lastCitiesInfo.addProvinceNames(city.provinceName);
                            } else if (city.type == CityListItem.TipoCiudad.FAVORITAS) {
                                this.favoritesCitiesInfo.addCityId(city.cityId + "");
                                this.favoritesCitiesInfo.addCityNames(city.title);
                                this.favoritesCitiesInfo.addProvinceCodes(city.provinceCode);
                                this.favoritesCitiesInfo.addProvinceNames(city.provinceName);
                            }
                        }
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
        // The list hidden by populateListaCiudades shows again whether or not the reply came.
        list.setVisibility(View.VISIBLE);
        if (pd != null) {
            pd.dismiss();
        }

        //Comprueba las notificaciones y abre el detalle
        String notificationId = ConfigurationHelper.retrieveNotificationID(this);
        // This is the same one-shot check as in updateGpsCityInList. Whichever handler runs second
        // sees "0" and skips it.
        if(!notificationId.equals("0")){
            ConfigurationHelper.saveNotificationID(this,"0");
            NotificationsDataSource datasource=new NotificationsDataSource(this);
            datasource.open();

            NotificationModel notification =datasource.getNotification(notificationId);
            datasource.close();

            Intent i = new Intent(getParent(),CityGPSDetailActivity.class);
            i.putExtra("provinceCode", notification.getProvinceCode());
            i.putExtra("provinceName", notification.getProvinceName());
            i.putExtra("cityId", Integer.parseInt(notification.getLocalityId()));
            i.putExtra("cityName", notification.getCityName());
            i.putExtra("cityType", "gps");
            TabGroupActivity parentActivity = (TabGroupActivity)getParent();
            showInterstitial(parentActivity, i, "CiudadGpsDetalle");
        }
    }

    protected void updateSearchList(BaseResponse response){
        this.results.clear();
        TextSearchResponse tsr = (TextSearchResponse)response;
        if (tsr != null) {
            // Results replace the previous list. When the response is null, the list is emptied
            // and shown empty.
            for(TextSearchElement el: tsr.getElements()) {
                this.results.add(new ResultSearchItem(el.getName(), el.getProvinceId(), "", el.getId(), el.getProvinceOrcountryName(), el.getIcon(), el.getTemp()));
            }
        }

        // A new adapter is set on every reply rather than notifying the previous one.
        ResultSearchAdapter resultsAdapter = new ResultSearchAdapter(this, this.results);
        resultsList.setAdapter(resultsAdapter);
    }

    /**
     * One receiver serves all three actions. Any action that is neither the geo nor the text
     * search is handled as the locality reply, which holds because only these three filters are
     * registered.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String response = intent.getStringExtra("httpResponse");
                JsonParser parser = new JsonParser();
                if (intent.getAction().compareTo(SEARCH_ACTION) == 0) {
                    updateGpsCityInList(parser.parseResponse(response, BaseResponse.RESPONSE_GEO_SEARCH));
                } else if (intent.getAction().compareTo(SEARCH_ACTION_SEARCH_CITY) == 0) {
                    updateSearchList(parser.parseResponse(response, BaseResponse.RESPONSE_TEXT_SEARCH));
                } else {
                    updateLastAndFavorites(parser.parseResponse(response, BaseResponse.RESPONSE_LOCALITY));
                }
            } catch (Exception e) {
                // On a parse or handling failure the progress dialog is closed, so the screen does
                // not stay blocked, and a failed list reply shows the list it hid.
                if (pd != null) {
                    pd.dismiss();
                }
                if (intent.getAction().compareTo(SEARCH_ACTION_SEARCH_CITIES) == 0) {
                    list.setVisibility(View.VISIBLE);
                }
                e.printStackTrace();
            }
        }
    };

}

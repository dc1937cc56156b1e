/*
 * Lets the user choose the city a notification will use, from a list or from a text search. The
 * list holds the device's current position, the favourite cities and the previously searched
 * cities. It is built from the local cities database, then filled with weather data by web service
 * calls. Each call is a RestTask tagged with one of three actions, and the receiver registered in
 * onResume routes each reply by that action to updateList, updateSearchList or
 * updateLastAndFavorites. Choosing a row writes the locality id, city and province into the
 * NotificationModel JSON held in CreateNotificationActivity.notificationObject and finishes.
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
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;

import java.lang.reflect.Type;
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
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.icons.IconsMap;
import sw.tytdroid.location.NotFoundLocationException;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.CityInfoModel;
import sw.tytdroid.models.NotificationModel;
import sw.tytdroid.models.TextSearchElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.GTMActivity;
import sw.tytdroid.shared.UnitConverterUtils;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.GeoSearchResponse;
import sw.tytdroid.webservices.LocalityListResponse;
import sw.tytdroid.webservices.LocalityResponse;
import sw.tytdroid.webservices.RestTask;
import sw.tytdroid.webservices.TextSearchResponse;

/**
 * Permite seleccionar la ciudad para la que se desea obtener las notificaciones,
 * seleccinando dicha ciudad a través de un campo de autocompletado o mediante su localización
 * mediante GPS.
 */
public class SelectNotificationCityActivity extends GTMActivity {

    /**
     * Made visible once the search field holds text; clicking it clears the search, returns to the
     * city list and hides itself again.
     */
    private Button cancelButton;
    /**
     * Rows mirror items in order: current-position section, GPS row, favourites section,
     * favourites, last-cities section, last cities.
     */
    private ListView list;
    /**
     * Message shown instead of both lists when onResume finds no connection.
     */
    private TextView msg;
    private EditText searchCity;
    /**
     * Parent activity from getParent(); the loading dialog and the location-settings dialog are
     * shown on it.
     */
    private Context parentContext;
    private ImageView background;
    /**
     * Loading dialog opened in onResume when connected. It is dismissed when the locality reply is
     * handled or fails, when there are no cities to ask for, or in onPause.
     */
    private ProgressDialog pd;
    /**
     * Rebuilt from each locality reply with the id, name, province code and province name of every
     * matched favourite row; lastCitiesInfo does the same for last-searched rows.
     */
    private CityInfoModel favoritesCitiesInfo;
    private CityInfoModel lastCitiesInfo;
    /**
     * Sized from the database counts in populateListaCiudades and filled there with the parsed
     * city codes, of favourites here and of last-searched cities in lastCitiesId.
     */
    private int[] favoritesCitiesId;
    private int[] lastCitiesId;
    private ImageView separationLast;

    private Context ctx;

    /**
     * Action that tags the geoSearch call, whose replies the receiver passes to updateList. The
     * next two tag text searches and the locality list request.
     */
    private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.LIST_CITIES";

    private static final String SEARCH_ACTION_SEARCH_CITY = "sw.tiempoytemperatura.apicall.SEARCH_BY_NAME";

    private static final String SEARCH_ACTION_SEARCH_CITIES = "sw.tiempoytemperatura.apicall.LIST_LAST_AND_FAVORITES";

    /**
     * Base address of the geoSearch call. updateDisplay appends longitude, public key and
     * signature after the latitude.
     */
    private static final String SEARCH_URI = "http://api.weather.example/api/geoSearch.json?lat=";

    private static final String SEARCH_URI_BY_NAME = "http://api.weather.example/api/textSearch.json?q=";

    private static final String SEARCH_URI_BY_INT_ARRAY = "http://api.weather.example/api/locality.json?id=";

    /**
     * Method name placed between the public and private keys in the signature string of the
     * geoSearch call; the next two play the same part for textSearch and locality.
     */
    private static final String GEO_SEARCH_METHOD = "geoSearch";

    private static final String CITY_SEARCH_METHOD = "textSearch";

    private static final String INT_ARRAY_SEARCH_METHOD = "locality";

    /**
     * Built in populateListaCiudades over items; updateList reads its row 1 as the GPS row.
     */
    CityListAdapter adapter;

    /**
     * Shows resultsList, which each text search reply refills.
     */
    private ListView resultsList;
    private LinearLayout resultsLayout;

    /**
     * Opened in onCreate and in each onResume, closed in onPause; it supplies the favourite and
     * last-searched cities.
     */
    private CitiesDataSource dataSource;

    // Ubicación actual
    LocationManager manager;
    /**
     * Set to the last known position in enableGPSForecast, then to the fix reported by the
     * listener; null when the app's location setting is off.
     */
    Location currentLocation;

    /**
     * Passed to requestLocationUpdates as a minimum of 5000 ms between updates and a minimum
     * distance of 0 metres.
     */
    private int minTime = 5000;
    private float minDistance = 0;

    // Lista de items de lista de ciudades
    private ArrayList<Item> items = new ArrayList<Item>();

    // Lista de items de búsqueda
    private ArrayList<Item> results = new ArrayList<Item>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_city_activity);
        // The activity itself, used for configuration checks from inside the listeners.
        ctx = this;
        parentContext = getParent();
        dataSource = new CitiesDataSource(this);
        dataSource.open();

        favoritesCitiesInfo = new CityInfoModel();
        lastCitiesInfo = new CityInfoModel();

        setViews();
        setListeners();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Location manager used for requesting, removing and reading positions.
        manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Screen name and tag for the analytics request sent through GTMActivity.
        this.screenName = "Lugar";
        this.sendTagManagerRequest(XitiTags.LUGAR);

    }

    @Override
    public void onResume() {
        super.onResume();
        dataSource.open();
        // The same receiver is registered for three filters; the single unregisterReceiver in
        // onPause removes all of them.
        registerAppReceiver(new IntentFilter(SEARCH_ACTION));
        registerAppReceiver(new IntentFilter(SEARCH_ACTION_SEARCH_CITY));
        registerAppReceiver(new IntentFilter(SEARCH_ACTION_SEARCH_CITIES));

        // May send a geoSearch at once with the last known position, before the list below is
        // built.
        enableGPSForecast();

        // Resets to the city list with an empty search, as onPause also does.
        list.setVisibility(View.VISIBLE);
        resultsList.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);
        searchCity.setText("");
        // Without a connection nothing is requested and only the message stays visible.
        if (ConfigurationHelper.CheckConection(ctx)) {
            pd = ProgressDialog.show(parentContext, "Cargando...", "Cargando datos meteorológicos");
            populateListaCiudades();
        } else {
            msg.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
            resultsList.setVisibility(View.GONE);
            resultsLayout.setVisibility(View.GONE);
        }

    }

    /**
     * Registra el receptor de respuestas del servicio web sólo para emisiones de la propia aplicación.
     */
    private void registerAppReceiver(IntentFilter filter) {
        // From API level TIRAMISU a runtime-registered receiver must say whether it is exported;
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts out.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dataSource.close();
        list.setVisibility(View.VISIBLE);
        resultsList.setVisibility(View.GONE);
        resultsLayout.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);
        searchCity.setText("");
        // unregisterReceiver throws when the receiver is not registered. The exception is
        // swallowed so onPause always goes on to stop location updates and dismiss the dialog.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {
        }
        disableGPSForecast();
        // Closes a loading dialog still open when the activity leaves the screen.
        if (pd != null) {
            pd.dismiss();
        }

    }

    /**
     * Este método habilita el GPS a través del LocationManager, fijando un listener que escuche
     * los cambios en las coordenas de localización.
     */
    private void enableGPSForecast() {
        // Does nothing without the permission MyApplication.checkPermission checks. With it, but
        // with the app's location setting off, currentLocation is cleared and no geoSearch is
        // sent.
        if (MyApplication.checkPermission(this)) {
            if (ConfigurationHelper.retrieveGPSConf(SelectNotificationCityActivity.this)) {
                LocationManager mgr = (LocationManager) this.getSystemService(LOCATION_SERVICE);
                List<String> providers = mgr.getAllProviders();
                boolean hasGps;
                // hasGps is true only when the device lists a GPS provider at all, so the GPS
                // provider is never queried or requested on a device without one.
                if (providers == null) hasGps = false;
                else hasGps = providers.contains(LocationManager.GPS_PROVIDER);

                // The settings dialog appears when the network provider is off and the device has
                // no GPS provider or has it switched off. Otherwise updates are requested from the
                // network, and also from GPS if present.
                if (!manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && (!hasGps || !manager.isProviderEnabled(LocationManager.GPS_PROVIDER))) {

                    // The Yes button opens the system location settings and the No button only
                    // closes the dialog; this branch requests no updates.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(parentContext);
                    final String message = "No tiene la localización activada. ¿Desea activarla?";

                    builder.setMessage(message).setTitle("Activar localización").setCancelable(true)
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                                    @SuppressWarnings("unused") final int id) {
                                    // Do nothing
                                }
                            }).setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                        public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                            @SuppressWarnings("unused") final int id) {
                            final Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(i);
                        }
                    }).show();

                } else {
                    // Network and, when present, GPS updates go to the same listener, which
                    // removes them after the first fix.
                    manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, minTime, minDistance, listener);
                    if (hasGps) {
                        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, listener);
                    }
                }

                // The last known position lets the GPS row fill before a new fix arrives;
                // updateDisplay does nothing if it is null.
                currentLocation = getLastGPSOrNetworkLocation();
                updateDisplay();
            } else {
                currentLocation = null;
            }
        }

    }

    /**
     * Este método deshabilita el GPS.
     */
    private void disableGPSForecast() {
        // Mirrors the checks in enableGPSForecast, so updates are removed under the same
        // conditions they were requested.
        if (MyApplication.checkPermission(this)) {
            if (ConfigurationHelper.retrieveGPSConf(SelectNotificationCityActivity.this)) {
                manager.removeUpdates(listener);
            }
        }
    }

    /**
     * Este método obtiene la última localización conocida a través de la red,
     * sino a través del GPS.
     *
     * @return Última localización conocida
     */
    private Location getLastGPSOrNetworkLocation() {

        if (MyApplication.checkPermission(this)) {

            // Prefers the network position and falls back to GPS. The result is null when neither
            // provider has a last known position.
            if (manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) != null) {
                return manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            } else {
                return manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            }
        } else {
            return null;
        }
    }

    /**
     * Este método recoge las vista de la actividad.
     */
    private void setViews() {
        searchCity = (EditText) findViewById(R.id.searchCityEt);
        list = (ListView) findViewById(R.id.citiesListLv);
        resultsList = (ListView) findViewById(R.id.resultsList);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        msg = (TextView) findViewById(R.id.msg);
        background = (ImageView) findViewById(R.id.backgroundImg);
        separationLast = (ImageView) findViewById(R.id.lineaUltimas);
        resultsLayout = (LinearLayout) findViewById(R.id.resultsLayout);

        BackgroundUtil.setBackgroundActivity(background);
    }

    /**
     * Este método instancia los listener que necesitan las interacciones con las vistas, previamente
     * instanciadas.
     */
    private void setListeners() {

        // Clearing the text fires onTextChanged with an empty string, which changes nothing, so
        // the views are reset here by hand.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCity.setText("");
                resultsList.setVisibility(View.GONE);
                resultsLayout.setVisibility(View.GONE);
                msg.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchCity.getWindowToken(), 0);
                cancelButton.setVisibility(View.GONE);

            }
        });




        searchCity.addTextChangedListener(new TextWatcher() {

            // Each change that leaves text sends a new textSearch with the whole field. Clearing
            // the field sends nothing and leaves the views as they are. Replies replace the
            // results list in the order they arrive.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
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

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable s) {

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The notification being built is read from and written back to
                // CreateNotificationActivity.notificationObject as JSON.
                Type type = new TypeToken<NotificationModel>() {
                }.getType();
                NotificationModel notification = new Gson().fromJson(CreateNotificationActivity.notificationObject, type);
                // Section headers are not selectable.
                if (items.get(position).isSection()) {
                    return;
                }
                // Every non-section row in items is a CityListItem, so the cast holds.
                CityListItem ciudad = (CityListItem) items.get(position);
                // The GPS row can be picked only when location is enabled and a geoSearch reply
                // has found a city: the "-" placeholder and the disabled-location row, which a
                // null reply leaves, keep cityId 0. Section rows and the placeholder do nothing.
                if (ciudad.type == CityListItem.TipoCiudad.GPS &&
                        ConfigurationHelper.retrieveGPSConf(ctx) &&
                        ciudad.title.compareTo("-") != 0 && ciudad.cityId != 0) {
                    notification.setLocalityId(String.valueOf(ciudad.cityId));
                    notification.setCityName(ciudad.title);
                    notification.setProvinceCode(ciudad.provinceCode);
                    notification.setProvinceName(ciudad.provinceName);
                    CreateNotificationActivity.notificationObject = new Gson().toJson(notification);
                    finish();
                } else if (ciudad.type == CityListItem.TipoCiudad.FAVORITAS || ciudad.type == CityListItem.TipoCiudad.ULTIMAS) {
                    notification.setLocalityId(String.valueOf(ciudad.cityId));
                    notification.setCityName(ciudad.title);
                    notification.setProvinceCode(ciudad.provinceCode);
                    notification.setProvinceName(ciudad.provinceName);
                    CreateNotificationActivity.notificationObject = new Gson().toJson(notification);
                    finish();
                }

            }
        });

        // position indexes results, which updateSearchList fills and the adapter shows in the same
        // order.
        resultsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Type type = new TypeToken<NotificationModel>() {
                }.getType();
                NotificationModel notification = new Gson().fromJson(CreateNotificationActivity.notificationObject, type);

                resultsList.setVisibility(View.GONE);
                resultsLayout.setVisibility(View.GONE);
                msg.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchCity.getWindowToken(), 0);
                // results only ever receives ResultSearchItem rows, so the cast holds.
                ResultSearchItem ciudad = (ResultSearchItem) results.get(position);
                notification.setLocalityId(String.valueOf(ciudad.id));
                notification.setCityName(ciudad.title);
                notification.setProvinceCode(ciudad.provinceId);
                notification.setProvinceName(ciudad.provinceOrCountryName);
                CreateNotificationActivity.notificationObject = new Gson().toJson(notification);
                finish();
            }
        });

    }

    /**
     * Este método lanza el servicio web de búsqueda, devolviendo un listado de ciudades que
     * coinciden con el texto buscado.
     */
    protected void callSearchWS(String text) {

        try {
            // The signature is the MD5 of public key, method name, raw text and private key. The
            // URI carries the same text with only spaces escaped, so "San Juan" is signed as typed
            // and sent as "San%20Juan". Other characters go into the URI unchanged.
            String signature = MD5Helper.md5(MD5Helper.publicKey + CITY_SEARCH_METHOD + text + MD5Helper.privateKey);
            String uri = SEARCH_URI_BY_NAME + text.replace(" ", "%20") + "&apiKey=" + MD5Helper.publicKey + "&signature=" + signature;
            Request httpRequest = new Request.Builder().url(uri).get().build();
            RestTask httpTask = new RestTask(this, SEARCH_ACTION_SEARCH_CITY);
            httpTask.execute(httpRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Este método pobla la lista de ciudades, añadiendo una primera sección para la
     * localización GPS, una sección de ciudades favoritas y una sección de ciudades
     * anteriorment buscadas. Al final, llama al servicio web que obtiene los datos meteorológicos
     * de las ciudades favoritas y de las anteriormente buscadas.<br>
     * <br>
     * Las ciudades predefinidas se obtienen a través del gestor de la base de datos.
     */
    private void populateListaCiudades() {
        // The list stays hidden until the locality reply, or callLastAndFavoritesService when
        // there is nothing to ask for, shows it again.
        list.setVisibility(View.GONE);
        msg.setVisibility(View.GONE);

        // The arrays are sized by the same database queries that are iterated below.
        favoritesCitiesId = new int[dataSource.getAllFavoritesCities().size()];
        lastCitiesId = new int[dataSource.getAllLastCities().size()];
        items.clear();

        // Row 0 is this section and row 1 the GPS row; updateList finds the GPS row by that
        // position.
        items.add(new StandardListSection("Tu posición actual", true, false));


        // The GPS row starts with title "-" and city id 0, which keeps it unselectable until a
        // geoSearch reply fills it.
        if (ConfigurationHelper.retrieveGPSConf(this)) {
            items.add(new CityListItem("-", "Esperando posición...", "--º", 0, CityListItem.TipoCiudad.GPS, 0, "", ""));
        } else {
            items.add(new CityListItem("-", "Localización deshabilitada", "--º", 0, CityListItem.TipoCiudad.GPS, 0, "", ""));
        }


        items.add(new StandardListSection(getString(R.string.favourite_localities), dataSource.getAllFavoritesCities().size() > 0, true));

        int i = 0;
        for (CitySQLModel city : dataSource.getAllFavoritesCities()) {
            // City codes must be numeric, since Integer.parseInt turns them into the ids sent to
            // the locality service and matched against its replies.
            items.add(new CityListItem(city.getName(), city.getProvinceName(), "--º", 0, CityListItem.TipoCiudad.FAVORITAS, Integer.parseInt(city.getCityCode()),
                    city.getProvinceCode(), city.getProvinceName()));
            favoritesCitiesId[i] = Integer.parseInt(city.getCityCode());
            i++;
        }

        i = 0;


        items.add(new StandardListSection(getString(R.string.last_cities), dataSource.getAllLastCities().size() > 0, false));

        for (CitySQLModel city : dataSource.getAllLastCities()) {
            items.add(new CityListItem(city.getName(), city.getProvinceName(), "--º", 0, CityListItem.TipoCiudad.ULTIMAS,
                    Integer.parseInt(city.getCityCode()), city.getProvinceCode(), city.getProvinceName()));
            lastCitiesId[i] = Integer.parseInt(city.getCityCode());
            i++;
        }

        // The separator line under the last cities is hidden when there are none.
        if (dataSource.getAllLastCities().size() == 0) {
            separationLast.setVisibility(View.GONE);
        } else {
            separationLast.setVisibility(View.VISIBLE);
        }

        // A NotFoundLocationException leaves loc null for the adapter.
        Location loc = null;
        try {
            loc = ((MyApplication) getApplication()).getLastLocation();
        } catch (NotFoundLocationException e) {
            e.printStackTrace();
        }
        // Example: with two favourites and one last city, items holds section, GPS row, favourites
        // section, two favourites, last-cities section and one last city, seven rows in all.
        adapter = new CityListAdapter(this, items, loc);

        list.setAdapter(adapter);

        // Sends the locality request, or shows the list at once when there are no cities.
        callLastAndFavoritesService();
    }

    /**
     * Este método obtiene los datos meteorológicos de las ciudades favoritas y ciudades
     * búscadas anteriormente.
     */
    private void callLastAndFavoritesService() {

        // Con más de 4 elementos hay al menos una ciudad favorita o buscada anteriormente
        if (items.size() > 4) {
            // Collects the ids of both kinds of city rows in list order; a city that is both
            // favourite and last-searched is listed twice.
            String cityIds = "";

            for (Item item : items) {
                if (!item.isSection()) {
                    CityListItem city = (CityListItem) item;
                    if (city.type == CityListItem.TipoCiudad.ULTIMAS || city.type == CityListItem.TipoCiudad.FAVORITAS) {
                        cityIds += city.cityId + ",";
                    }
                }
            }
            // Drops the trailing comma: ids 12 and 34 build "12,34," and then "12,34". The size
            // check above ensures at least one id, so the string is never empty here.
            cityIds = cityIds.substring(0, cityIds.length() - 1);

            // Signed over the same comma-separated string that is sent.
            String signature = MD5Helper.md5(MD5Helper.publicKey + INT_ARRAY_SEARCH_METHOD + cityIds + MD5Helper.privateKey);

            try {
                String uri = SEARCH_URI_BY_INT_ARRAY + cityIds + "&apiKey=" + MD5Helper.publicKey + "&signature=" + signature;
                Request httpRequest = new Request.Builder().url(uri).get().build();
                RestTask httpTask = new RestTask(this, SEARCH_ACTION_SEARCH_CITIES);
                httpTask.execute(httpRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // No reply will come, so the dialog is closed and the list shown here.
            if (pd != null) {
                pd.dismiss();
            }
            list.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Actualiza la situación actual a través de las coordenas de lat y lon.
     */
    private void updateDisplay() {
        // Without a position no request is sent and the GPS row keeps its placeholder.
        if (currentLocation != null) {
            try {
                // Latitude and longitude become text by string concatenation in both the signature
                // and the URI, so both carry the same digits.
                String signature = MD5Helper.md5(MD5Helper.publicKey + GEO_SEARCH_METHOD + currentLocation.getLatitude() + currentLocation.getLongitude() + MD5Helper.privateKey);
                String uri = SEARCH_URI + currentLocation.getLatitude() + "&lon=" + currentLocation.getLongitude() + "&apiKey=" + MD5Helper.publicKey + "&signature=" + signature;
                Request httpRequest = new Request.Builder().url(uri).get().build();
                RestTask httpTask = new RestTask(this, SEARCH_ACTION);
                httpTask.execute(httpRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Este método actualiza la sección de ubicación GPS una vez obtenida la respuesta del servicio
     * web, además, guarda también la provincia en la que se encuentra el usuario.
     *
     * @param parseResponse Respuesta del servicio web.
     */
    protected void updateList(BaseResponse parseResponse) {
        GeoSearchResponse gsr = (GeoSearchResponse) parseResponse;
        // A null reply sets the GPS row to the disabled text, and only when the adapter already
        // exists.
        if (gsr != null) {
            CityListItem gpsCity = (CityListItem) adapter.getItem(1);
            // Only the part before the first comma is shown: "Madrid, Spain" becomes "Madrid".
            gpsCity.title = gsr.getName().split(",")[0];
            // If reading the province name throws, the country name is shown instead.
            try {
                gpsCity.subtitle = gsr.getProvinceName();
            } catch (Exception e) {
                gpsCity.subtitle = gsr.getCountryName();
            }
            // When retrieveTempConf is true the value is shown with "º"; otherwise it is
            // converted, cut to an int and shown with "ºF".
            gpsCity.temp = ConfigurationHelper.retrieveTempConf(this) ? gsr.getCurrentConditions().getTemp() + "º" : (int)
                    UnitConverterUtils.degreesToFarenheit(gsr.getCurrentConditions().getTemp()) + "ºF";
            gpsCity.provinceCode = gsr.getProvinceCode();
            gpsCity.provinceName = gsr.getProvinceName();
            // A non-zero id here is what makes the GPS row selectable in the list click.
            gpsCity.cityId = gsr.getId();
            gpsCity.img = IconsMap.icons.get(gsr.getCurrentConditions().getCondition());
            // The province of the user's position is also stored in the configuration.
            ConfigurationHelper.saveMyLocationProvinceID(ctx, gsr.getProvinceCode());
            adapter.notifyDataSetChanged();
        } else {
            if (adapter != null) {
                CityListItem gpsCity = (CityListItem) adapter.getItem(1);
                gpsCity.title = "Localización deshabilitada";
                gpsCity.subtitle = "-";
                gpsCity.temp = "-";
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Este método actualiza los datos meteorológicos de las ciudades favoritas y ciudades
     * buscadas anteriormente, a través de la respuesta del servicio web.
     *
     * @param parseResponse Respuesta del servicio web.
     */
    protected void updateLastAndFavorites(BaseResponse parseResponse) {
        LocalityListResponse llr = (LocalityListResponse) parseResponse;
        if (llr != null) {
            // The info models are rebuilt from each reply, so a resume does not append the cities
            // again.
            favoritesCitiesInfo = new CityInfoModel();
            lastCitiesInfo = new CityInfoModel();
            // Every locality in the reply is matched against every row by city id, so both rows of
            // a city that is favourite and last-searched are updated. Rows the reply does not
            // mention keep "--º".
            for (LocalityResponse lr : llr.getList()) {
                for (Item item : items) {
                    if (!item.isSection()) {
                        CityListItem city = (CityListItem) item;
                        if (city.cityId == lr.getId()) {
                            city.temp = ConfigurationHelper.retrieveTempConf(this) ? lr.getCurrentConditions().getTemp() + "º" : (int)
                                    UnitConverterUtils.degreesToFarenheit(lr.getCurrentConditions().getTemp()) + "ºF";
                            // A non-null province label selects the province name as subtitle;
                            // otherwise the country name is shown.
                            if (lr.getProvinceLabel() != null) {
                                city.subtitle = lr.getProvinceName();
                            } else {
                                city.subtitle = lr.getCountryName();
                            }
                            city.img = IconsMap.icons.get(lr.getCurrentConditions().getCondition());
                            city.provinceCode = lr.getProvinceCode();

                            // Info entries follow reply order. provinceName still comes from the
                            // database, since the reply replaces only provinceCode.
                            if (city.type == CityListItem.TipoCiudad.ULTIMAS) {
                                lastCitiesInfo.addCityId(city.cityId + "");
                                lastCitiesInfo.addCityNames(city.title);
                                lastCitiesInfo.addProvinceCodes(city.provinceCode);
                                lastCitiesInfo.addProvinceNames(city.provinceName);
                            } else {
                                if (city.type == CityListItem.TipoCiudad.FAVORITAS) {
                                    favoritesCitiesInfo.addCityId(city.cityId + "");
                                    favoritesCitiesInfo.addCityNames(city.title);
                                    favoritesCitiesInfo.addProvinceCodes(city.provinceCode);
                                    favoritesCitiesInfo.addProvinceNames(city.provinceName);
                                }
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
    }

    /**
     * Este método actualiza el listado de ciudades que coinciden con las búsquedas efectuadas por
     * el usuario.
     *
     * @param parseResponse Respuesta del servicio web.
     */
    protected void updateSearchList(BaseResponse parseResponse) {
        // The shared list is cleared before parsing. A null reply leaves it empty, and the new
        // adapter shows it so.
        results.clear();
        TextSearchResponse tsr = (TextSearchResponse) parseResponse;
        if (tsr != null) {
            // Each element becomes one ResultSearchItem carrying its name, province id, id,
            // province-or-country name, icon and temperature.
            for (TextSearchElement el : tsr.getElements()) {
                results.add(new ResultSearchItem(el.getName(), el.getProvinceId(), "", el.getId(), el.getProvinceOrcountryName(), el.getIcon(), el.getTemp()));
            }
        }
        // A new adapter is set for each reply, so the list always shows the latest one handled.
        ResultSearchAdapter resultsAdapter = new ResultSearchAdapter(this, results);
        resultsList.setAdapter(resultsAdapter);
    }

    /**
     * Este método obtiene la latitud y longitud de localización del usuario.
     */
    private LocationListener listener = new LocationListener() {

        @Override
        public void onLocationChanged(final Location loc) {
            // The first fix from either provider sends one geoSearch and removes all updates, so
            // no further fix arrives until the next onResume.
            currentLocation = loc;
            updateDisplay();
            disableGPSForecast();
        }

        @Override
        public void onProviderDisabled(final String provider) {

        }

        @Override
        public void onProviderEnabled(final String provider) {

        }

        @Override
        public void onStatusChanged(final String provider, final int status, final Bundle extras) {

        }
    };

    /**
     * Este método es llamado por el servicio web al finalizar su operación.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            try {
                // The reply body is the httpResponse extra. The action picks the parser type and
                // handler, and any action other than the geoSearch and text search ones is treated
                // as the locality list reply.
                String response = intent.getStringExtra("httpResponse");
                JsonParser parser = new JsonParser();
                if (intent.getAction().compareTo(SEARCH_ACTION) == 0) {
                    updateList(parser.parseResponse(response, BaseResponse.RESPONSE_GEO_SEARCH));
                } else {
                    if (intent.getAction().compareTo(SEARCH_ACTION_SEARCH_CITY) == 0) {
                        updateSearchList(parser.parseResponse(response, BaseResponse.RESPONSE_TEXT_SEARCH));
                    } else {
                        updateLastAndFavorites(parser.parseResponse(response, BaseResponse.RESPONSE_LOCALITY));
                    }
                }

            } catch (Exception e) {
                // On any failure the dialog is closed; after a locality list failure, the list
                // hidden by populateListaCiudades is also shown again.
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

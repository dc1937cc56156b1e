/*
 * Drives the Lugar tab through AppHost: the current-position row, favourite and recent cities
 * stored through CitiesDataSource, name search, the forecast screen with its unit settings,
 * swipes, favourite toggles and sharing, the landscape chart, and the location prompt. Each test
 * first seeds the store with save() or the settings with ConfigurationHelper, and start() then
 * opens tab 0. It acts through clicks, long-press menus, touch events and turns, and checks
 * host.texts(), view contents, drawable resource ids and the stored cities read back by saved().
 * Every helper reads the host field, so start() or AppHost.start must run first.
 */
package sw.tytdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.util.Arrays;
import java.util.List;

import sw.tytdroid.Activities.CityGPSDetailActivity;
import sw.tytdroid.Activities.CityGPSHorizontalActivity;
import sw.tytdroid.Activities.FavoriteCityDetailActivity;
import sw.tytdroid.Activities.SelectCityActivity;
import sw.tytdroid.bbdd.CitiesDataSource;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.host.AppHost;
import sw.tytdroid.shared.GraphLinesView;
import sw.tytdroid.shared.GraphicButtonsView;

/** The Lugar tab: the position's weather, saved cities, search, the city forecast and its chart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LugarTabTest {

    /**
     * Application context used for the database, the settings and system service lookups.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private AppHost host;
    private Sensor accelerometer;

    @Before
    public void phoneHasAnAccelerometer() {
        // Runs before each test so that turn() has a registered accelerometer to send readings
        // from.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
    }

    @Test
    public void firstRowShowsTheWeatherAtMyPosition() throws Exception {
        start();
        List<String> texts = host.texts();
        int position = texts.indexOf("Posición actual");
        // A row's name, province and temperature follow the header: subList(position + 1, position
        // + 4) takes those three texts.
        assertEquals(texts.toString(), Arrays.asList("Madrid", "Madrid", "6º"), texts.subList(position + 1, position + 4));
        assertTrue(texts.contains("No tiene localidades favoritas"));
        assertFalse(texts.contains("Últimas localidades consultadas"));
        assertEquals(R.drawable.d100, icon(rowOf("Madrid").findViewById(R.id.ciudad_item_img)));
        // Loading the position row also stores its id as the user's location.
        assertEquals("madrid", ConfigurationHelper.retrieveMyLocationID(app));
    }

    @Test
    public void withLocationOffOrNoAnswerTheFirstRowSaysSo() throws Exception {
        save(true, "8019", "Barcelona", "barcelona");
        // With GPS off in the settings before start, the first row reads Localización
        // deshabilitada.
        ConfigurationHelper.saveGPSConf(app, false);
        start();
        assertTrue(host.texts().contains("Localización deshabilitada"));

        ConfigurationHelper.saveGPSConf(app, true);
        String port = System.getProperty("http.proxyPort");
        // The proxy port is set to 1 only while tab 4 and then tab 0 are clicked, so the reload of
        // tab 0 gets no answer. The finally block puts the earlier value back for the rest of the
        // test.
        System.setProperty("http.proxyPort", "1");
        try {
            // Leaving for tab 4 and coming back to tab 0 reloads the tab. The tests use this pair
            // to refresh the list.
            host.click(tab(4));
            host.click(tab(0));
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("Localización deshabilitada", "Barcelona")));
        // Adding the disabled position row to favourites stores nothing. Barcelona stays the only
        // favourite and there are no recent cities, so the counts read 1/0.
        menu("Localización deshabilitada", "Añadir a favoritos");
        assertEquals("1/0", saved(null));
    }

    @Test
    public void savedCitiesAreListedUnderTheirHeaders() throws Exception {
        save(true, "8019", "Barcelona", "barcelona");
        save(false, "46250", "Valencia", "valencia");
        start();
        List<String> texts = host.texts();
        // Both values are header indexes, and each section's first row follows its header.
        int favourites = texts.indexOf("Localidades favoritas"), last = texts.indexOf("Últimas localidades consultadas");
        assertEquals(texts.toString(), Arrays.asList("Barcelona", "Barcelona", "11º"), texts.subList(favourites + 1, favourites + 4));
        assertEquals(Arrays.asList("Valencia", "Valencia", "13º"), texts.subList(last + 1, last + 4));
        // icon() compares the resource id the drawable was created from, not the image itself.
        assertEquals(R.drawable.d000, icon(rowOf("Barcelona").findViewById(R.id.ciudad_item_img)));
    }

    @Test
    public void searchByNameListsResultsAndOpensTheOneTapped() throws Exception {
        start();
        EditText search = view(R.id.searchCityEt);
        search.setText("gij");
        // settle() lets the search request and its reply run before the list is read.
        host.settle();
        assertTrue(host.texts().containsAll(Arrays.asList("Gijón", "Asturias", "10º")));
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1");
        try {
            // The search for gijo gets no answer, and the Gijón row found for gij must not be left
            // on screen.
            search.setText("gijo");
            host.settle();
        } finally {
            System.setProperty("http.proxyPort", port);
        }
        assertFalse(host.texts().contains("Gijón"));
        // Cancelar empties the field and leaves the list empty.
        host.click(host.find("Cancelar"));
        assertEquals("", search.getText().toString());
        assertFalse(host.texts().contains("Gijón"));

        search.setText("par");
        host.settle();
        assertTrue(host.texts().containsAll(Arrays.asList("París", "Francia", "4º")));
        host.click(host.find("París"));
        assertTrue(host.shown() instanceof CityGPSDetailActivity);
        assertTrue(host.texts().contains("París"));
        // Back from a searched city, the city is listed first under recent cities and stored as
        // recent under its id.
        host.click(host.find("Volver"));
        List<String> texts = host.texts();
        assertEquals(texts.toString(), "París", texts.get(texts.indexOf("Últimas localidades consultadas") + 1));
        assertEquals("recent", saved("900001"));
    }

    @Test
    public void longPressMenuMovesAndRemovesSavedCities() throws Exception {
        save(false, "46250", "Valencia", "valencia");
        save(false, "8019", "Barcelona", "barcelona");
        start();
        // Madrid is added to favourites and Valencia is moved from recent. The position row also
        // shows Madrid, so lastIndexOf finds the favourite row, which must sit before the recent
        // header.
        menu("Madrid", "Añadir a favoritos");
        menu("Valencia", "Mover a favoritos");
        List<String> texts = host.texts();
        int favourites = texts.indexOf("Localidades favoritas"), last = texts.indexOf("Últimas localidades consultadas");
        assertTrue(texts.toString(), favourites < texts.indexOf("Valencia") && texts.lastIndexOf("Madrid") < last);
        // Removing Barcelona leaves no recent city, so the recent header goes too. Then removing
        // Valencia from favourites leaves only Madrid, giving 1/0.
        menu("Barcelona", "Eliminar");
        assertFalse(host.texts().contains("Barcelona"));
        assertFalse(host.texts().contains("Últimas localidades consultadas"));
        menu("Valencia", "Eliminar de favoritos");
        assertFalse(host.texts().contains("Valencia"));
        assertEquals("1/0", saved(null));

        // A city saved while the tab is shown appears only after the tab 4 and tab 0 reload.
        // Moving it to favourites empties the recent section again.
        save(false, "46131", "Gandia", "valencia");
        host.click(tab(4));
        host.click(tab(0));
        menu("Gandia", "Mover a favoritos");
        texts = host.texts();
        assertEquals(texts.toString(), "Gandia", texts.get(texts.indexOf("Localidades favoritas") + 1));
        assertFalse(texts.contains("Últimas localidades consultadas"));
        assertEquals("favourite", saved("46131"));
    }

    /** A saved city the reply leaves without an icon shows none when it takes over the row of a removed city. */
    @Test
    public void aCityWithNoIconShowsNoneInTheRowItTakesOver() throws Exception {
        save(true, "8019", "Barcelona", "barcelona");
        save(true, "28999", "Villanueva", "madrid");
        start();
        menu("Barcelona", "Eliminar de favoritos");
        // After the removal Villanueva takes Barcelona's row. An ImageView with no drawable shows
        // that Barcelona's icon was not carried over.
        assertNull(((ImageView) rowOf("Villanueva").findViewById(R.id.ciudad_item_img)).getDrawable());
    }

    @Test
    public void forecastShowsCurrentConditionsAndRowsByDay() throws Exception {
        start();
        // Tapping the position row opens its forecast.
        host.click(host.find("Madrid"));
        List<String> texts = host.texts();
        for (String text : new String[] {"6º", "86", "3", "m/s", "08:20", "17:50", "Luna llena", "09:00"}) {
            assertTrue(text + " in " + texts, texts.contains(text));
        }
        assertEquals(R.drawable.d100, icon(view(R.id.conditionIconImage)));
        assertEquals(R.drawable.white_wind_n2, icon(view(R.id.mainWindicon)));
        assertEquals(R.drawable.luna_180, icon(view(R.id.moonPhaseIcon)));
        // hourly rows 09-23 today, 00-23 tomorrow and 00-20 the day after, each but the last followed by a line
        assertEquals(29, ((LinearLayout) view(R.id.todayLayout)).getChildCount());
        assertEquals(47, ((LinearLayout) view(R.id.tomorrowLayout)).getChildCount());
        assertEquals(41, ((LinearLayout) view(R.id.pastTomorrowLayout)).getChildCount());
        // three-hourly rows: 21h the day after, then eight a day; daily rows (header and row) after that
        assertEquals(1, ((LinearLayout) view(R.id.pastTomorrowLess21)).getChildCount());
        // Eight three-hourly rows with a line between each give 8 + 7 = 15 children for each of
        // these days.
        assertEquals(15, ((LinearLayout) view(R.id.pastThreeDaysLayout)).getChildCount());
        assertEquals(15, ((LinearLayout) view(R.id.pastFourDaysLayout)).getChildCount());
        assertEquals(4, ((LinearLayout) view(R.id.otherDays)).getChildCount());
    }

    @Test
    public void dayAfterTakesThreeHourlyRowsOnlyWhenItsHourlyRowsEndBefore21h() throws Exception {
        save(true, "28093", "Navacerrada", "madrid");
        start();
        host.click(host.find("Navacerrada"));
        // Navacerrada's hourly rows run to 23h the day after: its 21h three-hourly row is left out
        assertEquals(47, ((LinearLayout) view(R.id.pastTomorrowLayout)).getChildCount());
        assertEquals(0, ((LinearLayout) view(R.id.pastTomorrowLess21)).getChildCount());
    }

    @Test
    public void unitSettingsGiveFahrenheitAndKmPerHour() throws Exception {
        // Passing false to both settings gives Fahrenheit and km/h, as the assertions below show.
        ConfigurationHelper.saveTempConf(app, false);
        ConfigurationHelper.saveWindConf(app, false);
        save(true, "28093", "Navacerrada", "madrid");
        start();
        // 6ºC and -1ºC, truncated
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("42ºF", "30ºF")));
        host.click(host.find("Madrid"));
        // feels like 6ºC, wind 3.3 m/s; the first hour 6ºC and 3.6 m/s
        assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("42º", "12", "km/h", "13,0 km/h")));
    }

    @Test
    public void forecastFlingsBetweenFavouritesTogglesAndShares() throws Exception {
        save(true, "8019", "Barcelona", "barcelona");
        save(true, "8270", "Sitges", "barcelona");
        start();
        host.click(host.find("Barcelona"));
        // A swipe from x 300 to 40 moves to the next favourite, Sitges, and the reverse swipe
        // returns to Barcelona.
        fling(view(R.id.cityDetailScrollView), 300, 40);
        assertTrue(host.texts().toString(), host.texts().contains("Sitges"));
        fling(view(R.id.cityDetailScrollView), 40, 300);
        assertTrue(host.texts().contains("Barcelona"));

        ToggleButton favourite = view(R.id.big_add_favorites);
        assertTrue(favourite.isChecked());
        // Unchecking the big toggle removes Barcelona from the store entirely, not just to recent.
        // The small toggle stores it again, and the big toggle follows that state.
        host.click(favourite);
        assertEquals("none", saved("8019"));
        host.click(view(R.id.small_add_favorites));
        assertTrue(favourite.isChecked());
        assertEquals("favourite", saved("8019"));

        host.click(view(R.id.facebookLayout));
        host.click(view(R.id.twitterLayout));
        host.click(view(R.id.mailLayout));
        // Each share tap adds one intent to host.outside, in tap order. Facebook's data holds the
        // encoded page url, Twitter's holds the encoded title, and the mail chooser wraps an
        // intent whose text is the title, a newline and the url.
        assertEquals(3, host.outside.size());
        String url = Uri.encode("http://www.tiempoytemperatura.es/barcelona/8019.html");
        assertTrue(host.outside.get(0).getDataString().contains(url));
        assertTrue(host.outside.get(1).getDataString().contains(Uri.encode("El tiempo en Barcelona")));
        Intent mail = host.outside.get(2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("El tiempo en Barcelona\nhttp://www.tiempoytemperatura.es/barcelona/8019.html",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        host.click(host.find("Volver"));
        assertTrue(host.shown() instanceof SelectCityActivity);

        host.click(tab(4));
        host.click(tab(0));
        // With Sitges out of favourites and Madrid in, the swipe from Barcelona now shows Madrid.
        menu("Sitges", "Eliminar de favoritos");
        menu("Madrid", "Añadir a favoritos");
        host.click(host.find("Barcelona"));
        fling(view(R.id.cityDetailScrollView), 300, 40);
        assertEquals("Madrid", ((TextView) view(R.id.citySubtitleTv)).getText().toString());
    }

    @Test
    public void landscapeOpensTheHourlyChartAndPortraitClosesIt() throws Exception {
        start();
        host.click(host.find("Madrid"));
        turn(true);
        // Landscape puts the chart activity on top of the forecast.
        assertTrue(host.top().get() instanceof CityGPSHorizontalActivity);
        LinearLayout columns = view(R.id.contentViewGrafico);
        // One column per hourly row: 15 + 24 + 21 = 60.
        assertEquals(60, columns.getChildCount());
        assertTrue(((ViewGroup) view(R.id.relativeLayoutGraphic)).getChildAt(0) instanceof GraphLinesView);
        HorizontalScrollView chart = view(R.id.graphicScrollView), days = view(R.id.buttonsScrollView);
        assertTrue(days.getChildAt(0) instanceof GraphicButtonsView);
        // The day buttons must follow the chart: scrolling the chart to x 600 moves the buttons'
        // scroller to 600 too.
        chart.scrollTo(600, 0);
        host.settle();
        assertEquals(600, days.getScrollX());
        turn(false);
        assertTrue(host.shown() instanceof CityGPSDetailActivity);
    }

    @Test
    public void chartOfAForecastFromMidnightWithOneTemperatureOpens() throws Exception {
        // hourly rows from 00h today to 00h the day after, all at 20º
        save(true, "38038", "Santa Cruz de Tenerife", "santa-cruz-de-tenerife");
        start();
        host.click(host.find("Santa Cruz de Tenerife"));
        turn(true);
        assertTrue(host.top().get() instanceof CityGPSHorizontalActivity);
        // The hourly rows give 24 + 24 + 1 = 49 columns. Even with every temperature equal, the
        // chart still gets its lines view.
        assertEquals(49, ((LinearLayout) view(R.id.contentViewGrafico)).getChildCount());
        assertTrue(((ViewGroup) view(R.id.relativeLayoutGraphic)).getChildAt(0) instanceof GraphLinesView);
    }

    @Test
    public void forecastWhoseReplyComesWhileTheAppIsAwayShowsOnReturn() throws Exception {
        start();
        // hold() keeps replies back until release(), so the forecast's reply arrives only after
        // the activity has stopped.
        host.hold();
        View row = rowOf("Madrid");
        ListView list = (ListView) row.getParent();
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        assertTrue(host.shown() instanceof CityGPSDetailActivity);
        // the app goes to the background before the forecast's reply comes
        host.top().pause().stop();
        // The reply is let through while the activity is stopped. After restart and resume the
        // forecast must show and no progress dialog may still be up.
        host.release();
        host.top().restart().resume();
        host.settle();
        assertTrue(host.texts().toString(), host.texts().contains("Luna llena"));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void withNoLocationProviderOnThePromptOpensTheSettings() throws Exception {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        start();
        // With the GPS provider removed and the network provider disabled, no provider is on, and
        // the tab reload raises the prompt.
        shadowOf(location).removeProvider(LocationManager.GPS_PROVIDER);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        host.click(tab(4));
        host.click(tab(0));
        AlertDialog prompt = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The prompt is the shown alert with this title; if several match, the last one is
            // kept.
            if (dialog instanceof AlertDialog && "Activar localización".equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
                prompt = (AlertDialog) dialog;
            }
        }
        assertEquals("No tiene la localización activada. ¿Desea activarla?", shadowOf(prompt).getMessage().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        // The positive button sends the location settings intent, which is read as the last entry
        // of host.outside.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());
    }

    @Test
    public void screensNothingStartsOpenWithTheirLayouts() throws Exception {
        // start(null) opens the host with no link. launch() then opens two screens directly, and
        // each must fill its layout from its data.
        host = AppHost.start(null);
        host.launch(new Intent(app, FavoriteCityDetailActivity.class));
        host.settle();
        assertEquals(6, ((ListView) view(R.id.listadetalleshoy)).getCount());
        assertTrue(host.texts().contains("23:00"));
        host.launch(new Intent(app, LandingPageActivity.class));
        host.settle();
        assertTrue(host.texts().contains("Tiempo y Temperatura"));
    }

    private void start() throws Exception {
        // Index 0 is the Lugar tab; the host opens on it.
        host = AppHost.startOnTab(0);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The lookup is in the shown screen. The unchecked cast means a wrong type fails where the
        // caller assigns the result.
        return (T) host.shown().findViewById(id);
    }

    private View tab(int index) {
        // The tab views belong to the top activity's TabHost. The tests use index 4 and then 0 to
        // reload the Lugar tab.
        return ((TabHost) host.top().get().findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index);
    }

    private View rowOf(String text) {
        View row = host.find(text);
        // Climbs from the text's view to the ListView's direct child, which is the row. The text
        // must lie inside a list row.
        while (!(row.getParent() instanceof ListView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static int icon(View image) {
        return shadowOf(((ImageView) image).getDrawable()).getCreatedFromResId();
    }

    /** The favourite and recent cities stored, as "favourites/recent" counts, or a city's place. */
    private String saved(String id) {
        CitiesDataSource cities = new CitiesDataSource(app);
        cities.open();
        // With id null this gives counts, for example one favourite and no recent cities as 1/0.
        // Otherwise it gives the city's place, and favourite is checked before recent.
        String saved = id == null ? cities.getAllFavoritesCities().size() + "/" + cities.getAllLastCities().size()
                : cities.existFavoriteCity(id) ? "favourite" : cities.existCity(id) ? "recent" : "none";
        cities.close();
        return saved;
    }

    private void save(boolean favourite, String id, String name, String province) {
        // Only the first letter is raised: barcelona becomes Barcelona, and santa-cruz-de-tenerife
        // becomes Santa-cruz-de-tenerife.
        String provinceName = Character.toUpperCase(province.charAt(0)) + province.substring(1);
        CitiesDataSource cities = new CitiesDataSource(app);
        cities.open();
        if (favourite) {
            cities.insertFavoriteCity(name, id, provinceName, province);
        } else {
            cities.insertLastCity(name, id, provinceName, province);
        }
        cities.close();
    }

    /** Long-presses a row of the list and picks an option of its menu. */
    private void menu(String row, String option) {
        rowOf(row).performLongClick();
        // The menu is taken as the latest alert dialog after the long press, and options are
        // matched by MenuItem title. If none matches, nothing is picked, but settle() still runs.
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListView options = menu.getListView();
        for (int i = 0; i < options.getCount(); i++) {
            if (((MenuItem) options.getItemAtPosition(i)).getTitle().toString().equals(option)) {
                options.performItemClick(null, i, i);
            }
        }
        host.settle();
    }

    private void fling(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Three events 40 ms apart along y 300: down at fromX, a move to the midpoint, and up at
        // toX, all sharing down time t.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 300, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 300, 0));
        host.settle();
    }

    /** Turns the phone on its side or back upright: the screen's orientation and the accelerometer's reading. */
    private void turn(boolean landscape) {
        // The qualifier change sets the resources' orientation. The readings put gravity along x
        // for landscape and along y for portrait, ten readings with their own timestamps.
        RuntimeEnvironment.setQualifiers(landscape ? "+land" : "+port");
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        for (int i = 0; i < 10; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setValues(landscape ? new float[] {9.8f, 0, 0} : new float[] {0, 9.8f, 0}).setTimestamp(i).build());
        }
        // The configuration change is delivered only when the chart activity is on top, so that a
        // turn back to portrait reaches it.
        if (host.top().get() instanceof CityGPSHorizontalActivity) {
            host.top().configurationChange(app.getResources().getConfiguration());
        }
        host.settle();
    }
}

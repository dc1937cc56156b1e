package sw.tytdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TabHost;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import sw.tytdroid.Activities.MainTabActivity;
import sw.tytdroid.host.AppHost;

/** tiempoytemperatura:// URIs open the screen they name, and back from it opens its tab. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Puts the scheme in front of the path, then asserts the shown screen's simple class name and
     * that each given text is in host.texts(). The uri goes into every failure message so the
     * failing link is named. With no texts given, only the screen is checked.
     */
    private static AppHost open(String uri, String screen, String... texts) throws Exception {
        AppHost host = AppHost.start("tiempoytemperatura://" + uri);
        assertEquals(uri, screen, host.shown().getClass().getSimpleName());
        List<String> shown = host.texts();
        for (String text : texts) {
            assertTrue(uri + " shows " + text + ": " + shown, shown.contains(text));
        }
        return host;
    }

    private static void tab(AppHost host, int tab) {
        // The TabHost is read from the top activity, not from the shown screen. The tests use
        // index 0 for forecast, 1 for mapas and costas, 2 for esqui and playas, and 3 for avisos.
        Activity top = host.top().get();
        assertTrue(top instanceof MainTabActivity);
        assertEquals(tab, ((TabHost) top.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    private static boolean checked(AppHost host, int toggle) {
        return ((ToggleButton) host.shown().findViewById(toggle)).isChecked();
    }

    @Test
    public void forecastOpensThePlaceTabOrALocalitysForecast() throws Exception {
        tab(open("forecast/", "SelectCityActivity", "Posición actual"), 0);
        tab(open("forecast/33024.html", "CityGPSDetailActivity", "Gijón"), 0);
    }

    @Test
    public void avisosOpensTheWarningsList() throws Exception {
        tab(open("avisos/", "WarningListActivity", "Asturias", "A Coruña"), 3);
    }

    @Test
    public void mapasAndCostasOpenTheListsARegionsMapAndACoastsSeaMap() throws Exception {
        tab(open("mapas/", "MapsActivity", "Andalucía", "Ver costas"), 1);
        tab(open("costas/", "CoastListActivity", "Cantábrico"), 1);
        // A map link with no type in its path opens with rain checked. A type in the path, such as
        // satelite or viento, checks that type's button instead.
        assertTrue(checked(open("mapas/galicia.html", "MapDetailsActivity", "Galicia"), R.id.rainToggleButton));
        assertTrue(checked(open("mapas/cataluna/satelite.html", "MapDetailsActivity"), R.id.satelliteToggleButton));
        assertTrue(checked(open("costas/cantabrico/mapas/viento.html", "CoastDetailsActivity", "Cantabrico"),
                R.id.windToggleButton));
    }

    @Test
    public void esquiOpensTheLeisureTabOrASkiResort() throws Exception {
        tab(open("esqui/", "LeisureActivity", "Esquí"), 2);
        open("esqui/5.html", "EsquiDetailsActivity", "Valgrande-Pajares");
    }

    @Test
    public void playasOpensBeachProvincesLocalitiesBeachesOrABeach() throws Exception {
        open("playas/", "BeachsListActivity", "Málaga", "Asturias");
        open("playas/valencia/", "BeachsListByProvinceActivity", "Gandia");
        open("playas/barcelona/sitges/", "BeachListByLocalityActivity", "Sant Sebastià");
        open("playas/barcelona/bogatell", "BeachDetailActivity", "Bogatell");
    }

    @Test
    public void backFromAScreenOpenedByUriOpensItsTab() throws Exception {
        AppHost host = open("playas/malaga/nagueles", "BeachDetailActivity");
        host.click(host.find("Volver"));
        tab(host, 2);
        assertEquals("LeisureActivity", host.shown().getClass().getSimpleName());

        host = open("costas/galicia/mapas/olas.html", "CoastDetailsActivity");
        host.click(host.find("Volver"));
        tab(host, 1);
        assertEquals("CoastListActivity", host.shown().getClass().getSimpleName());

        host = open("forecast/28079.html", "CityGPSDetailActivity");
        host.click(host.find("Volver"));
        tab(host, 0);
        assertEquals("SelectCityActivity", host.shown().getClass().getSimpleName());
    }
}

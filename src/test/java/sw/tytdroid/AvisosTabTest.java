/*
 * Drives the app through AppHost to check the Avisos tab: the province list under each filter, the
 * count badge on the tab bar, warnings by day, opening a province from a link, and sharing.
 * Helpers open the tab, pick a filter, read the badge and cut the tab bar off the screen's texts.
 * Each test starts its own host.
 */
package sw.tytdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import sw.tytdroid.bbdd.CitiesDataSource;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.host.AppHost;

/**
 * The Avisos tab's jobs, from the start, on the stand-in server's data: Madrid (the device's
 * province) has 3 warnings, Asturias 4, A Coruña 4, the other provinces none.
 */
@RunWith(RobolectricTestRunner.class)
public class AvisosTabTest {

    /** Starts the app and opens the Avisos tab. */
    static AppHost avisos() throws Exception {
        // Tab index 3 is Avisos; index 4 is Config, which badgeFollowsTheFilterOfBothSpinners
        // switches to.
        return AppHost.startOnTab(3);
    }

    /** Picks an entry of the Avisos tab's filter spinner, which the screen adds to its top bar. */
    static void filter(AppHost host, int position) {
        ((Spinner) ((ViewGroup) host.shown().findViewById(R.id.events_filter_llayout)).getChildAt(0)).setSelection(position);
        // After each change, as everywhere in these tests, host.settle() runs before the screen is
        // read.
        host.settle();
    }

    static String badge(AppHost host) {
        // The badge is read from host.top() rather than host.shown(), because it sits in the tab
        // bar's warnings_layout and not in the tab's own screen.
        return ((TextView) host.top().get().findViewById(R.id.warnings_layout).findViewById(R.id.numWarningsTv)).getText().toString();
    }

    /** The texts of the screen shown, without the tab bar and its badge. */
    static List<String> screen(AppHost host) {
        List<String> texts = host.texts();
        // Cuts the list at the first "Lugar", the tab bar's first text. If that text is absent,
        // indexOf gives -1 and subList throws.
        return texts.subList(0, texts.indexOf("Lugar"));
    }

    static void favourite(AppHost host, String name, String id, String provinceName, String provinceCode) {
        // Inserts the favourite straight into the cities database, using the shown activity as
        // context.
        CitiesDataSource cities = new CitiesDataSource(host.shown());
        cities.open();
        cities.insertFavoriteCity(name, id, provinceName, provinceCode);
    }

    @Test
    public void provincesWithWarningsFollowTheStoredFilter() throws Exception {
        AppHost host = avisos();
        assertEquals(Arrays.asList("Avisos", "Todos", "Madrid", "3", "Asturias", "4", "A Coruña", "4"), screen(host));

        filter(host, 1);
        // Filter 1 lists only the device's province, Madrid, and stores "ubicacion" as the warning
        // setting.
        assertEquals(Arrays.asList("Avisos para posición", "Posición Actual", "Madrid", "3"), screen(host));
        assertEquals("ubicacion", ConfigurationHelper.retrieveWarningConf(host.shown()));

        filter(host, 2);
        // Filter 2 with no favourites stored shows only the empty-list message, and stores
        // "favoritos".
        assertEquals(Arrays.asList("Avisos para favoritos", "Favoritos",
                "Actualmente no hay ningún aviso disponible para tus ciudades favoritas."), screen(host));
        assertEquals("favoritos", ConfigurationHelper.retrieveWarningConf(host.shown()));
    }

    @Test
    public void badgeFollowsTheFilterOfBothSpinners() throws Exception {
        AppHost host = avisos();
        assertEquals("11", badge(host));
        filter(host, 1);
        // Under the position filter only Madrid's 3 warnings are counted.
        assertEquals("3", badge(host));

        favourite(host, "Oviedo", "33044", "Asturias", "asturias");
        host.tab(4);
        Spinner config = (Spinner) host.shown().findViewById(R.id.warningSpinner);
        // Config's spinner already shows Posición actual, because it reads the same stored setting
        // that the Avisos filter wrote above.
        assertEquals("Posición actual", config.getSelectedItem());
        config.setSelection(1);
        host.settle();
        // With Oviedo as the only favourite, Favoritos counts Asturias alone, so the badge shows
        // 4.
        assertEquals("4", badge(host));

        host.tab(3);
        // Back on Avisos, the list follows the setting made on the Config tab.
        assertEquals(Arrays.asList("Avisos para favoritos", "Favoritos", "Asturias", "4"), screen(host));
    }

    @Test
    public void provinceWarningsByDay() throws Exception {
        AppHost host = avisos();
        host.click(host.find("A Coruña"));
        // A Coruña's detail shows a count per day (1, 2, 1) and then today's one warning, which is
        // red.
        assertEquals(Arrays.asList("Volver", "A Coruña", "Hoy", "1", "Mañana", "2", "Pasado", "1",
                "Costeros", "Aviso rojo", "De 00:00 a 23:59", "Litoral de A Coruña", "AEMET",
                "Facebook", "Twitter", "Correo"), screen(host));
        ImageView icon = (ImageView) host.shown().findViewById(R.id.listdetailswarnings).findViewById(R.id.warningImage);
        // Comparing constant states checks that the shown icon comes from high_warning, since two
        // loads of one resource are different Drawable objects.
        assertEquals(host.shown().getResources().getDrawable(R.drawable.high_warning).getConstantState(),
                icon.getDrawable().getConstantState());

        host.click(host.find("Mañana"));
        List<String> tomorrow = screen(host);
        // The first 8 texts run from Volver to the day after's count, so subList(8, 18) holds just
        // tomorrow's two warnings, 5 texts each.
        assertEquals(Arrays.asList("Costeros", "Aviso naranja", "De 00:00 a 23:59", "Litoral de A Coruña", "AEMET",
                "Vientos", "Aviso amarillo", "De 09:00 a 21:00", "Miño de A Coruña", "AEMET"), tomorrow.subList(8, 18));

        host.click(host.find("Volver"));
        host.click(host.find("Madrid"));
        host.click(host.find("Pasado"));
        assertTrue(screen(host).contains("No hay avisos para este día"));
        // Madrid has no warning the day after, so the message shows and the warning list is set to
        // GONE.
        assertEquals(View.GONE, host.shown().findViewById(R.id.listdetailswarnings).getVisibility());
    }

    @Test
    public void linkedProvinceGoesBackToTheList() throws Exception {
        AppHost host = AppHost.start("tiempoytemperatura://avisos/asturias.html");
        assertEquals("Asturias", ((TextView) host.shown().findViewById(R.id.provinceName)).getText().toString());
        host.click(host.find("Volver"));
        // Volver then shows the full province list, even though the list was never opened first.
        assertEquals(Arrays.asList("Avisos", "Todos", "Madrid", "3", "Asturias", "4", "A Coruña", "4"), screen(host));
    }

    @Test
    public void shareProvinceWarnings() throws Exception {
        AppHost host = avisos();
        host.click(host.find("Asturias"));
        host.click(host.find("Facebook"));
        host.click(host.find("Twitter"));
        host.click(host.find("Correo"));
        String url = "http://www.tiempoytemperatura.es/avisos/asturias.html";
        // host.outside holds the intents sent outside the app, in tap order: 0 Facebook, 1
        // Twitter, 2 mail.
        Uri facebook = host.outside.get(0).getData();
        assertEquals("www.facebook.com", facebook.getHost());
        assertEquals(url, facebook.getQueryParameter("u"));
        // Facebook's quote and the mail subject carry the same share text.
        assertEquals("los avisos de Asturias", facebook.getQueryParameter("quote"));
        Uri twitter = host.outside.get(1).getData();
        assertEquals("twitter.com", twitter.getHost());
        assertEquals(url, twitter.getQueryParameter("url"));
        // The mail intent goes out wrapped by Intent.createChooser, so the ACTION_SEND intent is
        // taken from EXTRA_INTENT.
        Intent mail = host.outside.get(2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("los avisos de Asturias", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is the text, a newline and the link, as SocialActivity.shareOnMail builds it.
        assertEquals("los avisos de Asturias\n" + url, mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}

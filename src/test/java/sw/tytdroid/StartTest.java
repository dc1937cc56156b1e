/*
 * Starts the app through its splash and checks where it lands: on the tip screen when a tip is
 * due, and otherwise straight on the tab screen. The five tabs and the warnings badge on the tab
 * screen are checked against the server's answers. The tip-day and tip settings, the network state
 * and the activity lifecycle are set before or during start to pick each path.
 */
package sw.tytdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.HashMap;

import sw.tytdroid.Activities.MainTabActivity;
import sw.tytdroid.Activities.TipActivity;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.host.AppHost;

/** The start: splash, tip of the day, and the tab screen with its warnings badge. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Calendar.MONTH counts from 0, so 5 March gives "2/5"; the tests save this value as the tip
     * day to mark today's tip as already shown.
     */
    private static String today() {
        return Calendar.getInstance().get(Calendar.MONTH) + "/" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    @Test
    public void splashOpensTheTipOfTheDayAndItsNextButtonTheTabs() throws Exception {
        AppHost host = AppHost.start(null);
        // The expected tip is the first item of the server's tip list; its description is compared
        // with the paragraph tags stripped, as the screen shows plain text.
        JsonObject tip = host.server.answer("tipsList", new HashMap<String, String>())
                .getAsJsonArray("data").get(0).getAsJsonObject();

        assertTrue(host.shown() instanceof TipActivity);
        assertTrue(host.texts().contains(tip.get("title").getAsString()));
        assertTrue(host.texts().contains(tip.get("description").getAsString().replace("<p>", "").replace("</p>", "")));
        host.click(host.find("Continuar"));
        assertTrue(host.top().get() instanceof MainTabActivity);
    }

    @Test
    public void leavingTheSplashBeforeItsDelayOpensNoOtherScreen() throws Exception {
        AppHost host = AppHost.start(null);
        Context app = RuntimeEnvironment.getApplication();
        // A second launch followed by back before the splash delay ends must leave only the tip
        // screen on the stack.
        host.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        host.back();
        assertTrue(host.top().get() instanceof TipActivity);
        assertEquals(1, host.stack.size());
    }

    @Test
    public void aTipThatComesWhileTheAppIsAwayLeavesNoBlankScreen() throws Exception {
        AppHost host = AppHost.start(null);
        Context app = RuntimeEnvironment.getApplication();
        // An empty tip day makes the tip due. hold and release bracket the stop and restart, so
        // the tip comes while the screen is away, and after settle the app must be on the tabs.
        ConfigurationHelper.saveTipDay(app, "");
        host.hold();
        host.launch(new Intent(app, TipActivity.class));
        host.top().pause().stop();
        host.release();
        host.top().restart().resume();
        host.settle();
        assertTrue(host.top().get() instanceof MainTabActivity);
    }

    @Test
    public void withoutConnectionOrWithTheTipShownTheSplashGoesToTheTabs() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Three ways past the tip: it was already shown today, tips are turned off in the
        // configuration, or there is no network. In the last case the stack holds only the tab
        // screen.
        ConfigurationHelper.saveTipDay(app, today());
        assertTrue(AppHost.start(null).top().get() instanceof MainTabActivity);

        ConfigurationHelper.saveTipDay(app, "");
        ConfigurationHelper.saveTipConf(app, false);
        assertTrue(AppHost.start(null).top().get() instanceof MainTabActivity);

        ConfigurationHelper.saveTipConf(app, true);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).clearAllNetworks();
        AppHost host = AppHost.start(null);
        assertTrue(host.top().get() instanceof MainTabActivity);
        assertEquals(1, host.stack.size());
    }

    @Test
    public void theTabScreenShowsFiveTabsAndTheWarningsOfAllProvinces() throws Exception {
        ConfigurationHelper.saveTipDay(RuntimeEnvironment.getApplication(), today());
        AppHost host = AppHost.start(null);
        TabHost tabs = (TabHost) host.top().get().findViewById(android.R.id.tabhost);
        String[] labels = {"Lugar", "Mapas", "Ocio", "Avisos", "Config."};
        String[] screens = {"SelectCityActivity", "MapsActivity", "LeisureActivity", "WarningListActivity", "ConfigurationActivity"};
        assertEquals(5, tabs.getTabWidget().getTabCount());
        // tab(i) switches tabs in label order, and shown is the activity of the selected tab.
        for (int i = 0; i < 5; i++) {
            host.tab(i);
            assertTrue(host.texts().contains(labels[i]));
            assertEquals(screens[i], host.shown().getClass().getSimpleName());
        }

        // The badge must equal the sum of numWarnings over every province in the server's list,
        // and its layout must be visible.
        int warnings = 0;
        for (JsonElement province : host.server.answer("spanishProvincesIslandsList", new HashMap<String, String>())
                .getAsJsonArray("data")) {
            warnings += province.getAsJsonObject().get("numWarnings").getAsInt();
        }
        TextView badge = (TextView) host.top().get().findViewById(R.id.numWarningsTv);
        assertEquals(View.VISIBLE, host.top().get().findViewById(R.id.warnings_layout).getVisibility());
        assertEquals(String.valueOf(warnings), badge.getText().toString());
    }
}

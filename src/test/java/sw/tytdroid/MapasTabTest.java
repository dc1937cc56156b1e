/*
 * Walks the Mapas tab: the regions list built from the mapsList answer, and a region's map screen
 * with its frames, player and type buttons. It also covers the coasts list and a coast's sea map,
 * leaving and coming back, the number of player threads, loads that fail, and sharing. Expected
 * rows and urls come from host.server answers, and frames are matched against the image files on
 * disk. run() drives the player in real time while idling the main looper, and label() reads the
 * frame label it waits on.
 */
package sw.tytdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sw.tytdroid.Activities.CoastDetailsActivity;
import sw.tytdroid.Activities.CoastListActivity;
import sw.tytdroid.Activities.MapDetailsActivity;
import sw.tytdroid.host.AppHost;

/** The Mapas tab: regions, a region's animated map, the coasts, a coast's sea map, sharing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapasTabTest {

    /** From the start to the Mapas tab. */
    private static AppHost mapas() throws Exception {
        return AppHost.startOnTab(1);
    }

    /**
     * Lets the player thread run, running what it posts, for the given real time or until the frame
     * label is the given one; gives the label.
     */
    private static String run(Activity screen, String until, int millis) throws InterruptedException {
        // Polls every 20 ms of real time until the label matches or time runs out. With until
        // null, equals is never true, so the whole time passes; the tests use this to check that
        // the label stays put.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end && !label(screen).equals(until)) {
            Thread.sleep(20);
            // Idling runs what the player thread posted to the main looper, which is what changes
            // the label.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return label(screen);
    }

    private static JsonObject answer(AppHost host, String method, String... params) {
        Map<String, String> p = new HashMap<String, String>();
        // params are key and value pairs: "regionCode", "espana", "typeCode", "lluvia" gives a map
        // of two entries. An odd count runs past the array's end.
        for (int i = 0; i < params.length; i += 2) {
            p.put(params[i], params[i + 1]);
        }
        return host.server.answer(method, p);
    }

    /** The titles of the list's rows (ad rows have none). */
    private static List<String> rows(ListView list) {
        List<String> texts = new ArrayList<String>();
        // Only the children the list has laid out are read.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Map rows carry mapTypeTv and coast rows carry title. A row with neither is skipped.
            TextView title = (TextView) row.findViewById(row.findViewById(R.id.mapTypeTv) != null ? R.id.mapTypeTv : R.id.title);
            if (title != null) {
                texts.add(title.getText().toString());
            }
        }
        return texts;
    }

    /** The type buttons shown in the detail screen's bar. */
    private static List<String> typeButtons(Activity screen) {
        List<String> labels = new ArrayList<String>();
        ViewGroup bar = (ViewGroup) screen.findViewById(R.id.mapBar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            // Hidden buttons are left out, and the labels keep the bar's order.
            if (bar.getChildAt(i).getVisibility() == View.VISIBLE) {
                labels.add(((ToggleButton) bar.getChildAt(i)).getText().toString());
            }
        }
        return labels;
    }

    /** Checks that the screen shows the frames of the stand-in's image file names, all loaded. */
    private static void assertFrames(Activity screen, String... files) throws Exception {
        ViewGroup frames = (ViewGroup) screen.findViewById(R.id.imageContainer);
        // Frames must match the files in both number and order.
        assertEquals(files.length, frames.getChildCount());
        for (int i = 0; i < files.length; i++) {
            byte[] png = Files.readAllBytes(Paths.get("stubs/weatherapi/img", files[i] + ".png"));
            // One pixel at (2, 2) identifies each frame: the decoded file's pixel must equal that
            // of the frame's bitmap. The cast fails if the frame has no bitmap drawable yet.
            int pixel = BitmapFactory.decodeByteArray(png, 0, png.length).getPixel(2, 2);
            ImageView frame = (ImageView) frames.getChildAt(i);
            assertEquals(files[i], pixel, ((BitmapDrawable) frame.getDrawable()).getBitmap().getPixel(2, 2));
        }
    }

    private static String label(Activity screen) {
        return ((TextView) screen.findViewById(R.id.dateTv)).getText().toString();
    }

    /** The map players' threads alive. */
    private static int players() {
        int alive = 0;
        // Counts live threads named play in the whole JVM, so tests compare against a count taken
        // before they start.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("play") && thread.isAlive()) {
                alive++;
            }
        }
        return alive;
    }

    /** The user leaves the app and comes back to the screen shown. */
    private static void leaveAndComeBack(AppHost host) {
        // Pause and stop, then restart and resume, is what leaving the app and coming back does to
        // the top activity.
        host.top().pause().stop();
        host.top().restart().resume();
        host.settle();
    }

    @Test
    public void theRegionsListHasOneRowPerRegionOfMapsListEndingWithTheCoastsRow() throws Exception {
        AppHost host = mapas();
        List<String> regions = new ArrayList<String>();
        int types = 0;
        // Each region is kept once, in order of first appearance, while every entry counts as one
        // type.
        for (JsonElement map : answer(host, "mapsList").getAsJsonArray("data")) {
            String region = map.getAsJsonObject().get("RegionName").getAsString();
            if (!regions.contains(region)) {
                regions.add(region);
            }
            types++;
        }
        regions.add("Ver costas");
        // More entries than rows shows that the list groups types by region.
        assertTrue(types > regions.size());
        assertEquals(regions, rows((ListView) host.shown().findViewById(R.id.mapTypeList)));
        // The coasts row shows its more arrow, while the coast rows checked below hide theirs.
        assertEquals(View.VISIBLE, ((View) host.find("Ver costas").getParent()).findViewById(R.id.imageMore).getVisibility());
    }

    @Test
    public void aRegionsMapPlaysItsFramesAndATypeButtonLoadsThatType() throws Exception {
        AppHost host = mapas();
        host.click(host.find("España"));
        Activity map = host.shown();
        assertTrue(map instanceof MapDetailsActivity);
        assertTrue(host.texts().contains("España"));
        assertEquals(Arrays.asList("Lluvia", "Nubes", "Presión", "Satélite", "Temperatura"), typeButtons(map));
        assertFrames(map, "map-espana-lluvia-1", "map-espana-lluvia-2", "map-espana-lluvia-3", "map-espana-lluvia-4");
        assertFalse(host.texts().contains("No se ha podido cargar el mapa"));

        // It plays on its own up to the last frame and stops there.
        SeekBar seek = (SeekBar) map.findViewById(R.id.prgressMapBar);
        // Four frames give progress 0 to 3, with the last at 21:00. The following second without
        // change shows the player stopped there.
        assertEquals("Hoy 21:00", run(map, "Hoy 21:00", 5000));
        assertEquals(3, seek.getProgress());
        assertEquals(3, seek.getMax());
        assertEquals("Hoy 21:00", run(map, null, 1000));
        // Play starts again from the first frames, the seek bar and the scroller with it; pause holds the frame.
        View play = map.findViewById(R.id.playBtn);
        play.performClick();
        // Play starts again. Hoy 15:00 is the second frame, at progress 1, and the scroller sits
        // one view width in.
        assertEquals("Hoy 15:00", run(map, "Hoy 15:00", 2000));
        play.performClick();
        assertEquals(1, seek.getProgress());
        View scroller = map.findViewById(R.id.horizontalScrollView1);
        assertEquals(scroller.getWidth(), scroller.getScrollX());
        // While paused, the frame does not move for 1.2 s.
        assertEquals("Hoy 15:00", run(map, null, 1200));

        host.click(host.find("Opciones"));
        host.click(host.find("Nubes"));
        assertTrue(((ToggleButton) map.findViewById(R.id.cloudToggleButton)).isChecked());
        assertFrames(map, "map-espana-nubes-1", "map-espana-nubes-2", "map-espana-nubes-3");
    }

    @Test
    public void theTypeButtonsShownAreTheTypesOfTheRegion() throws Exception {
        AppHost host = mapas();
        host.click(host.find("Galicia"));
        // Only the types the region has are visible: three for Galicia, two for Cataluña.
        assertEquals(Arrays.asList("Lluvia", "Nubes", "Presión"), typeButtons(host.shown()));
        host.back();
        host.click(host.find("Cataluña"));
        assertEquals(Arrays.asList("Lluvia", "Satélite"), typeButtons(host.shown()));
    }

    @Test
    public void theCoastsRowOpensTheCoastsOfCoastsList() throws Exception {
        AppHost host = mapas();
        host.click(host.find("Ver costas"));
        assertTrue(host.shown() instanceof CoastListActivity);
        List<String> coasts = new ArrayList<String>();
        for (JsonElement coast : answer(host, "coastsList").getAsJsonArray("data")) {
            coasts.add(coast.getAsJsonObject().get("name").getAsString());
        }
        assertEquals(coasts, rows((ListView) host.shown().findViewById(R.id.coastsList)));
        assertEquals(View.GONE, ((View) host.find(coasts.get(0)).getParent()).findViewById(R.id.imageMore).getVisibility());
    }

    @Test
    public void aCoastShowsItsWavesFirstPlayedToTheEndThenWindAndWaterTemperature() throws Exception {
        AppHost host = mapas();
        host.click(host.find("Ver costas"));
        host.click(host.find("Galicia"));
        Activity coast = host.shown();
        assertTrue(coast instanceof CoastDetailsActivity);
        assertTrue(host.texts().contains("Galicia"));
        assertTrue(((ToggleButton) coast.findViewById(R.id.wavesToggleButton)).isChecked());
        assertFrames(coast, "coast-galicia-olas-1", "coast-galicia-olas-2", "coast-galicia-olas-3");
        assertFalse(host.texts().contains("No se ha podido cargar el mapa"));
        // The waves play to the third frame, at progress 2, and then stop.
        assertEquals("Hoy 18:00", run(coast, "Hoy 18:00", 5000));
        assertEquals(2, ((SeekBar) coast.findViewById(R.id.seekBar)).getProgress());
        assertEquals("Hoy 18:00", run(coast, null, 1000));

        host.click(host.find("Opciones"));
        host.click(host.find("Viento"));
        assertFrames(coast, "coast-galicia-viento-1", "coast-galicia-viento-2", "coast-galicia-viento-3");
        host.click(host.find("Opciones"));
        host.click(host.find("Temp. del agua"));
        assertFrames(coast, "coast-galicia-temperatura-del-agua-1", "coast-galicia-temperatura-del-agua-2");
    }

    @Test
    public void aMapAndACoastShowTheirFramesAgainAfterTheAppIsLeftAndTheirTypeButtonsStillLoad() throws Exception {
        AppHost host = mapas();
        host.click(host.find("España"));
        Activity map = host.shown();
        // After leaving and coming back, the frames must be loaded again and the player must still
        // run to the end.
        leaveAndComeBack(host);
        assertFrames(map, "map-espana-lluvia-1", "map-espana-lluvia-2", "map-espana-lluvia-3", "map-espana-lluvia-4");
        assertEquals("Hoy 21:00", run(map, "Hoy 21:00", 5000));
        host.click(host.find("Opciones"));
        host.click(host.find("Nubes"));
        assertFrames(map, "map-espana-nubes-1", "map-espana-nubes-2", "map-espana-nubes-3");

        host.back();
        host.click(host.find("Ver costas"));
        host.click(host.find("Galicia"));
        Activity coast = host.shown();
        leaveAndComeBack(host);
        assertFrames(coast, "coast-galicia-olas-1", "coast-galicia-olas-2", "coast-galicia-olas-3");
        assertEquals("Hoy 18:00", run(coast, "Hoy 18:00", 5000));
    }

    @Test
    public void aMapOrCoastKeepsOnePlayerWhileShownWhateverTypesAreChosen() throws Exception {
        // The baseline, taken before the host starts.
        int before = players();
        AppHost host = mapas();
        host.click(host.find("España"));
        host.click(host.find("Opciones"));
        host.click(host.find("Nubes"));
        host.click(host.find("Opciones"));
        host.click(host.find("Temperatura"));
        assertEquals(before + 1, players());
        assertOneTapPauses(host);
        // Pausing the activity ends its player thread, resuming starts one again, and back ends
        // it.
        host.top().pause();
        assertEquals(before, players());
        host.top().resume();
        host.settle();
        assertEquals(before + 1, players());
        host.back();
        assertEquals(before, players());

        host.click(host.find("Ver costas"));
        host.click(host.find("Galicia"));
        host.click(host.find("Opciones"));
        host.click(host.find("Viento"));
        assertEquals(before + 1, players());
        assertOneTapPauses(host);
        // Tapping pause shows the play drawable but keeps the thread alive.
        assertEquals(before + 1, players());
        host.back();
        assertEquals(before, players());
    }

    private static void assertOneTapPauses(AppHost host) {
        ImageView play = host.shown().findViewById(R.id.playBtn);
        host.click(play);
        assertEquals(R.drawable.play_btn, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aMapTypeWithoutFramesOrACoastThatFailedToLoadLeavesItsScreenUsable() throws Exception {
        AppHost host = mapas();
        host.click(host.find("Andalucía"));
        host.click(host.find("Opciones"));
        host.click(host.find("Presión"));
        // The loading dialog must be closed even though this type returns no frames.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The coast opens on its mareas map, which fails to load. Tapping Olas must still load the
        // waves.
        host = AppHost.start("tiempoytemperatura://costas/galicia/mapas/mareas.html");
        Activity coast = host.shown();
        host.click(host.find("Olas"));
        assertFrames(coast, "coast-galicia-olas-1", "coast-galicia-olas-2", "coast-galicia-olas-3");
    }

    @Test
    public void aMapAndACoastAreSharedWithTheirTitleAndUrl() throws Exception {
        AppHost host = mapas();
        host.click(host.find("España"));
        // The url of the first lluvia frame in the server's answer is the url that is shared.
        String url = answer(host, "map", "regionCode", "espana", "typeCode", "lluvia")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("url").getAsString();
        String title = "El tiempo: Mapa meteorológico de España";
        host.click(host.find("Opciones"));
        host.click(host.find("Facebook"));
        host.click(host.find("Twitter"));
        host.click(host.find("Correo"));
        // host.outside keeps outgoing intents in tap order: 0 for Facebook, 1 for Twitter, 2 for
        // mail. The coast's mail later is 3.
        Uri facebook = host.outside.get(0).getData();
        assertEquals("www.facebook.com", facebook.getHost());
        assertEquals(url, facebook.getQueryParameter("u"));
        assertEquals(title, facebook.getQueryParameter("quote"));
        Uri twitter = host.outside.get(1).getData();
        assertEquals("twitter.com", twitter.getHost());
        assertEquals(url, twitter.getQueryParameter("url"));
        assertEquals(title, twitter.getQueryParameter("text"));
        Intent mail = host.outside.get(2).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(title, mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("España\n" + url, mail.getStringExtra(Intent.EXTRA_TEXT));

        host.back();
        host.click(host.find("Ver costas"));
        host.click(host.find("Galicia"));
        url = answer(host, "coast", "coastId", "galicia", "mapId", "olas")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("url").getAsString();
        host.click(host.find("Opciones"));
        host.click(host.find("Correo"));
        mail = host.outside.get(3).getParcelableExtra(Intent.EXTRA_INTENT);
        // A coast's subject is "la costa de " followed by its name, and the same text heads the
        // body before the url.
        assertEquals("la costa de Galicia", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("la costa de Galicia\n" + url, mail.getStringExtra(Intent.EXTRA_TEXT));
    }
}

package sw.tytdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import sw.tytdroid.adapters.Item;
import sw.tytdroid.adapters.WarningDetailListAdapter;
import sw.tytdroid.adapters.WarningDetailListItem;
import sw.tytdroid.adapters.WarningListAdapter;
import sw.tytdroid.adapters.WarningListItem;
import sw.tytdroid.host.AppHost;
import sw.tytdroid.models.AdRight1;
import sw.tytdroid.models.AdTop;
import sw.tytdroid.models.WarningElement;

/** The rules the Avisos tab rests on: the filters, the risk-level icon, a warning's time text. */
@RunWith(RobolectricTestRunner.class)
public class WarningRulesTest {

    /**
     * The favourites filter lists each favourite city's province once, only when it has warnings,
     * and the badge counts it once too.
     */
    @Test
    public void favouritesFilterCountsEachProvinceOnce() throws Exception {
        AppHost host = AvisosTabTest.avisos();
        // Oviedo and Gijón share Asturias. The province is listed once and counted once: 4, not 8.
        // Barcelona adds no row.
        AvisosTabTest.favourite(host, "Oviedo", "33044", "Asturias", "asturias");
        AvisosTabTest.favourite(host, "Gijón", "33024", "Asturias", "asturias");
        AvisosTabTest.favourite(host, "Barcelona", "8019", "Barcelona", "barcelona");
        // Index 2 is the favourites filter, as its header shows.
        AvisosTabTest.filter(host, 2);
        assertEquals(Arrays.asList("Avisos para favoritos", "Favoritos", "Asturias", "4"), AvisosTabTest.screen(host));
        assertEquals("4", AvisosTabTest.badge(host));
    }

    /** Levels 0 to 4 pick their icon (3 and 4 share one); any other level clears a reused row's icon. */
    @Test
    public void riskLevelIcon() {
        Context context = RuntimeEnvironment.getApplication();
        WarningDetailListAdapter adapter = new WarningDetailListAdapter(context, null, "madrid");
        ArrayList<Item> items = new ArrayList<Item>();
        for (int level = 0; level <= 5; level++) {
            items.add(new WarningDetailListItem("AEMET", "", "Lluvias", "Sierra", "Aviso", level));
        }
        adapter.setItems(items);
        int[] icons = {R.drawable.lowest_warning, R.drawable.low_warning, R.drawable.middle_warning,
                R.drawable.high_warning, R.drawable.high_warning};
        // Each call gets back the row from the one before. Level 5 thus checks that a reused row's
        // icon is cleared, not just never set.
        View row = null;
        for (int level = 0; level <= 5; level++) {
            row = adapter.getView(level, row, new FrameLayout(context));
            ImageView icon = (ImageView) row.findViewById(R.id.warningImage);
            if (level < icons.length) {
                // getDrawable gives a new instance each time, so the images are compared by their
                // shared state.
                assertEquals("level " + level, context.getResources().getDrawable(icons[level]).getConstantState(),
                        icon.getDrawable().getConstantState());
            } else {
                assertNull(icon.getDrawable());
            }
        }
    }

    /**
     * An ad that fails to load leaves the list: a right-side one while the top ad row still
     * precedes it, and a day's ad whose rows were replaced by an empty day meanwhile.
     */
    @Test
    public void failedAdRowsLeaveTheLists() {
        Context context = RuntimeEnvironment.getApplication();
        AdRight1 right = new AdRight1();
        ArrayList<Item> provinces = new ArrayList<Item>(Arrays.asList(new AdTop(),
                new WarningListItem("Madrid", 3, "madrid", ""), right, new WarningListItem("Asturias", 4, "asturias", "")));
        WarningListAdapter list = new WarningListAdapter(context, null, provinces);
        // Builds the right-side ad row. Running the main looper lets its load failure act.
        list.getView(2, null, new FrameLayout(context));
        shadowOf(Looper.getMainLooper()).idle();
        // 4 rows become 3: only the failed ad leaves.
        assertEquals(3, list.getCount());
        assertEquals(-1, provinces.indexOf(right));

        WarningDetailListAdapter days = new WarningDetailListAdapter(context, null, "madrid");
        days.setItems(new ArrayList<Item>(Arrays.asList(new AdTop(),
                new WarningDetailListItem("AEMET", "", "Lluvias", "Sierra", "Aviso", 1))));
        // The day's ad row is built, then the rows are replaced by an empty day before its failure
        // runs. The failure must leave the new, empty list as it is.
        days.getView(0, null, new FrameLayout(context));
        days.setItems(new ArrayList<Item>());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, days.getCount());
    }

    /** Start and end hours of "yyyy-MM-dd HH:mm:ss" times; a time in another form is shown as sent. */
    @Test
    public void timeText() {
        Context context = RuntimeEnvironment.getApplication();
        // Only the hours are shown, even when the end falls on the next day.
        assertEquals("De 08:05 a 20:00", warning("2026-12-12 08:05:00", "2026-12-13 20:00:00").getFullTime(context));
        // A time that does not fit "yyyy-MM-dd HH:mm:ss" is shown unchanged.
        assertEquals("De 08:05 a mediodía", warning("2026-12-12 08:05:00", "mediodía").getFullTime(context));
    }

    private static WarningElement warning(String start, String end) {
        // Only the start and end times vary. The other fields are fixed.
        return new WarningElement(3, "Lluvias", "Sierra", start, end, "Lluvia", 1, "yellow", "Aviso amarillo",
                "40%-70%", "", "AEMET");
    }
}

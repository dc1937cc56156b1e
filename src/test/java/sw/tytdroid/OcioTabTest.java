/*
 * Drives the app from its Ocio tab through beaches, ski resorts and events with Robolectric. Each
 * test clicks texts found on screen and compares what is shown with fixed lists or with values
 * read from the host's server answers. Helpers read the shown activity: between slices the ordered
 * screen texts, titles reads the rows of the events list, icon reads the resource an image was
 * built from, and select drives the events filter. The sharing checks read the intents sent out of
 * the app from the host's outside list, by position.
 */
package sw.tytdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sw.tytdroid.Activities.CityGPSDetailActivity;
import sw.tytdroid.bbdd.CitiesDataSource;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.host.AppHost;
import sw.tytdroid.icons.IconsMap;
import sw.tytdroid.shared.DateUtils;

/** The Ocio tab: beaches, ski resorts and events, from the start and on the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class OcioTabTest {

    /**
     * Starts the app straight on tab index 2, which is Ocio in the tab order StartTest checks.
     */
    private static AppHost ocio() throws Exception {
        return AppHost.startOnTab(2);
    }

    /** The texts shown between two texts of the screen. */
    private static List<String> between(AppHost host, String first, String last) {
        // Slices from just after the first occurrence of first up to the first occurrence of last.
        // An absent first gives index -1, so the slice starts at the top, while an absent last, or
        // a last placed before first, makes subList throw. With texts [Playas, A Coruña, 2 playas,
        // Lugar], between(host, "Playas", "Lugar") gives [A Coruña, 2 playas].
        List<String> texts = host.texts();
        return texts.subList(texts.indexOf(first) + 1, texts.indexOf(last));
    }

    private static int icon(AppHost host, int id) {
        // The Robolectric shadow of the drawable reports the resource id it was built from, so
        // callers compare against R.drawable constants; the view with that id must be an ImageView
        // or the cast fails.
        return shadowOf(((ImageView) host.shown().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static JsonObject event(AppHost host, String id) {
        // Builds the expected event from the server's answer to the event query with that id,
        // taking the first item of its data array, so dates and forecast numbers follow the data
        // rather than being written into the test.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        return host.server.answer("event", params).getAsJsonArray("data").get(0).getAsJsonObject();
    }

    /** The titles of the events listed. */
    private static List<String> titles(AppHost host) {
        // getChildCount counts only the rows the ListView has laid out, not every adapter item, so
        // a row that is not laid out would be missed; the class runs on a tall h800dp screen.
        ListView list = (ListView) host.shown().findViewById(R.id.eventslist);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * Every entry equal to the text is selected, so with duplicates the last one wins and with no
     * match the selection stays as it was; settle then lets the screen apply the choice before the
     * caller reads it.
     */
    private static void select(AppHost host, Spinner filter, String entry) {
        for (int i = 0; i < filter.getCount(); i++) {
            if (filter.getItemAtPosition(i).toString().equals(entry)) {
                filter.setSelection(i);
            }
        }
        host.settle();
    }

    @Test
    public void beachesByProvinceAndLocalityToABeachsForecastAndInformation() throws Exception {
        // Saving false for the temperature setting makes the beach screen show Fahrenheit, which
        // the values below expect.
        ConfigurationHelper.saveTempConf(RuntimeEnvironment.getApplication(), false);
        AppHost host = ocio();
        host.click(host.find("Playas"));
        // Provinces come in alphabetical order, each followed by its beach count; the count text
        // keeps "playas" even for one beach.
        assertEquals(Arrays.asList("A Coruña", "2 playas", "Asturias", "1 playas", "Barcelona", "3 playas", "Málaga",
                "3 playas", "Valencia", "2 playas"), between(host, "Playas", "Lugar"));
        host.click(host.find("Málaga"));
        // Inside a province the header repeats the province name, so Málaga appears twice: once as
        // the title and once as a locality with 2 beaches.
        assertEquals(Arrays.asList("Málaga", "Málaga", "2 playas", "Marbella", "1 playas"), between(host, "Volver", "Lugar"));
        host.click(host.find("Marbella"));
        assertEquals(Arrays.asList("Marbella", "Nagüeles"), between(host, "Volver", "Lugar"));
        host.click(host.find("Nagüeles"));

        // 28 and 21 ºC in Fahrenheit, the unit chosen
        List<String> today = between(host, "Hoy", "Mañana");
        // 28 × 9/5 + 32 = 82.4 shows as 82, and 21 gives 69.8, shown as 69, so the fraction is
        // dropped rather than rounded.
        assertTrue(today.containsAll(Arrays.asList("Flojo", "Moderado", "Calma", "Marejadilla", "82º", "69º")));
        assertTrue(between(host, "Mañana", "Información básica").containsAll(Arrays.asList("80º", "68º")));
        assertEquals(R.drawable.d000, icon(host, R.id.forecastIconToday));
        assertEquals(R.drawable.d100, icon(host, R.id.forecastIconTodayAfternoon));
        assertEquals(R.drawable.d100, icon(host, R.id.forecastIconTomorrow));
        assertEquals(R.drawable.d000, icon(host, R.id.forecastTomorrowAfternoon));
        List<String> basic = between(host, "Información básica", "Servicios");
        // The basic block holds six texts read as label then value, so the length is the text
        // right after Longitud.
        assertEquals(6, basic.size());
        assertEquals("1500 m", basic.get(basic.indexOf("Longitud") + 1));

        // Servicios starts collapsed. Opening Observaciones leaves it open, because it is the
        // second Servicios click that hides Socorrismo again, so each section toggles on its own.
        assertFalse(host.texts().contains("Socorrismo"));
        host.click(host.find("Servicios"));
        assertEquals(Arrays.asList("Socorrismo", "Sí", "Duchas", "Sí", "Alquiler de hamacas", "No"),
                between(host, "Servicios", "Accesos"));
        host.click(host.find("Observaciones"));
        assertTrue(host.texts().contains("Aguas tranquilas."));
        host.click(host.find("Servicios"));
        assertFalse(host.texts().contains("Socorrismo"));
    }

    @Test
    public void skiResortsAToZOrByZoneWithTheClosedOneMarkedAndAResortsDetail() throws Exception {
        AppHost host = ocio();
        host.click(host.find("Esquí"));
        // The A-to-Z view puts a letter header before each group and follows every resort name
        // with its zone; Valdesquí and Valgrande-Pajares share the V header.
        assertEquals(Arrays.asList("B", "Baqueira Beret", "Pirineo Catalán", "N", "Navacerrada", "Sistema Central",
                "S", "Sierra Nevada", "Sistema Penibético", "V", "Valdesquí", "Sistema Central", "Valgrande-Pajares",
                "Cordillera Cantábrica"), between(host, "Zonas", "Lugar"));
        host.click(host.find("Zonas"));
        // By zone, the zones and the resorts inside them are in alphabetical order, so a zone name
        // shows once as a header and again under each of its resorts.
        assertEquals(Arrays.asList("Cordillera Cantábrica", "Valgrande-Pajares", "Cordillera Cantábrica",
                "Pirineo Catalán", "Baqueira Beret", "Pirineo Catalán", "Sistema Central", "Navacerrada",
                "Sistema Central", "Valdesquí", "Sistema Central", "Sistema Penibético", "Sierra Nevada",
                "Sistema Penibético"), between(host, "Zonas", "Lugar"));
        // Rows are recycled when the list changes: each keeps its own mark
        for (String name : new String[] {"Baqueira Beret", "Navacerrada", "Valdesquí", "Sierra Nevada"}) {
            // The status image is found from the name's grandparent, so the check depends on the
            // name sitting two levels inside the row's LinearLayout; only Navacerrada, the closed
            // resort, expects the red mark.
            ImageView mark = (ImageView) ((LinearLayout) host.find(name).getParent().getParent())
                    .findViewById(R.id.list_item_entry_drawable);
            assertEquals(name, name.equals("Navacerrada") ? R.drawable.esquirojo : R.drawable.esquiverde,
                    shadowOf(mark.getDrawable()).getCreatedFromResId());
        }

        host.click(host.find("Baqueira Beret"));
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", "25025");
        // The weather-now values come from the server's forecast answer for id 25025, so only the
        // resort's own facts are fixed texts.
        JsonObject now = host.server.answer("forecast", params).getAsJsonArray("data").get(0).getAsJsonObject()
                .getAsJsonObject("currentConditions");
        // Wind speed is formatted with no decimals, which Java's Formatter rounds half up, so 3.5
        // is expected as "4"; feels-like is read as an int.
        assertEquals(Arrays.asList("Estado", "Abierta", "Pistas", "110", "Remontes abiertos", "33 de 36",
                "Espesor de nieve", "140cm - 60cm", "Tipo de nieve", "Polvo", "Nieve en las últimas 24 h (cm)", "15",
                "El tiempo ahora", "Sensación térmica", now.get("feelsLike").getAsInt() + "º", "Humedad (%)",
                now.get("relativeHumidity").getAsString(), "Viento",
                String.format(Locale.ITALY, "%.0f", now.get("windSpeed").getAsDouble()), "m/s"),
                between(host, "La estación", "Facebook"));
        // IconsMap.icons maps the condition text to a drawable id; a condition missing from the
        // map would make the unboxing throw.
        assertEquals((int) IconsMap.icons.get(now.get("condition").getAsString()), icon(host, R.id.conditionIcon));
        // Back returns to the resort list so that the closed resort's status and lift count can be
        // checked.
        host.back();
        host.click(host.find("Navacerrada"));
        assertTrue(host.texts().containsAll(Arrays.asList("Cerrada", "0 de 8")));
    }

    @Test
    public void anEventsDetailWithItsDaysForecastHoursLinkAndTown() throws Exception {
        AppHost host = ocio();
        host.click(host.find("Eventos"));
        // All six events, in the order the list shows them.
        assertEquals(Arrays.asList("Noche de jazz en el Retiro", "Carrera popular de Alcalá", "Mercado medieval",
                "Regata del Cantábrico", "Concierto en la Malva-rosa", "Fiesta de la nieve"), titles(host));
        host.click(host.find("Noche de jazz en el Retiro"));
        JsonObject event = event(host, "101");
        long ts = event.get("startDatetimeTS").getAsLong();
        JsonObject day = event.getAsJsonObject("forecastStartDatetime").getAsJsonArray("dailyForecast").get(0)
                .getAsJsonObject();
        // The slice ends at "00:00", the first hour of the hourly block right after its heading. A
        // double such as 3.0 concatenates as "3.0m/s", so the screen must show that decimal too.
        assertEquals(Arrays.asList("Título", "Noche de jazz en el Retiro", "Fecha", DateUtils.dateFromTS(ts), "Hora",
                "21:00", "Lugar", "Madrid", "Tipo", "Concierto", "Web", event.get("url").getAsString(),
                "Concierto al aire libre junto al estanque.", "El tiempo ese día", day.get("maxTemp").getAsInt() + "º",
                day.get("minTemp").getAsInt() + "º", day.get("windSpeed").getAsDouble() + "m/s",
                day.get("precipitationAmount").getAsDouble() + "mm", "Previsión por horas"),
                between(host, "El evento", "00:00"));
        List<String> hours = between(host, "Previsión por horas", "Ver la previsión de la localidad");
        // Each hour takes four texts, so 24 forecast hours give 96 texts, and the last row starts
        // with 23:00 at size minus four.
        assertEquals(event.getAsJsonObject("forecastStartDatetime").getAsJsonArray("hourlyForecast").size(),
                hours.size() / 4);
        assertEquals("23:00", hours.get(hours.size() - 4));

        // Clicking the link sends out an intent whose data string is the URL; the newest outgoing
        // intent is the last one in outside.
        host.click(host.find(event.get("url").getAsString()));
        assertEquals(event.get("url").getAsString(), host.outside.get(host.outside.size() - 1).getDataString());
        // The town link opens the GPS city detail with the town id 28079 as its cityId extra; 0 is
        // the default read back when the extra is missing.
        host.click(host.find("Ver la previsión de la localidad"));
        assertTrue(host.shown() instanceof CityGPSDetailActivity);
        assertEquals(28079, host.shown().getIntent().getIntExtra("cityId", 0));
    }

    @Test
    public void anEventBeyondTheForecastShowsTheNoForecastBlock() throws Exception {
        AppHost host = ocio();
        host.click(host.find("Eventos"));
        host.click(host.find("Concierto en la Malva-rosa"));
        // This event lies past the forecast range, so the placeholder text takes the place of the
        // hourly block.
        assertTrue(host.texts().contains("Todavía no hay previsión para el día del evento"));
        assertFalse(host.texts().contains("Previsión por horas"));
    }

    @Test
    public void eventFiltersByPositionFavouritesAndType() throws Exception {
        AppHost host = ocio();
        host.click(host.find("Eventos"));
        // The filter spinner is the first child of the filter layout.
        Spinner filter = (Spinner) ((LinearLayout) host.shown().findViewById(R.id.events_filter_llayout)).getChildAt(0);
        List<String> entries = new ArrayList<String>();
        for (int i = 0; i < filter.getCount(); i++) {
            entries.add(filter.getItemAtPosition(i).toString());
        }
        assertEquals(Arrays.asList("Todos", "Posición Actual", "Favoritos", "Concierto", "Deporte", "Fiesta"), entries);

        // A Spinner reports only a change of selection, so every call here picks an entry other
        // than the one currently selected.
        select(host, filter, "Posición Actual");
        assertEquals(Arrays.asList("Noche de jazz en el Retiro", "Carrera popular de Alcalá", "Fiesta de la nieve"),
                titles(host));
        select(host, filter, "Favoritos");
        // With no favourite city stored yet, the list is empty and the empty-filter message shows.
        assertEquals(Collections.emptyList(), titles(host));
        assertTrue(host.texts().contains("No hay eventos con este filtro"));
        select(host, filter, "Deporte");
        assertEquals(Arrays.asList("Carrera popular de Alcalá", "Regata del Cantábrico"), titles(host));

        // Barcelona is stored as a favourite directly in the cities database, opened and closed
        // around the insert, and selecting Favoritos again reruns the filter with it.
        CitiesDataSource cities = new CitiesDataSource(RuntimeEnvironment.getApplication());
        cities.open();
        cities.insertFavoriteCity("Barcelona", "8019", "Barcelona", "barcelona");
        cities.close();
        select(host, filter, "Favoritos");
        assertEquals(Arrays.asList("Mercado medieval"), titles(host));
        select(host, filter, "Deporte");
        // After filtering, a click still opens that row's own event, checked by its title on the
        // detail screen.
        host.click(host.find("Regata del Cantábrico"));
        assertEquals("Regata del Cantábrico", ((TextView) host.shown().findViewById(R.id.eventTitle))
                .getText().toString());
    }

    @Test
    public void shareABeachAResortAndAnEvent() throws Exception {
        AppHost host = ocio();
        host.click(host.find("Esquí"));
        host.click(host.find("Valdesquí"));
        // The three share buttons are clicked one after another, so their intents sit at positions
        // 0, 1 and 2 of outside.
        host.click(host.find("Facebook"));
        host.click(host.find("Twitter"));
        host.click(host.find("Correo"));
        String url = "http://www.tiempoytemperatura.es/esqui/3.html";
        String text = "la estación de esquí de Valdesquí";
        Intent facebook = host.outside.get(0), twitter = host.outside.get(1), mail = host.outside.get(2);
        // Facebook carries the page in u and the text in quote, and Twitter carries them in url
        // and text. The mail intent is wrapped under EXTRA_INTENT, with the URL on its own line
        // after the text in the body.
        assertEquals(url, facebook.getData().getQueryParameter("u"));
        assertEquals(text, facebook.getData().getQueryParameter("quote"));
        assertEquals(text, twitter.getData().getQueryParameter("text"));
        assertEquals(url, twitter.getData().getQueryParameter("url"));
        Intent letter = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(text, letter.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(text + "\n" + url, letter.getStringExtra(Intent.EXTRA_TEXT));
        // Two backs leave the resort detail and the resort list, returning to where Eventos can be
        // clicked.
        host.back();
        host.back();

        host.click(host.find("Eventos"));
        host.click(host.find("Carrera popular de Alcalá"));
        // This event has no web address, so the Web row is absent; its tweet text uses the event
        // prefix.
        assertFalse(host.texts().contains("Web"));
        host.click(host.find("Twitter"));
        // outside keeps growing across the test, so this tweet is the fourth intent, at index 3.
        assertEquals("el evento Carrera popular de Alcalá", host.outside.get(3).getData().getQueryParameter("text"));
        host.back();
        host.back();

        host.click(host.find("Playas"));
        host.click(host.find("Asturias"));
        host.click(host.find("Gijón"));
        host.click(host.find("San Lorenzo"));
        host.click(host.find("Facebook"));
        // Beaches are shared as "la playa de" plus the name; this is the fifth intent, at index 4.
        assertEquals("la playa de San Lorenzo", host.outside.get(4).getData().getQueryParameter("quote"));
    }
}

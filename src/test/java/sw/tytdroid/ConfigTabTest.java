/*
 * Drives the Config tab through AppHost: the settings and the screens that read them, and the
 * weather-alert list and form. Alerts are checked in two places, the NotificationsDataSource
 * tables and the body host.server.notifications last received. Helpers tap views and settle, pick
 * list-dialog items, set dates, and read or write alerts through the application context. The
 * criteria helper reads the form's alert in progress from the static JSON string
 * CreateNotificationActivity.notificationObject.
 */
package sw.tytdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import sw.tytdroid.Activities.CreateNotificationActivity;
import sw.tytdroid.Activities.MainTabActivity;
import sw.tytdroid.Activities.NotificationsDays;
import sw.tytdroid.Activities.NotificationsListActivity;
import sw.tytdroid.Activities.SelectNotificationCityActivity;
import sw.tytdroid.bbdd.CitiesDataSource;
import sw.tytdroid.bbdd.NotificationsDataSource;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.host.AppHost;
import sw.tytdroid.models.ConditionModel;
import sw.tytdroid.models.NotificationModel;

/** The Config tab: settings, and weather alerts stored in SQLite and sent to the server. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTabTest {

    /**
     * Settings and databases are read through the application context, so the checks do not depend
     * on which activity is shown.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by openConfigTab and replaced by each AppHost.start. Every view helper below reads the
     * screen shown through it.
     */
    private AppHost host;

    private void openConfigTab() throws Exception {
        host = AppHost.startOnTab(4);
    }

    private void openNewAlert() throws Exception {
        openConfigTab();
        // Notificaciones opens the alert list, and its Nueva notificación button opens an empty
        // form.
        host.click(host.find("Notificaciones"));
        host.click(host.find("Nueva notificación"));
    }

    private View view(int id) {
        return host.shown().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        // The view is clicked directly, for views found by id rather than by text.
        view(id).performClick();
        host.settle();
    }

    /** Picks an item of the list dialog shown. */
    private void pick(int item) {
        // Reads the latest AlertDialog, so this must follow the tap that opened a list dialog. The
        // item is a zero-based position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        host.settle();
    }

    /** Taps a date row and sets the date (month from 1) in its picker. */
    private void date(String row, int year, int month, int day) {
        host.click(host.find(row));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so May is passed as 4.
        picker.updateDate(year, month - 1, day);
        // Pressing the positive button is what hands the chosen date to the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
    }

    /**
     * The form's name field is the second child of editTextLinear.
     */
    private void name(String name) {
        ((EditText) ((ViewGroup) view(R.id.editTextLinear)).getChildAt(1)).setText(name);
    }

    private String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private List<NotificationModel> stored() {
        NotificationsDataSource db = new NotificationsDataSource(app);
        db.open();
        List<NotificationModel> all = db.getAllNotifications();
        db.close();
        return all;
    }

    private void store(NotificationModel alert) {
        NotificationsDataSource db = new NotificationsDataSource(app);
        db.open();
        db.insertNotification(alert);
        db.close();
    }

    private static NotificationModel alert(String name, String active, ConditionModel... criteria) {
        // Only the name, the active flag and the criteria vary. Every other constructor argument
        // is the same for each stored alert, including Barcelona's locality 8019 and 1 to 10 May
        // 2030.
        return new NotificationModel(name, "", "morning", new ArrayList<ConditionModel>(Arrays.asList(criteria)),
                active, "1", "8019", "2030-5-1", "2030-5-10", "monday", "Barcelona", "barcelona", "Barcelona");
    }

    private String sent() {
        // The expected JSON strings below compare against this body.
        return host.server.notifications.get("");
    }

    private String criteria() {
        // Parses the alert in progress and turns only its criteria back into JSON. That way field
        // order and format match the expected strings.
        return new Gson().toJson(new Gson().fromJson(CreateNotificationActivity.notificationObject,
                NotificationModel.class).getCriteria());
    }

    @Test
    public void settingsAreStoredAndTheScreensThatReadThemFollow() throws Exception {
        openConfigTab();
        // The tab opens with no alerts stored.
        assertTrue(host.texts().containsAll(Arrays.asList("0 notificaciones", "1.0", "1")));
        TextView badge = (TextView) host.top().get().findViewById(R.id.numWarningsTv);
        int all = 0;
        // The expected badge is the sum of numWarnings over every province that host.server
        // answers for spanishProvincesIslandsList.
        for (JsonElement province : host.server.answer("spanishProvincesIslandsList", new HashMap<String, String>()).getAsJsonArray("data")) {
            all += province.getAsJsonObject().get("numWarnings").getAsInt();
        }
        assertEquals(all + "", badge.getText().toString());

        ((Spinner) view(R.id.tempSpinner)).setSelection(1);
        ((Spinner) view(R.id.windSpinner)).setSelection(0);
        ((Spinner) view(R.id.warningSpinner)).setSelection(1);
        // After the three spinner choices above (Fahrenheit, km/h, Favoritos), these taps switch
        // GPS and tips off.
        tap(R.id.enableGps);
        tap(R.id.enableTip);
        // Each choice is stored as soon as it is made. Temperature index 1 (Fahrenheit) and wind
        // index 0 (km/h) both read back false.
        assertFalse(ConfigurationHelper.retrieveTempConf(app));
        assertFalse(ConfigurationHelper.retrieveWindConf(app));
        assertEquals("favoritos", ConfigurationHelper.retrieveWarningConf(app));
        assertFalse(ConfigurationHelper.retrieveGPSConf(app));
        assertFalse(ConfigurationHelper.retrieveTipConf(app));
        // With Favoritos set and no favourites stored, the badge drops to 0.
        assertEquals("0", badge.getText().toString());

        host.click(host.find("Notificaciones"));
        host.click(host.find("Nueva notificación"));
        host.click(host.find("Ciudad"));
        // With GPS off, the city picker offers no current position.
        assertTrue(host.texts().contains("Localización deshabilitada"));
        // The three backs go from the city picker to the form, to the list, and back to the Config
        // tab.
        host.back();
        host.back();
        host.back();
        // Reopened, the tab shows every stored choice.
        assertEquals(Arrays.asList("Fahrenheit (ºF)", "km/h", "Desactivado", "Desactivado", "Favoritos"), Arrays.asList(
                ((Spinner) view(R.id.tempSpinner)).getSelectedItem(), ((Spinner) view(R.id.windSpinner)).getSelectedItem(),
                text(R.id.enableGps), text(R.id.enableTip), ((Spinner) view(R.id.warningSpinner)).getSelectedItem()));
        // Once GPS is back on, the picker offers the position's conditions. Tapping 42ºF picks
        // Madrid, which the form shows in versionNumber.
        tap(R.id.enableGps);
        host.click(host.find("Notificaciones"));
        host.click(host.find("Nueva notificación"));
        host.click(host.find("Ciudad"));
        host.click(host.find("42ºF"));
        assertEquals("Madrid", text(R.id.versionNumber));

        // A fresh start with no URI opens MainTabActivity, whose screens use the stored units:
        // 42ºF, and km/h but no m/s in Madrid's detail.
        host = AppHost.start(null);
        assertTrue(host.top().get() instanceof MainTabActivity);
        assertTrue(host.texts().contains("42ºF"));
        host.click(host.find("Madrid"));
        assertTrue(host.texts().contains("km/h"));
        assertFalse(host.texts().contains("m/s"));
    }

    @Test
    public void theAlertListShowsTheSavedAlertsAndSendsThemOnEachShowing() throws Exception {
        // One active alert (Y) and one inactive (N) are stored before start, and the tab counts
        // both.
        store(alert("Playa", "Y"));
        store(alert("Esquí", "N"));
        openConfigTab();
        assertTrue(host.texts().contains("2 notificaciones"));
        host.click(host.find("Notificaciones"));
        ImageView on = (ImageView) ((View) host.find("Playa").getParent()).findViewById(R.id.activeImg);
        ImageView off = (ImageView) ((View) host.find("Esquí").getParent()).findViewById(R.id.activeImg);
        // The active flag picks the icon: Y gives esquiverde, N gives esquirojo.
        assertEquals(R.drawable.esquiverde, shadowOf(on.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.esquirojo, shadowOf(off.getDrawable()).getCreatedFromResId());
        // Opening the list sends every stored alert to the server.
        assertTrue(sent().contains("\"name\":\"Playa\"") && sent().contains("\"name\":\"Esquí\""));

        // What the server received is cleared first, so the send seen after coming back from the
        // form can only be a new one.
        host.server.notifications.clear();
        host.click(host.find("Nueva notificación"));
        host.back();
        assertTrue(host.shown() instanceof NotificationsListActivity);
        assertTrue(sent().contains("\"name\":\"Playa\""));
    }

    @Test
    public void creatingAnAlertStoresItAndItsConditionsAndTheListShowsIt() throws Exception {
        openNewAlert();
        // Saving an empty form shows the incomplete-data dialog and stores nothing.
        host.click(host.find("Guardar"));
        assertEquals("No están todos los datos correctos", dialogTitle());
        assertTrue(stored().isEmpty());

        name("Excursión");
        date("Empieza", 2030, 5, 1);
        date("Termina", 2030, 5, 10);
        host.click(host.find("Avisar"));
        // Avisar item 1 is "2 días antes", stored as offset 2.
        pick(1);
        host.click(host.find("Aviso"));
        // Aviso item 0 is "Por la mañana", stored as shift morning.
        pick(0);
        // Typing Barc in the picker searches cities, and Barcelona is tapped from the results.
        host.click(host.find("Ciudad"));
        ((EditText) view(R.id.searchCityEt)).setText("Barc");
        host.settle();
        host.click(host.find("Barcelona"));
        host.click(host.find("Días"));
        // The days screen starts with every day chosen, so tapping Sunday removes it and leaves
        // L,M,X,J,V,S.
        host.click(host.find("Todos los domingos"));
        host.click(host.find("Guardar"));
        host.click(host.find("Condiciones"));
        host.click(host.find("Fase lunar"));
        tap(R.id.fullMoonRadio);
        // The first save goes back to Condiciones, which shows Luna llena; the second save returns
        // to the form.
        tap(R.id.save);
        assertEquals("Luna llena", text(R.id.moonText));
        tap(R.id.save);
        assertEquals(Arrays.asList("Excursión", "1-5-2030", "10-5-2030", "2 días antes", "Por la mañana", "Barcelona", "L,M,X,J,V,S"),
                Arrays.asList(((TextView) ((ViewGroup) view(R.id.editTextLinear)).getChildAt(1)).getText().toString(),
                        text(R.id.startDateTv), text(R.id.endsDateTv), text(R.id.alertsTv), text(R.id.warningsTv),
                        text(R.id.versionNumber), text(R.id.days)));
        // This icon marks that a moon condition is set.
        assertEquals(View.VISIBLE, view(R.id.moonConditionIcon).getVisibility());
        host.click(host.find("Guardar"));

        assertTrue(host.shown() instanceof NotificationsListActivity);
        assertTrue(host.texts().contains("Excursión"));
        // Full moon is stored as targetValue 180 (new moon, below, as 0). Id 1 is the first row's
        // id. The schedule lists the chosen days in English, Monday first.
        String json = "{\"name\":\"Excursión\",\"notificationId\":\"1\",\"shift\":\"morning\","
                + "\"criteria\":[{\"parameter\":\"lunarPhase\",\"targetValue\":\"180\",\"comparison\":\"equal\"}],"
                + "\"active\":\"Y\",\"offset\":\"2\",\"localityId\":\"8019\",\"activeStartDate\":\"2030-5-1\","
                + "\"activeEndDate\":\"2030-5-10\",\"schedule\":\"monday,tuesday,wednesday,thursday,friday,saturday\","
                + "\"cityName\":\"Barcelona\"}";
        assertEquals(json, new Gson().toJson(stored().get(0)));
        // The body sent wraps the stored alerts in a notifications array.
        assertEquals("{\"notifications\":[" + json + "]}", sent());
    }

    @Test
    public void anAlertIsEditedAndDeletedFromTheList() throws Exception {
        store(alert("Playa", "Y", new ConditionModel("temperature", "30", "major")));
        openConfigTab();
        host.click(host.find("Notificaciones"));
        host.click(host.find("Playa"));
        // The stored temperature criterion of 30 shows as 30º in the form.
        assertEquals("30º", text(R.id.tempConditionText));
        name("Playa de tarde");
        host.click(host.find("Aviso"));
        // Aviso item 1 gives shift afternoon.
        pick(1);
        host.click(host.find("Guardar"));
        assertTrue(host.shown() instanceof NotificationsListActivity);
        assertTrue(host.texts().contains("Playa de tarde"));
        // The edit replaces the row, keeping id 1, so the old name is gone from the list.
        assertFalse(host.texts().contains("Playa"));
        NotificationModel edited = stored().get(0);
        assertEquals(Arrays.asList("1", "Playa de tarde", "afternoon", "temperature"), Arrays.asList(edited.getNotificationId(),
                edited.getName(), edited.getShift(), edited.getCriteria().get(0).getParameter()));
        assertTrue(sent().contains("\"name\":\"Playa de tarde\""));

        host.click(host.find("Playa de tarde"));
        // Deleting the only alert empties the table and sends an empty array.
        host.click(host.find("Borrar notificación"));
        assertTrue(host.shown() instanceof NotificationsListActivity);
        assertFalse(host.texts().contains("Playa de tarde"));
        assertTrue(stored().isEmpty());
        assertEquals("{\"notifications\":[]}", sent());
    }

    @Test
    public void theFormRefusesMissingFieldsAndDatesOutOfOrder() throws Exception {
        CitiesDataSource cities = new CitiesDataSource(app);
        cities.open();
        // A last city gives the picker Sitges under Tu posición actual.
        cities.insertLastCity("Sitges", "8270", "Barcelona", "barcelona");
        cities.close();
        openNewAlert();
        name("Puente");
        host.click(host.find("Ciudad"));
        host.click(host.find("Tu posición actual"));
        host.click(host.find("Sitges"));
        date("Empieza", 2030, 5, 10);
        date("Termina", 2030, 5, 1);
        // An end date before the start is refused with this message, and the end field is left
        // empty.
        assertEquals("La fecha de fin tiene que ser posterior a la fecha de inicio", dialogMessage());
        assertEquals("", text(R.id.endsDateTv));
        host.click(host.find("Guardar"));
        // With no end date, saving is still refused.
        assertEquals("No están todos los datos correctos", dialogTitle());
        date("Termina", 2030, 5, 20);
        date("Empieza", 2030, 6, 1);
        // The same check works the other way: a start after the end is refused and the start field
        // is cleared.
        assertEquals("La fecha de inicio tiene que ser anterior a la fecha de fin", dialogMessage());
        assertEquals("", text(R.id.startDateTv));
        date("Empieza", 2030, 5, 1);

        host.click(host.find("Días"));
        // Tapping all seven days removes every one of them.
        for (String day : new String[] {"lunes", "martes", "miércoles", "jueves", "viernes", "sábados", "domingos"}) {
            host.click(host.find("Todos los " + day));
        }
        host.click(host.find("Guardar"));
        // Guardar with no day chosen stays on the days screen.
        assertTrue(host.shown() instanceof NotificationsDays);
        host.back();
        // Going back leaves the days field empty, so the next save stores nothing.
        assertEquals("", text(R.id.days));
        host.click(host.find("Guardar"));
        assertTrue(stored().isEmpty());

        host.click(host.find("Días"));
        host.click(host.find("Todos los lunes"));
        // One chosen day is enough. The first Guardar closes the days screen and the second saves
        // the alert with Sitges and monday.
        host.click(host.find("Guardar"));
        host.click(host.find("Guardar"));
        assertEquals("Sitges", stored().get(0).getCityName());
        assertEquals("monday", stored().get(0).getSchedule());
    }

    @Test
    public void theCityScreenWithoutAnswersStillListsTheCitiesAndPicksOnlyAFoundOne() throws Exception {
        CitiesDataSource cities = new CitiesDataSource(app);
        cities.open();
        cities.insertFavoriteCity("Barcelona", "8019", "Barcelona", "barcelona");
        cities.close();
        openNewAlert();
        String port = System.getProperty("http.proxyPort");
        // While http.proxyPort is 1 the screen gets no answers; the old value is kept in port.
        System.setProperty("http.proxyPort", "1");
        try {
            host.click(host.find("Ciudad"));
            // Even without answers, the screen lists the disabled-location entry and the stored
            // favourite. The assertion message prints the texts if this fails.
            assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("Localización deshabilitada", "Barcelona")));
            // Tapping the disabled location picks nothing, so the picker stays open.
            host.click(host.find("Localización deshabilitada"));
            assertTrue(host.shown() instanceof SelectNotificationCityActivity);

            // With the port restored, Barc finds Barcelona.
            System.setProperty("http.proxyPort", port);
            ((EditText) view(R.id.searchCityEt)).setText("Barc");
            host.settle();
            assertTrue(host.texts().contains("Barcelona"));
            // Cut off again, Barce finds nothing, and the earlier result is not kept.
            System.setProperty("http.proxyPort", "1");
            ((EditText) view(R.id.searchCityEt)).setText("Barce");
            host.settle();
            assertFalse(host.texts().contains("Barcelona"));
        } finally {
            // The port is restored in finally even when an assertion fails, so requests after this
            // reach the server again.
            System.setProperty("http.proxyPort", port);
        }
        host.click(host.find("Cancelar"));
        host.click(host.find("Barcelona"));
        // After Cancelar, the favourite Barcelona can still be picked, and it becomes the form's
        // city.
        assertEquals("Barcelona", text(R.id.versionNumber));
    }

    @Test
    public void eachConditionChoiceWritesItsCriterionAndClearingRemovesThemAll() throws Exception {
        openNewAlert();
        host.click(host.find("Condiciones"));
        host.click(host.find("Nubosidad"));
        // Cloud radio 3 is Intervalos nubosos, stored as conditionClouds equal 2.
        tap(R.id.RadioButton3);
        tap(R.id.save);
        host.click(host.find("Temperatura"));
        host.click(host.find("Mayor que"));
        // Under Mayor que, item 35 gives 5º with comparison major. Under Menor que, item 20 gives
        // -10º with minor.
        pick(35);
        tap(R.id.save);
        host.click(host.find("Lluvia"));
        // Any rain is stored as precipitationAmount major 0.
        tap(R.id.moreThanZeroRainButton);
        tap(R.id.save);
        host.click(host.find("Viento"));
        host.click(host.find("De menos velocidad de"));
        // Wind item 3 gives 30 km/h, stored as windSpeed minor 30.
        pick(3);
        tap(R.id.save);
        host.click(host.find("Fase lunar"));
        tap(R.id.newMoonRadio);
        tap(R.id.save);
        assertEquals(Arrays.asList("Intervalos nubosos", "Mayor que 5º", "Sí, sin importar la cantidad",
                "De menos velocidad de  30km/h", "Luna nueva"), Arrays.asList(text(R.id.cloudText), text(R.id.tempText),
                text(R.id.rainText), text(R.id.windText), text(R.id.moonText)));
        // Criteria keep the order in which their conditions were first saved.
        assertEquals("[{\"parameter\":\"conditionClouds\",\"targetValue\":\"2\",\"comparison\":\"equal\"},"
                + "{\"parameter\":\"temperature\",\"targetValue\":\"5\",\"comparison\":\"major\"},"
                + "{\"parameter\":\"precipitationAmount\",\"targetValue\":\"0\",\"comparison\":\"major\"},"
                + "{\"parameter\":\"windSpeed\",\"targetValue\":\"30\",\"comparison\":\"minor\"},"
                + "{\"parameter\":\"lunarPhase\",\"targetValue\":\"0\",\"comparison\":\"equal\"}]", criteria());

        host.click(host.find("Temperatura"));
        tap(R.id.lessThanTv);
        pick(20);
        // Saving temperature again replaces its criterion in place, keeping its position in the
        // list.
        tap(R.id.save);
        host.click(host.find("Lluvia"));
        tap(R.id.moreRainThanTv);
        // Rain item 2 gives more than 15 mm.
        pick(2);
        tap(R.id.save);
        host.click(host.find("Nubosidad"));
        // Cloud radio 1 is Cualquiera, which removes the clouds criterion instead of storing one.
        tap(R.id.RadioButton1);
        tap(R.id.save);
        assertEquals("[{\"parameter\":\"temperature\",\"targetValue\":\"-10\",\"comparison\":\"minor\"},"
                + "{\"parameter\":\"precipitationAmount\",\"targetValue\":\"15\",\"comparison\":\"major\"},"
                + "{\"parameter\":\"windSpeed\",\"targetValue\":\"30\",\"comparison\":\"minor\"},"
                + "{\"parameter\":\"lunarPhase\",\"targetValue\":\"0\",\"comparison\":\"equal\"}]", criteria());
        assertEquals(Arrays.asList("Cualquiera", "Menor que -10º", "Sí, pero más de 15mm"),
                Arrays.asList(text(R.id.cloudText), text(R.id.tempText), text(R.id.rainText)));

        // deleteButton removes every criterion and resets all five condition texts to Cualquiera.
        tap(R.id.deleteButton);
        assertEquals("[]", criteria());
        assertEquals(Arrays.asList("Cualquiera", "Cualquiera", "Cualquiera", "Cualquiera", "Cualquiera"),
                Arrays.asList(text(R.id.cloudText), text(R.id.tempText), text(R.id.rainText), text(R.id.windText),
                        text(R.id.moonText)));
    }
}

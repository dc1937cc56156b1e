package sw.tytdroid.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import weatherapi.WeatherApiServer;

/**
 * The Robolectric host that runs the app as a phone would: it starts the stand-in API server,
 * grants the manifest's permissions, sets a device position, launches the launcher activity (or a
 * URI), follows each activity that is started or finished, and lets the main looper and the
 * network replies run.
 */
public final class AppHost {

    /** The device position: Puerta del Sol, Madrid. */
    public static final double LATITUDE = 40.4168, LONGITUDE = -3.7038;

    public final WeatherApiServer server;
    /** Top-level activities, the one shown last. */
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    /** Intents for other apps (share, browser, settings), which the host does not run. */
    public final List<Intent> outside = new ArrayList<Intent>();
    /**
     * Counts requests handed to the pool and not yet finished; settle keeps running while it is
     * above zero.
     */
    private final AtomicInteger running = new AtomicInteger();
    private final java.util.concurrent.Executor requests;
    /** Requests made while held, not yet sent. */
    private List<Runnable> held;

    private AppHost() throws Exception {
        server = WeatherApiServer.start();
        final ExecutorService threads = Executors.newCachedThreadPool();
        requests = new java.util.concurrent.Executor() {
            @Override
            public void execute(final Runnable task) {
                // While held, a task is only queued and not counted in running, so settle can go
                // quiet with held requests still waiting.
                if (held != null) {
                    held.add(task);
                    return;
                }
                // Counted before the pool gets the task, so settle never reads zero between this
                // call and the task starting.
                running.incrementAndGet();
                threads.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            task.run();
                        } finally {
                            // In finally, so a task that throws still lets settle end.
                            running.decrementAndGet();
                        }
                    }
                });
            }
        };
        // From here on every AsyncTask goes through requests, so hold() and running see it.
        ShadowPausedAsyncTask.overrideExecutor(requests);
        Application app = RuntimeEnvironment.getApplication();
        // Every permission the manifest asks for is granted up front, so no runtime prompt
        // appears.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);
        // A phone has an id of its own, which the ad requests hash
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        setLocation(true);
    }

    /** Starts the app from its launcher activity, or from the URI when one is given, and runs it. */
    public static AppHost start(String uri) throws Exception {
        AppHost host = new AppHost();
        Application app = RuntimeEnvironment.getApplication();
        // A null or empty URI opens the launcher activity.
        host.launch(uri == null || uri.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        host.settle();
        return host;
    }

    /** Starts the app, passes the tip screen and opens a tab (0 Lugar, 1 Mapas, 2 Ocio, 3 Avisos, 4 Config.). */
    public static AppHost startOnTab(int index) throws Exception {
        AppHost host = start(null);
        // Assumes the first screen shows a view reading "Continuar"; find throws an AssertionError
        // otherwise.
        host.click(host.find("Continuar"));
        host.tab(index);
        return host;
    }

    /** Holds the network requests made from now on, as a slow network does, until {@link #release}. */
    public void hold() {
        held = new ArrayList<Runnable>();
    }

    /** Sends the held requests and runs what follows. */
    public void release() {
        // Must follow hold(): without it, tasks is null and the loop throws.
        List<Runnable> tasks = held;
        // Cleared first, so the tasks go to the pool instead of back into the list.
        held = null;
        for (Runnable task : tasks) {
            requests.execute(task);
        }
        settle();
    }

    /** Selects a tab of the tab screen and runs what follows. */
    public void tab(int index) {
        ((TabHost) top().get().findViewById(android.R.id.tabhost)).setCurrentTab(index);
        settle();
    }

    /** Turns the device's location on at the device position, or off. */
    public void setLocation(boolean on) {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        shadow.setLocationEnabled(on);
        // Both providers follow the switch, so a screen asking either one sees the same state.
        shadow.setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        shadow.setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
        if (on) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(LATITUDE);
            location.setLongitude(LONGITUDE);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            shadow.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
            shadow.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
        }
    }

    /** Runs the main looper, the network replies and the activities started or finished, until all is quiet. */
    public void settle() {
        Looper looper = Looper.getMainLooper();
        Application app = RuntimeEnvironment.getApplication();
        // Ends after 30 quiet rounds in a row (3 s of looper time at 100 ms each), or after 3000
        // rounds (300 s) in any case.
        for (int quiet = 0, rounds = 0; quiet < 30 && rounds < 3000; rounds++) {
            shadowOf(looper).idleFor(Duration.ofMillis(100));
            boolean changed = false;
            // Only one started activity is taken per round; any next one waits for a later round.
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null) {
                launch(started);
                changed = true;
            }
            // Walks from the end, because removing an entry shifts the ones after it.
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> controller = stack.get(i);
                if (controller.get().isFinishing()) {
                    stack.remove(i);
                    // After the removal, i equal to the size means the removed activity was on
                    // top.
                    boolean shown = i == stack.size();
                    controller.pause().stop().destroy();
                    if (shown && !stack.isEmpty()) {
                        // The activity now uncovered comes back through onRestart and onResume, as
                        // on returning to it.
                        top().restart().resume();
                    }
                    changed = true;
                }
            }
            if (changed || running.get() > 0) {
                quiet = 0;
                if (running.get() > 0) {
                    // Waits 5 ms of real time so the pool threads can finish; each such round
                    // still counts toward the 3000.
                    sleep();
                }
            } else {
                quiet++;
            }
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Shows the activity an intent names, as Android does, or keeps an intent for another app. */
    public void launch(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        String target = null;
        // An explicit component is taken as it is; otherwise only an activity of this app's
        // package is resolved.
        if (intent.getComponent() != null) {
            target = intent.getComponent().getClassName();
        } else {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                target = info.activityInfo.name;
            }
        }
        // A class name outside the package name is kept in outside and never built.
        if (target == null || !target.startsWith(app.getPackageName())) {
            outside.add(intent);
            return;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(target);
            // The lowest activity of the same class and everything above it are destroyed; a new
            // instance is then built on top.
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = 0; i < stack.size(); i++) {
                    if (stack.get(i).get().getClass() == type) {
                        while (stack.size() > i) {
                            stack.remove(stack.size() - 1).pause().stop().destroy();
                        }
                        break;
                    }
                }
            }
            // The old top is paused before the new one is set up and stopped after it, in
            // Android's order. One that is already finishing is left for settle to destroy.
            ActivityController<? extends Activity> below = stack.isEmpty() ? null : top();
            if (below != null && !below.get().isFinishing()) {
                below.pause();
            }
            stack.add(Robolectric.buildActivity(type, intent).setup());
            if (below != null && !below.get().isFinishing()) {
                below.stop();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public ActivityController<? extends Activity> top() {
        // Throws IndexOutOfBoundsException when no activity is left.
        return stack.get(stack.size() - 1);
    }

    /** The screen shown: inside the tab screen, the tab's top child. */
    public Activity shown() {
        Activity activity = top().get();
        // Goes down through nested groups for as long as each has a current child.
        while (activity instanceof ActivityGroup && ((ActivityGroup) activity).getCurrentActivity() != null) {
            activity = ((ActivityGroup) activity).getCurrentActivity();
        }
        return activity;
    }

    /** The back key, delivered to the window shown. */
    public void back() {
        // Delivered to the top-level window, which hands it on to a tab's child.
        Activity activity = top().get();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** Taps a view, or the list row that holds it, and runs what follows. */
    public void click(View view) {
        View row = view;
        // Climbs to the first ancestor with its own click listener, stopping at a list row (a
        // direct child of the AdapterView).
        while (row.getParent() instanceof View && !(row.getParent() instanceof AdapterView)) {
            if (row.hasOnClickListeners()) {
                break;
            }
            row = (View) row.getParent();
        }
        // A list row without a listener of its own gets an item click with its position and id.
        if (row.getParent() instanceof AdapterView && !row.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            row.performClick();
        }
        settle();
    }

    /** The first view shown whose text is the given one. */
    public TextView find(String text) {
        // Matches in depth-first order, parents before children; hidden views and empty texts are
        // skipped.
        for (TextView view : textViews(top().get().getWindow().getDecorView())) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no view shows \"" + text + "\" in " + texts());
    }

    /** The texts shown on the screen, in layout order. */
    public List<String> texts() {
        List<String> texts = new ArrayList<String>();
        for (TextView view : textViews(top().get().getWindow().getDecorView())) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    private static List<TextView> textViews(View root) {
        List<TextView> views = new ArrayList<TextView>();
        collect(root, views);
        return views;
    }

    private static void collect(View view, List<TextView> views) {
        // isShown is false if any ancestor is hidden, so a hidden subtree is skipped as a whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            views.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), views);
            }
        }
    }

    /** Writes a PNG of the screen shown. */
    public void png(File file) throws Exception {
        View root = top().get().getWindow().getDecorView();
        // Uses the size from the last layout; createBitmap throws IllegalArgumentException if the
        // width or height is zero.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }
}

package sw.tytdroid.Activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import com.comscore.Analytics;
import com.comscore.PublisherConfiguration;
import com.crashlytics.android.Crashlytics;
import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;

import io.fabric.sdk.android.Fabric;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import sw.tytdroid.ContainerHolderSingleton;
import sw.tytdroid.R;
import sw.tytdroid.location.LocationProvider;
import sw.tytdroid.location.NotFoundLocationException;

/**
 * Runs once per process. It starts the analytics, tag, crash and push SDKs and holds the location
 * provider shared by all screens.
 */
public class MyApplication extends Application {

  private static final String TAG = MyApplication.class.getSimpleName();

  private static final int SENDER_ID = 10;
  private static final String permission = "android.permission.ACCESS_FINE_LOCATION";
  private static Context context;
    // Has no fix until the tab screen sets one that runs; a screen opened from a URI finds none.
    private static LocationProvider locationProvider = new LocationProvider(null, null);


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the initializers run, so the static context is available to them.
        context = this;

        initializeComscore();
        initializeTagManager();
        initializeCrashReporting();
        initializeGCMRegistrar();
    }

    //////////////
    // Comscore
    /**
    * Initializes the comScore SDK from the Application object.
    */
    private void initializeComscore() {
        Log.v(TAG, "Initializing ComScore");

        PublisherConfiguration myPublisherConfig = new PublisherConfiguration.Builder()

                // Publisher id (c2 value)
                .publisherId( getString(R.string.comscore_customer_c2) )

                // Publisher secret
                .publisherSecret( getString(R.string.comscore_publisher_secret) )

                // Application name
                .applicationName( getString(R.string.comscore_appname) )

                // Auto update mode
                .usagePropertiesAutoUpdateMode(20500)

                .build();

        // Now add this publisher configuration to the comScore configuration
        Analytics.getConfiguration().addClient(myPublisherConfig);
        Analytics.start(getApplicationContext());
    }

    //////////////
    // Google Tag Manager
    private static final String CONTAINER_ID = "GTM-XXXXXX";
    /**
     * The result callback fires when the container loads or after 5000 ms, whichever comes first.
     */
    private static final long TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS = 5000;

    /**
     * Class implementing a Google Tag Manager callback for when the container loads.
     */
    private static class ContainerLoadedCallback implements ContainerHolder.ContainerAvailableListener {
        @Override
        public void onContainerAvailable(ContainerHolder containerHolder, String containerVersion) {
            Container container = containerHolder.getContainer();
            registerCallbacksForContainer(container);
        }

        /**
         * Each macro name gets its own CustomMacroCallback instance, so the "increment" counter is
         * not shared with "mod".
         */
        public static void registerCallbacksForContainer(Container container) {
            // Register two custom function call macros to the container.
            container.registerFunctionCallMacroCallback("increment", new CustomMacroCallback());
            container.registerFunctionCallMacroCallback("mod", new CustomMacroCallback());
            // Register a custom function call tag to the container.
            container.registerFunctionCallTagCallback("custom_tag", new CustomTagCallback());
        }
    }

    /**
     * Custom macro callbacks registered on the Tag Manager container.
     *
     * increment: returns the incremented call counter (numCalls).
     *
     * mod: the first parameter modulo the second parameter.
     */
    private static class CustomMacroCallback implements Container.FunctionCallMacroCallback {
        /**
         * Per-instance counter starting at 0; the first "increment" call returns 1.
         */
        private int numCalls;

        @Override
        public Object getValue(String name, Map<String, Object> parameters) {
            if ("increment".equals(name)) {
                return ++numCalls;
            } else if ("mod".equals(name)) {
                // key1 must be a Long and key2 a numeric String, or a cast or parse exception is
                // thrown. A key2 of "0" throws ArithmeticException. Example: key1 7 and key2 "3"
                // give 1.
                return (Long) parameters.get("key1") % Integer.valueOf((String) parameters.get("key2"));
            } else {
                // Any name other than the two registered ones is rejected.
                throw new IllegalArgumentException("Custom macro name: " + name + " is not supported.");
            }
        }
    }

    private static class CustomTagCallback implements Container.FunctionCallTagCallback {
        @Override
        public void execute(String tagName, Map<String, Object> parameters) {
            // Only the tag name is logged.
            Log.i("CuteAnimals", "Custom function call tag :" + tagName + " is fired.");
        }
    }

    private void initializeTagManager() {
        Log.i(TAG, "Initializing Google Tag Manager...");

        TagManager tagManager = TagManager.getInstance(this);

        // Modify the log level of the logger to print out not only
        // warning and error messages, but also verbose, debug, info messages.
        tagManager.setVerboseLoggingEnabled(true);

        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferNonDefault(CONTAINER_ID,
                        R.raw.defaultcontainer_binary);

        // The onResult method will be called as soon as the container is loaded
        // or the timeout occurs.
        ResultCallback<ContainerHolder> callback = new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder containerHolder) {
                // The holder is stored even when loading failed, so other code still gets a holder
                // and can check its status.
                ContainerHolderSingleton.setContainerHolder(containerHolder);
                Container container = containerHolder.getContainer();
                // On failure, no macro or tag callbacks are registered.
                if (!containerHolder.getStatus().isSuccess()) {
                    Log.i(TAG, "Error getting Google Tag Manager container");
                    return;
                } else {
                    Log.i(TAG, "Google Tag Manager container correct");
                }

                ContainerLoadedCallback.registerCallbacksForContainer(container);
                // Registers the callbacks again whenever a newer container becomes available.
                containerHolder.setContainerAvailableListener(new ContainerLoadedCallback());
            }
        };
        pending.setResultCallback(callback, TIMEOUT_FOR_CONTAINER_OPEN_MILLISECONDS,
                TimeUnit.MILLISECONDS);
    }

    //////////////
    // Crashlytics
    private void initializeCrashReporting() {
        Fabric.with(this, new Crashlytics());
    }

    //////////////
    // Push notifications
    private void initializeGCMRegistrar() {
        // Any failure in the device or manifest checks or in registration is only printed, so
        // startup goes on without push.
        try {
            GCMRegistrar.checkDevice(getApplicationContext());
            GCMRegistrar.checkManifest(getApplicationContext());
            // SENDER_ID is a primitive int, boxed here, so this check always passes.
            checkNotNull(SENDER_ID, "SENDER_ID");
            final String regId = GCMRegistrar.getRegistrationId(getApplicationContext());
            // Registration happens only when the stored id is empty, that is, when the device is
            // not registered yet.
            if (regId != null && regId.equals("")) {
                // Automatically registers application on startup.
                GCMRegistrar.register(getApplicationContext(), "YOUR_GCM_SENDER_ID");
            } else {
                Log.e(TAG, "regId was null!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }




    /**
     * Throws a NullPointerException with the given name if the reference is null.
     */
    private void checkNotNull(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name);
        }
    }

    /**
     * Location
     */
    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    /**
     * Delegates to the shared provider. It throws NotFoundLocationException when that provider has
     * no fix.
     */
    public Location getLastLocation() throws NotFoundLocationException {
        return  locationProvider.getLastLocation();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean checkPermission(Activity activity) {
        if (ActivityCompat.checkSelfPermission( activity, permission) != PackageManager.PERMISSION_GRANTED) {
            // Permission missing
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
                } else {
                    // Request permission
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
                }
            }
            return false;
        } else {
            return true;
        }
    }
}

/*
 * Shows the app settings (tip, GPS, temperature unit, wind unit and warning filter) and saves each
 * change at once through ConfigurationHelper; it also shows the stored notification count and the
 * app version. onCreate inflates the layout, opens the notification data source and looks up the
 * views. Each onResume reopens the source, detaches the toggle listeners, loads the stored values
 * into the widgets and then reattaches all listeners. onPause closes the source. The notification
 * row pushes NotificationsListActivity into the parent TabGroupActivity.
 */
package sw.tytdroid.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import sw.tytdroid.R;
import sw.tytdroid.bbdd.NotificationsDataSource;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.GTMActivity;
import sw.tytdroid.shared.XitiTags;

/**
 * Shows the configuration
 */
public class ConfigurationActivity extends GTMActivity {

    private ToggleButton gpsBtn, tipBtn;
    private Spinner tempSpinner, windSpinner, warningSpinner;
    /**
     * Opened in onCreate and in every onResume, and closed in onPause. preloadValues reads from
     * it, so it must be open before that call.
     */
    private NotificationsDataSource datasource;
    private ImageView background;
    private LinearLayout notificationLayout;
    private TextView numberNotifications, versionNumber, buildNumber;
    /**
     * The context that the listeners pass to ConfigurationHelper.
     */
    private Context ctx;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated through the parent's LayoutInflater, so getParent() must be
        // non-null here. The notification click handler also expects that parent to be a
        // TabGroupActivity.
        View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
                R.layout.configuration_activity, null);
        this.setContentView(viewToLoad);
        ctx = this;

        datasource = new NotificationsDataSource(this);
        datasource.open();

        initViews();
        
        //Google Tag Manager
        this.screenName = "Configuracion";
        this.sendTagManagerRequest(XitiTags.CONFIGURACION);
    }

    @Override
    protected void onResume() {
        datasource.open(); // in case we open the activity after resuming the app
        // The order matters: listeners are removed, values are loaded, then listeners are
        // reattached. Without this, setChecked in preloadValues would fire the save listeners with
        // the values just read.
        removeListeners();
        preloadValues();
        initListeners();

        super.onResume();
    }

    @Override
    protected void onPause() {
        datasource.close();
        super.onPause();
    }

    private void removeListeners() {
        tipBtn.setOnCheckedChangeListener(null);
        gpsBtn.setOnCheckedChangeListener(null);
    }

    private void initListeners() {
        tipBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigurationHelper.saveTipConf(ctx, isChecked);
            }
        });

        gpsBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ConfigurationHelper.saveGPSConf(ctx, isChecked);
            }
        });

        tempSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Position 0 saves true and any other position saves false. preloadValues maps
                // true back to position 0.
                if (position == 0)
                    ConfigurationHelper.saveTempConf(ctx, true);
                else
                    ConfigurationHelper.saveTempConf(ctx, false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        windSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // This mapping is the reverse of the temperature spinner: position 0 saves false
                // and position 1 saves true. preloadValues uses "? 1 : 0" to match.
                if (position == 0)
                    ConfigurationHelper.saveWindConf(ctx, false);
                else
                    ConfigurationHelper.saveWindConf(ctx, true);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        warningSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {
                switch (position) {
                    case 0:
                        ConfigurationHelper.saveWarningFilter(ctx, "todos");
                        break;
                    case 1:
                        ConfigurationHelper.saveWarningFilter(ctx, "favoritos");
                        break;
                    case 2:
                        ConfigurationHelper.saveWarningFilter(ctx, "ubicacion");
                        break;
                }
                // Called after every selection so that MainTabActivity's warning counts reflect
                // the new filter.
                MainTabActivity.updateWarningCounts();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        notificationLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pushed as the child "NotificationsList" of the parent TabGroupActivity, so it
                // opens inside the same tab. This throws ClassCastException if the parent is some
                // other activity.
                Intent i = new Intent(getParent(), NotificationsListActivity.class);
                ((TabGroupActivity) getParent()).startChildActivity("NotificationsList", i);
            }
        });
    }

    private void initViews() {
        tipBtn = (ToggleButton) findViewById(R.id.enableTip);
        gpsBtn = (ToggleButton) findViewById(R.id.enableGps);
        tempSpinner = (Spinner) findViewById(R.id.tempSpinner);
        windSpinner = (Spinner) findViewById(R.id.windSpinner);
        warningSpinner = (Spinner) findViewById(R.id.warningSpinner);
        background = (ImageView) findViewById(R.id.backgroundImg);
        notificationLayout = (LinearLayout) findViewById(R.id.notificationLayout);
        numberNotifications = (TextView) findViewById(R.id.notificationText);
        BackgroundUtil.setBackgroundActivity(background);
        versionNumber = (TextView) findViewById(R.id.versionNumber);
        buildNumber = (TextView) findViewById(R.id.buildNumber);
    }

    private void preloadValues() {
        // The count is the size of the full notification list. For example, 3 stored notifications
        // show "3 notificaciones".
        numberNotifications.setText(datasource.getAllNotifications().size() + " notificaciones");

        tipBtn.setChecked(ConfigurationHelper.retrieveTipConf(this));
        gpsBtn.setChecked(ConfigurationHelper.retrieveGPSConf(this));
        tempSpinner.setSelection(ConfigurationHelper.retrieveTempConf(this) ? 0 : 1);
        windSpinner.setSelection(ConfigurationHelper.retrieveWindConf(this) ? 1 : 0);

        String warningFilter = ConfigurationHelper.retrieveWarningConf(this);
        if (warningFilter.compareTo("todos") == 0) {
            warningSpinner.setSelection(0);
        } else if (warningFilter.compareTo("favoritos") == 0) {
            warningSpinner.setSelection(1);
        } else {
            warningSpinner.setSelection(2);
        }

        try {
            // If the lookup of this app's own package fails, the error is printed and the version
            // labels keep their current text.
            PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNumber.setText(pinfo.versionName);
            buildNumber.setText(Integer.toString(pinfo.versionCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}

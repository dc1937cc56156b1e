package sw.tytdroid.ui.activity;

import android.content.Intent;
import android.net.Uri;

import sw.tytdroid.Activities.BeachDetailActivity;
import sw.tytdroid.Activities.BeachListByLocalityActivity;
import sw.tytdroid.Activities.BeachsListActivity;
import sw.tytdroid.Activities.BeachsListByProvinceActivity;
import sw.tytdroid.Activities.CityGPSDetailActivity;
import sw.tytdroid.Activities.CoastDetailsActivity;
import sw.tytdroid.Activities.CoastListActivity;
import sw.tytdroid.Activities.EsquiDetailsActivity;
import sw.tytdroid.Activities.EsquiListActivity;
import sw.tytdroid.Activities.MapDetailsActivity;
import sw.tytdroid.Activities.SelectCityActivity;
import sw.tytdroid.Activities.WarningDetailsActivity;
import sw.tytdroid.Navigator;
import sw.tytdroid.shared.SocialActivity;

public abstract class NavigationActivity extends SocialActivity {
    private static final String TAG = NavigationActivity.class
            .getSimpleName();

    protected void finishActivity() {
        // A launch counts as coming from a URI whenever getIntent().getData() is non-null.
        if (this.isOpenFromUri()) {
            Uri uri = null;
            // Each class is mapped to its section: warnings, coast, ski, maps, beaches or
            // forecast; several detail and list screens share a section URI.
            if (this instanceof WarningDetailsActivity) {
                uri = Uri.parse("tiempoytemperatura://avisos/");
            } else if (this instanceof CoastListActivity) {
                uri = Uri.parse("tiempoytemperatura://costas/");
            } else if (this instanceof CoastDetailsActivity) {
                uri = Uri.parse("tiempoytemperatura://costas/");
            } else if (this instanceof EsquiListActivity) {
                uri = Uri.parse("tiempoytemperatura://esqui/");
            } else if (this instanceof EsquiDetailsActivity) {
                uri = Uri.parse("tiempoytemperatura://esqui/");
            } else if (this instanceof MapDetailsActivity) {
                uri = Uri.parse("tiempoytemperatura://mapas/");
            } else if (this instanceof BeachsListActivity) {
                uri = Uri.parse("tiempoytemperatura://playas/");
            } else if (this instanceof BeachsListByProvinceActivity) {
                uri = Uri.parse("tiempoytemperatura://playas/");
            } else if (this instanceof BeachListByLocalityActivity) {
                uri = Uri.parse("tiempoytemperatura://playas/");
            } else if (this instanceof BeachDetailActivity) {
                uri = Uri.parse("tiempoytemperatura://playas/");
            } else if (this instanceof CityGPSDetailActivity) {
                uri = Uri.parse("tiempoytemperatura://forecast/");
            } else if (this instanceof SelectCityActivity) {
                uri = Uri.parse("tiempoytemperatura://forecast/");
            }
            // A subclass matching none of the checks reaches this call with uri still null.
            Navigator.gotoTab(this, uri);
        } else {
            this.finish();
        }
    }


    protected boolean isOpenFromUri() {
        return (getIntent().getData() != null);
    }

    /**
     * Unlike the no-argument form, this one accepts a null intent and returns false for it.
     */
    protected boolean isOpenFromUri(Intent intent) {
        return (intent != null && intent.getData() != null);
    }

    protected Uri getUri() {
        return getIntent().getData();
    }

    /**
     * The intent must be non-null here, since no check is made before getData.
     */
    protected Uri getUri(Intent intent) {
        return intent.getData();
    }
}

/*
 * Routes a beach deep link to the matching beach screen based on the shape of its URI path,
 * passing the URI on as the new intent's data. It finishes itself right after starting the target,
 * so it never stays on the back stack.
 */
package sw.tytdroid.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.regex.Pattern;

import sw.tytdroid.Activities.BeachDetailActivity;
import sw.tytdroid.Activities.BeachListByLocalityActivity;
import sw.tytdroid.Activities.BeachsListActivity;
import sw.tytdroid.Activities.BeachsListByProvinceActivity;

public class ProxyBeachActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.goTo(this.getIntent());
        this.finish();
    }

    private void goTo(Intent i) {
        // The launching intent must carry a data URI; getPath is called on it without a null
        // check.
        Uri uri = i.getData();
        uri.getHost();
        String path = uri.getPath();


        // Anchored at both ends: only a single segment of letters, hyphens or '*' between slashes
        // matches, as in "/costa-del-sol/".
        Pattern byProvincePattern = Pattern.compile("^/([[a-zA-Z]*[\\-]*]*)/$");
        Pattern byProvinceAndLocalityPattern = Pattern.compile("/(.*?)/(.*?)/");
        // The checks run in order, from most specific to least. "/malaga/nerja/" fails the
        // anchored first pattern and matches the second. "/malaga/abc123" has no closing slash, so
        // only this last pattern matches it.
        Pattern byProvinceAndBeachHashPattern = Pattern.compile("/(.*?)/(.*?)");

        if (byProvincePattern.matcher(path).find()) {
            Intent intent = new Intent(this, BeachsListByProvinceActivity.class);
            intent.setData(uri);
            this.startActivity(intent);
        } else if (byProvinceAndLocalityPattern.matcher(path).find()) {
            Intent intent = new Intent(this, BeachListByLocalityActivity.class);
            intent.setData(uri);
            this.startActivity(intent);
        } else if (byProvinceAndBeachHashPattern.matcher(path).find()) {
            Intent intent = new Intent(this, BeachDetailActivity.class);
            intent.setData(uri);
            this.startActivity(intent);
        } else {
            // Any path with fewer than two slashes, such as "/" or an empty path, falls back to
            // the full beach list.
            this.startActivity(new Intent(this, BeachsListActivity.class));
        }


    }
}

/*
 * Tab-group host for the warnings tab. It opens the warnings list as its first child, or the
 * warning details screen when it is launched with a data URI whose path is not "/", passing that
 * URI on. On every resume it saves the tip-resume flag as true.
 */
package sw.tytdroid.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import sw.tytdroid.configuration.ConfigurationHelper;

public class WarningsGroupActivity extends TabGroupActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Uri intentUri = getIntent().getData();
		if (intentUri == null) {
			startChildActivity("Avisos", new Intent(this,
					WarningListActivity.class));
		} else {
			if (intentUri.getPath().equals("/")) {
				startChildActivity("Avisos", new Intent(this,
						WarningListActivity.class));
			} else {
				Intent intent = new Intent(this, WarningDetailsActivity.class);
				intent.setData(getIntent().getData());
				startChildActivity("Avisos", intent);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getmIdList().size() > 1 && ConfigurationHelper.retrieveTipFromResume(this)) {
		}
		ConfigurationHelper.saveTipResumeFromActivity(this, true);
	}
}

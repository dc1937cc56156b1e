/*
 * Hosts the leisure tab: it starts LeisureActivity as its first child under the id "Ocio" and sets
 * the tip-resume flag to true on every resume.
 */
package sw.tytdroid.Activities;

import android.content.Intent;
import android.os.Bundle;

import sw.tytdroid.configuration.ConfigurationHelper;

public class LeisureGroupActivity extends TabGroupActivity {
	private static final String TAG = LeisureGroupActivity.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("Ocio", new Intent(this, LeisureActivity.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getmIdList().size() > 1
				&& ConfigurationHelper.retrieveTipFromResume(this)) {

		}
		// LeisureActivity sets this flag to false before opening a child screen; this call sets it
		// back on each resume.
		ConfigurationHelper.saveTipResumeFromActivity(this, true);
	}
}

/*
 * Tab host whose first child is ConfigurationActivity. On resume, if more than one child is
 * stacked and the helper's resume flag is set, it returns to the first screen, then sets that flag
 * to true.
 */
package sw.tytdroid.Activities;

import android.content.Intent;
import android.os.Bundle;

import sw.tytdroid.configuration.ConfigurationHelper;

public class ConfigurationGroupActivity extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startChildActivity("SeleccionarCiudad", new Intent(this,ConfigurationActivity.class));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(getmIdList().size()>1 && ConfigurationHelper.retrieveTipFromResume(this))
			backToFirstScreen();
		ConfigurationHelper.saveTipResumeFromActivity(this, true);
	}

}

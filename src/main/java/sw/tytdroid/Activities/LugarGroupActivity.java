/*
 * Hosts the place tab and picks its first child from the launch intent. With a data URI whose path
 * is "/", or with no URI, it opens city selection; any other path opens CityGPSDetailActivity with
 * that URI. Every case uses the child id "SeleccionarCiudad". On each resume it sets the
 * tip-resume flag to true.
 */
package sw.tytdroid.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import sw.tytdroid.configuration.ConfigurationHelper;

public class LugarGroupActivity extends TabGroupActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isOpenFromUri()) {
			Uri uri = getUri();
			// For example, path "/" opens SelectCityActivity, while "/abc" passes the whole URI on
			// to the GPS detail screen.
			if (uri.getPath().equals("/")) {
				startChildActivity("SeleccionarCiudad", new Intent(this,
						SelectCityActivity.class));
			} else {
				Intent intent = new Intent(this, CityGPSDetailActivity.class);
				intent.setData(getUri());
				startChildActivity("SeleccionarCiudad", intent);
			}
		} else {
			startChildActivity("SeleccionarCiudad", new Intent(this,
					SelectCityActivity.class));
		}
	}

	private boolean isOpenFromUri() {
		return getIntent().getData() != null;
	}

	private Uri getUri() {
		return getIntent().getData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (getmIdList().size() > 1
				&& ConfigurationHelper.retrieveTipFromResume(this)) {

		}
		// Sets the flag back to true on each resume, as LeisureGroupActivity does.
		ConfigurationHelper.saveTipResumeFromActivity(this, true);
	}

}

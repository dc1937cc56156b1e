package sw.tytdroid.Activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import sw.tytdroid.configuration.ConfigurationHelper;

public class MapGroupActivity extends TabGroupActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// With no URI, or a URI with no host or an unknown one, the map list opens. The "costas" host
	// opens the coast list instead.
	Uri data = getIntent().getData();

	if (data == null) {
	  startChildActivity("Mapas", new Intent(this, MapsActivity.class));
	} else {
	  String host = data.getHost();
	  if ("costas".equals(host)) {
		data.getPath();
		startChildActivity("Mapas", new Intent(this, CoastListActivity.class));
	  } else if ("mapas".equals(host)) {
		data.getPath();
		startChildActivity("Mapas", new Intent(this, MapsActivity.class));
	  } else {
		startChildActivity("Mapas", new Intent(this, MapsActivity.class));
	  }
	}

  }

  @Override
  protected void onResume() {
	super.onResume();

	// With more than one child activity, the resume flag is read but not acted on. The flag is
	// always reset to true afterwards.
	if (getmIdList().size() > 1) {
	  // consulta el estado del modo resume
	  boolean modoResume = ConfigurationHelper.retrieveTipFromResume(this);
	  if (modoResume) {

	  }

	}

	// Resetear el estado del modo resume
	ConfigurationHelper.saveTipResumeFromActivity(this, true);

  }

}

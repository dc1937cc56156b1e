package sw.tytdroid.Activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;

import sw.tytdroid.R;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;

/**
 * Leisure menu with three entries, for ski, beaches and events; each opens its list inside the
 * parent tab group after an interstitial ad.
 */
public class LeisureActivity extends AdActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.leisure_activity);
		initAds();
		
		/* Esto es para que la orientacion no sea landscape si gira el dispositivo */
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		/* El fondo */
		final ImageView background = (ImageView) findViewById(R.id.backgroundImg);
		BackgroundUtil.setBackgroundActivity(background);
		
		/* Onclick Listeners */
		this.setClickListeners();
		
		screenName = "Ocio";
		sendTagManagerRequest(XitiTags.OCIO);
		
	}
	
	private void setClickListeners(){
		
		// These ids must match the cases in gotoActivity, or a click falls through to default and
		// does nothing.
		findViewById(R.id.beachsLayout).setOnClickListener(this);
		findViewById(R.id.esquiLayout).setOnClickListener(this);
		findViewById(R.id.eventsLayout).setOnClickListener(this);
		
	}
	
	/* Ir a la esquispedia */
	private void gotoEsquiListActivity() {
		// The intent is built on the parent, which must be a TabGroupActivity or the cast fails.
		final Intent i = new Intent(getParent(), EsquiListActivity.class);
		final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		showInterstitial(parentActivity, i, "EsquiList");
	}
	
	
	/* Ir a la playaspedia */
	private void gotoBeachListActivity() {
		final Intent i = new Intent(getParent(), BeachsListActivity.class);
		final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		showInterstitial(parentActivity, i, "beachList");
	}


	/* Ir a los eventos */
	private void gotoEventListActivity() {
		final Intent i = new Intent(getParent(), EventsListByTypeActivity.class);
		final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		showInterstitial(parentActivity, i, "eventsList");
	}
	
	
	
	/* Implementación y configuración de la publicidad */
	@Override
	protected String getAdSectionValue() {
		return "ocio";
	}

	@Override
	protected String getAdRegionValue() {
		return "";
	}

	@Override
	protected String getInterstitialAdUnitId() {
		return getResources().getString(R.string.ad_interstitial_noticia);
	}

	@Override
	protected void bindAdViews() {
		addAdView((PublisherAdView) findViewById(R.id.adView_top));
	}


	@Override
	public void onClick(View v) {
		gotoActivity(v);
	}
	
	
	/* Método para controlar el click en los diversos botones */
	private void gotoActivity(View v) {
		// Clears the resume flag before navigating; the group activities set it back to true on
		// resume.
		ConfigurationHelper.saveTipResumeFromActivity(getApplicationContext(),
				false);
		switch (v.getId()) {
		case R.id.esquiLayout:
			this.gotoEsquiListActivity();
			break;
		case R.id.beachsLayout:
			this.gotoBeachListActivity();
			break;
		case R.id.eventsLayout:
			this.gotoEventListActivity();
			break;
		
		default:
			break;
		}

	}
	
	
	

}

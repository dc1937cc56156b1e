/*
 * Shows the splash layout and, after a two-second delay, finishes itself and opens either the tab
 * screen or the tip screen. The choice depends on ConfigurationHelper.CheckConection: false leads
 * to MainTabActivity and true leads to TipActivity. The delayed step is posted on a Handler that
 * onDestroy clears. This stops a destroyed splash from launching the next screen. onDestroy also
 * tears down GCM state when the device is registered.
 */
package sw.tytdroid.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.ImageView;

import com.google.android.gcm.GCMRegistrar;

import sw.tytdroid.R;
import sw.tytdroid.comscore.InstrumentedActivity;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.shared.DateUtils;

public class SplashScreen extends InstrumentedActivity {

	private Context ctx;
	private ImageView image;
	private static Activity activity;
	private Handler handler;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);

		ctx = this;
		handler = new Handler();
		// The Handler is created on the main thread in onCreate, so gotoTip runs on the UI thread
		// 2000 ms later, unless onDestroy removes it first.
		handler.postDelayed(new Runnable() {
			public void run() {			

				gotoTip();
			}
		}, 2000);
	}
	
	   @Override
	    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
	        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

	        // Only request code 1 is handled, and a grant is just logged; a denial or an empty
	        // result does nothing.
	        switch (requestCode) {
	            case 1:
	                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
	                    //Permiso concedido
	                    Log.d("Permisos", "Aceptados");
	                }
	        }
	    }

	@Override
	protected void onDestroy() {
		// Passing null removes every pending callback, so leaving the splash during the delay
		// keeps gotoTip from opening a screen afterwards.
		handler.removeCallbacksAndMessages(null);
		// Any exception from GCMRegistrar is printed and dropped so that super.onDestroy still
		// runs.
		try {
			if (GCMRegistrar.isRegistered(ctx)) {
				
				GCMRegistrar.onDestroy(ctx);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
		
		ctx = null;
		
	}
	
	private void setBackGroundImg() {
		image = (ImageView) findViewById(R.id.loadingImage);
		
		switch(DateUtils.getStation()) {
			case 0: 
				
				image.setImageResource(R.drawable.loading_primavera);
				break;
			case 1: 
				image.setImageResource(R.drawable.loading_verano);
				break;
			case 2: 
				image.setImageResource(R.drawable.loading_otono);
				break;
			case 3: 
			default:
				image.setImageResource(R.drawable.loading_invierno);
		}
	}
	
	/**
	 * Both branches finish the splash before starting the next activity, so Back from that
	 * activity does not return here.
	 */
	private void gotoTip() {
		if (!ConfigurationHelper.CheckConection(ctx)) {
			finish();
			Intent i = new Intent(SplashScreen.this, MainTabActivity.class);
			startActivity(i);
		} else{
			finish();
			Intent i = new Intent(SplashScreen.this, TipActivity.class);
			startActivity(i);
		}
	}

}

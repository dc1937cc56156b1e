/*
 * Shows a coast's forecast maps as a horizontal strip of images that a background player steps
 * through like an animation. The region comes from a link URI's path or from intent extras, and
 * the map type from the URI or a toggle; callWS() sends a signed request through RestTask, and the
 * broadcast reply is turned by populateMap() into one image view and hour label per frame. Each
 * image load reports to notifyImageLoaded(), and once all have reported a NewThread starts
 * playing. The seek bar, play button and toggles suspend, resume or replace it through the shared
 * isPlaying, isFinish and lastProgress fields, while onPause() stops it and drops the bitmaps that
 * onResume() reloads.
 */
package sw.tytdroid.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import sw.tytdroid.R;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.ImageListElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.smartImage.AsyncImageLoaderCaller;
import sw.tytdroid.smartImage.SmartImageView;
import sw.tytdroid.ui.activity.NavigationActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.CoastDataResponse;
import sw.tytdroid.webservices.RestTask;

public class CoastDetailsActivity extends NavigationActivity implements AsyncImageLoaderCaller{
	private static final String TAG = CoastDetailsActivity.class.getSimpleName();

	/**
	 * The same action string is passed to RestTask in callWS() and used for every receiver
	 * registration.
	 */
	private static final String SEARCH_ACTION_COAST = "sw.tiempoytemperatura.apicall.COAST_DETAIL";
	private static final String SEARCH_URI_COAST = "http://forecast.example/api/coast.json?coastId=";
	private static final String COAST_METHOD = "coast";

	private ProgressDialog pd;

	private String regionCode = "", regionName = "";

	private TextView dateTv, date2Tv, title, imageFail;
	private HorizontalScrollView scrollView;
	private LinearLayout imageContainer, bar, playerBar, socialBar, facebookLayout, twitterLayout, mailLayout;
	private ImageButton playButton;
	private SeekBar seekBar;
	private Button toggleBarBtn;
	private ToggleButton wavesToggle, windToggle, tempToggle;
	/**
	 * totImages is the frame count of the last response, numImagesLoaded counts load reports
	 * toward it, and lastProgress is the frame the seek bar last showed, which the player reads
	 * back to continue from there.
	 */
	private int totImages, numImagesLoaded, lastProgress;
	private ArrayList<String> hourLabels;
	private Context ctx;
	NewThread playMap;
	/**
	 * isFinish is set by the player thread when its loop ends; the play button then runs the
	 * player again instead of resuming it.
	 */
	private boolean isPlaying = true, isFinish = false;
	/**
	 * Set at the first pause, so onResume() re-registers the receiver only after onPause() has
	 * unregistered it.
	 */
	private boolean paused;
	/**
	 * Filled from the region name and the response URL, and handed to the three share actions.
	 */
	private String urlToShare = "", titleToShare = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coast_detail_activity);
		// This registration serves until the first pause; onResume() registers again only what
		// onPause() unregistered.
		this.registerReceiver(receiver, new IntentFilter(SEARCH_ACTION_COAST));
		this.ctx = this;

		// setViews() must come first, since the listeners and getParams() use the view fields it
		// fills.
		setViews();
		setListeners();

		String mapType = getParams(getIntent());

		setupMapType(mapType);
		
		callWS(mapType);
		ConfigurationHelper.saveTipResumeFromActivity(this, false);
	}
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		clearImages();
		CoastDetailsActivity.this.finish();
	}
	@Override
	public void onResume() {
		super.onResume();
		if (paused)
			this.registerReceiver(receiver, new IntentFilter(SEARCH_ACTION_COAST));
		this.numImagesLoaded = 0;
		// Loads again the images that onPause() cleared; once they all report back,
		// notifyImageLoaded() starts a new player.
		for(int i =0; i<imageContainer.getChildCount(); i++){
			View view = imageContainer.getChildAt(i);
			if(view instanceof SmartImageView)
				((SmartImageView)view).setImageUrl((String) view.getTag());
		}
	}
	@Override
	public void onPause() {
		super.onPause();

		try {
			this.unregisterReceiver(receiver);
		}catch(Exception e){}
		paused = true;
		
		if (playMap != null)
			playMap.myStop();
		// Only the drawables are cleared; the views and their URL tags stay, so onResume() can
		// reload them.
		this.clearImages();
	}

	/**
	 * Checks exactly one of the three toggles for a known map type; any other value leaves the
	 * toggles unchanged, though callWS() still receives that value.
	 */
	private void setupMapType(String mapType) {
		if(mapType.equals("olas")){
			wavesToggle.setChecked(true);
			windToggle.setChecked(false);
			tempToggle.setChecked(false);
		}else if(mapType.equals("viento")){
			wavesToggle.setChecked(false);
			windToggle.setChecked(true);
			tempToggle.setChecked(false);
		}else if(mapType.equals("temperatura-del-agua")){
			wavesToggle.setChecked(false);
			windToggle.setChecked(false);
			tempToggle.setChecked(true);
		}
	}

	/**
	 * Sets regionCode, regionName and the title, and returns the map type. For a URI path such as
	 * "/norte/mapas/viento.html", the first pattern lazily takes the first segment, giving
	 * regionCode "norte" and regionName "Norte"; the second yields "norte/mapas/viento", whose
	 * last segment "viento" becomes the map type. A path with no match falls back to "olas".
	 */
	private String getParams(Intent intent) {
		String mapType = null;
		if(isOpenFromUri(intent)){
			Uri uri = getUri(intent);
			uri.getScheme();
			uri.getHost();
			Matcher m = null;  
			String url = uri.getPath();

			Pattern pattern = Pattern.compile("/(.*?)/"); 
			m = pattern.matcher(url);
			if(m.find()){
				regionCode = m.group(1);
				regionName = regionCode.substring(0, 1).toUpperCase() + regionCode.substring(1);
			}else{
				regionCode = "";
				regionName = "";
			}
			pattern = Pattern.compile("/(.*?[a-z]).html"); 
			m = pattern.matcher(url);
			if(m.find()){
				mapType = m.group(1);
				String[] arrayMapType = mapType.split("/");
				mapType = arrayMapType[arrayMapType.length-1];
			}else{
				mapType = "olas";
			}
		}else{
			// Extras carry no map type, so it stays null here and becomes "olas" below.
			Bundle bund = intent.getExtras();
			if(bund!=null){
				regionCode = bund.getString("regionCode");
				regionName = bund.getString("regionName");
			}else{
				regionCode = "";
				regionName = "";
			}
		}

		titleToShare = "la costa de "+regionName;
		title.setText(regionName);

		this.numImagesLoaded = 0;

		if(mapType==null)
			mapType = "olas";

		return mapType;
	}

	/**
	 * Frame i sits at x = width * i, because each view takes the scroll view's current size; the
	 * seek bar and player scroll by that rule. The tag keeps each URL for onResume() to reload.
	 */
	protected void populateMap(BaseResponse parseResponse) {
		clearImages();
		imageContainer.removeAllViews();
		hourLabels = new ArrayList<String>();

		if(parseResponse!=null){
			// The cast relies on the parser returning a CoastDataResponse for RESPONSE_COAST_DATA;
			// a ClassCastException would be caught by the receiver.
			CoastDataResponse coastData = (CoastDataResponse) parseResponse;
			this.urlToShare = coastData.getUrl();
			totImages = coastData.getImageList().size();
			if(totImages>0){
				for (ImageListElement ile : coastData.getImageList()) {
					SmartImageView imgView = new SmartImageView(this, this);
					imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					imgView.setLayoutParams(new ViewGroup.LayoutParams(scrollView.getWidth(), scrollView.getHeight()));
					imageContainer.addView(imgView);
					imgView.setTag(ile.getSrc());
					imgView.setImageUrl(ile.getSrc()); 
					hourLabels.add(ile.getName());
				}
				if(hourLabels.size()>0){
					dateTv.setText(hourLabels.get(0));      
					date2Tv.setText(hourLabels.get(0));
					// With a maximum of count minus one, every progress value indexes hourLabels
					// directly: six frames give progress 0 to 5.
					seekBar.setMax(coastData.getImageList().size()-1);
					seekBar.setProgress(0);
					seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {      
						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
							bar.setVisibility(View.GONE);
							playerBar.setVisibility(View.GONE);
							socialBar.setVisibility(View.GONE);
							date2Tv.setVisibility(View.VISIBLE);
						} 
						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
							bar.setVisibility(View.GONE);
							socialBar.setVisibility(View.GONE);
						}       
						@Override
						public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
							// A drag by the user suspends a playing player; progress set by the
							// player itself (fromUser false) only moves the strip and labels.
							if (fromUser && isPlaying) {
								isPlaying = false;
								if (playMap != null)
									playMap.mySuspend();
								playButton.setImageResource(R.drawable.play_btn);
							}
							// For example, width 400 and progress 3 scroll the strip to x 1200.
							scrollView.scrollTo(scrollView.getWidth()*progress, 0);
							dateTv.setText(hourLabels.get(progress));
							date2Tv.setText(hourLabels.get(progress));

							lastProgress = progress;

							// At the last frame the player is suspended and lastProgress goes back
							// to 0, so after a resume the loop continues from the first frame; the
							// strip rewinds while the seek bar and labels still show the last
							// frame.
							if(lastProgress>=(hourLabels.size()-1)){
								isPlaying = false;
								if (playMap != null)
									playMap.mySuspend();
								playButton.setImageResource(R.drawable.play_btn);
								lastProgress = 0;
								scrollView.scrollTo(0, 0);
							}
						}
					});
				}
			}else{
				if (pd != null)
					pd.dismiss();
			}
		}
	}

	private void setViews() {
		title = (TextView) findViewById(R.id.coasTitleTv);
		title.setText(regionName);
		seekBar = (SeekBar) findViewById(R.id.seekBar);
		playButton = (ImageButton) findViewById(R.id.playBtn);
		dateTv = (TextView) findViewById(R.id.dateTv);
		date2Tv = (TextView) findViewById(R.id.date2Tv);
		imageContainer = (LinearLayout) findViewById(R.id.imageContainer);
		bar = (LinearLayout) findViewById(R.id.mapBar);
		playerBar = (LinearLayout) findViewById(R.id.playerBarCoast);
		scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
		toggleBarBtn = (Button) findViewById(R.id.toggleBarBtn);
		wavesToggle = (ToggleButton) findViewById(R.id.wavesToggleButton);
		windToggle = (ToggleButton) findViewById(R.id.windToggleButton);
		tempToggle = (ToggleButton) findViewById(R.id.tempToggleButton);
		socialBar = (LinearLayout) findViewById(R.id.socialBar);
		facebookLayout = (LinearLayout) findViewById(R.id.facebookLayout);
		twitterLayout = (LinearLayout) findViewById(R.id.twitterLayout);
		mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
		imageFail = (TextView) findViewById(R.id.imageFail);
	}

	private void setListeners() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the player's loop has ended, play runs the same NewThread again on a new
				// Thread, whose run() first rewinds to frame 0.
				if(isFinish){
					playMap.start();
					isPlaying = true;
					isFinish = false;
				}else{
					if(!isPlaying){         
						isPlaying = true;
						if (playMap != null)
							playMap.myResume();
						playButton.setImageResource(R.drawable.pause);
						bar.setVisibility(View.GONE);
						playerBar.setVisibility(View.GONE);
						socialBar.setVisibility(View.GONE);
						date2Tv.setVisibility(View.VISIBLE);
					}else{
						isPlaying = false;
						if (playMap != null)
							playMap.mySuspend();
						playButton.setImageResource(R.drawable.play_btn);
					}
				}
			}
		});

		// Shows or hides the three control bars together; date2Tv is visible only while they are
		// hidden.
		toggleBarBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				if(playerBar.getVisibility()==View.VISIBLE){
					bar.setVisibility(View.GONE);
					playerBar.setVisibility(View.GONE);
					socialBar.setVisibility(View.GONE);
					date2Tv.setVisibility(View.VISIBLE);
				}else{
					bar.setVisibility(View.VISIBLE);
					playerBar.setVisibility(View.VISIBLE); 
					socialBar.setVisibility(View.VISIBLE);
					date2Tv.setVisibility(View.GONE);
				}
			}
		});

		// Clicking a ToggleButton flips it, so setChecked(true) re-checks the pressed one even if
		// it was already on. The player is suspended, not ended, and is replaced once the new
		// frames load.
		wavesToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				imageFail.setVisibility(View.GONE);
				stopIfNecessary();
				numImagesLoaded = 0;

				wavesToggle.setChecked(true);
				windToggle.setChecked(false);
				tempToggle.setChecked(false);

				callWS("olas");
			}
		});

		windToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				imageFail.setVisibility(View.GONE);
				stopIfNecessary();
				numImagesLoaded = 0;

				wavesToggle.setChecked(false);
				windToggle.setChecked(true);
				tempToggle.setChecked(false);

				callWS("viento");
			}
		});

		tempToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				imageFail.setVisibility(View.GONE);
				stopIfNecessary();
				numImagesLoaded = 0;

				wavesToggle.setChecked(false);
				windToggle.setChecked(false);
				tempToggle.setChecked(true);

				callWS("temperatura-del-agua");
			}
		});

		facebookLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfigurationHelper.saveTipResumeFromActivity(ctx, false);

				shareOnFacebook(titleToShare, urlToShare);
			}
		});

		twitterLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfigurationHelper.saveTipResumeFromActivity(ctx, false);

				shareOnTwitter(titleToShare, urlToShare);
			}
		});

		mailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfigurationHelper.saveTipResumeFromActivity(ctx, false);

				shareOnMail(titleToShare, urlToShare);
			}
		});

	}

	/**
	 * The old thread stays waiting until notifyImageLoaded() stops it. The pause icon matches the
	 * playing state that notifyImageLoaded() sets once the new frames load.
	 */
	private void stopIfNecessary() {
		if(isPlaying){          
			isPlaying = false;
			if (playMap != null)
				playMap.mySuspend();
		}
		playButton.setImageResource(R.drawable.pause);
	}

	/**
	 * The progress dialog is dismissed here on failure, by the receiver, by populateMap() when
	 * there are no images, or by notifyImageLoaded().
	 */
	private void callWS(String mapType) {
		try{
			pd = ProgressDialog.show(this, "Cargando...", "Cargando mapas");

			// The signature is the MD5 of public key, method name, region code, map type and
			// private key joined in that order; the URL carries the same region code, map type and
			// public key beside it.
			String signature = MD5Helper.md5(MD5Helper.publicKey+COAST_METHOD+regionCode+mapType+MD5Helper.privateKey);
			String uri = SEARCH_URI_COAST+regionCode+"&mapId="+mapType+"&apiKey="+MD5Helper.publicKey+"&signature="+signature;

			Request httpRequest = new Request.Builder().url(uri).get().build();

			RestTask rt = new RestTask(this, SEARCH_ACTION_COAST);
			// RestTask gets the action the receiver listens for; the receiver reads the body from
			// the httpResponse extra.
			rt.execute(httpRequest);
		}catch(Exception e){
			e.printStackTrace();
			if (pd != null)
				pd.dismiss();
		}
	}
	
	private void clearImages(){
		for(int i =0; i<imageContainer.getChildCount(); i++){
			View view = imageContainer.getChildAt(i);
			if(view instanceof SmartImageView)
				((SmartImageView)view).setImageDrawable(null);
		}
		// Only a hint to the runtime to collect the released bitmaps.
		System.gc();
	}

	/**
	 * Any exception while parsing or populating is printed, and the dialog is still dismissed.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context c, Intent i) {
			try{
				String httpResponse = i.getStringExtra("httpResponse");
				JsonParser parser = new JsonParser();
				populateMap(parser.parseResponse(httpResponse, BaseResponse.RESPONSE_COAST_DATA));

				if (pd != null)
					pd.dismiss(); 
			}catch(Exception e){
				e.printStackTrace();
				if (pd != null)
					pd.dismiss();
			}
		} 
	};

	@Override
	public void notifyImageLoaded(boolean success) {
		numImagesLoaded++;
		if (!success)
			imageFail.setVisibility(View.VISIBLE);
		// Counts failed loads too, so the player starts once every image has reported back.
		// onResume() resets the count to 0.
		if(numImagesLoaded>=totImages){
			if (pd != null)
				pd.dismiss();
			// Each time all images finish loading, a new player is created that starts running
			// immediately; the one it replaces is stopped first, since it writes isFinish and
			// isPlaying as it ends.
			if (playMap != null)
				playMap.myStop();
			isFinish = false;
			isPlaying = true;
			playMap = new NewThread("play");
			bar.setVisibility(View.GONE);
			playerBar.setVisibility(View.GONE);
			socialBar.setVisibility(View.GONE);
			date2Tv.setVisibility(View.VISIBLE);
		}
	}

	// Steps through the map frames every 800 ms, waiting while suspended, until stopped.
	class NewThread implements Runnable {
		String name;
		Thread t;
		volatile boolean suspendFlag;

		/**
		 * The thread starts at once, so creating a NewThread begins playback.
		 */
		NewThread(String threadname) {
			name = threadname;
			t = new Thread(this, name);            
			suspendFlag = false;
			t.start();
		}

		/**
		 * A Thread can be started only once, so each replay needs a new one; suspendFlag keeps its
		 * value.
		 */
		public void start(){
			t = new Thread(this, name);
			t.start();
		}

		@Override
		public void run() {
			try{
				scrollView.post(new Runnable() {
					@Override
					public void run() {
						scrollView.scrollTo(0, 0);
						seekBar.setProgress(0);
					}
				});

				for(int i = 0; i<hourLabels.size(); i++) {      
					try {
						scrollView.post(new Runnable(){
							@Override
							public void run() {
								scrollView.scrollBy(scrollView.getWidth(), 0);
								// Progress is the frame under the scroll position: x 1200 at width
								// 400 gives 3; this fires the listener with fromUser false.
								seekBar.setProgress(scrollView.getScrollX()/scrollView.getWidth());
							}                       
						});
						Thread.sleep(800);
						// wait() needs this object's monitor, the same one myResume() holds when
						// it calls notify().
						synchronized(this) { 
							while(suspendFlag) { 
								wait();
							}
						}
						i = lastProgress;
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt from myStop() ends the loop, and the fields below are still
						// set.
						isPlaying = false;
						break;
					}
				}
				isFinish = true;
				isPlaying = false;
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		/**
		 * The flag is volatile, so no lock is taken; the loop sees it after its current sleep.
		 */
		void mySuspend() {
			suspendFlag = true;
		}   
		synchronized void myResume() {
			suspendFlag = false;
			notify();
		}
		/**
		 * Ends the player: the interrupt ends run()'s loop, wherever it sleeps or waits. Waits for
		 * the thread, so that it changes no field after this returns.
		 */
		void myStop() {
			t.interrupt();
			try {
				t.join();
			}catch(InterruptedException e){}
		}
	}

}

/*
 * Shows an animated sequence of weather map images for one region and one map type, fetched from a
 * web service. onCreate reads the region and type from a deep-link URI or from intent extras, and
 * callWS sends a signed GET through RestTask, whose reply comes back as a SEARCH_ACTION broadcast
 * that the receiver parses and hands to populateMap. populateMap lays out one viewport-sized
 * SmartImageView per frame in a horizontal scroller, and each finished load calls
 * notifyImageLoaded, which starts a NewThread player once totImages have reported. The player, the
 * SeekBar, the play button and the type toggles share isPlaying, lastProgress and playMap, while
 * onPause and onResume release and rebuild the receiver and the bitmaps.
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
import sw.tytdroid.bbdd.CitiesDataSource;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.ImageListElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.smartImage.AsyncImageLoaderCaller;
import sw.tytdroid.smartImage.SmartImageView;
import sw.tytdroid.ui.activity.NavigationActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.MapResponse;
import sw.tytdroid.webservices.RestTask;

public class MapDetailsActivity extends NavigationActivity implements
	AsyncImageLoaderCaller {

  private static final String TAG = MapDetailsActivity.class.getSimpleName();

  /**
   * callWS appends the regionCode, typeCode, apiKey and signature query parameters to this base.
   */
  private static final String SEARCH_URI = "http://maps-service.example/api/map.json?regionCode=";
  /**
   * RestTask broadcasts its response under this action, and the receiver is registered for it, so
   * the reply reaches the activity only through that broadcast.
   */
  private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.MAP_DETAIL";

  /**
   * Only goes into the signed string in callWS; it is never added to the URL.
   */
  private final static String MAP_METHOD = "map";

  private Context ctx;
  private String regionCode = "";
  private String regionName = "";

  private TextView title;
  private LinearLayout imageContainer;
  private Button toggleBarBtn;
  private LinearLayout bar;
  private HorizontalScrollView scrollView;
  private ImageButton playButton;
  private LinearLayout playerBar;

  private ToggleButton rainToggle;
  private ToggleButton cloudsToggle;
  private ToggleButton pressureToggle;
  private ToggleButton satelliteToggle;
  private ToggleButton tempToggle;

  /**
   * Written both on the UI thread and by the player thread when it is interrupted; true means
   * frames are advancing.
   */
  private boolean isPlaying = true;
  private boolean isFinish = false;
  /**
   * Set by onPause so that onResume registers the receiver again; onCreate has already registered
   * it before the first resume.
   */
  private boolean paused;

  /**
   * Null until the first full set of images has reported back, hence the null check before each
   * call on it.
   */
  private NewThread playMap;

  private TextView dateTv;
  private TextView date2Tv;
  private SeekBar progressBar;
  private TextView imageFail;

  /**
   * Last SeekBar position seen by the listener; NewThread declares its own field with the same
   * name, which hides this one inside the player.
   */
  int lastProgress;

  /**
   * One label per frame, in image order, so SeekBar position i shows hourLabels.get(i).
   */
  private ArrayList<String> hourLabels;
  private LinearLayout socialBar;

  private LinearLayout facebookLayout;
  private LinearLayout twitterLayout;
  private LinearLayout mailLayout;
  private String urlToShare = "";
  private String titleToShare = "";

  private CitiesDataSource dataSource;

  /**
   * Compared with totImages in notifyImageLoaded; reset to zero before each new request and on
   * resume.
   */
  private int numImagesLoaded;
  private int totImages;

  // utilizado para gestionar el tiempo de carga de imagenes
  private ProgressDialog pd;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.map_detail_activity);

	ctx = this;
	// Registered before callWS so that the response broadcast has a receiver to reach.
	registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
	dataSource = new CitiesDataSource(this);
	dataSource.open();
	setViews();
	setListeners();
	// Runs after setViews because getParams writes the title and the toggle states.
	String type = getParams(getIntent());
	callWS(type);

	// analytics
	ConfigurationHelper.saveTipResumeFromActivity(this, false);
	screenName = "Mapas. Mapa";
	sendTagManagerRequest(XitiTags.MAPAS_MAPA);

  }

  /**
   * Returns the map type and sets regionCode and regionName as side effects. Path
   * /madrid/nubes.html splits into "", madrid, nubes.html, three parts, giving region madrid and
   * type nubes; /madrid.html splits into two parts, giving region madrid and type lluvia. Any
   * other part count leaves regionCode untouched and the type lluvia. With extras, the type is
   * always lluvia.
   */
  private String getParams(Intent currIntent) {
	// por defecto el mapa de lluvia
	String type = "lluvia";
	Bundle extras = currIntent.getExtras();
	if (isOpenFromUri(currIntent)) {

	  Uri data = getUri(currIntent);
	  data.getScheme();
	  data.getHost();
	  String path = data.getPath();

	  if (path.split("/").length == 3) {
		// ruta con region y tipo de mapa
		Pattern region = Pattern.compile("/(.*?)/");
		Matcher rm = region.matcher(path);
		if (rm.find()) {
		  regionCode = rm.group(1);
		} else {
		  regionCode = "";
		}

		String tipoMapa = "lluvia";
		// The dot before html matches any character. For /madrid/nubes.html the group is
		// madrid/nubes, and its last segment is the type.
		Pattern tipo = Pattern.compile("/(.*?[a-z]).html");
		Matcher tm = tipo.matcher(path);
		if (tm.find()) {
		  String mapa = tm.group(1);
		  String[] partes = mapa.split("/");
		  tipoMapa = partes[partes.length - 1];
		}
		type = tipoMapa;

	  } else if (path.split("/").length == 2) {

		// ruta con solo la region
		Pattern region = Pattern.compile("/(.*?).html");
		Matcher rm = region.matcher(path);
		if (rm.find()) {
		  regionCode = rm.group(1);
		} else {
		  regionCode = "";
		}
		type = "lluvia";
	  }
	  regionName = "";
	  // Passing null shows all five toggles, since a URI carries no list of available maps.
	  setButtons(null, type);
	} else {
	  // With neither a URI nor extras, setButtons is not called and regionCode keeps its initial
	  // empty value.
	  if (extras != null) {
		regionCode = extras.getString("regionCode");
		regionName = extras.getString("regionName");
		title.setText(regionName);
		setButtons(extras.getStringArrayList("regionMaps"), type);
	  }
	}
	if (type == null) {
	  type = "lluvia";
	}
	return type;
  }

  /**
   * maps holds display names with capitals and accents, such as Presión, while pressed uses the
   * lowercase codes sent to the service, such as presion. Toggles are only ever made visible here,
   * so the layout decides which start hidden. A pressed value matching no code leaves all five
   * unchecked.
   */
  private void setButtons(ArrayList<String> maps,String pressed) {
	// controlo los toggles a mostrar, por si es alguno faltante
	if (maps == null) {
	  rainToggle.setVisibility(View.VISIBLE);
	  cloudsToggle.setVisibility(View.VISIBLE);
	  pressureToggle.setVisibility(View.VISIBLE);
	  satelliteToggle.setVisibility(View.VISIBLE);
	  tempToggle.setVisibility(View.VISIBLE);

	} else {
	  for (String currMap : maps) {

		if (currMap.compareTo("Lluvia") == 0) {
		  rainToggle.setVisibility(View.VISIBLE);
		}

		if (currMap.compareTo("Nubes") == 0) {
		  cloudsToggle.setVisibility(View.VISIBLE);
		}

		if (currMap.compareTo("Presión") == 0) {
		  pressureToggle.setVisibility(View.VISIBLE);
		}

		if (currMap.compareTo("Satélite") == 0) {
		  satelliteToggle.setVisibility(View.VISIBLE);
		}

		if (currMap.compareTo("Temperatura") == 0) {
		  tempToggle.setVisibility(View.VISIBLE);
		}
	  }
	}
	
	rainToggle.setChecked(false);
	cloudsToggle.setChecked(false);
	tempToggle.setChecked(false);
	satelliteToggle.setChecked(false);
	pressureToggle.setChecked(false);
	if (pressed.equals("lluvia")) {
	  rainToggle.setChecked(true);
	} else if (pressed.equals("nubes")) {
	  cloudsToggle.setChecked(true);
	} else if (pressed.equals("temperatura")) {
	  tempToggle.setChecked(true);
	} else if (pressed.equals("satelite")) {
	  satelliteToggle.setChecked(true);
	} else if (pressed.equals("presion")) {
	  pressureToggle.setChecked(true);
	} 
	
	
  }

  @Override
  public void onLowMemory() {
	super.onLowMemory();
	// Drops the frame bitmaps and closes the screen instead of keeping the animation alive.
	clearImages();
	finish();
  }

  /**
   * Registers again the receiver that onPause released, and loads again the images it cleared;
   * once they all report back, notifyImageLoaded starts a new player.
   */
  @Override
  public void onResume() {
	super.onResume();
	if (paused) {
	  registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
	}
	// Reset so that the reloads below are counted from zero against the unchanged totImages.
	numImagesLoaded = 0;
	for (int i = 0; i < imageContainer.getChildCount(); i++) {
	  View v = imageContainer.getChildAt(i);
	  if (v instanceof SmartImageView) {
		((SmartImageView) v).setImageUrl((String) v.getTag());
	  }
	}
  }

  /**
   * Everything opened or registered in onCreate is released here, not in onDestroy, and the
   * player is stopped. unregisterReceiver throws if the receiver is already unregistered, hence
   * the swallowed exception.
   */
  @Override
  public void onPause() {
	super.onPause();
	dataSource.close();
	try {
	  unregisterReceiver(receiver);
	} catch (Exception e) {

	}
	paused = true;
	if (playMap != null) {
	  playMap.myStop();
	}
	clearImages();
	if (pd != null) {
	  pd.dismiss();
	}
  }

  /**
   * Runs on the main thread, so populateMap can touch views directly. Any parse or populate
   * failure is only logged, and the dialog is dismissed so the screen is not left blocked.
   */
  private BroadcastReceiver receiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {

	  try {
		String strData = intent.getStringExtra("httpResponse");

		JsonParser parser = new JsonParser();
		// populateMap casts the parsed result to MapResponse, so the parser is asked for the map
		// response kind.
		populateMap(parser.parseResponse(strData, BaseResponse.RESPONSE_MAP));

	  } catch (Exception e) {
		e.printStackTrace();
		if (pd != null) {
		  pd.dismiss();
		}
	  }

	}
  };

  protected void populateMap(BaseResponse response) {

	// The old bitmaps are released before their views are removed, and the new frames then fill an
	// empty container.
	clearImages();
	imageContainer.removeAllViews();

	hourLabels = new ArrayList<String>();
	if (response != null) {
	  MapResponse res = (MapResponse) response;
	  regionName = res.getMap().getZoneName();
	  if (!regionName.isEmpty()) {
		this.title.setText(regionName);
	  }
	  titleToShare = "El tiempo: Mapa meteorológico de " + res.getMap().getZoneName();
	  urlToShare = res.getMap().getUrl();
	  
	  // totImages is what notifyImageLoaded counts against. With an empty list, no image ever
	  // reports back, so the dialog is dismissed here.
	  totImages = res.getImageList().size();
	  if (totImages > 0) {

		for (ImageListElement curImg : res.getImageList()) {
		  String[] split = curImg.getSrc().split("/");
		  String nameImg = split[curImg.getSrc().split("/").length - 1].split("\\.")[0];
		

		  SmartImageView iv = new SmartImageView(this, this);
		  iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
		  // Each frame is exactly one viewport wide, which lets the player and the SeekBar turn a
		  // frame index into a scroll offset as index times width.
		  iv.setLayoutParams(new ViewGroup.LayoutParams(scrollView.getWidth(), scrollView.getHeight()));

		  imageContainer.addView(iv);
		  // The tag keeps the source URL so that onResume can reload the image after clearImages
		  // has released it.
		  iv.setTag(curImg.getSrc());
		  // The activity is passed in as the AsyncImageLoaderCaller, the interface through which
		  // notifyImageLoaded is reached for this load.
		  iv.setImageUrl(curImg.getSrc());
		  hourLabels.add(curImg.getName());

		}

		// ajusto la barra de progreso
		if (hourLabels.size() > 0) {
		  dateTv.setText(hourLabels.get(0));
		  date2Tv.setText(hourLabels.get(0));
		  // Max is the count minus one, so with 5 frames the positions run from 0 to 4, one per
		  // frame.
		  progressBar.setMax(res.getImageList().size() - 1);
		  progressBar.setProgress(0);
		  progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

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
			public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			  // A drag by the user pauses playback. setProgress calls from the player arrive with
			  // fromUser false and leave it running.
			  if (fromUser) {
				if (isPlaying) {
				  isPlaying = false;
				  if (playMap != null) {
					playMap.mySuspend();
				  }
				  playButton.setImageResource(R.drawable.play_btn);
				}
			  }

			  // Position 3 with a 480-pixel viewport scrolls to x = 1440, the left edge of the
			  // fourth frame.
			  scrollView.scrollTo(scrollView.getWidth() * progress, 0);
			  dateTv.setText(hourLabels.get(progress));
			  date2Tv.setText(hourLabels.get(progress));

			  lastProgress = progress;

			  // Reaching the last frame, for example position 4 of 5, pauses the player, rewinds
			  // the scroller to the first frame and resets lastProgress to 0, while the SeekBar
			  // stays at the last position.
			  if (lastProgress >= hourLabels.size() - 1) {
				isPlaying = false;
				if (playMap != null) {
				  playMap.mySuspend();
				}
				playButton.setImageResource(R.drawable.play_btn);
				lastProgress = 0;

				scrollView.scrollTo(0, 0);
			  }

			}
		  });

		}

	  } else if (pd != null) {
		pd.dismiss();
	  }
	} else {
	  if (pd != null) {
		pd.dismiss();
	  }

	}
	
	
	
  }

  /**
   * Runs before setListeners and getParams, which both rely on these fields being set.
   */
  private void setViews() {
	title = (TextView) findViewById(R.id.mapTitleTv);
	playButton = (ImageButton) findViewById(R.id.playBtn);
	dateTv = (TextView) findViewById(R.id.dateTv);
	date2Tv = (TextView) findViewById(R.id.date2Tv);
	imageContainer = (LinearLayout) findViewById(R.id.imageContainer);
	bar = (LinearLayout) findViewById(R.id.mapBar);
	playerBar = (LinearLayout) findViewById(R.id.playerBar);
	scrollView = (HorizontalScrollView) findViewById(R.id.horizontalScrollView1);
	toggleBarBtn = (Button) findViewById(R.id.toggleBarBtn);
	rainToggle = (ToggleButton) findViewById(R.id.rainToggleButton);
	cloudsToggle = (ToggleButton) findViewById(R.id.cloudToggleButton);
	pressureToggle = (ToggleButton) findViewById(R.id.pressureToggleButton);
	satelliteToggle = (ToggleButton) findViewById(R.id.satelliteToggleButton);
	tempToggle = (ToggleButton) findViewById(R.id.tempToggleButton);

	socialBar = (LinearLayout) findViewById(R.id.socialBar);
	facebookLayout = (LinearLayout) findViewById(R.id.facebookLayout);
	twitterLayout = (LinearLayout) findViewById(R.id.twitterLayout);
	mailLayout = (LinearLayout) findViewById(R.id.mailLayout);

	progressBar = (SeekBar) findViewById(R.id.prgressMapBar);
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

		if (isFinish) {
		  lastProgress = 0;
		  scrollView.scrollBy(0, 0);
		  progressBar.setProgress(0);
		  playMap.start();
		  isPlaying = true;
		  isFinish = false;
		} else {
		  // Resuming also hides the three bars, so the animation shows with only the date2Tv
		  // label.
		  if (!isPlaying) {
			isPlaying = true;
			if (playMap != null) {
			  playMap.myResume();
			}
			playButton.setImageResource(R.drawable.pause);
			bar.setVisibility(View.GONE);
			playerBar.setVisibility(View.GONE);
			socialBar.setVisibility(View.GONE);
			date2Tv.setVisibility(View.VISIBLE);
		  } else {
			isPlaying = false;
			if (playMap != null) {
			  playMap.mySuspend();
			}
			playButton.setImageResource(R.drawable.play_btn);
		  }
		}
	  }
	});

	toggleBarBtn.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
		// The player bar's visibility decides the direction. The map, player and social bars
		// always change together, and date2Tv is shown only while they are hidden.
		if (playerBar.getVisibility() == View.VISIBLE) {
		  bar.setVisibility(View.GONE);
		  playerBar.setVisibility(View.GONE);
		  socialBar.setVisibility(View.GONE);
		  date2Tv.setVisibility(View.VISIBLE);
		} else {
		  bar.setVisibility(View.VISIBLE);
		  playerBar.setVisibility(View.VISIBLE);
		  socialBar.setVisibility(View.VISIBLE);
		  date2Tv.setVisibility(View.GONE);
		}
	  }
	});

	// Each type toggle pauses playback, resets the load counter, checks only itself and requests
	// its type. The frames are replaced when the response arrives, and a new player starts once
	// they load.
	rainToggle.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
		imageFail.setVisibility(View.GONE);
		stopIfNecessary();
		// Zeroed before callWS so the new set's loads are counted from zero against the new
		// totImages.
		numImagesLoaded = 0;
	
		// Set explicitly because a ToggleButton flips its own state on click, and a click on an
		// already-checked toggle would uncheck it.
		rainToggle.setChecked(true);
		cloudsToggle.setChecked(false);
		satelliteToggle.setChecked(false);
		tempToggle.setChecked(false);
		pressureToggle.setChecked(false);
		callWS("lluvia");

	  }
	});

	cloudsToggle.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
		
		imageFail.setVisibility(View.GONE);
		stopIfNecessary();
		numImagesLoaded = 0;
		rainToggle.setChecked(false);
		cloudsToggle.setChecked(true);
		satelliteToggle.setChecked(false);
		tempToggle.setChecked(false);
		pressureToggle.setChecked(false);
		// These type codes are the ones setButtons matches, so a deep link to nubes and this
		// toggle request the same map.
		callWS("nubes");

	  }
	});

	pressureToggle.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {
		imageFail.setVisibility(View.GONE);
		stopIfNecessary();
		numImagesLoaded = 0;
	
		rainToggle.setChecked(false);
		cloudsToggle.setChecked(false);
		satelliteToggle.setChecked(false);
		tempToggle.setChecked(false);
		pressureToggle.setChecked(true);
		callWS("presion");
	  }
	});

	satelliteToggle.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {

		imageFail.setVisibility(View.GONE);
		stopIfNecessary();
		numImagesLoaded = 0;
		rainToggle.setChecked(false);
		cloudsToggle.setChecked(false);
		satelliteToggle.setChecked(true);
		tempToggle.setChecked(false);
		pressureToggle.setChecked(false);
		callWS("satelite");
	  }
	});

	tempToggle.setOnClickListener(new View.OnClickListener() {
	  @Override
	  public void onClick(View v) {

		imageFail.setVisibility(View.GONE);
		stopIfNecessary();
		numImagesLoaded = 0;
		rainToggle.setChecked(false);
		cloudsToggle.setChecked(false);
		satelliteToggle.setChecked(false);
		tempToggle.setChecked(true);
		pressureToggle.setChecked(false);
		callWS("temperatura");

	  }
	});

	// titleToShare and urlToShare stay empty until populateMap has handled a response.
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
		shareOnMailMap(titleToShare, urlToShare, regionName);
	  }
	});
  }

  /**
   * Pauses the current player, if any, without ending its thread; notifyImageLoaded later stops it
   * and starts a new one.
   */
  private void stopIfNecessary() {
	  if (isPlaying) {
			isPlaying = false;
			if (playMap != null) {
			  playMap.mySuspend();
			}
			
		  }
	  playButton.setImageResource(R.drawable.pause);
  }
  

  private void callWS(String type) {
	try {
	  // muestro el dialogo de progreso
	  pd = ProgressDialog.show(this, "Cargando...", "Cargando mapas");
	  // The signed string joins the public key, MAP_METHOD, region, type and private key in that
	  // order, so reordering them changes the signature.
	  String signature = MD5Helper.md5(MD5Helper.publicKey + MAP_METHOD + regionCode+ type+ MD5Helper.privateKey);
	  String url = SEARCH_URI + regionCode + "&typeCode=" + type + "&apiKey="
		  + MD5Helper.publicKey + "&signature=" + signature;
	  Request httpRequest = new Request.Builder().url(url).get().build();
	  // RestTask receives the action under which it broadcasts the response back to this activity.
	  RestTask rt = new RestTask(this, SEARCH_ACTION);
	  rt.execute(httpRequest);
	} catch (Exception e) {
	  e.printStackTrace();
	}
  }

  /**
   * Releases each frame's drawable but keeps the views and their URL tags, so onResume can reload
   * them. The gc call only requests a collection.
   */
  private void clearImages() {
	for (int i = 0; i < imageContainer.getChildCount(); i++) {
	  View v = imageContainer.getChildAt(i);
	  if (v instanceof SmartImageView) {
		((SmartImageView) v).setImageDrawable(null);
	  }
	}
	System.gc();
  }

  /**
   * Counts both successful and failed loads; a failed one shows the failure message. Once all
   * totImages have reported, it starts a new player thread, stopping the one it replaces, and
   * hides the control bars.
   */
  @Override
  public void notifyImageLoaded(boolean loadedOk) {
	numImagesLoaded++;
	if (!loadedOk) {
	  imageFail.setVisibility(TextView.VISIBLE);
	}
	if (numImagesLoaded >= totImages) {
	  // dehabilito la barra de de progreso
	  if (pd != null) {
		pd.dismiss();
	  }
	  // The replaced player writes isPlaying as it ends, so it is stopped before the fields are set.
	  if (playMap != null) {
		playMap.myStop();
	  }
	  isFinish = false;
	  isPlaying = true;
	  // The constructor starts the thread at once, so the animation begins without a further call.
	  playMap = new NewThread("play");

	  bar.setVisibility(View.GONE);
	  playerBar.setVisibility(View.GONE);
	  socialBar.setVisibility(View.GONE);
	  date2Tv.setVisibility(View.VISIBLE);
	}
  }

  /**
   * A player that advances one frame every 800 ms through UI posts, until myStop. Its run() reads
   * and writes activity fields from a background thread.
   */
  class NewThread implements Runnable {
	String name;
	Thread t;
	/**
	 * Volatile because mySuspend writes it without taking the lock that run() holds while checking
	 * it.
	 */
	volatile boolean suspendFlag;

	int lastProgress = 0;

	/**
	 * Starts the background thread immediately; run() first rewinds to frame 0.
	 */
	NewThread(String threadname) {
	  name = threadname;
	  t = new Thread(this, name);
	  suspendFlag = false;
	  t.start();
	}

	/**
	 * A fresh Thread is made because a Thread that has finished cannot be started again.
	 */
	public void start() {
	  t = new Thread(this, name);
	  t.start();
	}

	@Override
	public void run() {
	  
	  
	  try {
		
		// Views may only be changed on the UI thread, so every view change is posted to the
		// scroller.
		scrollView.post(new Runnable() {
		  @Override
		  public void run() {
			scrollView.scrollTo(0, 0);
			progressBar.setProgress(0);
		  }
		});
		// i is reset to this class's own lastProgress (always 0), so the loop keeps going until it
		// is interrupted by myStop.
		for (int i = 0 ; i < hourLabels.size(); i++) {
		  try {
			
			scrollView.post(new Runnable() {
			  @Override
			  public void run() {
				// Scrolls by one viewport width, then derives the position as x divided by width,
				// for example 960 / 480 = 2. setProgress fires the listener with fromUser false,
				// which updates the labels and rewinds after the last frame.
				scrollView.scrollBy(scrollView.getWidth(), 0);
	
				progressBar.setProgress(scrollView.getScrollX()
					/ scrollView.getWidth());
  

			  }
			});
			// Sets the frame interval of 800 ms.
			Thread.sleep(800);
			// Blocks while suspended, until myResume clears the flag and calls notify on this same
			// object.
			synchronized (this) {
			  while (suspendFlag) {
				wait();
			  }
			}
			i = lastProgress;
		  } catch (InterruptedException e) {
			e.printStackTrace();
			isPlaying = false;
			break;
		  }
		}
		
	  } catch (Exception e) {
		e.printStackTrace();
	  }

	}

	/**
	 * Takes effect only at the next flag check after the current sleep, so a frame already posted
	 * still scrolls.
	 */
	void mySuspend() {
	  suspendFlag = true;
	}

	/**
	 * Synchronized because notify needs this object's monitor, the same one run() waits on.
	 */
	synchronized void myResume() {
	  suspendFlag = false;
	  notify();
	}

	/**
	 * Ends the player: the interrupt ends run()'s loop, wherever it sleeps or waits. Waits for the
	 * thread, so that it changes no field after this returns.
	 */
	void myStop() {
	  t.interrupt();
	  try {
		// Joining makes the caller wait until run() has returned, which in the UI thread lasts
		// until the loop notices the interrupt.
		t.join();
	  } catch (InterruptedException e) {
	  }
	}
  }
}

/*
 * Shows a forecast screen for one beach. It reads a beach id from an opened URI or from intent
 * extras, then sends a signed request through RestTask. It fills the views when the reply
 * broadcast arrives. An inner BroadcastReceiver listening for SEARCH_ACTION parses the JSON reply
 * and passes the result to populateInfo. That method fills today's and tomorrow's forecast blocks,
 * builds the basic-info list and the expandable advanced-info groups, and reloads ads for the
 * returned province. The progress dialog shown by callWS is dismissed on success, on a failed
 * request or parse, and on pause.
 */
package sw.tytdroid.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import org.apache.commons.lang3.text.WordUtils;

import sw.tytdroid.Manifest;
import sw.tytdroid.R;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.icons.IconsMap;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.AdvancedInfoElement;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.UnitConverterUtils;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.BeachResponse;
import sw.tytdroid.webservices.RestTask;

public class BeachDetailActivity extends AdActivity {

	private static final String TAG = BeachDetailActivity.class.getSimpleName();
    /**
     * The beach id, the public key and the signature are appended to this prefix in callWS.
     */
    private static final String SEARCH_URI = "http://forecast-site.example/api/beach.json?id=";
    /**
     * This is the action the reply broadcast carries. RestTask is created with it, and the
     * receiver's filter matches it.
     */
    private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.BEACH_DETAIL";
    /**
     * The method name is part of the signed string, between the public key and the beach id.
     */
    private static final String BEACH_DETAIL_METHOD = "beach";
	private BroadcastReceiver receiver;
	private ProgressDialog pd;
	private TextView titleTv;
	private ImageView background;
	private TextView msg;
	/**
	 * Share text and share URL for the three share buttons. They stay empty until extras or a
	 * parsed response set them.
	 */
	private String urlToShare = "";
	private String titleToShare = "";

	/**
	 * The ad region reported by getAdRegionValue. It starts from the intent extra and is replaced
	 * by the province in the response.
	 */
	private String provinceId = "";
	private String beachId = "";
	private String barTitle = "";
	private TextView maxToday;
	private TextView waterToday;
	private TextView windToday;
	private TextView wavesToday;
	private TextView windTodayAfternoon;
	private TextView wavesTodayAfternoon;
	private ImageView forecastTodayIcon;
	private ImageView forecastTodayAfternoonIcon;
	private TextView maxTomorrow;
	private TextView waterTomorrow;
	private TextView windTomorrow;
	private TextView wavesTomorrow;
	private TextView windTomorrowAfternoon;
	private TextView wavesTomorrowAfternoon;
	private ImageView forecastTomorrowIcon;
	private ImageView forecastTomorrowAfternoonIcon;
	private LinearLayout todayLinearLayout;
	private LinearLayout tomorrowLinearLayout;
	/**
	 * Expandable containers for the advanced groups, in creation order. A header's integer tag is
	 * its index in this list.
	 */
	private ArrayList<LinearLayout> expandablesLayouts;
	private LinearLayout facebookLayout;
	private LinearLayout twitterLayout;
	private LinearLayout mailLayout;
	private LinearLayout basicInfoLayout;
	private LinearLayout advancedInfoLayout;
	/**
	 * Set by onPause, so that onResume can tell the receiver was unregistered and must be
	 * registered again.
	 */
	private boolean paused;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any exception while parsing or populating, including a response that is not a
		// BeachResponse, only dismisses the progress dialog. The screen then keeps its empty
		// views.
		receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                	String response = intent.getStringExtra("httpResponse");
                    JsonParser parser = new JsonParser();
                    populateInfo(parser.parseResponse(response, BaseResponse.RESPONSE_BEACH));
                } catch (Exception e) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                }
            }
        };
	    
        // The receiver is registered before the request is sent so the reply broadcast is not
        // missed. onPause unregisters it, and onResume registers it again after a pause.
        registerReceiver(receiver, new IntentFilter(SEARCH_ACTION), Manifest.permission.C2D_MESSAGE, null);

        // The layout must be set before setViews looks up views. getParams must run before uiInit
        // and callWS, because they read barTitle and beachId.
        setContentView(R.layout.beach_detail_activity);
        
        getParams(getIntent());
        setViews();
        setListeners();
        uiInit();
        callWS();
        
        initAds();

		// The screen name is set after initAds, just before the tag request is sent.
		screenName = "Ocio. Playas. Fichas";
		
        sendTagManagerRequest(XitiTags.OCIO_PLAYAS_FICHA);
	}
	
    /**
     * Also called again from populateInfo, once the response supplies the real name.
     */
    private void uiInit() {
    	titleTv.setText(barTitle);
    }
	
    /**
     * With a URI, the path split on "/" must give exactly three parts. For example, "/x/123" gives
     * ["", "x", "123"], so beachId becomes "123". Any other shape leaves beachId empty. With a URI
     * the title fields are cleared; with extras they come from "barTitle". provinceId is read in
     * both cases, and null becomes "".
     */
    private void getParams(Intent intent) {
        Bundle extras = intent.getExtras();
        
        if (isOpenFromUri(intent)) {
	        Uri uri = getUri(intent);
	        String[] pathParts = uri.getPath().split("/");
	        if (pathParts.length == 3) {
	            beachId = pathParts[2];
	        }
	        
	        this.titleToShare = "";
	        this.barTitle = "";
        }
        else if (extras != null) {
	        beachId = extras.getString("beachId");
	        barTitle = extras.getString("barTitle");
	        this.titleToShare = "la playa de " + extras.getString("barTitle");
	    }

        provinceId = intent.getStringExtra("provinceId");
        if (provinceId == null) {
        	provinceId = "";
        } 
    }

    private void callWS()
    {
		try {
	        // When the activity runs inside a parent activity, the dialog is attached to the
	        // parent instead.
	        if (getParent() != null) {
	            pd = ProgressDialog.show(getParent(), "Cargando datos", "Cargando playa");
	        } else {
	            pd = ProgressDialog.show(this, "Cargando datos", "Cargando playa");
	        }

	        // The signature is the MD5 of the public key, the method name, the beach id and the
	        // private key joined in that order. Only the public key and the signature go into the
	        // URL.
	        String signature = MD5Helper.md5(MD5Helper.publicKey + BEACH_DETAIL_METHOD + beachId + MD5Helper.privateKey);
	        Request httpRequest = new Request.Builder().url(SEARCH_URI + beachId + "&apiKey=" + MD5Helper.publicKey + "&signature=" + signature).get().build();
            
        	RestTask task = new RestTask(this, SEARCH_ACTION);
            // The call returns at once. The result comes back as a SEARCH_ACTION broadcast to the
            // receiver. If building or starting the request throws, the dialog is dismissed here.
            task.execute(httpRequest);
            
		} catch (Exception e) {
			e.printStackTrace();
			if (pd != null) {
                pd.dismiss();
            }
		}
    }
    
    /**
     * Must run before setListeners and populateInfo, which use these fields without null checks.
     * The list is created here so that populateInfo can append to it.
     */
    private void setViews() {
    	this.expandablesLayouts = new ArrayList<LinearLayout>();
		this.basicInfoLayout = (LinearLayout) findViewById(R.id.basicInfoLayout);
		this.advancedInfoLayout = (LinearLayout) findViewById(R.id.advancedInfoLayout);
    	this.titleTv = (TextView) findViewById(R.id.barTitleTv);
    	this.maxToday = (TextView) findViewById(R.id.maxToday);
    	this.waterToday = (TextView) findViewById(R.id.waterToday);
    	this.windToday = (TextView) findViewById(R.id.windToday);
    	this.wavesToday = (TextView) findViewById(R.id.wavesToday);
    	this.windTodayAfternoon = (TextView) findViewById(R.id.windTodayAfternoon);
    	this.wavesTodayAfternoon = (TextView) findViewById(R.id.wavesTodayAfternoon);
		this.forecastTodayIcon = (ImageView) findViewById(R.id.forecastIconToday);
		this.forecastTodayAfternoonIcon = (ImageView) findViewById(R.id.forecastIconTodayAfternoon);
		
    	this.maxTomorrow = (TextView) findViewById(R.id.maxTomorrow);
    	this.waterTomorrow = (TextView) findViewById(R.id.waterTomorrow);
    	this.windTomorrow = (TextView) findViewById(R.id.windTomorrow);
    	this.wavesTomorrow = (TextView) findViewById(R.id.wavesTomorrow);
    	this.windTomorrowAfternoon = (TextView) findViewById(R.id.windTomorrowAfternoon);
    	this.wavesTomorrowAfternoon = (TextView) findViewById(R.id.wavesTomorrowAfternoon);
    	this.msg = (TextView) findViewById(R.id.msg);
		this.forecastTomorrowIcon = (ImageView) findViewById(R.id.forecastIconTomorrow);
		this.forecastTomorrowAfternoonIcon = (ImageView) findViewById(R.id.forecastTomorrowAfternoon);
		this.todayLinearLayout = (LinearLayout) findViewById(R.id.todayForecast);
		this.tomorrowLinearLayout = (LinearLayout) findViewById(R.id.tomorrowForecast);
		this.facebookLayout = (LinearLayout) findViewById(R.id.facebookLayout);
		this.twitterLayout = (LinearLayout) findViewById(R.id.twitterLayout);
		this.mailLayout = (LinearLayout) findViewById(R.id.mailLayout);
        this.background = (ImageView) findViewById(R.id.backgroundImg);
        BackgroundUtil.setBackgroundActivity(this.background);
    }
		
	private void setListeners()
	{
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		facebookLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each share button saves the same configuration flag before sharing the current
				// title and URL.
				ConfigurationHelper.saveTipResumeFromActivity(BeachDetailActivity.this, false);
				shareOnFacebook(BeachDetailActivity.this.titleToShare, BeachDetailActivity.this.urlToShare);
			}
		});
		twitterLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConfigurationHelper.saveTipResumeFromActivity(BeachDetailActivity.this, false);
				shareOnTwitter(BeachDetailActivity.this.titleToShare, BeachDetailActivity.this.urlToShare);
			}
		});
		mailLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ConfigurationHelper.saveTipResumeFromActivity(BeachDetailActivity.this, false);
				shareOnMail(BeachDetailActivity.this.titleToShare, BeachDetailActivity.this.urlToShare);
			}
		});
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // onCreate registers the receiver, so it is registered again only after onPause removed
	    // it.
	    if (paused) {
	        // paused is never reset, so after the first pause every resume registers again. Each
	        // pause unregisters, which keeps the two calls in pairs.
	        registerReceiver(receiver, new IntentFilter(SEARCH_ACTION), Manifest.permission.C2D_MESSAGE, null);
	    }
	}
	
	@Override
	public void onPause() {
	    super.onPause();
	    // Unregistering a receiver that is not registered throws IllegalArgumentException, which
	    // is ignored here.
	    try {
	    	unregisterReceiver(receiver);
	    } catch (Exception e) {}
	    paused = true;

	    if (pd != null) {
            pd.dismiss();
        }
	}

	@Override
	protected String getAdSectionValue() {
		return "playas";
	}

	@Override
	protected String getAdRegionValue() {
    	return provinceId;
	}

	@Override
	protected String getInterstitialAdUnitId() {
		return getResources().getString(R.string.ad_interstitial_noticia);
	}

	@Override
	protected void bindAdViews() {
    	addAdView((PublisherAdView) findViewById(R.id.adView_top));
    	addAdView((PublisherAdView) findViewById(R.id.adView_bottom));
    	addAdView((PublisherAdView) findViewById(R.id.adView_right1));
	}
    
	/**
	 * Does nothing but dismiss the dialog when the response is null. A response that is not a
	 * BeachResponse makes the cast throw, and the receiver catches that. The day blocks stay
	 * hidden when their data is missing.
	 */
	protected void populateInfo(BaseResponse response)
	{
	    BeachResponse br = (BeachResponse) response;
	    if (br != null)
	    {
	    	provinceId = br.getProvinceId();
	    	// Ads are set up again here because getAdRegionValue now returns the province from the
	    	// response.
	    	initAds();
	    	barTitle = br.getName();
			titleToShare = "la playa de " + barTitle;
	    	uiInit();
	    	urlToShare = "forecast-site.example";
	    	
	    	LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    	
	    	if (br.getToday() != null)
	    	{
	    		// The configuration flag picks the unit. When it is set, the temperatures are
	    		// shown as received; otherwise they are converted, and the int cast drops the
	    		// fractional part.
	    		if (ConfigurationHelper.retrieveTempConf(this))
	    		{
	    			this.maxToday.setText(br.getToday().getMaxTemp() + "º");
	    			this.waterToday.setText(br.getToday().getWaterTemp() + "º");
	    		}
	    		else
	    		{
	    			this.maxToday.setText((int)UnitConverterUtils.degreesToFarenheit(br.getToday().getMaxTemp()) + "º");
	    			this.waterToday.setText((int)UnitConverterUtils.degreesToFarenheit(br.getToday().getWaterTemp()) + "º");
	    		}
	    		
	    		this.windToday.setText(WordUtils.capitalize(br.getToday().getWindMorning()));
				this.wavesToday.setText(WordUtils.capitalize(br.getToday().getWavesMorning()));
				this.windTodayAfternoon.setText(WordUtils.capitalize(br.getToday().getWindAfternoon()));
				this.wavesTodayAfternoon.setText(WordUtils.capitalize(br.getToday().getWavesAfternoon()));
				// The icon map turns the condition code into a drawable resource id.
				this.forecastTodayIcon.setImageResource(IconsMap.icons.get(br.getToday().getConditionMorningCode()));
				this.forecastTodayAfternoonIcon.setImageResource(IconsMap.icons.get(br.getToday().getConditionAfternoonCode()));
		    	todayLinearLayout.setVisibility(View.VISIBLE);
	    	}
	    	
	    	if (br.getTomorrow() != null)
	    	{
	    		if (ConfigurationHelper.retrieveTempConf(this))
	    		{
	    			this.maxTomorrow.setText(br.getTomorrow().getMaxTemp() + "º");
	    			this.waterTomorrow.setText(br.getTomorrow().getWaterTemp() + "º");
	    		}
	    		else
	    		{
	    			this.maxTomorrow.setText((int)UnitConverterUtils.degreesToFarenheit(br.getTomorrow().getMaxTemp()) + "º");
	    			this.waterTomorrow.setText((int)UnitConverterUtils.degreesToFarenheit(br.getTomorrow().getWaterTemp()) + "º");
	    		}
	    		
				this.windTomorrow.setText(WordUtils.capitalize(br.getTomorrow().getWindMorning()));
				this.wavesTomorrow.setText(WordUtils.capitalize(br.getTomorrow().getWavesMorning()));
				this.windTomorrowAfternoon.setText(WordUtils.capitalize(br.getTomorrow().getWindAfternoon()));
				this.wavesTomorrowAfternoon.setText(WordUtils.capitalize(br.getTomorrow().getWavesAfternoon()));
				this.forecastTomorrowIcon.setImageResource(IconsMap.icons.get(br.getTomorrow().getConditionMorningCode()));
				this.forecastTomorrowAfternoonIcon.setImageResource(IconsMap.icons.get(br.getTomorrow().getConditionAfternoonCode()));
		    	tomorrowLinearLayout.setVisibility(View.VISIBLE);
	    	}
	    	
	    	// Each key adds a row and a divider; the last divider is removed when rows were added.
	    	for (String key : br.getBasicInfo().keySet())
	    	{
		    	LinearLayout row = (LinearLayout) li.inflate(R.layout.basic_info_row, null);
		    	TextView keyTv = (TextView) row.findViewById(R.id.keyTv);
		    	TextView valueTv = (TextView) row.findViewById(R.id.valueTv);
		    	
		    	keyTv.setText(key);
		    	valueTv.setText(Html.fromHtml(br.getBasicInfo().get(key)));
		    	
		    	// Aqui creo el separador que hay entre cada elemento
		    	ImageView separation = new ImageView(this);
		    	separation.setImageResource(R.drawable.lineadivision);
				separation.setScaleType(ImageView.ScaleType.FIT_XY);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				separation.setLayoutParams(lp);
				
				// Y aqui meto cada columna y su separacion en el sitio que corresponde
		    	this.basicInfoLayout.addView(row);
		    	this.basicInfoLayout.addView(separation);
	    	}
	    	// Aqui eliminamos el separador sobrante de la ultima columna
	    	if (!br.getBasicInfo().isEmpty()) {
	    		this.basicInfoLayout.removeViewAt(this.basicInfoLayout.getChildCount() - 1);
	    	}
	    	
	    	// Counts the groups added so far. It is used as each header's tag and matches the
	    	// index of the group's container in expandablesLayouts.
	    	int tagNumber = 0;
			ImageView separation = null;
	    	for (AdvancedInfoElement element : br.getAdvancedInfo())
	    	{
			   	LinearLayout header = (LinearLayout) li.inflate(R.layout.expandable_group_collapsed, null);
				LinearLayout container = (LinearLayout) li.inflate(R.layout.advanced_info_container, null);
				
				// Como el layout no usa layoutParams diferentes para cada elemento tengo que hacerlo aqui
				// pq el container, que es un linearLayout, no tiene nada en general y le tengo que poner los margenes
				// casi a cero.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(20, 20, 20, 20); 
				container.setLayoutParams(lp);
				
				// Y he de ponerle un padding igual a cero para eliminar los margenes de mas
				container.setPadding(0, 0, 0, 0);
				// El layout lo escondo por defecto
				container.setVisibility(LinearLayout.GONE);
				
				header.setTag(tagNumber);
				TextView groupName = (TextView) header.findViewById(R.id.title);
				groupName.setText(element.getGroupName());
				this.advancedInfoLayout.addView(header);
				
				// The header's tag selects its container. A click switches the container between
				// GONE and VISIBLE and swaps the icon between the minus and plus drawables.
				header.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Resources res = BeachDetailActivity.this.getResources();
						Integer tag = (Integer) v.getTag();
						ImageView icon;
						icon = (ImageView) v.findViewById(R.id.imageCollapsed);
						if (BeachDetailActivity.this.expandablesLayouts.get(tag).getVisibility() == LinearLayout.GONE)
						{
							BeachDetailActivity.this.expandablesLayouts.get(tag).setVisibility(LinearLayout.VISIBLE);
							icon.setImageDrawable(res.getDrawable(R.drawable.botonmenos));
						}
						else
						{
							BeachDetailActivity.this.expandablesLayouts.get(tag).setVisibility(LinearLayout.GONE);
							icon.setImageDrawable(res.getDrawable(R.drawable.botonmaslista));
						}
					}
				});
				// The "Observaciones" group shows only the values, one text row per entry; its
				// keys are not displayed.
				if (element.getGroupName().compareTo("Observaciones") == 0)
				{
					for (String key : element.getGroupData().keySet())
			    	{
				    	LinearLayout row = (LinearLayout) li.inflate(R.layout.observaciones_info_row, null);
				    	TextView text = (TextView) row.findViewById(R.id.obsText);
				    	
				    	text.setText(Html.fromHtml(element.getGroupData().get(key)));
				    	container.addView(row);
			    	}
					this.advancedInfoLayout.addView(container);
					this.expandablesLayouts.add(container);
					tagNumber++;
				}
				else
				{
					for (String key : element.getGroupData().keySet())
			    	{
				    	LinearLayout row = (LinearLayout) li.inflate(R.layout.advanced_info_row, null);
				    	TextView keyTv = (TextView) row.findViewById(R.id.keyTv);
				    	TextView valueTv = (TextView) row.findViewById(R.id.valueTv);
						// Keeps the divider of the most recent row, so after the loop it points at
						// the last row's divider.
						separation = (ImageView) row.findViewById(R.id.separation);
				    	
				    	keyTv.setText(key);
				    	valueTv.setText(Html.fromHtml(element.getGroupData().get(key)));
				    	container.addView(row);
			    	}
					if (separation != null) {
						// Y escondo la separacion de la ultima fila
						separation.setVisibility(View.GONE);
					}
					
					this.advancedInfoLayout.addView(container);
					this.expandablesLayouts.add(container);
					// Both branches add the container and increase the counter together, which
					// keeps each tag aligned with its container.
					tagNumber++;
				}
	    	}
	    	
	    	msg.setVisibility(View.VISIBLE);
	    }
	    
	    // Runs whether or not the response was null, so the dialog closes once data handling ends.
	    if (pd != null) {
            pd.dismiss();
        }
	}

}

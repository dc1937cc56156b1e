/*
 * Shows one tip a day before handing over to MainTabActivity, or skips straight to it. onCreate
 * compares a stored month/day string with today's date. On the first launch of a day with a
 * connection, it sends a signed GET through RestTask. The receiver listens for TIP_ACTION, parses
 * the httpResponse extra and passes the result to updateTip. updateTip either fills and shows the
 * tip layout or, given null, leaves for the tabs. onResume also leaves when tips are turned off
 * through the check box, and registers the receiver; onPause unregisters it and sets paused.
 */
package sw.tytdroid.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;

import java.util.Calendar;

import sw.tytdroid.R;
import sw.tytdroid.comscore.InstrumentedActivity;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.smartImage.SmartImageView;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.RestTask;
import sw.tytdroid.webservices.TipResponse;

public class TipActivity extends InstrumentedActivity {

	private Button tipButton;
	private ImageView defaultImage;
	private Button nextButton;
	private SmartImageView tipImage;
	private TextView tipText, tipTitle;
	private CheckBox tipCheckBox;
	private RelativeLayout tipLayout;
	private Context ctx;
	/**
	 * Set in onPause and never cleared, so once true it tells onResume that a reply may have
	 * arrived while the receiver was unregistered.
	 */
	private boolean paused;
	
	/**
	 * RestTask is given this action and the receiver's IntentFilter uses it too; the two must stay
	 * equal or replies are never delivered.
	 */
	private static final String TIP_ACTION = "sw.tiempoytemperatura.apicall.TIP";
	private static final String TIP_METHOD_NAME = "tipsList";
	private static final String TIP_URI = "http://forecast-service.example/api/" + TIP_METHOD_NAME +".json";
	private static final String TIP_URI_API_KEY = "?apiKey=";
	private static final String TIP_URI_SIGNATURE = "&signature=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_activity);
		
		ctx = this;
		initViews();
		initListeners();
		// Calendar.MONTH is zero-based and no year is included, so 5 March gives "2/5" and also
		// matches 5 March of any other year.
		String dateString =(Calendar.getInstance().get(Calendar.MONTH) + "/" + Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// The tip screen is skipped when offline or when the saved date equals today's string, so
		// a tip is fetched at most once per calendar day.
		if(!ConfigurationHelper.CheckConection(ctx) || dateString.compareTo(ConfigurationHelper.retrieveTipDate(ctx)) == 0) {
			// The date is saved on the skip path too, so an offline launch also uses up that day's
			// tip.
			ConfigurationHelper.saveTipDay(this, dateString);
			finish();
			Intent i = new Intent(TipActivity.this, MainTabActivity.class);
			startActivity(i);
		}
		else {
			ConfigurationHelper.saveTipDay(this, dateString);
			try {
	
				// The signature is the MD5 of public key, method name and private key joined with
				// no separators; only the public key and the signature appear in the URL.
				String signature = MD5Helper.md5(MD5Helper.publicKey + TIP_METHOD_NAME + MD5Helper.privateKey);
				String url = TIP_URI + TIP_URI_API_KEY + MD5Helper.publicKey + TIP_URI_SIGNATURE + signature;
				Request httpRequest =  new Request.Builder().url(url).get().build();
				RestTask task = new RestTask(TipActivity.this, TIP_ACTION);
				task.execute(httpRequest);
	
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}

	private void initViews() {
		tipCheckBox = (CheckBox) findViewById(R.id.checkBox1);
		tipButton = (Button) findViewById(R.id.tipBtn);
		nextButton = (Button) findViewById(R.id.nextButton);
		tipText = (TextView) findViewById(R.id.tipText);
		tipTitle = (TextView) findViewById(R.id.tipTitle);
		tipImage = (SmartImageView) findViewById(R.id.tipImage);
		defaultImage = (ImageView) findViewById(R.id.splashImage);
		tipLayout = (RelativeLayout) findViewById(R.id.tipLayout);
	}
	
	private void initListeners() {

		tipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tip text stays in the layout and tipButton only flips it between VISIBLE and
				// GONE.
				if (tipText.getVisibility() == View.VISIBLE) {
					tipText.setVisibility(View.GONE);
				} else {
					tipText.setVisibility(View.VISIBLE);
				}

			}
		});

		nextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				finish();
				Intent i = new Intent(TipActivity.this, MainTabActivity.class);
				startActivity(i);

			}
		});

		tipCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Checked means "don't show tips", so the stored value is the negation;
				// isTipEnable reads it back on each resume.
				ConfigurationHelper.saveTipConf(ctx, !isChecked);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the first one after onCreate, so turning tips off
		// here takes effect the next time this screen resumes.
		if (!isTipEnable()){
			finish();
			Intent i = new Intent(TipActivity.this, MainTabActivity.class);
			startActivity(i);
		} else if (paused && tipLayout.getVisibility() != View.VISIBLE) {
			// With no tip shown yet, its reply came while paused and was lost: go on to the tabs
			updateTip(null);
		}
			
		// Registered on every resume and paired with the unregister in onPause, so the receiver is
		// only active while the screen is in the foreground.
		registerReceiver(receiver, new IntentFilter(TIP_ACTION));
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
		try {
			// unregisterReceiver throws IllegalArgumentException when the receiver isn't
			// registered; that case is ignored.
			unregisterReceiver(receiver);
			} catch (Exception e) {
			}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any failure in parsing, or a missing action, falls through to updateTip(null), which
			// sends the user on to the tabs.
			try {
				String response = intent.getStringExtra("httpResponse");
				JsonParser parser = new JsonParser();
				if (intent.getAction().compareTo(TIP_ACTION) == 0) {
					updateTip(parser.parseResponse(response, BaseResponse.RESPONSE_TIP));
				}

			} catch (Exception e) { 
				updateTip(null);
			}

		}

	};
	
	private boolean isTipEnable() {
		return ConfigurationHelper.retrieveTipConf(TipActivity.this);
	}
	
	protected void updateTip(BaseResponse parseResponse) {
		// A response of another type throws ClassCastException here; when called from the
		// receiver, that is caught and turned into updateTip(null).
		TipResponse tr = (TipResponse) parseResponse;
		if (tr != null) {
			tipImage.setImageUrl(tr.getImgHiSrc());
			// Paragraph tags are removed before Html.fromHtml, which would otherwise add paragraph
			// spacing around the text.
			String text = tr.getDescription().replace("<p>", "").replace("</p>", "");
			tipText.setText(Html.fromHtml(text));
			tipTitle.setText(tr.getTitle());
			
			// A visible tipLayout also tells onResume that the tip already arrived, so it won't
			// leave for the tabs after a pause.
			tipLayout.setVisibility(View.VISIBLE);
			defaultImage.setVisibility(View.GONE);
		} else {
			finish();
			Intent i = new Intent(TipActivity.this, MainTabActivity.class);
			startActivity(i);
		}

	}

}

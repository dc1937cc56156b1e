/*
 * Edits the lunar-phase condition of the notification held as JSON in
 * CreateNotificationActivity.notificationObject. On create, the radio group is set from any
 * existing lunarPhase condition. On save, the condition is removed for "any" or added with target
 * "180" or "0" and comparison "equal", then the JSON is written back and the screen closes.
 */
package sw.tytdroid.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import sw.tytdroid.R;
import sw.tytdroid.comscore.InstrumentedActivity;
import sw.tytdroid.models.ConditionModel;
import sw.tytdroid.models.NotificationModel;
import sw.tytdroid.shared.ButtonHelper;

public class NotificationsMoonActivity extends InstrumentedActivity {

	private RadioGroup radioGroup;
	private Button saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.notifications_moon_conditions, null);
		this.setContentView(viewToLoad);
		this.initViews();
		this.setChecks();
		this.initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		this.saveButton = (Button) this.findViewById(R.id.save);
		this.radioGroup = (RadioGroup) this.findViewById(R.id.radioGroupMoon);
		ButtonHelper.uiBT(this, this.saveButton, null, null, false, null);

	}

	private void initListeners() {
		this.saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Type type = new TypeToken<NotificationModel>() {
				}.getType();
				NotificationModel nModel = new Gson().fromJson(
						CreateNotificationActivity.notificationObject, type);
				// Built before the switch but used only by the full-moon and new-moon cases.
				ConditionModel cModel = new ConditionModel();
				cModel.setParameter("lunarPhase");
				cModel.setComparison("equal");
				switch (NotificationsMoonActivity.this.radioGroup
						.getCheckedRadioButtonId()) {
				// "Any" removes the condition instead of storing a value, so the conditions
				// summary falls back to its default text.
				case R.id.anyMoonRadio:
					nModel.deleteCondition("lunarPhase");
					CreateNotificationActivity.notificationObject = new Gson()
							.toJson(nModel);
					break;
				case R.id.fullMoonRadio:
					cModel.setTargetValue("180");
					nModel.addCondition(cModel);
					CreateNotificationActivity.notificationObject = new Gson()
							.toJson(nModel);
					break;
				case R.id.newMoonRadio:
					cModel.setTargetValue("0");
					nModel.addCondition(cModel);
					CreateNotificationActivity.notificationObject = new Gson()
							.toJson(nModel);
					break;
				// When no button is checked the shared JSON is left untouched, but the screen
				// still closes.
				default:
					break;
				}
				NotificationsMoonActivity.this.finish();

			}
		});
		this.radioGroup
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

					}
				});

	}

	private void setChecks() {
		Type type = new TypeToken<NotificationModel>() {
		}.getType();
		NotificationModel nModel = new Gson().fromJson(
				CreateNotificationActivity.notificationObject, type);
		for (ConditionModel cModel : nModel.getCriteria()) {
			// A lunarPhase target other than "180" or "0" checks no radio button, which leaves the
			// layout's default selection.
			if (cModel.getParameter().equals("lunarPhase")) {
				if (cModel.getTargetValue().equals("180")) {
					this.radioGroup.check(R.id.fullMoonRadio);
				}else if(cModel.getTargetValue().equals("0")){
					this.radioGroup.check(R.id.newMoonRadio);
				}
			}
		}
	}

}

/*
 * Lets the user choose the weekdays on which the notification applies. On create, the shared JSON
 * in CreateNotificationActivity.notificationObject is read to pre-check the days already in its
 * schedule string. Each day row flips its own button. Save rebuilds the schedule as a
 * comma-separated string, writes it back into the shared JSON, and closes the screen only if at
 * least one day is chosen.
 */
package sw.tytdroid.Activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import sw.tytdroid.R;
import sw.tytdroid.comscore.InstrumentedActivity;
import sw.tytdroid.models.NotificationModel;
import sw.tytdroid.shared.ButtonHelper;

public class NotificationsDays extends InstrumentedActivity {
	/**
	 * These buttons act as independent on/off toggles that are flipped by their row listeners, so
	 * several days can be checked at once.
	 */
	private RadioButton monday, tuesday, wednesday, thursday, friday, saturday,
			sunday;

	private RelativeLayout mondayRl, tuesdayRl, wednesdayRl, thursdayRl,
			fridayRl, saturdayRl, sundayRl;
	private Button saveBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.notifications_days, null);
		this.setContentView(viewToLoad);
		this.initViews();
		// Must run after initViews because it uses the button fields. It runs only on create, so
		// the checks are not reloaded from the JSON on resume.
		this.setChecks();
		this.initListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initViews() {
		this.monday = (RadioButton) this.findViewById(R.id.radioButton1);
		this.tuesday = (RadioButton) this.findViewById(R.id.radioButton2);
		this.wednesday = (RadioButton) this.findViewById(R.id.radioButton3);
		this.thursday = (RadioButton) this.findViewById(R.id.radioButton4);
		this.friday = (RadioButton) this.findViewById(R.id.radioButton5);
		this.saturday = (RadioButton) this.findViewById(R.id.radioButton6);
		this.sunday = (RadioButton) this.findViewById(R.id.radioButton7);
		this.mondayRl = (RelativeLayout) this.findViewById(R.id.RelativeLayout1);
		this.tuesdayRl = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout2);
		this.wednesdayRl = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout3);
		this.thursdayRl = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout4);
		this.fridayRl = (RelativeLayout) this.findViewById(R.id.RelativeLayout5);
		this.saturdayRl = (RelativeLayout) this
				.findViewById(R.id.RelativeLayout6);
		this.sundayRl = (RelativeLayout) this.findViewById(R.id.RelativeLayout7);
		this.saveBtn = (Button) this.findViewById(R.id.save);
        ButtonHelper.uiBT(this, this.saveBtn, null, null, false, null);

	}

	private void initListeners() {
		this.mondayRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The row click flips the state explicitly, so tapping anywhere on the row can
				// both check and uncheck the day.
				NotificationsDays.this.monday
						.setChecked(!NotificationsDays.this.monday.isChecked());

			}
		});
		this.tuesdayRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationsDays.this.tuesday.setChecked(!NotificationsDays.this.tuesday
						.isChecked());

			}
		});
		this.wednesdayRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationsDays.this.wednesday.setChecked(!NotificationsDays.this.wednesday
						.isChecked());

			}
		});
		this.thursdayRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationsDays.this.thursday.setChecked(!NotificationsDays.this.thursday
						.isChecked());

			}
		});
		this.fridayRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationsDays.this.friday.setChecked(!NotificationsDays.this.friday
						.isChecked());

			}
		});
		this.saturdayRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationsDays.this.saturday.setChecked(!NotificationsDays.this.saturday
						.isChecked());

			}
		});
		this.sundayRl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationsDays.this.sunday.setChecked(!NotificationsDays.this.sunday
						.isChecked());

			}
		});
		this.saveBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				NotificationsDays.this.saveDays(v);

			}
		});

	}

	private void setChecks() {
		Type type = new TypeToken<NotificationModel>() {
		}.getType();
		NotificationModel nModel = new Gson().fromJson(
				CreateNotificationActivity.notificationObject, type);
		// The match is a substring test on the comma-separated schedule. It works because no day
		// name is contained in another. Days can only be checked here, never unchecked.
		if (nModel.getSchedule().contains("monday")) {
			this.monday.setChecked(true);
		}
		if (nModel.getSchedule().contains("tuesday")) {
			this.tuesday.setChecked(true);
		}
		if (nModel.getSchedule().contains("wednesday")) {
			this.wednesday.setChecked(true);
		}
		if (nModel.getSchedule().contains("thursday")) {
			this.thursday.setChecked(true);
		}
		if (nModel.getSchedule().contains("friday")) {
			this.friday.setChecked(true);
		}
		if (nModel.getSchedule().contains("saturday")) {
			this.saturday.setChecked(true);
		}
		if (nModel.getSchedule().contains("sunday")) {
			this.sunday.setChecked(true);
		}

	}

	/**
	 * Builds the schedule in fixed Monday-to-Sunday order, whatever order the days were tapped.
	 * For example, Friday and Monday checked gives "monday,friday," and then "monday,friday".
	 */
	private void saveDays(View v) {
		// Comma-separated list of the selected days
		String schedule = "";
		if (this.monday.isChecked())
			schedule += "monday,";
		if (this.tuesday.isChecked())
			schedule += "tuesday,";
		if (this.wednesday.isChecked())
			schedule += "wednesday,";
		if (this.thursday.isChecked())
			schedule += "thursday,";
		if (this.friday.isChecked())
			schedule += "friday,";
		if (this.saturday.isChecked())
			schedule += "saturday,";
		if (this.sunday.isChecked())
			schedule += "sunday,";
		// Drops the trailing comma. With no day checked the string stays empty and is left
		// unchanged.
		if (schedule.endsWith(",")) {
			schedule = schedule.substring(0, schedule.length() - 1);
		}
		Type type = new TypeToken<NotificationModel>() {
		}.getType();
		NotificationModel nModel = new Gson().fromJson(
				CreateNotificationActivity.notificationObject, type);
		// The schedule is written to the shared JSON even when it is empty, before the check that
		// decides whether the screen closes.
		nModel.setSchedule(schedule);
		CreateNotificationActivity.notificationObject = new Gson().toJson(nModel);
		// Stay on screen while no day is selected
		if (schedule.length() > 0) {
			this.finish();
		}

	}

}

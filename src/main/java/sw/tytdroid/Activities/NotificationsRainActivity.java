/*
 * Edits the rain condition of a notification whose JSON is kept in the static
 * CreateNotificationActivity.notificationObject. onCreate makes a working ConditionModel for
 * "precipitationAmount" and binds the views. setChecks then reads the JSON to restore the radio
 * choice and label. Next, initListeners wires an amount dialog and the save button. On save the
 * JSON is parsed again, the condition is added or deleted according to the checked radio button,
 * and the result is written back before the activity closes. setChecks must follow initViews
 * because it writes into the views.
 */
package sw.tytdroid.Activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import sw.tytdroid.R;
import sw.tytdroid.comscore.InstrumentedActivity;
import sw.tytdroid.models.ConditionModel;
import sw.tytdroid.models.NotificationModel;
import sw.tytdroid.shared.ButtonHelper;

public class NotificationsRainActivity  extends InstrumentedActivity {
	private AlertDialog rainDialog;
	private RadioGroup rainRadioGroup;
	private TextView moreRainThanTextView;
	private Button saveButton;
	private ConditionModel condition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
                R.layout.notifications_rain_conditions, null);
		
		this.setContentView(viewToLoad);	
		// The working condition that save adds. setChecks copies only the target value into it, so
		// getComparison stays null until the user picks an amount or chooses the more-than-zero
		// option.
		this.condition = new ConditionModel();
		
		this.condition.setParameter("precipitationAmount");
		this.initViews();
		this.setChecks();
		this.initListeners();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }
		
	private void initViews(){
		moreRainThanTextView = (TextView) findViewById(R.id.moreRainThanTv);
		rainRadioGroup = (RadioGroup) findViewById(R.id.rainRadioButton);
		saveButton  = (Button) this.findViewById(R.id.save);
		ButtonHelper.uiBT(this, saveButton,  null, null, false, null);
	}
	
	private void initListeners(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle("Sí, pero más de");
		builder.setItems(R.array.precipitations, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				condition.setComparison("major");
				// Each dialog row stands for a 5 mm step: row 0 gives "5", row 2 gives "15".
				condition.setTargetValue(String.valueOf((which + 1) * 5));
				moreRainThanTextView.setText("Sí, pero más de " + ((which + 1) * 5) + "mm");
		    }
		});
		rainDialog = builder.create();
		
		moreRainThanTextView.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				rainDialog.show();
				// Checking this radio button here routes save into the moreRainThanRadioButton
				// branch that adds the picked amount.
				rainRadioGroup.check(R.id.moreRainThanRadioButton);
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Type type = new TypeToken<NotificationModel>(){}.getType();
				// Parses the shared JSON afresh rather than reusing the object read in setChecks,
				// then writes it back below.
				NotificationModel notification = new Gson().fromJson(CreateNotificationActivity.notificationObject, type);
				
				// There is no default branch, so with no button checked the notification is
				// serialized back unchanged.
				switch( rainRadioGroup.getCheckedRadioButtonId() )
				{
					case R.id.anyRainRadioButton:
						notification.deleteCondition("precipitationAmount");
						break;
					case R.id.moreThanZeroRainButton:
						if(condition != null){
							condition.setComparison("major");
							// "major" with target "0" means any rain at all. setChecks recognises
							// this same "0" to restore moreThanZeroRainButton.
							condition.setTargetValue("0");
							notification.addCondition(condition);
						}
						break;
					case R.id.moreRainThanRadioButton:
						// A null comparison means no amount was picked, so nothing is added for
						// this option.
						if(condition != null && condition.getComparison() != null){
							notification.addCondition(condition);
						}
						break;
				}
				
				CreateNotificationActivity.notificationObject = new Gson().toJson(notification);
				finish();
			}
		});
	}
	
	private void setChecks(){
		Type type = new TypeToken<NotificationModel>(){}.getType();
		NotificationModel notification = new Gson().fromJson(CreateNotificationActivity.notificationObject, type);
		for(ConditionModel condition : notification.getCriteria()){
			// Only "major" precipitation conditions are restored. If several match, the last one
			// decides the radio button and the label.
			if(condition.getParameter().equals("precipitationAmount") && condition.getComparison().equals("major")){
				// A non-zero target such as "15" selects the amount option and shows "Sí, pero más
				// de 15mm".
				if(!condition.getTargetValue().equals("0")){
					rainRadioGroup.check(R.id.moreRainThanRadioButton);
					this.condition.setTargetValue(condition.getTargetValue());
					moreRainThanTextView.setText("Sí, pero más de " + condition.getTargetValue() + "mm");
				}
				else{
					rainRadioGroup.check(R.id.moreThanZeroRainButton);
					this.condition.setTargetValue(condition.getTargetValue());
					moreRainThanTextView.setText("Sí, sin importar la cantidad");
				}
			}
		}
	}
}

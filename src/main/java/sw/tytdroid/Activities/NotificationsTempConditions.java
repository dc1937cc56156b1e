/*
 * Edits the temperature condition of a notification stored as JSON in
 * CreateNotificationActivity.notificationObject. onCreate makes a working ConditionModel for
 * "temperature" and builds the label array for the two pickers. It then binds the views and calls
 * setChecks, which restores the radio choice and labels from the JSON. After that, initListeners
 * creates a "greater than" dialog and a "less than" dialog over the same range. Both dialogs write
 * into the single working condition, so only the last pick survives. Save replaces or deletes the
 * condition in freshly parsed JSON and closes the activity.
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

public class NotificationsTempConditions extends InstrumentedActivity {
	private TextView greaterThan;
	private TextView lessThan;	
	private AlertDialog greaterThanDialog;
	private AlertDialog lessThanDialog;
	private RadioGroup radioGroup;
	private Button saveButton;
	/**
	 * Dialog rows from -30º to 50º, 81 entries. The row index minus 30 gives the degree value.
	 */
	private CharSequence[] tempRange;
	private ConditionModel condition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
                R.layout.notifications_temp_conditions, null);
		
		this.setContentView(viewToLoad);	
		this.condition = new ConditionModel();
		
		this.condition.setParameter("temperature");
		// Must run before initListeners, because both dialogs are built from tempRange.
		this.createTempArray();
		this.initViews();
		this.setChecks();
		this.initListeners();
	}
	
    @Override
    protected void onResume() {
        super.onResume();
    }
	
	private void initViews(){
		greaterThan = (TextView) findViewById(R.id.greaterThanTv);
		lessThan = (TextView) findViewById(R.id.lessThanTv);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroupTemp);
		saveButton  = (Button) this.findViewById(R.id.save);
		ButtonHelper.uiBT(this, saveButton,  null, null, false, null);

	}
	
	private void initListeners(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle("Mayor que");
		builder.setItems(tempRange, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				condition.setComparison("major");
				// Row 0 maps to -30 and row 45 maps to 15, matching the labels made in
				// createTempArray.
				condition.setTargetValue(String.valueOf(which - 30));
				greaterThan.setText("Mayor que " + (which - 30) + "º");
				// Clears the opposite label, since one condition holds only one comparison.
				lessThan.setText("Menor que ");
		    }
		});
		greaterThanDialog = builder.create();
		
		AlertDialog.Builder builder2 = new AlertDialog.Builder(this.getParent());
		builder2.setTitle("Menor que");
		builder2.setItems(tempRange, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				condition.setComparison("minor");
				condition.setTargetValue(String.valueOf(which - 30));
				lessThan.setText("Menor que " + (which - 30) + "º");
				greaterThan.setText("Mayor que ");
		    }
		});
		lessThanDialog = builder2.create();
		
		greaterThan.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				greaterThanDialog.show();
				// Checking the radio button lets save take the add path instead of the delete
				// path.
				radioGroup.check(R.id.greatThanTempRadioButton);	
			}
		});
		
		lessThan.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				lessThanDialog.show();
				radioGroup.check(R.id.lessThanTemRadioButton);	
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Type type = new TypeToken<NotificationModel>(){}.getType();
				NotificationModel notification = new Gson().fromJson(CreateNotificationActivity.notificationObject, type);
				
				// Any button other than anyTempRadioButton, including no checked button, falls
				// through to the add path.
				if( radioGroup.getCheckedRadioButtonId() == R.id.anyTempRadioButton ){
					notification.deleteCondition("temperature");
				}
				else if(condition != null && condition.getComparison() != null){
					notification.addCondition(condition);
				}
				
				CreateNotificationActivity.notificationObject = new Gson().toJson(notification);
				finish();
			}
		});
	}
	
	private void createTempArray(){
		// index 0 holds -30º, index 80 holds 50º
		tempRange = new CharSequence[81];
		// i runs from -30 to 50 inclusive, and i+30 gives indices 0 to 80.
		for(int i = -30; i < 51; i++){
			tempRange[i+30] = i + "º";
		}
	}
	
	private void setChecks(){
		Type type = new TypeToken<NotificationModel>(){}.getType();
		NotificationModel notification = new Gson().fromJson(CreateNotificationActivity.notificationObject, type);
		for(ConditionModel condition : notification.getCriteria()){
			// If several temperature conditions exist, the last one wins. Comparisons other than
			// "minor" or "major" leave the view untouched.
			if(condition.getParameter().equals("temperature")){
				if(condition.getComparison().equals("minor")){
					radioGroup.check(R.id.lessThanTemRadioButton);
					this.condition.setTargetValue(condition.getTargetValue());
					lessThan.setText("Menor que " + condition.getTargetValue() +  "º");
					greaterThan.setText("Mayor que ");
				}
				else if(condition.getComparison().equals("major")){
					radioGroup.check(R.id.greatThanTempRadioButton);
					this.condition.setTargetValue(condition.getTargetValue());
					greaterThan.setText("Mayor que " + condition.getTargetValue() +  "º");
					lessThan.setText("Menor que ");
				}
			}
		}
	}
	
}

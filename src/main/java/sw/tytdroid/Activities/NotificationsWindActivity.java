/*
 * Edits the wind-speed condition of a notification stored as JSON in
 * CreateNotificationActivity.notificationObject. onCreate makes a working ConditionModel for
 * "windSpeed" and binds the views. setChecks then restores the radio button and labels from the
 * JSON, and initListeners wires a "greater" dialog, a "less" dialog and save. Each dialog pick
 * writes a comparison and value into the one working condition and checks its radio button. Save
 * adds that condition or deletes "windSpeed", then writes the JSON back and finishes.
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

public class NotificationsWindActivity  extends InstrumentedActivity {
	private TextView greaterThan;
	private TextView lessThan;	
	private AlertDialog greaterThanDialog;
	private AlertDialog lessThanDialog;
	private RadioGroup radioGroup;
	private Button saveButton;
	/**
	 * Stays without a comparison or target until a dialog pick, because setChecks here updates
	 * only the views, not this model.
	 */
	private ConditionModel condition;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.notifications_wind_conditions, null);
		
		this.setContentView(viewToLoad);	
		this.condition = new ConditionModel();
		
		this.condition.setParameter("windSpeed");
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
		radioGroup = (RadioGroup) findViewById(R.id.radioGroupWind);
		saveButton  = (Button) this.findViewById(R.id.save);
		ButtonHelper.uiBT(this, saveButton,  null, null, false, null);
	}
	
	private void initListeners(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getParent());
		builder.setTitle("Mayor que");
		builder.setItems(R.array.windSpeed, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				condition.setComparison("major");
				// The radio button is checked only when a row is chosen. Cancelling the dialog
				// leaves the earlier radio selection as it was.
				radioGroup.check(R.id.greatThanWindRadioButton);
				// Each row is a 10 km/h step: row 0 gives "0" and row 3 gives "30".
				condition.setTargetValue(String.valueOf(which * 10));
				greaterThan.setText("De más velocidad de  " + (which * 10) + "km/h");
				lessThan.setText("De menor velocidad de ");
		    }
		});
		greaterThanDialog = builder.create();
		
		AlertDialog.Builder lessB = new AlertDialog.Builder(this.getParent());
		lessB.setTitle("Menor que");
		lessB.setItems(R.array.windSpeed, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
				// Same single condition as the "greater" dialog, so picking here replaces that
				// comparison and value.
				condition.setComparison("minor");
				radioGroup.check(R.id.lessThanWindRadioButton);
				condition.setTargetValue(String.valueOf(which * 10));
				lessThan.setText("De menor velocidad de " + (which * 10) + "km/h");
				greaterThan.setText("De mayor velocidad de ");
		    }
		});
		lessThanDialog = lessB.create();

		greaterThan.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				greaterThanDialog.show();
			}
		});
		
		lessThan.setOnClickListener( new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				lessThanDialog.show();
			}
		});
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Type type = new TypeToken<NotificationModel>(){}.getType();
				NotificationModel notification = new Gson().fromJson(CreateNotificationActivity.notificationObject, type);
				
				// Any selection other than anyWindRadioButton, including none, tries the add path.
				if( radioGroup.getCheckedRadioButtonId() != R.id.anyWindRadioButton ){
					// A restored choice with no new dialog pick has a null comparison and is not
					// added.
					if(condition != null && condition.getComparison() != null){
						notification.addCondition(condition);
					}
				}
				else{
					notification.deleteCondition("windSpeed");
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
			// With several windSpeed conditions, the last one decides the radio button and the
			// labels.
			if(condition.getParameter().equals("windSpeed")){
				if(condition.getComparison().equals("minor")){
					radioGroup.check(R.id.lessThanWindRadioButton);
					lessThan.setText("De menos velocidad de " + condition.getTargetValue() + "km/h");
					greaterThan.setText("De mayor velocidad de ");
				}
				else if(condition.getComparison().equals("major")){
					radioGroup.check(R.id.greatThanWindRadioButton);
					greaterThan.setText("De mayor velocidad de  " + condition.getTargetValue() +	"km/h");
					lessThan.setText("De menor velocidad de ");
				}
			}
		}
	}
}

/*
 * Edits the cloud condition ("conditionClouds") of a notification that is kept as JSON in the
 * static CreateNotificationActivity.notificationObject. On open, setCheck decodes that JSON and
 * checks the radio button matching the stored value; on save, the listener decodes it again,
 * removes or replaces the condition according to the checked button, writes the JSON back to the
 * same field and closes the screen. That shared string is the only state passed in or out, so
 * CreateNotificationActivity must have set it first.
 */
package sw.tytdroid.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import sw.tytdroid.R;
import sw.tytdroid.comscore.InstrumentedActivity;
import sw.tytdroid.models.ConditionModel;
import sw.tytdroid.models.NotificationModel;
import sw.tytdroid.shared.ButtonHelper;

public class NotificationsCloudConditions extends InstrumentedActivity {
	
	// Layout
	private RadioGroup radioGroup;
	private Button saveButton;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// Inflar la vista con el contexto de la actividad padre
		LayoutInflater layoutInflater=LayoutInflater.from(getParent());
		// Inflated through the parent's inflater, so the activity must be hosted by a parent.
		View viewToLoad=layoutInflater.inflate(R.layout.notifications_cloud_conditions, null);
		
		// Establecer la vista
		this.setContentView(viewToLoad);
		
		// Cargar las vistas (layout)
		this.initViews();
		
		// Chequea el valor de cielo
		this.setCheck();
		
		// Establecer los listeners de la actividad
		this.initListeners();
		
		
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	private void initViews() {
		
		// Boton ok
		this.saveButton = (Button) this.findViewById(R.id.save);
		
		// Botones para elegir cielo
		this.radioGroup = (RadioGroup) this.findViewById(R.id.radioGroupCloud);
		
		// Aplicar boton
		ButtonHelper.uiBT(this, this.saveButton, null, null, false, null);
					
		
		
	}
	
	private void initListeners(){
		this.saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Creo una nueva condicion
				ConditionModel condition = new ConditionModel();
				// Every chosen value uses this same parameter and "equal" comparison; only the
				// target value differs.
				condition.setParameter("conditionClouds");
				condition.setComparison("equal");
				
				// Creo un objeto de tipo NotificacionModel apartir de un string
				Type type = new TypeToken<NotificationModel>(){}.getType();
				// Decoded again at click time instead of reusing setCheck's copy, so the latest
				// stored JSON is the one edited.
				NotificationModel notification = new Gson().fromJson(CreateNotificationActivity.notificationObject, type);
				
				Log.i("ID CHECK BOX", NotificationsCloudConditions.this.radioGroup.getCheckedRadioButtonId()+  ", "+ R.id.RadioButton6);
				// Button 1 removes the cloud condition; buttons 2 to 6 add it with target values
				// "1" to "5". With no button checked the id is -1, no case matches, and the
				// notification is written back unchanged.
				switch ( NotificationsCloudConditions.this.radioGroup.getCheckedRadioButtonId()) {
				case R.id.RadioButton1:
					notification.deleteCondition("conditionClouds");
					break;
				case R.id.RadioButton2:
					condition.setTargetValue("1");
					notification.addCondition(condition);
					break;
				case R.id.RadioButton3:
					condition.setTargetValue("2");
					notification.addCondition(condition);
					break;
				case R.id.RadioButton4:
					condition.setTargetValue("3");
					notification.addCondition(condition);
					break;
				case R.id.RadioButton5:
					condition.setTargetValue("4");
					notification.addCondition(condition);
					break;
				case R.id.RadioButton6:
					Log.i("PUTA NIEBLA","NIEBLA");
					condition.setTargetValue("5");
					notification.addCondition(condition);
					break;
				}
				
				
				// Establecer el nuevo valor (cielo) para ser usado despues por CreateNotifications
				CreateNotificationActivity.notificationObject = new Gson().toJson(notification);
				
				

				// Cerrar la actividad
				NotificationsCloudConditions.this.finish();
				
			}
		});
		
	}
	
	
	/**
	 * Maps a stored target value to its button, for example "3" to RadioButton4; any value other
	 * than "1" to "5" checks RadioButton1. Without a cloud criterion, this method checks nothing.
	 */
	private void setCheck(){
		Type type = new TypeToken<NotificationModel>(){}.getType();
		NotificationModel target = new Gson().fromJson(CreateNotificationActivity.notificationObject, type);
		// If several cloud criteria exist, the last one decides which button stays checked.
		for (ConditionModel c: target.getCriteria()){
			if(c.getParameter().equals("conditionClouds")){
				if (c.getTargetValue().equals("1")){ this.radioGroup.check(R.id.RadioButton2);}
				else if (c.getTargetValue().equals("2")){ this.radioGroup.check(R.id.RadioButton3); }
				else if (c.getTargetValue().equals("3")){ this.radioGroup.check(R.id.RadioButton4); }
				else if (c.getTargetValue().equals("4")){ this.radioGroup.check(R.id.RadioButton5); }
				else if (c.getTargetValue().equals("5")){ this.radioGroup.check(R.id.RadioButton6); }
				else {this.radioGroup.check(R.id.RadioButton1); }
			}
		}
	}
	
}

/*
 * Shows a summary of the clouds, temperature, rain, wind and moon conditions of the notification
 * being edited, and opens a separate editor screen when one of those rows is tapped. The
 * notification is a JSON string in the static CreateNotificationActivity.notificationObject. This
 * screen and its editors read it with Gson, change it and write it back, so the labels are rebuilt
 * from that string on every resume. Every row handler casts getParent() to TabGroupActivity, so
 * this activity must be hosted inside one. Delete clears all conditions in the shared JSON and
 * resets the labels, while save only closes the screen.
 */
package sw.tytdroid.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

import sw.tytdroid.R;
import sw.tytdroid.comscore.InstrumentedActivity;
import sw.tytdroid.models.ConditionModel;
import sw.tytdroid.models.NotificationModel;
import sw.tytdroid.shared.ButtonHelper;

public class NotificationsConditions extends InstrumentedActivity {
	private LinearLayout cloudLinearLayout, tempLinearLayout, rainLinearLayout,
			windLinearLayout, moonLinearLayout;
	private TextView cloudText, tempText, rainText, windText, moonText;
	private Button deleteButton, saveButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is inflated with the parent activity as its context, like the child screens
		// this activity opens.
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.notifications_conditions, null);
		this.setContentView(viewToLoad);
		this.initViews();
		this.initListeners();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, not only on create, so returning from a condition editor shows the
		// value it just wrote.
		this.setFields();
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void initViews() {
		this.cloudLinearLayout = (LinearLayout) this
				.findViewById(R.id.cloudConditions);
		this.tempLinearLayout = (LinearLayout) this
				.findViewById(R.id.temepratureConditions);
		this.rainLinearLayout = (LinearLayout) this
				.findViewById(R.id.rainConditions);
		this.windLinearLayout = (LinearLayout) this
				.findViewById(R.id.windConditions);
		this.moonLinearLayout = (LinearLayout) this
				.findViewById(R.id.moonConditions);
		this.cloudText = (TextView) this.findViewById(R.id.cloudText);
		this.tempText = (TextView) this.findViewById(R.id.tempText);
		this.rainText = (TextView) this.findViewById(R.id.rainText);
		this.windText = (TextView) this.findViewById(R.id.windText);
		this.moonText = (TextView) this.findViewById(R.id.moonText);
        this.deleteButton=(Button)this.findViewById(R.id.deleteButton);
        this.saveButton=(Button)this.findViewById(R.id.save);
        ButtonHelper.uiBT(this, this.saveButton, null, null, false, null);
        ButtonHelper.uiBT(this, this.deleteButton, null, null, false, null);

	}

	private void initListeners() {
		this.cloudLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The intent is built on the parent's context and started through the tab group
				// under a fixed id, so the editor appears inside the same tab instead of as a
				// separate activity.
				Intent i = new Intent(NotificationsConditions.this.getParent(),
						NotificationsCloudConditions.class);
				((TabGroupActivity) NotificationsConditions.this.getParent())
						.startChildActivity("CloudConditions", i);

			}
		});
		this.tempLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(NotificationsConditions.this.getParent(),
						NotificationsTempConditions.class);
				((TabGroupActivity) NotificationsConditions.this.getParent())
						.startChildActivity("TempConditions", i);

			}
		});
		this.rainLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(NotificationsConditions.this.getParent(),
						NotificationsRainActivity.class);
				((TabGroupActivity) NotificationsConditions.this.getParent())
						.startChildActivity("RainConditions", i);

			}
		});
		this.windLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(NotificationsConditions.this.getParent(),
						NotificationsWindActivity.class);
				((TabGroupActivity) NotificationsConditions.this.getParent())
						.startChildActivity("WindConditions", i);

			}
		});
		this.moonLinearLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(NotificationsConditions.this.getParent(),
						NotificationsMoonActivity.class);
				((TabGroupActivity) NotificationsConditions.this.getParent())
						.startChildActivity("MoonConditions", i);

			}
		});
		
		this.deleteButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Gson needs the TypeToken to know that the shared string should be deserialized
                // into a NotificationModel.
                Type type = new TypeToken<NotificationModel>() {
                }.getType();
                NotificationModel nModel = new Gson().fromJson(
                        CreateNotificationActivity.notificationObject, type);
                nModel.deleteAllConditions();
                // Writing the model back to the shared string is the only way the cleared
                // conditions reach the other notification screens; changing nModel alone would be
                // lost.
                CreateNotificationActivity.notificationObject = new Gson().toJson(nModel);
                // The labels are reset by hand instead of by calling setFields, and they show the
                // same text the cloud label uses for an unknown value.
                NotificationsConditions.this.cloudText.setText("Cualquiera");
                NotificationsConditions.this.rainText.setText("Cualquiera");
                NotificationsConditions.this.tempText.setText("Cualquiera");
                NotificationsConditions.this.windText.setText("Cualquiera");
                NotificationsConditions.this.moonText.setText("Cualquiera");
                
            }
        });
		
		this.saveButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Nothing is stored here because each condition editor has already written its
                // result into the shared JSON.
                NotificationsConditions.this.finish();
                
            }
        });

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Walks every condition in the shared notification, and the parameter name picks which label
	 * to update. Parameters that are not recognised are skipped. For example, parameter
	 * "temperature" with comparison "major" and target "20" gives "Mayor que 20º".
	 */
	private void setFields() {
		Type type = new TypeToken<NotificationModel>() {
		}.getType();
		NotificationModel nModel = new Gson().fromJson(
				CreateNotificationActivity.notificationObject, type);
		for (ConditionModel cModel : nModel.getCriteria()) {
			if (cModel.getParameter().equals("conditionClouds")) {
				// Cloud targets "1" to "5" each map to their own label, and any other value shows
				// the "any" text.
				if (cModel.getTargetValue().equals("1")) {
					this.cloudText.setText("Despejado");
				} else if (cModel.getTargetValue().equals("2")) {
					this.cloudText.setText("Intervalos nubosos");
				} else if (cModel.getTargetValue().equals("3")) {
					this.cloudText.setText("Nublado");
				} else if (cModel.getTargetValue().equals("4")) {
					this.cloudText.setText("Muy nublado");
				} else if (cModel.getTargetValue().equals("5")) {
					this.cloudText.setText("Niebla");
				} else {
				    this.cloudText.setText("Cualquiera");
				}
			} else if (cModel.getParameter().equals("temperature")) {
				// Only "major" and "minor" are handled, so any other comparison leaves the
				// temperature label as it was.
				if (cModel.getComparison().equals("major")) {
					this.tempText.setText("Mayor que "
							+ cModel.getTargetValue() + "º");
				} else if (cModel.getComparison().equals("minor")) {
					this.tempText.setText("Menor que "
							+ cModel.getTargetValue() + "º");
				}
			} else if (cModel.getParameter().equals("precipitationAmount")) {
				if (cModel.getComparison().equals("major")) {
					// Rain is only shown for "major". A target of "0" means any amount, while "5"
					// gives "Sí, pero más de 5mm".
					if (cModel.getTargetValue().equals("0")) {
						this.rainText.setText("Sí, sin importar la cantidad");
					} else {
						this.rainText.setText("Sí, pero más de "
								+ cModel.getTargetValue() + "mm");
					}
				}
			} else if (cModel.getParameter().equals("windSpeed")) {
				// Same pattern as temperature, but with a km/h suffix; other comparisons leave the
				// wind label unchanged.
				if (cModel.getComparison().equals("major")) {
					this.windText.setText("De más velocidad de "
							+ cModel.getTargetValue() + "km/h");
				} else if (cModel.getComparison().equals("minor")) {
					this.windText.setText("De menos velocidad de  "
							+ cModel.getTargetValue() + "km/h");
				}
			} else if (cModel.getParameter().equals("lunarPhase")) {
				// Only "0" is read as a new moon and every other value as a full moon, which
				// matches the "0" and "180" values the moon editor writes.
				if (cModel.getTargetValue().equals("0")) {
					this.moonText.setText("Luna nueva");
				} else {
					this.moonText.setText("Luna llena");
				}
			}
		}

	}

}

/*
 * Edits one notification whose whole state lives as JSON in the static string notificationObject.
 * Each listener parses that string with Gson into a NotificationModel, changes one field, and
 * serializes it back, so every edit passes through the string rather than through a field of this
 * activity. The condition, city and day choices open child screens through the parent
 * TabGroupActivity, and onResume redraws every field from the string whenever this screen returns.
 * Save checks the required fields and writes through NotificationsDataSource, delete removes by
 * id, and both finish the activity.
 */
package sw.tytdroid.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Calendar;

import sw.tytdroid.R;
import sw.tytdroid.bbdd.NotificationsDataSource;
import sw.tytdroid.comscore.InstrumentedActivity;
import sw.tytdroid.models.ConditionModel;
import sw.tytdroid.models.NotificationModel;
import sw.tytdroid.shared.AppConstants;
import sw.tytdroid.shared.ButtonHelper;
import sw.tytdroid.shared.DateUtils;

public class CreateNotificationActivity extends InstrumentedActivity {
	
	/**
	 * Being static, this JSON outlives any one instance of the activity and keeps its contents
	 * after finish() until something assigns it again; it starts as
	 * AppConstants.NOTIFICATION_BASE_OBJECT.
	 */
	public static String notificationObject = AppConstants.NOTIFICATION_BASE_OBJECT;
	
	/**
	 * Opened in onCreate and in every onResume, closed in every onPause, so it is only used while
	 * the screen is in front.
	 */
	private NotificationsDataSource dataSource;
	/**
	 * Keeps this for the anonymous listeners, which build their dialogs on activity.getParent() as
	 * the context because the activity runs inside a parent.
	 */
	private Activity activity;
	private LinearLayout selectConditionsLinearLayout;
	private LinearLayout selectCity;
	private LinearLayout startLinearlayout;
	private LinearLayout endsLinearLayout;
	private LinearLayout daysLinearLayout;
	private LinearLayout alertsLinearLayout;
	private LinearLayout warningsLinearLayout;
	private EditText notificationEditText;
	private LinearLayout editTextLinear;
	
	private TextView selectedCity;
	private TextView startDateTv;
	private TextView endDateTv;
	private TextView daysTv;
	private TextView warningsTv;
	private TextView alertsTv;
	private ToggleButton notificationEnabled;
	
	private Button saveButton;
	private Button deleteButton;
	
	private ImageView windConditionIcon;
	private ImageView rainConditionIcon;
	private ImageView moonConditionIcon;
	private ImageView cloudConditionIcon;
	private TextView tempConditionText;
	
	/**
	 * Built once in initListeners and shown again on each tap of its row; it lists the
	 * R.array.alertOptions items.
	 */
	private AlertDialog alertDialog;
	/**
	 * Built once in initListeners from R.array.warningOptions and reused on every tap.
	 */
	private AlertDialog warningDialog;
	
	/**
	 * Replaced on each tap of its row, so it always opens on the current day rather than on any
	 * stored date.
	 */
	private DatePickerDialog startDateDialog;
	private DatePickerDialog endsDateDialog;
	
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		//Obtenemos el layout y lo ponemos
		
		LayoutInflater li = LayoutInflater.from(this.getParent());
		// The layout is inflated with the parent's inflater, matching the parent context the
		// dialogs and the EditText use.
		View viewToLoad = li.inflate(R.layout.create_notification_activity, null);
		setContentView(viewToLoad);
		
		activity = this;
		
		//Conexion BBDD
		dataSource = new NotificationsDataSource(this);
		dataSource.open();

		// initViews must come first because initListeners attaches to the views it looks up;
		// swapping the calls would leave those fields null.
		initViews();
		initListeners();
		
	}
	
	@Override
	protected void onResume() {
		dataSource.open();
		// Redraws from notificationObject before the screen shows, so values stored in the string
		// while another screen was in front appear here.
		setFields();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		// Closing here balances the open in onResume.
		dataSource.close();
		super.onPause();
	}
	
	private void initViews() {
		
		// Menu linearLayouts
		selectConditionsLinearLayout = (LinearLayout) findViewById(R.id.conditionsLinearlayout);
		selectCity = (LinearLayout) findViewById(R.id.cityLinearlayout);
		startLinearlayout = (LinearLayout) findViewById(R.id.startsLinearlayout);
		endsLinearLayout = (LinearLayout) findViewById(R.id.endsLinearlayout);
		daysLinearLayout = (LinearLayout) findViewById(R.id.daysLinearlayout);
		alertsLinearLayout = (LinearLayout) findViewById(R.id.alertsLinearlayout);
		warningsLinearLayout = (LinearLayout) findViewById(R.id.waningsLinear);
		
		// Textviews
		selectedCity = (TextView) findViewById(R.id.versionNumber);
		startDateTv = (TextView) findViewById(R.id.startDateTv);
		endDateTv = (TextView) findViewById(R.id.endsDateTv);
		daysTv = (TextView) findViewById(R.id.days);
		warningsTv = (TextView) findViewById(R.id.warningsTv);
		alertsTv = (TextView) findViewById(R.id.alertsTv);
		
		notificationEnabled = (ToggleButton) findViewById(R.id.notificationEnable);
		saveButton = (Button) findViewById(R.id.save);
		deleteButton = (Button) findViewById(R.id.deleteButton);
		
		windConditionIcon = (ImageView) findViewById(R.id.windConditionIcon);
		rainConditionIcon = (ImageView) findViewById(R.id.rainConditionIcon);
		moonConditionIcon = (ImageView) findViewById(R.id.moonConditionIcon);
		cloudConditionIcon = (ImageView) findViewById(R.id.cloudConditionIcon);
		tempConditionText = (TextView) findViewById(R.id.tempConditionText);
		
		
		/* Barra de texto */
		editTextLinear = (LinearLayout) findViewById(R.id.editTextLinear);
		// The title field is built in code and not in the layout; weight 1 lets it take the width
		// left over in editTextLinear, and its text is right-aligned.
		notificationEditText = new EditText(this.getParent());
		notificationEditText.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		notificationEditText.setBackgroundColor(Color.TRANSPARENT);
		notificationEditText.setHint(R.string.conf_notif_title_example);
		notificationEditText.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		notificationEditText.setIncludeFontPadding(false);
		notificationEditText.setPadding(0, 2, 0, 0);
		editTextLinear.addView(notificationEditText);
		
		/* Botones estilo */
		
		ButtonHelper.uiBT(this, deleteButton, null, null, false, null);
		ButtonHelper.uiBT(this, saveButton, null, null, false, null);
		
		
		
		
	}
	
	private void initListeners() {
		
		// Writes the title into the model on every keystroke, so the stored JSON always holds the
		// current text even if the user never presses save.
		notificationEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
				Type type = new TypeToken<NotificationModel>(){}.getType();
				NotificationModel notification = new Gson().fromJson(notificationObject, type);
				notificationEditText.setHint(R.string.conf_notif_title_example);
				// Empty input stores the empty string, which formHasErrors later reports as a
				// missing name.
				if(s.length() != 0){
					notification.setName(s.toString());
				} else {
					notification.setName("");
				}
				notificationObject = new Gson().toJson(notification);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
				notificationEditText.setHint(R.string.conf_notif_title_example);
			}
			
			@Override
			public void afterTextChanged(Editable s) {	
			}
		});
		
		// A touch clears the hint 200 ms later; returning false leaves the touch to the EditText
		// so focus and the cursor still work. The text watcher puts the hint back on any edit.
		notificationEditText.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(!notificationEditText.getHint().equals("")){

					new Handler().postDelayed(new Runnable() {
					      public void run() {
					    	  notificationEditText.setHint("");
					      }
					    }, 200L);
				}
				return false;
			}
		});
		
		
		
	/*-------------------------------------------------*/
		
		
		//Dialogo para las alertas
		Builder builder = new AlertDialog.Builder(activity.getParent());
		// Item index picks the alert offset: index 0 stores "1", 1 stores "2", 2 stores "3", each
		// with its matching label. Any other index leaves both the label and the JSON untouched.
		builder.setTitle("Mostrar");
		builder.setItems(R.array.alertOptions, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	Type type = new TypeToken<NotificationModel>(){}.getType();
				NotificationModel notification = new Gson().fromJson(notificationObject, type);
		        // The 'which' argument contains the index position
		        // of the selected item
		    	switch (which) {
		    	case 0:
		    		alertsTv.setText("1 día antes");
		    		notification.setOffset("1");
		    		notificationObject = new Gson().toJson(notification);
		    		break;
		    		
		    	case 1:
		    		alertsTv.setText("2 días antes");
		    		notification.setOffset("2");
		    		notificationObject = new Gson().toJson(notification);
		    		break;
		    		
		    	case 2:
		    		alertsTv.setText("3 días antes");
		    		notification.setOffset("3");
		    		notificationObject = new Gson().toJson(notification);
		    		break;
		    		
				
				default:
					break;
				}
		    }
		});
		alertDialog = builder.create();
		
		//Dialogo para los avisos
		Builder builder2 = new AlertDialog.Builder(activity.getParent());
		// Index 0 stores the shift "morning" and index 1 "afternoon"; setFields maps these strings
		// back to the same labels.
		builder2.setTitle("Aviso");
		builder2.setItems(R.array.warningOptions, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	Type type = new TypeToken<NotificationModel>(){}.getType();
				NotificationModel notification = new Gson().fromJson(notificationObject, type);
		        // The 'which' argument contains the index position
		        // of the selected item
		    	switch (which) {
		    	case 0:
		    		warningsTv.setText("Por la mañana");
		    		notification.setShift("morning");
		    		notificationObject = new Gson().toJson(notification);
		    		break;
		    		
		    	case 1:
		    		warningsTv.setText("Por la tarde");
		    		notification.setShift("afternoon");
		    		notificationObject = new Gson().toJson(notification);
		    		break;
		    		
				
				default:
					break;
				}
		    }
		});
		warningDialog = builder2.create();
	
		
	/*-------------------------------------------------*/
		
		
		// Listener para establecer las fechas de inicio de una notificacion
		from_dateListener = new DatePickerDialog.OnDateSetListener() {
			// called when a date is picked in the dialog
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
				// Accepts the picked start day when no end date is stored or when the picked
				// calendar compares as -1 against the stored end, meaning earlier. A rejected pick
				// clears both the label and the stored start date and shows an alert, so an
				// invalid start is never kept.
				Type type = new TypeToken<NotificationModel>(){}.getType();
				NotificationModel notification = new Gson().fromJson(notificationObject, type);
				// c keeps the current time of day and only its year, month and day are replaced by
				// the pick.
				Calendar c = Calendar.getInstance();
				c.set(selectedYear,selectedMonth,selectedDay);
				if(notification.getActiveEndDate().equals("") ||
						( !notification.getActiveEndDate().equals("") && c.compareTo(DateUtils.calendarWithString(notification.getActiveEndDate())) == -1)){
					// DatePicker months are zero-based, so one is added. Picking day 7 of month
					// index 2 in year Y shows "7-3-Y" and stores "Y-3-7", without zero padding.
					startDateTv.setText(selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear);
					notification.setActiveStartDate(selectedYear + "-"+ (selectedMonth + 1) + "-"+ selectedDay);
					notificationObject = new Gson().toJson(notification);
				} else {
					startDateTv.setText("");
					notification.setActiveStartDate("");
					notificationObject = new Gson().toJson(notification);
					AlertDialog alertDialog = new AlertDialog.Builder(activity.getParent()).create();
					alertDialog.setTitle("Fecha no válida");
					alertDialog.setMessage("La fecha de inicio tiene que ser anterior a la fecha de fin");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});
					alertDialog.show();
				}
			}
		};
		
		
		
		// Listener que establece la fecha final de una notificacion
		to_dateListener = new DatePickerDialog.OnDateSetListener() {
			// called when a date is picked in the dialog
			public void onDateSet(DatePicker view, int selectedYear,
					int selectedMonth, int selectedDay) {
				// Mirror of the start check: the end is accepted when no start is stored or when
				// the pick compares as 1 against the stored start, meaning later; otherwise the
				// end date is cleared and an alert is shown.
				Type type = new TypeToken<NotificationModel>(){}.getType();
				NotificationModel notification = new Gson().fromJson(notificationObject, type);
				Calendar c = Calendar.getInstance();
				c.set(selectedYear,selectedMonth,selectedDay);
				if(notification.getActiveStartDate().equals("") ||
						( !notification.getActiveStartDate().equals("") && c.compareTo(DateUtils.calendarWithString(notification.getActiveStartDate())) == 1)){
					endDateTv.setText(selectedDay + "-" + (selectedMonth + 1) + "-" + selectedYear);
					notification.setActiveEndDate(selectedYear + "-"+ (selectedMonth + 1) + "-"+ selectedDay);
					notificationObject = new Gson().toJson(notification);
				} else {
					endDateTv.setText("");
					notification.setActiveEndDate("");
					notificationObject = new Gson().toJson(notification);
					AlertDialog alertDialog = new AlertDialog.Builder(activity.getParent()).create();
					alertDialog.setTitle("Fecha no válida");
					alertDialog.setMessage("La fecha de fin tiene que ser posterior a la fecha de inicio");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});
					alertDialog.show();
				}
			}
		};

		
	/*------------------------------------------------------------------*/	
		
		//Listener para cuando se pulse el boton de condiciones
		
		selectConditionsLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The cast assumes the parent is a TabGroupActivity; the child opens inside that
				// group under the given tag, and onResume picks up whatever the string holds when
				// this screen returns.
				Intent i = new Intent(getParent(), NotificationsConditions.class);
                ((TabGroupActivity)getParent()).startChildActivity("ConditionsActivity", i);
				
			}
		});
		
		
		//Listener para cuando se pulse el boton de selecionar ciudad
		
		selectCity.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getParent(), SelectNotificationCityActivity.class);
                ((TabGroupActivity)getParent()).startChildActivity("SelectNotificationCityActivity", i);
				
			}
		});
		
		
		//Listener para cuando se pulse el boton de dias
		
		daysLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getParent(), NotificationsDays.class);
                ((TabGroupActivity)getParent()).startChildActivity("SelectDaysActivity", i);
			}
		});
		
		
		//listener para las alertas
		
		alertsLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reuses the dialog built earlier, so its item list is fixed for the activity's
				// lifetime.
				alertDialog.show();
			}
		});
		
		//listener para los avisos
		
		warningsLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				warningDialog.show();
			}
		});
		
		
		//listener para la fecha de inicio
		
		startLinearlayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The picker opens on today's date each time, not on the start date already
				// stored.
				Calendar c = Calendar.getInstance();
				startDateDialog = new DatePickerDialog(activity.getParent(),
						from_dateListener,
						c.get(Calendar.YEAR),
						c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				
				startDateDialog.show();
		
				
			}
		});
		
		
		
		//Listener para la fecha de fin
		
		endsLinearLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Calendar c = Calendar.getInstance();
				// Same as the start picker: a new dialog on today's date, with to_dateListener
				// doing the validation.
				endsDateDialog = new DatePickerDialog(activity.getParent(),
						to_dateListener,
						c.get(Calendar.YEAR),
						c.get(Calendar.MONTH),
						c.get(Calendar.DAY_OF_MONTH));
				
				endsDateDialog.show();
			}
		});
		
		
		
		//Listener para cuando se selecciona si la notificacion esta activa o no
		
		notificationEnabled.setOnCheckedChangeListener(new OnCheckedChangeListener() {
	        // The toggle maps to the strings "Y" and "N", the same values setFields compares
	        // against when it restores the toggle.
	        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Type type = new TypeToken<NotificationModel>(){}.getType();
				NotificationModel notification = new Gson().fromJson(notificationObject, type);
	            if (isChecked) {
	            	notification.setActive("Y");
	            } else {
	            	notification.setActive("N");
	            }
	            notificationObject = new Gson().toJson(notification);
	        }
	    });
		
		
		
		//Listener para el boton de guardar
		
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The name and active flag are copied from the widgets into this local model,
				// which is what gets written. formHasErrors reads the stored JSON instead, which
				// the text watcher and the toggle listener keep in step with these widgets.
				Type type = new TypeToken<NotificationModel>(){}.getType();
				NotificationModel notification = new Gson().fromJson(notificationObject, type);
				notification.setName(notificationEditText.getText().toString());
				notification.setActive(notificationEnabled.isChecked() ? "Y" : "N");
				// On success the model is written and the screen closes; otherwise an alert is
				// shown and the activity stays open with nothing saved.
				if(!formHasErrors()){
					dataSource.updateOrInsertNotification(notification);
					finish();
				} else {
					AlertDialog alertDialog = new AlertDialog.Builder(activity.getParent()).create();
					alertDialog.setTitle("No están todos los datos correctos");
					alertDialog.setMessage("Hay campos que están vacíos, recuerda que tienes que rellenar todos los campos y al menos configurar una condición.");
					alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							return;
						}
					});
					alertDialog.show();
				}
			}
		});
		
		
		deleteButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The id is stored as a string; if it does not parse as an integer, including when
				// it is null, the NumberFormatException is swallowed, nothing is deleted, and the
				// activity still finishes.
				Type type = new TypeToken<NotificationModel>(){}.getType();
				NotificationModel notification = new Gson().fromJson(notificationObject, type);
				try {
					dataSource.deleteNotification(Integer.parseInt(notification.getNotificationId()));
				} catch (NumberFormatException e) {}
				finish();
			}
		});
	}
	
	
	/**
	 * Turns a stored "year-month-day" string into the "day-month-year" form the labels use.
	 * Parsing each part drops leading zeros, so "0012-03-07" becomes "7-3-12". Null, or any input
	 * that does not split into exactly three parts, gives "", and a non-numeric part throws
	 * NumberFormatException.
	 */
	private String reverseDate(String date) {
		String reversedDate = "";
		if(date != null && date.split("-").length == 3) {
			
			int day = Integer.parseInt(date.split("-")[2]);
			int month = Integer.parseInt(date.split("-")[1]);
			int year = Integer.parseInt(date.split("-")[0]);
			reversedDate = day + "-" + month +"-"+  year;
		}
		return reversedDate;
	}
	
	
	/**
	 * Copies every stored field into the widgets. The title is only set when the stored name is
	 * non-empty, so an empty name leaves the field as it is. Setting the title fires the text
	 * watcher and changing the toggle fires its listener, and both write the same values back into
	 * the JSON.
	 */
	private void setFields() {
		Type type = new TypeToken<NotificationModel>(){}.getType();
		NotificationModel notification = new Gson().fromJson(notificationObject, type);
		if(notification.getName().length()> 0) {
			notificationEditText.setText(notification.getName());
		}
		
		notificationEnabled.setChecked((notification.getActive()).equals("Y"));
		startDateTv.setText(reverseDate(notification.getActiveStartDate()));
		endDateTv.setText(reverseDate(notification.getActiveEndDate()));
		selectedCity.setText(notification.getCityName());
		daysTv.setText(notification.getResumeSchedule());
		
		// Any offset other than "1" or "2", including an unset one, shows the three-day label.
		if(notification.getOffset().equals("1")){
			alertsTv.setText("1 día antes");
		} else if(notification.getOffset().equals("2")){
			alertsTv.setText("2 días antes");
		} else {
			alertsTv.setText("3 días antes");
		}
		
		// Any shift other than "morning" shows the afternoon label.
		if(notification.getShift().equals("morning")){
			warningsTv.setText("Por la mañana");
		} else {
			warningsTv.setText("Por la tarde");
		}
		
		setConditionIcons();
		
	}
	
	/**
	 * Hides every icon, then shows those of the conditions the notification has, so an icon from
	 * an earlier call goes once its condition is removed.
	 */
	private void setConditionIcons(){
		// Each condition reveals at most one widget, keyed by its parameter name, and parameters
		// not listed here show nothing. With several temperature or lunar conditions, the last one
		// in the list sets the text, colour or image.
		Type type = new TypeToken<NotificationModel>(){}.getType();
		NotificationModel notification = new Gson().fromJson(notificationObject, type);
		cloudConditionIcon.setVisibility(View.GONE);
		moonConditionIcon.setVisibility(View.GONE);
		rainConditionIcon.setVisibility(View.GONE);
		tempConditionText.setVisibility(View.GONE);
		windConditionIcon.setVisibility(View.GONE);
		for (ConditionModel condition : notification.getCriteria()) {
			if(condition.getParameter().equals("conditionClouds")){
				cloudConditionIcon.setVisibility(View.VISIBLE);
			} else if(condition.getParameter().equals("lunarPhase")){
				// A target of "180" shows the full moon; any other value the new moon.
				if(condition.getTargetValue().equals("180")){
					moonConditionIcon.setImageDrawable(this.getResources().getDrawable(R.drawable.luna_180));
				} else {
					moonConditionIcon.setImageResource(R.drawable.luna_0);
				}
				moonConditionIcon.setVisibility(View.VISIBLE);
			} else if(condition.getParameter().equals("precipitationAmount")){
				rainConditionIcon.setVisibility(View.VISIBLE);
			} else if(condition.getParameter().equals("temperature")){
				// A "major" comparison colours the temperature red and any other comparison blue;
				// the text is the target value followed by a degree sign.
				if(condition.getComparison().equals("major")){
					tempConditionText.setTextColor(Color.RED);
				} else {
					tempConditionText.setTextColor(Color.BLUE);
				}
				tempConditionText.setText(condition.getTargetValue() + "º");
				tempConditionText.setVisibility(View.VISIBLE);
			} else if (condition.getParameter().equals("windSpeed")) {
				windConditionIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	
	/**
	 * Returns true when any of city name, title, end date, start date or schedule is empty.
	 * Conditions and the alert and warning choices are not checked.
	 */
	private boolean formHasErrors(){
		Type type = new TypeToken<NotificationModel>(){}.getType();
		NotificationModel notification = new Gson().fromJson(notificationObject, type);
		return ((notification.getCityName().equals("") || notification.getCityName().length() == 0)
				|| (notification.getName().equals("") || notification.getName().length() == 0)
				|| (notification.getActiveEndDate().equals("") || notification.getActiveEndDate().length() == 0)
				|| (notification.getActiveStartDate().equals("") || notification.getActiveStartDate().length() == 0)
				|| (notification.getSchedule().equals("") || notification.getSchedule().length() == 0));
	}
	
	// Variable para la fecha de inicio de la notificacion.
		DatePickerDialog.OnDateSetListener from_dateListener;

		// Variable para la fecha de fin de la notificacion
		DatePickerDialog.OnDateSetListener to_dateListener;
}

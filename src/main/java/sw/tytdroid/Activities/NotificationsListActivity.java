/*
 * Lists the notifications stored in the local database and sends all of them to a remote API each
 * time the screen resumes. onCreate opens the data source, builds the list once and registers a
 * receiver for the broadcast that carries the HTTP result. updateNotifications serializes the
 * stored notifications, signs the request with MD5 and shows a progress dialog until the receiver
 * gets the response, the request fails to build, or the screen pauses. Adding a notification or
 * tapping an item seeds CreateNotificationActivity.notificationObject and opens the editor inside
 * the tab group.
 */
package sw.tytdroid.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.google.gson.Gson;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Request;

import java.util.ArrayList;

import sw.tytdroid.R;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.adapters.NotificationItem;
import sw.tytdroid.adapters.NotificationListAdapter;
import sw.tytdroid.bbdd.NotificationsDataSource;
import sw.tytdroid.comscore.InstrumentedActivity;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.models.NotificationModel;
import sw.tytdroid.models.NotificationsListModel;
import sw.tytdroid.shared.AppConstants;
import sw.tytdroid.shared.ButtonHelper;
import sw.tytdroid.webservices.RestTask;

public class NotificationsListActivity extends InstrumentedActivity {

	private ListView notificationList;

	private ArrayList<NotificationModel> notifications;
	private ArrayList<Item> notificationItems;
	private Button addNotification;
	//PROGRESS DIALOG
	private ProgressDialog pd;

	private NotificationsDataSource datasource;
	/**
	 * Set in onPause after the receiver is unregistered, so onResume registers it again. onCreate
	 * registers it the first time, and this flag stops the first onResume from registering it a
	 * second time.
	 */
	private boolean paused;

	/**
	 * The method name and device type are both part of the signed string in updateNotifications.
	 */
	private static String UPDATE_NOTIFICATION_METHOD = "updateUserNotifications";
	private static String ACTION_UPDATE_NOTIFICATIONS = "sw.tiempoytemperatura.apicall.UPDATE_NOTIFICATIONS";
	private static String DEVICE_TYPE = "android";
	private static String URL_UPDATE_NOTIFICATIONS = "https://weather-api.example/api/updateUserNotifications.json?deviceType=android&deviceUid=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View viewToLoad = LayoutInflater.from(this.getParent()).inflate(
				R.layout.notifications_list_activity, null);
		this.setContentView(viewToLoad);
		this.registerReceiver(this.receiver, new IntentFilter(
				ACTION_UPDATE_NOTIFICATIONS));
		this.datasource = new NotificationsDataSource(this);
		// Opened before createList reads from it. onPause closes it and onResume opens it again.
		this.datasource.open();
		this.initViews();
		this.initListeners();
		this.createList();
	}

	@Override
	protected void onResume() {
		this.datasource.open();
		// Runs on the first resume as well, right after onCreate, so the server is updated as soon
		// as the screen is shown.
		this.updateNotifications();
		if (paused) {
			this.registerReceiver(this.receiver, new IntentFilter(
					ACTION_UPDATE_NOTIFICATIONS));
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, and
			// the catch ignores that case.
			unregisterReceiver(this.receiver);
		} catch (Exception e) {

		}
		paused = true;
		this.datasource.close();
		// The dialog is closed when the screen pauses during a request so it is not left showing
		// over a paused activity.
		if (this.pd != null) {
			this.pd.dismiss();
		}
		super.onPause();
	}

	private void initViews() {
		this.addNotification = (Button) this.findViewById(R.id.save);
		this.notificationList = (ListView) this
				.findViewById(R.id.notificationsList);
        ButtonHelper.uiBT(this,this.addNotification, null, null, false, null);
	}

	private void initListeners() {
		this.addNotification.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new notification starts from the base JSON in AppConstants, which the editor
				// and condition screens then change.
				CreateNotificationActivity.notificationObject = AppConstants.NOTIFICATION_BASE_OBJECT;
				Intent i = new Intent(NotificationsListActivity.this
						.getParent(), CreateNotificationActivity.class);
				((TabGroupActivity) NotificationsListActivity.this.getParent())
						.startChildActivity("CreateNotification", i);

			}
		});
		this.notificationList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes the notifications list directly. This works because the adapter
				// items are built in the same order from that same list.
				CreateNotificationActivity.notificationObject = new Gson()
						.toJson(NotificationsListActivity.this.notifications
								.get(pos));
				Intent i = new Intent(NotificationsListActivity.this
						.getParent(), CreateNotificationActivity.class);
				((TabGroupActivity) NotificationsListActivity.this.getParent())
						.startChildActivity("CreateNotification", i);

			}
		});

	}

	private void createList() {
		this.notifications = (ArrayList<NotificationModel>) this.datasource
				.getAllNotifications();
		this.notificationItems = new ArrayList<Item>();
		for (NotificationModel nModel : notifications) {
			// The notification id is parsed as an int, so a non-numeric id throws
			// NumberFormatException during onCreate.
			this.notificationItems.add(new NotificationItem(nModel.getName(),
					nModel.getActive(), Integer
							.parseInt(nModel.getNotificationId())));
			Log.i("NOMBRE", nModel.getName() + "--");
		}
		NotificationListAdapter adapter = new NotificationListAdapter(this
				.getApplicationContext(), this.notificationItems);
		this.notificationList.setAdapter(adapter);

	}

	protected void updateNotifications() {
		try {
			this.pd=ProgressDialog.show(this.getParent(), "Cargando...", "Actualizando notificaciones");
			ArrayList<NotificationModel> notifications = (ArrayList<NotificationModel>) datasource.getAllNotifications();
			NotificationsListModel notificationsList = new NotificationsListModel();
			notificationsList.setNotifications(notifications);
			String data = new Gson().toJson(notificationsList);
			// The GCM registration id serves as the device uid in the URL and as part of the
			// signature.
			String token = GCMRegistrar.getRegistrationId(this.getParent());
			// Request signature: MD5 over public key, method, device type, token and private key
			String signature = MD5Helper.md5(MD5Helper.publicKey
					+ UPDATE_NOTIFICATION_METHOD + DEVICE_TYPE
					+ token + MD5Helper.privateKey);
			Log.i("NotificationList", "URL UPDATE NOTIFICATIONS:"
					+ URL_UPDATE_NOTIFICATIONS + token + "&apiKey="
					+ MD5Helper.publicKey + "&signature=" + signature);
			// All notifications are sent as one JSON form field named "data". The token, public
			// key and signature go in the query string.
			FormEncodingBuilder formBuilder = new FormEncodingBuilder();
			formBuilder.add("data", data);
			String url = URL_UPDATE_NOTIFICATIONS + token + "&apiKey="
					+ MD5Helper.publicKey + "&signature=" + signature;
			Request httpRequest = new Request.Builder().url(url).post(
					formBuilder.build()).build();
			// The action given to RestTask is the same one the receiver's filter listens for,
			// which is how the response comes back to this screen.
			RestTask task = new RestTask(this, ACTION_UPDATE_NOTIFICATIONS);
			task.execute(httpRequest);

		} catch (Exception e) {
			e.printStackTrace();
			// No broadcast will arrive if building the request failed, so the dialog is closed
			// here instead.
			if(this.pd!=null){
				this.pd.dismiss();
			}
		}

	}

	/**
	 * Only logs the response and closes the progress dialog. The response is not parsed, and the
	 * list is not refreshed from it.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String response = intent.getStringExtra("httpResponse");
				Log.i("NotificationList", "RESPONSE UPDATE NOTIFICATIONS:"
						+ response);
				
				if(pd!=null){
					pd.dismiss();
				}
				

			} catch (Exception e) {
				if(pd!=null){
					pd.dismiss();
				}

			}

		}
	};
}

/*
 * Shows a list of events fetched from a web service and lets the user narrow it with a spinner
 * filter. onCreate registers a broadcast receiver for SEARCH_ACTION, and callWS then sends a
 * signed GET request through RestTask, which is given that same action. The receiver parses the
 * reply, and populateList turns it into list rows, adding each distinct event type as a filter
 * option after the three fixed ones. Each spinner selection rebuilds the list adapter from the
 * full item list. onPause and onResume close and reopen the city data source and unregister and
 * re-register the receiver.
 */
package sw.tytdroid.Activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.Set;

import sw.tytdroid.R;
import sw.tytdroid.adapters.EventByTypeListItem;
import sw.tytdroid.adapters.EventsListByTypeAdapter;
import sw.tytdroid.adapters.Item;
import sw.tytdroid.bbdd.CitiesDataSource;
import sw.tytdroid.configuration.ConfigurationHelper;
import sw.tytdroid.md5.MD5Helper;
import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.shared.BackgroundUtil;
import sw.tytdroid.shared.DateUtils;
import sw.tytdroid.shared.XitiTags;
import sw.tytdroid.ui.activity.AdActivity;
import sw.tytdroid.webservices.BaseResponse;
import sw.tytdroid.webservices.EventsTypeListResponse;
import sw.tytdroid.webservices.RestTask;

public class EventsListByTypeActivity extends AdActivity {
	/**
	 * msg is the "no results" message and conn_msg the "no connection" message; the code shows
	 * only one of them, or neither, beside the list.
	 */
	private TextView msg, conn_msg;
	/**
	 * Shown while the request runs; it is dismissed after parsing, on a failure and in onPause.
	 */
	private ProgressDialog pd;
	private ListView eventsList;
	private Context ctx;
	private RelativeLayout topBar;
	private ImageView background;
	/**
	 * Set from getParent() in onCreate; the dialog, the spinner and detail navigation all run
	 * through the hosting tab group rather than this activity.
	 */
	private Context parentContext;
	private Spinner eventsFilter;
	/**
	 * Holds the three fixed options first, then event types appended by populateList;
	 * onItemSelected matches the options by their text.
	 */
	ArrayAdapter<CharSequence> filtersAdapter;
	private CitiesDataSource dataSource;
	/**
	 * Rebuilt on every selection; the filtered click listeners index into it, so it must be the
	 * same list the current adapter shows.
	 */
	private ArrayList<Item> filterItems;
	/**
	 * Null until the first response arrives, which is why every filter branch checks it before
	 * use.
	 */
	private ArrayList<Item> items;
	/**
	 * Set in onPause so that onResume registers the receiver again only after it was unregistered;
	 * the first onResume after onCreate skips this because onCreate already registered it.
	 */
	private boolean paused;
	private static final String SEARCH_URI = "http://tiempoytemperatura.es/api/eventsList.json";
	/**
	 * RestTask is given this action, and the receiver is registered for it, so the reply reaches
	 * onReceive.
	 */
	private static final String SEARCH_ACTION = "sw.tiempoytemperatura.apicall.LIST_EVENTS_BY_TYPE";
	/**
	 * Used only inside the signature, never sent in the URL itself.
	 */
	private static final String SEARCH_METHOD = "eventsList";

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				String response = intent.getStringExtra("httpResponse");
				JsonParser parser = new JsonParser();
				// 20 selects the events-by-type response parser
				populateList(parser.parseResponse(response, BaseResponse.RESPONSE_EVENTS_TYPE_LIST));
			} catch (Exception e) {
				// Any parse or list-building failure is swallowed here, so the list keeps whatever
				// it showed before.
				e.printStackTrace();
				if (pd != null) {
					pd.dismiss();
				}
			}

		}

	};
	EventsTypeListResponse events;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.events_list);
		initAds();
		// Must be set before initViews and callWS, which both use it.
		parentContext = getParent();
		// The receiver is registered here; onPause unregisters it and onResume registers it again
		// after a pause.
		registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
		ctx = this;
		dataSource = new CitiesDataSource(this);
		// Opened here and again in onResume; the "Favoritos" filter reads favorite codes from it.
		dataSource.open();
		initViews();
		initListeners();
		// Called after initViews because the no-connection branch hides and shows views.
		callWS();

		screenName = "Ocio. Eventos";
		sendTagManagerRequest(XitiTags.OCIO_EVENTOS);

	}

	public void callWS() {
		// Without a connection no request is made: the list and empty message are hidden and only
		// the connection message shows.
		if (ConfigurationHelper.CheckConection(this)) {
			try {
				pd = ProgressDialog.show(parentContext,
						"Cargando datos...", "Cargando eventos");

				// The signature is the MD5 of publicKey + "eventsList" + privateKey; only apiKey
				// and signature go into the query string.
				String signature = MD5Helper.md5(MD5Helper.publicKey
						+ SEARCH_METHOD + MD5Helper.privateKey);
				String url = SEARCH_URI + "?apiKey=" + MD5Helper.publicKey
						+ "&signature=" + signature;
				Request httpRequest = new Request.Builder().url(url).get()
						.build();
				RestTask task = new RestTask(this, SEARCH_ACTION);
				task.execute(httpRequest);

			} catch (Exception e) {
				e.printStackTrace();
				if (pd != null) {
					pd.dismiss();
				}
			}
		} else {
			msg.setVisibility(View.GONE);
			conn_msg.setVisibility(View.VISIBLE);
			eventsList.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		eventsList = (ListView) findViewById(R.id.eventslist);
		msg = (TextView) findViewById(R.id.msg);
		conn_msg = (TextView) findViewById(R.id.no_connection_msg);
		topBar = (RelativeLayout) findViewById(R.id.top_bar);
		background = (ImageView) findViewById(R.id.backgroundImg);
		BackgroundUtil.setBackgroundActivity(background);
		// The spinner is built in code with the parent context and added to events_filter_llayout
		// at the end of this method.
		eventsFilter = new Spinner(parentContext);
		filtersAdapter = new ArrayAdapter<CharSequence>(getParent(),
				android.R.layout.simple_spinner_item);
		filtersAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// A Spinner that is not yet attached to a layout has no layout params, so the null branch
		// normally builds them from the action-bar dimensions.
		ViewGroup.LayoutParams params = eventsFilter.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams((int) getResources().getDimension(
					R.dimen.actionbar_spinner_width), (int) getResources()
					.getDimension(R.dimen.actionbar_spinner_height));
		} else {

			params.height = (int) getResources().getDimension(
					R.dimen.actionbar_spinner_height);

			params.width = (int) getResources().getDimension(
					R.dimen.actionbar_spinner_width);
		}
		eventsFilter.setLayoutParams(params);
		// These three labels are matched as strings in onItemSelected, so changing one here means
		// changing the comparison there as well.
		filtersAdapter.add("Todos");
		filtersAdapter.add("Posición Actual");
		filtersAdapter.add("Favoritos");
		eventsFilter.setAdapter(filtersAdapter);
		LinearLayout spinnerContainerLL = (LinearLayout) findViewById(R.id.events_filter_llayout);
		spinnerContainerLL.addView(eventsFilter);

	}

	private void listenClick(int id) {
		// The detail screen gets the event id as the "eventID" extra and is opened through
		// showInterstitial on the parent tab group.
		Intent i = new Intent(getParent(), EventsDetailActivity.class);
		i.putExtra("eventID", id);
		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		showInterstitial(parentActivity, i, "EventDetail");
	}

	private void initListeners() {
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finishActivity();

			}

		});
		eventsFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// A fresh list on each selection keeps results from an earlier filter from piling
				// up.
				filterItems = new ArrayList<Item>();
				String opcSelected = filtersAdapter.getItem(position).toString();
				if (opcSelected.compareTo("Todos") == 0) {
					if (items != null) {
						EventsListByTypeAdapter adapter = new EventsListByTypeAdapter(
								ctx, items);
						eventsList.setAdapter(adapter);
						eventsList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										// populateList adds one row per response item in order, so
										// a position in items equals the same position in
										// events.getItems().
										listenClick(events.getItems()
												.get(position).getId());

									}
								});
						if (items.size() > 0) {
							msg.setVisibility(View.GONE);
						} else {
							msg.setVisibility(View.VISIBLE);
						}
					}
				} else if (opcSelected.compareTo("Posición Actual") == 0) {
					if (items != null) {
						for (final Item item : items) {
							EventByTypeListItem event = (EventByTypeListItem) item;
							// Keeps only events whose province code equals the stored location id;
							// events with a null province code are dropped.
							if (event.provinceCode != null
									&& event.provinceCode.compareTo(ConfigurationHelper
											.retrieveMyLocationID(ctx)) == 0) {
								filterItems.add(item);
							}
						}
						if (filterItems.size() > 0) {
							msg.setVisibility(View.GONE);
						} else {
							msg.setVisibility(View.VISIBLE);
						}
						EventsListByTypeAdapter adapter = new EventsListByTypeAdapter(
								ctx, filterItems);
						eventsList.setAdapter(adapter);
						eventsList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										EventByTypeListItem it = (EventByTypeListItem) filterItems
												.get(position);
										listenClick(it.id);

									}
								});
					}

				} else if (opcSelected.compareTo("Favoritos") == 0) {
					if (items != null) {
						// Favorite codes are strings, so the locality id is converted before
						// lookup; for example locality 12 matches the code "12".
						final Set<String> codes = dataSource
								.getAllFavoriteCodes();
						for (final Item item : items) {
							EventByTypeListItem event = (EventByTypeListItem) item;
							if (codes.contains(String.valueOf(event.localityId))) {
								filterItems.add(item);
							}
						}
						if (filterItems.size() > 0) {
							msg.setVisibility(View.GONE);
						} else {
							msg.setVisibility(View.VISIBLE);
						}
						EventsListByTypeAdapter adapter = new EventsListByTypeAdapter(
								ctx, filterItems);
						eventsList.setAdapter(adapter);
						eventsList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										EventByTypeListItem it = (EventByTypeListItem) filterItems
												.get(position);
										listenClick(it.id);
									}
								});

					}
				} else {
					// Any other option is an event type added by populateList, and it keeps events
					// whose type title matches it exactly.
					if (items != null) {
						for (final Item item : items) {
							EventByTypeListItem event = (EventByTypeListItem) item;
							if (event.typeEvent.compareTo(opcSelected) == 0) {
								filterItems.add(item);

							}
						}
						if (filterItems.size() > 0) {
							msg.setVisibility(View.GONE);
						} else {
							msg.setVisibility(View.VISIBLE);
						}
						EventsListByTypeAdapter adapter = new EventsListByTypeAdapter(
								ctx, filterItems);
						eventsList.setAdapter(adapter);
						eventsList
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> arg0, View arg1,
											int position, long arg3) {
										EventByTypeListItem it = (EventByTypeListItem) filterItems
												.get(position);
										listenClick(it.id);
									}
								});

					}

				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}

		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reopened because onPause closes it.
		dataSource.open();
		if (paused) {
			registerReceiver(receiver, new IntentFilter(SEARCH_ACTION));
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		dataSource.close();
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which this catch ignores.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		paused = true;
		// Dismissed so the dialog does not outlive the screen; while paused the receiver is
		// unregistered, so a reply arriving then is not handled.
		if (pd != null) {
			pd.dismiss();
		}
	}

	@Override
	protected String getAdSectionValue() {
		return "eventos";
	}

	@Override
	protected String getAdRegionValue() {
		return "";
	}

	@Override
	protected String getInterstitialAdUnitId() {
		return getResources().getString(R.string.ad_interstitial_noticia);
	}

	@Override
	protected void bindAdViews() {
		addAdView((PublisherAdView) findViewById(R.id.adView_top));
	}

	/**
	 * Rebuilds items from the response; a null or empty response shows the empty message, and the
	 * progress dialog is dismissed in every case.
	 */
	protected void populateList(BaseResponse parseResponse) {
		items = new ArrayList<Item>();
		ArrayList<String> types = new ArrayList<String>();
		EventsTypeListResponse etlr = (EventsTypeListResponse) parseResponse;
		if (etlr != null) {
			if (etlr.getItems().size() > 0) {
				for (EventsTypeListResponse.EventTypeItem item : etlr.getItems()) {
					// The start time arrives as a numeric string; a value that is not a number
					// throws, and the receiver's catch handles it.
					long ts = Long.parseLong(item.getStartDatetimeTS());
					// The row subtitle is "date, locality", with the date formatted using "-" as
					// the separator.
					items.add(new EventByTypeListItem(item.getTitle(), DateUtils
							.dateFromTSSeparedByChar("-", ts) + ", "
							+ item.getLocalityName(), item.getId(), null, item
							.getTypeTitle(), item.getProvinceCode(), item
							.getLocalityId()));
					// Adds each type only once; for example, two events of type "Música" yield one
					// "Música" option.
					if (insertType(item.getTypeTitle(), types)) {

						types.add(item.getTypeTitle());
						filtersAdapter.add(item.getTypeTitle());
					}

				}
				filtersAdapter.notifyDataSetChanged();
				events = etlr;
				// Shows every item, whatever the spinner currently has selected.
				EventsListByTypeAdapter adapter = new EventsListByTypeAdapter(
						this, items);
				eventsList.setAdapter(adapter);
				eventsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						listenClick(events.getItems().get(position).getId());
					}
				});
				msg.setVisibility(View.GONE);
			} else {
				msg.setVisibility(View.VISIBLE);
			}
		} else {
			msg.setVisibility(View.VISIBLE);
		}
		if (pd != null) {
			pd.dismiss();
		}
	}

	/**
	 * Returns true only when no entry in the list equals the type exactly, by a case-sensitive
	 * comparison; it is a linear scan over the types seen so far.
	 */
	private boolean insertType(String type, ArrayList<String> typesToCompare) {
		for (String string : typesToCompare) {
			if (string.compareTo(type) == 0) {
				return false;
			}
		}

		return true;
	}
}

/*
 * Runs a one-to-one chat screen that shows message history, sends new messages and shows incoming
 * ones, plus a dropdown profile panel for the other user. Every server call goes through an
 * anonymous CallWebService subclass whose OnGettingResult callback checks for a "success" value of
 * "1" and then inflates bubble layouts into one vertical LinearLayout. History pages are prepended
 * when the scroll view reaches the top, while sent and received messages are appended. Each change
 * ends with a delayed scroll to the bottom. onResume and onPause publish the open chat id through
 * AppConfig and register the broadcast receiver only while the screen is in the foreground.
 */
package com.jallerex.android.activities;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.ScrollViewExt;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TappingActions;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.FullImageViewDialogBox;
import com.jallerex.android.dialog_boxes.NoInternetConnectionDialog;
import com.jallerex.android.pojo_classes.ChatHistoryMessagePOJO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the conversation state in fields: both user ids, which history page to request next, and
 * the profile panel's open and loaded flags.
 */
public class ChatActivity extends Activity {

	private LinearLayout chatLinearLayout;
	private ScrollViewExt chatScrollView;
	/**
	 * The other user's id, read from the "userid" intent extra. It is sent as "to" or "friendid"
	 * in every request and published as the open chat id in onResume.
	 */
	private String userToChatId;
	private String userToChatName;
	private ImageView sendTextImage;
	private EditTextExtended textToSend;
	/**
	 * This user's id from shared preferences, or "N/A" when none is stored.
	 * addPreviousChatToScrollView compares it with each message's "from" to choose the sent or
	 * received layout.
	 */
	private String mUserId;
	private String mUserName;
	private ImageView dropdownChatIcon;
	private ProgressBar loadingProgress;
	/**
	 * Set to true in onResume. It is public so that outside code can read it.
	 */
	public boolean isOpenActivity = false;
	/**
	 * Tracks whether the profile panel is shown. Both the dropdown icon and onBackPressed flip it
	 * back, so the visibility, the icon rotation and this flag must change together.
	 */
	private boolean isProfileWindowOpen = false;
	/**
	 * Becomes true only after a successful profile response. loadProfile checks it, so later
	 * openings of the panel reuse the views that were already filled.
	 */
	private boolean isProfileLoaded = false;
	/**
	 * The next history page to request. It starts at 1 and loadPreviousMessages increments it on
	 * every call, before any response arrives.
	 */
	private int pageForLoadingChat = 1;
	private RelativeLayout profileRelativeLayout;
	private LinearLayout userProfileShowLinear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		// A MethodNotDefinedException from initialize is only printed. Any listeners not yet
		// attached when it is thrown stay unattached.
		try {
			initialize();
		} catch (MethodNotDefinedException e) {
			e.printStackTrace();
		}
	}

	private void initialize() throws MethodNotDefinedException {

		ImageView backButton = (ImageView) findViewById(R.id.chat_back_button);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// getting data from intent
		Intent intent = getIntent();
		// Both extras are null if the starting intent did not put them.
		userToChatId = intent.getStringExtra("userid");
		userToChatName = intent.getStringExtra("username");

		userProfileShowLinear = (LinearLayout) findViewById(R.id._title_lin);

		profileRelativeLayout = (RelativeLayout) findViewById(R.id.profile_relative_layout);
		loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);

		TextView chatFriendName = (TextView) findViewById(R.id.chat_title_friend_name);
		chatFriendName.setText(userToChatName);

		// getting user id of this user
		mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
		// Falls back to "N/A" just as the id does. That name is then sent as "from_name" with
		// every outgoing message.
		mUserName = SharedPrefs.getSharedPref().getString("username", "N/A");

		dropdownChatIcon = (ImageView) findViewById(R.id.dropdown_chat_icon);

		textToSend = (EditTextExtended) findViewById(R.id.chat_text);

		chatLinearLayout = (LinearLayout) findViewById(R.id.chat_list_linearlayout);
		chatScrollView = (ScrollViewExt) findViewById(R.id.chat_scroll_view);

		sendTextImage = (ImageView) findViewById(R.id.chat_send_text);

		// setting on click listener to dropdown icon
		dropdownChatIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing only hides the panel and resets the arrow. Opening shows it right away
				// and asks loadProfile to fill it, so the panel may appear before its data
				// arrives.
				if (isProfileWindowOpen) {
					isProfileWindowOpen = false;
					profileRelativeLayout.setVisibility(View.GONE);
					dropdownChatIcon.setRotation(0);
				} else {
					try {
						loadProfile();
					} catch (MethodNotDefinedException e) {
						e.printStackTrace();
					}
					isProfileWindowOpen = true;
					profileRelativeLayout.setVisibility(View.VISIBLE);
					dropdownChatIcon.setRotation(180);
				}

			}
		});

		// adding editext change listener
		TextWatcher textWatcher = new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Swaps the send icon by whether the field holds any text. It reads the field
				// itself rather than the CharSequence it is given.
				if (textToSend.getText().toString().length() > 0) {
					sendTextImage.setImageResource(R.drawable.send_icon);
				} else {
					sendTextImage.setImageResource(R.drawable.blue_icon_send);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		textToSend.addTextChangedListener(textWatcher);

		// set on click listener on send text button
		sendTextImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// A non-empty field sends its text and is cleared at once, before the server
					// answers. An empty field sends AppConfig.fishBumpImage instead, so tapping
					// send with no text always sends a fish bump.
					if (!textToSend.getText().toString()
							.equalsIgnoreCase("")) {
						sendChatMessage(textToSend.getText().toString());
						textToSend.setText("");
					} else {
						sendChatMessage(AppConfig.fishBumpImage);
					}

				} catch (MethodNotDefinedException e) {
					e.printStackTrace();
				}
			}
		});

		// setting scroll listener on scroll view
		chatScrollView
				.setScrollViewListener(new ScrollViewExt.ScrollViewListener() {
					@Override
					public void onScrollChanged(ScrollViewExt scrollView,
							int x, int y, int oldx, int oldy) {
						// the single child of the scrollview
						android.view.View view = scrollView
								.getChildAt(0);

						int diff = view.getTop()
								- (scrollView.getHeight() + scrollView
										.getScrollY());

						// if the top has been reached, load older messages
						if (scrollView.getScrollY() == 0) {
							try {
								loadPreviousMessages();
							} catch (MethodNotDefinedException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onScrollStopped() {
					}
				});

		// loading previous messages
		loadPreviousMessages();

	}

	/**
	 * Posts one message and adds its bubble only after the server reports success, so nothing is
	 * shown locally for a failed send.
	 */
	private void sendChatMessage(final String chatMessage)
			throws MethodNotDefinedException {

		HashMap<String, String> apiParams = new HashMap<String, String>();
		apiParams.put("action", "chat");
		apiParams.put("to", userToChatId);
		apiParams.put("from", mUserId);
		apiParams.put("from_name", mUserName);
		apiParams.put("message", chatMessage);
		// Writes every outgoing message, fish bumps included, to the error log.
		Log.e("*****devtag", "=="+ chatMessage);

		CallWebService sendChatMessageService = new CallWebService("POST",
				AppConfig.webService, apiParams) {
			@Override
			public void OnStartingService() {
				super.OnStartingService();
			}

			public void OnGettingResult(JSONObject result)
					throws JSONException, MethodNotDefinedException {
				super.OnGettingResult(result);



				// Any "success" value other than "1" adds no bubble, yet sendScroll below still
				// runs.
				if (result.getString("success").equalsIgnoreCase("1")) {

					// send message successfully

					// getting time of sent chat message
					String time = result.getString("time");
					Log.e("*****chatResponce", "=="+ time);
					// A fish bump gets the image layout aligned to the end side, as the sender's
					// own fish bumps are in the history.
					if(chatMessage.equals(AppConfig.fishBumpImage)){
						View chatFishImage = LayoutInflater.from(getBaseContext()).inflate(
								R.layout.fishbump_chat_image, null);
						LinearLayout dyanamicChatLinear = (LinearLayout) chatFishImage
								.findViewById(R.id.root_linear);
						dyanamicChatLinear.setGravity(Gravity.END);
						chatLinearLayout.addView(chatFishImage);
					}else {
						// adding item to chat linear layout
						View sendChatMessageLayout = LayoutInflater.from(
								getBaseContext()).inflate(
								R.layout.chat_send_text_layout, null);
						TextViewExtended chatTextHolder = (TextViewExtended) sendChatMessageLayout
								.findViewById(R.id.chat_send_text);
						TextViewExtended chatTime = (TextViewExtended) sendChatMessageLayout
								.findViewById(R.id.chat_time);
						chatTextHolder.setText(chatMessage);
						chatTime.setText(time);

						chatLinearLayout.addView(sendChatMessageLayout);
					}

				}
				sendScroll();

			}

			public void InternetConnectionNotAvailable() {
				super.InternetConnectionNotAvailable();
			}

			public void InternetConnectionAvailable() {
				super.InternetConnectionAvailable();
			}
		};

	}

	// broadcast receiver for chat message
	private BroadcastReceiver messageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String receivedMessage = intent.getStringExtra("message");
			String dateTime = intent.getStringExtra("time");

			receivedChatMessage(receivedMessage, dateTime);

		}
	};

	/**
	 * Appends an incoming message at the bottom, then reports the chat as read through
	 * "update_chat_status".
	 */
	private void receivedChatMessage(String receivedMessage, String dateTime) {

		// Calling equals on the constant first means a null message does not throw here and falls
		// through to the text layout.
		if(AppConfig.fishBumpImage.equals(receivedMessage)){
			View chatFishImage = LayoutInflater.from(getBaseContext()).inflate(
					R.layout.fishbump_chat_image, null);
			LinearLayout dyanamicChatLinearLayout = (LinearLayout) chatFishImage.findViewById(R.id.root_linear);
			// A received fish bump keeps the layout's default gravity, the opposite of the end
			// gravity used for sent ones, and the device vibrates for 500 ms.
			chatLinearLayout.addView(chatFishImage);
			Vibrator Vb = (Vibrator)getSystemService(Context.VIBRATOR_SERVICE);
			Vb.vibrate(500);
		}else {

			// adding item to chat linear layout
			View sendChatMessageLayout = LayoutInflater.from(getBaseContext())
					.inflate(R.layout.chat_receive_text_layout, null);
			TextViewExtended chatTextHolder = (TextViewExtended) sendChatMessageLayout
					.findViewById(R.id.chat_receive_text);
			TextViewExtended chatTime = (TextViewExtended) sendChatMessageLayout
					.findViewById(R.id.chat_time);

			chatTextHolder.setText(receivedMessage);

			// converting date time to time
			try {
				// Reduces a "yyyy-MM-dd HH:mm:ss" value to its hour and minute. For example, a
				// value whose time part is 14:05:33 shows as "14:05". If parsing fails, the time
				// view keeps its layout text.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date d = sdf.parse(dateTime);

				// converting to HH:mm
				sdf = new SimpleDateFormat("HH:mm");
				String newstring = sdf.format(d);

				chatTime.setText(newstring);

			} catch (ParseException e) {
				e.printStackTrace();
			}

			chatLinearLayout.addView(sendChatMessageLayout);

		}
		sendScroll();

		// This local copy, re-read from preferences, shadows the field of the same name for the
		// status request.
		String mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");

		// update status on server
		HashMap<String, String> apiParams = new HashMap<String, String>();
		apiParams.put("action", "update_chat_status");
		apiParams.put("userid", mUserId);
		apiParams.put("friendid", userToChatId);

		try {
			// The anonymous subclass overrides nothing, so the reply to the status update is never
			// examined.
			new CallWebService("POST", AppConfig.webService, apiParams) {

			};
		} catch (MethodNotDefinedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests one page of history and prepends it through addPreviousChatToScrollView. A progress
	 * bar is shown from the start of the request until the reply.
	 */
	private void loadPreviousMessages() throws MethodNotDefinedException {

		HashMap<String, String> apiParams = new HashMap<String, String>();
		apiParams.put("action", "chat_list");
		apiParams.put("userid", mUserId);
		apiParams.put("friendid", userToChatId);
		apiParams.put("page", pageForLoadingChat + "");

		// setting page for loading more messages
		pageForLoadingChat++;

		CallWebService callService = new CallWebService("POST",
				AppConfig.webService, apiParams) {
			@Override
			public void OnStartingService() {
				super.OnStartingService();
				loadingProgress.setVisibility(View.VISIBLE);
			}

			public void OnGettingResult(JSONObject result)
					throws JSONException, MethodNotDefinedException {
				super.OnGettingResult(result);

				loadingProgress.setVisibility(View.GONE);

				// A null result only hides the progress bar. A "success" other than "1" also adds
				// nothing.
				if (result != null) {

					if (result.getString("success").equalsIgnoreCase("1")) {

						// arraylist to store data
						ArrayList<ChatHistoryMessagePOJO> messageData = new ArrayList<ChatHistoryMessagePOJO>();

						// getting chat array
						JSONArray chatData = result.getJSONArray("chat_data");
						// Copies time, message, from and to out of each "chat_data" entry. A
						// missing key throws JSONException out of this callback and stops the
						// whole page.
						for (int i = 0; i < chatData.length(); i++) {

							JSONObject singleChatData = chatData
									.getJSONObject(i);

							ChatHistoryMessagePOJO chatHistoryMessagePOJO = new ChatHistoryMessagePOJO();
							chatHistoryMessagePOJO.setUserTime(singleChatData
									.getString("time"));
							chatHistoryMessagePOJO
									.setUserMessage(singleChatData
											.getString("message"));
							chatHistoryMessagePOJO
									.setUserFrom(singleChatData
											.getString("from"));
							chatHistoryMessagePOJO.setUserTo(singleChatData
									.getString("to"));
							messageData.add(chatHistoryMessagePOJO);
						}

						// add all messages to scroll view
						addPreviousChatToScrollView(messageData);
					}
				}

			}

			public void InternetConnectionNotAvailable() {
				super.InternetConnectionNotAvailable();
				// When the network is unavailable, a dialog offers a retry that calls this method
				// again with the next page number. Cancelling it ends the whole process through
				// System.exit(0).
				new NoInternetConnectionDialog(ChatActivity.this) {
					public void retry() {
						super.retry();
						try {
							loadPreviousMessages();
						} catch (MethodNotDefinedException e) {
							e.printStackTrace();
						}
					}

					public void cancel() {
						super.cancel();
						System.exit(0);
					}
				};
			}

			public void InternetConnectionAvailable() {
				super.InternetConnectionAvailable();
			}
		};

	}

	/**
	 * Inserts every message at index 0, which reverses the list above any views already present.
	 * For a list A, B, C the layout reads C, B, A and then the earlier content. The order the
	 * server returns therefore decides the order on screen.
	 */
	private void addPreviousChatToScrollView(
			ArrayList<ChatHistoryMessagePOJO> chatData) {

		for (int i = 0; i < chatData.size(); i++) {

			ChatHistoryMessagePOJO chatHistoryMessagePOJO = chatData.get(i);

			// A message counts as this user's own when its "from" matches mUserId, ignoring case.
			// Every other message is shown as received.
			if (mUserId.equalsIgnoreCase(chatHistoryMessagePOJO.getUserFrom())) {

				// Own fish bumps are aligned to the end, matching the layout sendChatMessage
				// appends.
				if (chatHistoryMessagePOJO.getUserMessage().equals(AppConfig.fishBumpImage)){

					View chatFishImage = LayoutInflater.from(getBaseContext()).inflate(
							R.layout.fishbump_chat_image, null);
					LinearLayout dyanamicChatLinearLayout = (LinearLayout) chatFishImage.findViewById(R.id.root_linear);
					dyanamicChatLinearLayout.setGravity(Gravity.END);
					chatLinearLayout.addView(chatFishImage, 0);

				}else {
					// adding item to chat linear layout
					View sendChatMessageLayout = LayoutInflater.from(
							getBaseContext()).inflate(
							R.layout.chat_send_text_layout, null);
					TextViewExtended chatTextHolder = (TextViewExtended) sendChatMessageLayout
							.findViewById(R.id.chat_send_text);
					TextViewExtended chatTime = (TextViewExtended) sendChatMessageLayout
							.findViewById(R.id.chat_time);
					chatTextHolder.setText(chatHistoryMessagePOJO
							.getUserMessage());

					// converting date time to time
					try {
						// Uses the same HH:mm reduction as receivedChatMessage. A time that cannot
						// be parsed leaves the layout's default text.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date d = sdf.parse(chatHistoryMessagePOJO.getUserTime());

						// converting to HH:mm
						sdf = new SimpleDateFormat("HH:mm");
						String newstring = sdf.format(d);

						chatTime.setText(newstring);

					} catch (ParseException e) {
						e.printStackTrace();
					}

					chatLinearLayout.addView(sendChatMessageLayout, 0);
				}

			} else {

				// Received fish bumps keep the default gravity and neither vibrate nor format a
				// time.
				if (chatHistoryMessagePOJO.getUserMessage().equals(AppConfig.fishBumpImage)){

					View chatFishImage = LayoutInflater.from(getBaseContext()).inflate(
							R.layout.fishbump_chat_image, null);
					chatLinearLayout.addView(chatFishImage, 0);
				}else {


					// adding item to chat linear layout
					View sendChatMessageLayout = LayoutInflater.from(
							getBaseContext()).inflate(
							R.layout.chat_receive_text_layout, null);
					TextViewExtended chatTextHolder = (TextViewExtended) sendChatMessageLayout
							.findViewById(R.id.chat_receive_text);
					TextViewExtended chatTime = (TextViewExtended) sendChatMessageLayout
							.findViewById(R.id.chat_time);
					chatTextHolder.setText(chatHistoryMessagePOJO
							.getUserMessage());

					// converting date time to time
					try {
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						Date d = sdf.parse(chatHistoryMessagePOJO.getUserTime());

						// converting to HH:mm
						sdf = new SimpleDateFormat("HH:mm");
						String newstring = sdf.format(d);

						chatTime.setText(newstring);

					} catch (ParseException e) {
						e.printStackTrace();
					}

					chatLinearLayout.addView(sendChatMessageLayout, 0);
				}

			}

		}
		// After a page is prepended the view still jumps to the bottom, away from the older
		// messages just added at the top.
		sendScroll();
	}

	/**
	 * Scrolls to the bottom after about 100 ms. The Handler is built on the calling thread, which
	 * is the UI thread in every caller here, so fullScroll runs there after views added in the
	 * same pass have had time to be laid out. An interrupted sleep just posts at once.
	 */
	private void sendScroll() {
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}

				handler.post(new Runnable() {
					public void run() {
						chatScrollView.fullScroll(View.FOCUS_DOWN);
					}
				});
			}
		});
		thread.start();
	}

	/**
	 * Publishes this chat's id and an open flag through AppConfig so other code can tell which
	 * conversation is in front. It then starts listening for "broadcast_chat_message".
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// marking this chat as open
		isOpenActivity = true;
		AppConfig.setOpenChatId(userToChatId);
		AppConfig.setIsOpenChat(true);

		// register receiver
		LocalBroadcastManager.getInstance(this).registerReceiver(messageReceiver, new IntentFilter(
				"broadcast_chat_message"));
	}

	/**
	 * Clears the published chat id and flag and unregisters the receiver. It pairs with onResume,
	 * so every registration is undone before the next one.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		// clearing the opened chat
		AppConfig.setOpenChatId("");
		AppConfig.setIsOpenChat(false);

		// unregister receiver
		LocalBroadcastManager.getInstance(this).unregisterReceiver(messageReceiver);
	}

	/**
	 * Back first closes an open profile panel and resets its state. It leaves the screen only when
	 * the panel is already closed.
	 */
	@Override
	public void onBackPressed() {

		if (isProfileWindowOpen) {
			profileRelativeLayout.setVisibility(View.GONE);
			dropdownChatIcon.setRotation(0);
			isProfileWindowOpen = false;
		} else {
			super.onBackPressed();
		}

	}

	/*
	 * ----------------------------------------------------------- Code to show
	 * user profile is below -------------------------------------------------
	 * ---------
	 */

	private void loadProfile() throws MethodNotDefinedException {

		// Fetches the profile only until one load has succeeded. A failed or pending request
		// leaves the flag false, so opening the panel again sends another request.
		if (!isProfileLoaded) {

			// preparing parameters to call api
			HashMap<String, String> apiParams = new HashMap<String, String>();
			apiParams.put("action", "profile_data");
			apiParams.put("userid", mUserId);
			apiParams.put("friendid", userToChatId);

			CallWebService fetchProfileInfo = new CallWebService("POST",
					AppConfig.webService, apiParams) {
				@Override
				public void OnStartingService() {
					super.OnStartingService();
				}

				public void OnGettingResult(JSONObject result)
						throws JSONException, MethodNotDefinedException {

					super.OnGettingResult(result);

					if (result != null) {
						if (result.getString("success").equalsIgnoreCase("1")) {
							final JSONObject userData = result
									.getJSONObject("userdata");
							// Keeps the profile JSON in a field. The views are filled in the same
							// step.
							userJsonData = userData;
							isProfileLoaded = true;

							feelProfileData(userData);

						} else {
							// Shown whenever the profile reply lacks success "1".
							new MakeToast("No more chat available.");
						}
					}

				}

				public void InternetConnectionNotAvailable() {
					super.InternetConnectionNotAvailable();
					// The offline dialog retries the profile request or, if cancelled, ends the
					// process just as the history loader does.
					new NoInternetConnectionDialog(ChatActivity.this) {
						public void retry() {
							super.retry();
							try {
								loadProfile();
							} catch (MethodNotDefinedException e) {
								e.printStackTrace();
							}
						}

						public void cancel() {
							super.cancel();
							System.exit(0);
						}
					};
				}

				public void InternetConnectionAvailable() {
					super.InternetConnectionAvailable();
				}
			};

		}

	}

	// variables to store user details
	private JSONObject userJsonData = null;

	/**
	 * Copies the profile JSON into the panel's views and wires the tap button, whose look and
	 * behaviour follow friend_label. Any missing key throws JSONException back to the
	 * OnGettingResult that called it.
	 */
	private void feelProfileData(final JSONObject userData)
			throws JSONException {

		// getting refernce to views
		final LinearLayout tapActionLayout = (LinearLayout) findViewById(R.id.tapper_act_layout);
		final ImageView userImage = (ImageView) findViewById(R.id.user_image);
		TextViewExtended userPosts = (TextViewExtended) findViewById(R.id.user_posts);
		TextViewExtended userTappers = (TextViewExtended) findViewById(R.id.user_tappers);
		TextViewExtended userCity = (TextViewExtended) findViewById(R.id.user_current_city);
		TextViewExtended userAddress = (TextViewExtended) findViewById(R.id.user_address);
		TextViewExtended userSchool = (TextViewExtended) findViewById(R.id.user_school);
		TextViewExtended userJob = (TextViewExtended) findViewById(R.id.user_job);

		// icons
		final ImageView mapIcon = (ImageView) findViewById(R.id.map_icon);
		// For city, address, work and education, an empty string hides the matching icon. The text
		// is still set, so its empty view stays in place.
		ImageView homeIcon = (ImageView) findViewById(R.id.home_icon);
		ImageView schoolIcon = (ImageView) findViewById(R.id.school_icon);
		ImageView jobIcon = (ImageView) findViewById(R.id.job_icon);

		// STORING FRIEND LABEL
		// Tappers , Add Tappers , Request Sent

		// city
		if (userData.getString("var_city").equalsIgnoreCase(""))
			mapIcon.setVisibility(View.GONE);
		userCity.setText(userData.getString("var_city"));

		// address
		if (userData.getString("var_address").equalsIgnoreCase(""))
			homeIcon.setVisibility(View.GONE);
		userAddress.setText(userData.getString("var_address"));

		// work
		if (userData.getString("var_work").equalsIgnoreCase(""))
			jobIcon.setVisibility(View.GONE);
		userJob.setText(userData.getString("var_work"));

		// school
		if (userData.getString("var_education").equalsIgnoreCase(""))
			schoolIcon.setVisibility(View.GONE);
		userSchool.setText(userData.getString("var_education"));

		// post and tappers
		userPosts.setText(userData.getString("post_count"));
		userTappers.setText(userData.getString("tappers_count"));

		// loading image
		if (!userData.getString("var_image").equalsIgnoreCase("N/A")) {
			// A "var_image" of "N/A" means no picture. In that case no image is loaded and the
			// image gets no click listener.
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(userData.getString("var_image"), userImage);

			// adding onclick listener on user image
			userImage.setOnClickListener(new OnClickListener() {
				// Opens the image at full size in a dialog, taking the Bitmap from the ImageView's
				// current drawable, which is cast to BitmapDrawable.
				@Override
				public void onClick(View v) {

					// create bitmap object
					Bitmap bitmapImage = ((BitmapDrawable) userImage
							.getDrawable()).getBitmap();

					// showing up dialog box with image
					new FullImageViewDialogBox(ChatActivity.this, bitmapImage) {
					};

				}
			});
		}

		// managing tappers action
		final ImageView tapIcon = (ImageView) findViewById(R.id.tapper_icon);
		final TextViewExtended tapText = (TextViewExtended) findViewById(R.id.tapper_text);

		// getting friend label
		friend_label = userData.getString("friend_label");

		// Reads this user's id again for the click handler below, which refuses to act on "N/A".
		String mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
		SharedPrefs.getSharedPref().getString("username", "N/A");
		// "Tappers", "Respond to request" and "Request Sent" each set the filled background with
		// their own icon and text. "Add Tappers" and any other label keep the layout's default
		// look.
		if (!friend_label.equalsIgnoreCase("Add Tappers")) {
			// setting the tap action layout background
			if (friend_label.equalsIgnoreCase("Tappers")) {
				tapActionLayout.setBackground(getResources().getDrawable(
						R.drawable.profile_message_button_tapped));
				tapIcon.setImageResource(R.drawable.user_pro);
				tapText.setText("Tapped");
				tapText.setTextColor(Color.parseColor("#ffffff"));
			} else if (friend_label.equalsIgnoreCase("Respond to request")) {
				tapActionLayout.setBackground(getResources().getDrawable(
						R.drawable.profile_message_button_tapped));
				tapIcon.setImageResource(R.drawable.clock_req);
				tapText.setText("Respond to request");
				tapText.setTextColor(Color.parseColor("#ffffff"));
			} else if (friend_label.equalsIgnoreCase("Request Sent")) {
				tapActionLayout.setBackground(getResources().getDrawable(
						R.drawable.profile_message_button_tapped));
				tapIcon.setImageResource(R.drawable.clock_req);
				tapText.setText("Request Sent");
				tapText.setTextColor(Color.parseColor("#ffffff"));
			}
		}

		// setting onclick listener on this layout
		tapActionLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Does nothing while this user's id is "N/A".
				if (!mUserId.equalsIgnoreCase("N/A")) {

					// For "Add Tappers" the button switches to "Request Sent" before
					// TappingActions reports any result, so a later "reject" or "requestCancel" is
					// what restores it.
					if (friend_label.equalsIgnoreCase("Add Tappers")) {
						tapActionLayout
								.setBackground(getResources()
										.getDrawable(
												R.drawable.profile_message_button_tapped));
						tapIcon.setImageResource(R.drawable.clock_req);
						tapText.setText("Request Sent");
						tapText.setTextColor(Color.parseColor("#ffffff"));
					}

					// Hands the current label and the other user's id to TappingActions. Its
					// performedAction callback then sets friend_label and the visuals to match.
					// For example, "accept" leads to "Tappers" with the user icon and "Tapped".
					new TappingActions(ChatActivity.this, friend_label,
							userToChatId) {
						@Override
						public void performedAction(String action) {

							// Only the label changes here, because the visuals were already
							// switched in the "Add Tappers" branch above.
							if (action.equalsIgnoreCase("requestSent")) {
								friend_label = "Request Sent";
							} else if (action.equalsIgnoreCase("untap")) {
								tapActionLayout
										.setBackground(getResources()
												.getDrawable(
														R.drawable.profile_message_button_linear));
								tapIcon.setImageResource(R.drawable.add_tap);
								friend_label = "Add Tappers";
								tapText.setText("Add Tapper");
								tapText.setTextColor(Color
										.parseColor("#9bc5fe"));
							}

							else if (action.equalsIgnoreCase("accept")) {
								tapActionLayout
										.setBackground(getResources()
												.getDrawable(
														R.drawable.profile_message_button_tapped));
								tapIcon.setImageResource(R.drawable.user_pro);
								friend_label = "Tappers";
								tapText.setText("Tapped");
								tapText.setTextColor(Color.parseColor("#ffffff"));
							}

							else if (action.equalsIgnoreCase("reject") || action.equalsIgnoreCase("requestCancel")) {
								tapActionLayout
										.setBackground(getResources()
												.getDrawable(
														R.drawable.profile_message_button_linear));
								tapIcon.setImageResource(R.drawable.add_tap);
								friend_label = "Add Tappers";
								tapText.setText("Add Tapper");
								tapText.setTextColor(Color
										.parseColor("#9bc5fe"));
							}

						}
					};

				}
			}
		});
	}

	// storing friend status
	String friend_label;

}

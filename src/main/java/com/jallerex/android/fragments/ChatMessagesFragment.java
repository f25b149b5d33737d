package com.jallerex.android.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.jallerex.android.R;
import com.jallerex.android.activities.ChatActivity;
import com.jallerex.android.app_config.AppConfig;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.EditTextExtended;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.dialog_boxes.NoInternetConnectionDialog;
import com.jallerex.android.pojo_classes.ChatMessagesRecyclerPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessagesFragment extends Fragment {

    private RecyclerView chatRecyclerView;
    public ChatRecyclerViewAdapter chatRecyclerViewAdapter;
    private RelativeLayout upperNotificationRelativeLayout;
    private TextViewExtended unreadMessageCounter;
    private EditTextExtended filterEdittext;
    private ArrayList<ChatMessagesRecyclerPOJO> data;
    public int totalUnreadMessageCount = 0;
    private ArrayList<ChatMessagesRecyclerPOJO> filteredData = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_message, container, false);
        chatRecyclerView = (RecyclerView) view.findViewById(R.id.chat_message_recyclerview);
        chatRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        upperNotificationRelativeLayout = (RelativeLayout) view.findViewById(R.id.chat_unread_count_noti_relative);
        upperNotificationRelativeLayout.setVisibility(View.GONE);
        filterEdittext = (EditTextExtended) view.findViewById(R.id.filter_friend_edit);
        unreadMessageCounter = (TextViewExtended) view.findViewById(R.id.unread_message_counter);
        unreadMessageCounter.setVisibility(View.GONE);
        view.findViewById(R.id.chat_message_linear).requestFocus();
        initializeSearch();

        try {
            getChatData();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }

        return view;
    }

    private void initializeSearch() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                filteredData.clear();
                if (data != null && data.size() > 0) {
                    if (filterEdittext.getText().toString().length() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            ChatMessagesRecyclerPOJO chatMessagesRecyclerPOJO = data.get(i);
                            int lengthOfText = filterEdittext.getText().toString().length();
                            if (chatMessagesRecyclerPOJO.getUserName().length() >= lengthOfText) {
                                if (chatMessagesRecyclerPOJO.getUserName().substring(0, lengthOfText).equalsIgnoreCase
                                        (filterEdittext.getText().toString())) {
                                    filteredData.add(chatMessagesRecyclerPOJO);
                                }
                            }
                        }
                        if (filteredData.size() > 0) {
                            chatRecyclerViewAdapter = new ChatRecyclerViewAdapter(filteredData);
                            chatRecyclerView.setAdapter(chatRecyclerViewAdapter);
                        } else {
                            chatRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        chatRecyclerViewAdapter = new ChatRecyclerViewAdapter(data);
                        chatRecyclerView.setAdapter(chatRecyclerViewAdapter);
                    }
                }
            }
        };
        filterEdittext.addTextChangedListener(textWatcher);
    }

    private void getChatData() throws MethodNotDefinedException {
        String my_user_id = SharedPrefs.getSharedPref().getString("userid", "N/A");
        if (!my_user_id.equalsIgnoreCase("N/A")) {
            HashMap<String, String> apiParams = new HashMap<>();
            apiParams.put("action", "get_recent_contacts");
            apiParams.put("userid", my_user_id);
            CallWebService getChatDataCall = new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                }

                @Override
                public void OnGettingResult(JSONObject response) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(response);
                    if (response != null) {
                        if (response.getString("success").equalsIgnoreCase("1")) {
                            data = new ArrayList<>();
                            JSONArray recentContacts = response.getJSONArray("friends");
                            totalUnreadMessageCount = Integer.parseInt(response.getString("total_unread"));
                            if (totalUnreadMessageCount > 0) {
                                unreadMessageCounter.setText(totalUnreadMessageCount + "");
                                unreadMessageCounter.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < recentContacts.length(); i++) {
                                JSONObject singleData = recentContacts.getJSONObject(i);
                                ChatMessagesRecyclerPOJO model = new ChatMessagesRecyclerPOJO();
                                model.setUserId(singleData.getString("id"));
                                model.setUserName(singleData.getString("name"));
                                model.setUserImage(singleData.getString("image"));
                                model.setUserTime(singleData.getString("time"));
                                model.setUnreadMessages(singleData.getString("message"));
                                model.setUnreadMessagesCount(singleData.getString("unread"));
                                data.add(model);
                            }
                            chatRecyclerViewAdapter = new ChatRecyclerViewAdapter(data);
                            chatRecyclerView.setAdapter(chatRecyclerViewAdapter);
                        } else {
                            MakeToast toast = new MakeToast("Add Tappers to get started");
                        }
                    }
                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                    NoInternetConnectionDialog noInternetConnectionDialog = new NoInternetConnectionDialog(ChatMessagesFragment.this.getContext()) {
                        @Override
                        public void retry() {
                            super.retry();
                            try {
                                getChatData();
                            } catch (MethodNotDefinedException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void cancel() {
                            super.cancel();
                            System.exit(0);
                        }
                    };
                }

                @Override
                public void InternetConnectionAvailable() {
                    super.InternetConnectionAvailable();
                }
            };
        }
    }

    private class ChatRecyclerViewAdapter extends RecyclerView.Adapter<ChatRecyclerViewAdapter.ViewHolder> {
        ArrayList<ChatMessagesRecyclerPOJO> data;
        DisplayImageOptions options;
        ImageLoader imageLoader;

        public ChatRecyclerViewAdapter(ArrayList<ChatMessagesRecyclerPOJO> data) {
            this.data = data;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            imageLoader = ImageLoader.getInstance();
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_chat_message_single_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final ChatMessagesRecyclerPOJO chatMessagesRecyclerPOJO = data.get(position);
            holder.username.setText(chatMessagesRecyclerPOJO.getUserName());
            if (chatMessagesRecyclerPOJO.getUnreadMessages().equals(AppConfig.fishBumpImage)) {
                holder.fishBumpImage.setVisibility(View.VISIBLE);
                holder.latestMessage.setVisibility(View.GONE);
            } else {
                holder.fishBumpImage.setVisibility(View.GONE);
                holder.latestMessage.setVisibility(View.VISIBLE);
                holder.latestMessage.setText(chatMessagesRecyclerPOJO.getUnreadMessages());
            }
            holder.lastTime.setText(chatMessagesRecyclerPOJO.getUserTime());
            final int unreadMessageCount = Integer.parseInt(chatMessagesRecyclerPOJO.getUnreadMessagesCount());
            if (unreadMessageCount > 0) {
                holder.unreadMessageCounter.setText(unreadMessageCount + "");
                holder.unreadMessageCounter.setVisibility(View.VISIBLE);
            } else {
                holder.unreadMessageCounter.setVisibility(View.GONE);
            }
            try {
                holder.userImage.setImageResource(R.drawable.test_1);
                imageLoader.displayImage(chatMessagesRecyclerPOJO.getUserImage(), holder.userImage);
            } catch (Exception e) {
                System.out.println("======= " + e.getMessage());
            }

            holder.rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String my_user_id = SharedPrefs.getSharedPref().getString("userid", "N/A");
                    HashMap<String, String> apiParams = new HashMap<>();
                    apiParams.put("action", "update_chat_status");
                    apiParams.put("userid", my_user_id);
                    apiParams.put("friendid", chatMessagesRecyclerPOJO.getUserId());
                    try {
                        CallWebService updateMessageCountStatus = new CallWebService("POST", AppConfig.webService, apiParams) {
                        };
                    } catch (MethodNotDefinedException e) {
                        e.printStackTrace();
                    }
                    totalUnreadMessageCount = totalUnreadMessageCount - unreadMessageCount;
                    ChatMessagesRecyclerPOJO chatMessagesRecyclerPOJONew = chatMessagesRecyclerPOJO;
                    chatMessagesRecyclerPOJONew.setUnreadMessagesCount("0");
                    data.remove(position);
                    data.add(position, chatMessagesRecyclerPOJONew);
                    Intent startChatting = new Intent(getContext(), ChatActivity.class);
                    startChatting.putExtra("userid", chatMessagesRecyclerPOJO.getUserId());
                    startChatting.putExtra("username", chatMessagesRecyclerPOJO.getUserName());
                    startActivity(startChatting);
                }
            });
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextViewExtended username, latestMessage, lastTime, unreadMessageCounter;
            private ImageView userImage, fishBumpImage;
            private LinearLayout rootLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                username = (TextViewExtended) itemView.findViewById(R.id.username);
                latestMessage = (TextViewExtended) itemView.findViewById(R.id.latest_message);
                lastTime = (TextViewExtended) itemView.findViewById(R.id.message_time);
                userImage = (ImageView) itemView.findViewById(R.id.user_image);
                rootLayout = (LinearLayout) itemView.findViewById(R.id.root_linear);
                unreadMessageCounter = (TextViewExtended) itemView.findViewById(R.id.unread_message_counter);
                fishBumpImage = (ImageView) itemView.findViewById(R.id.fish_bump_message);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatRecyclerViewAdapter != null) {
            chatRecyclerViewAdapter.notifyDataSetChanged();
        }
        if (totalUnreadMessageCount != 0) {
            unreadMessageCounter.setText(totalUnreadMessageCount + "");
            unreadMessageCounter.setVisibility(View.VISIBLE);
        } else {
            unreadMessageCounter.setVisibility(View.GONE);
        }
    }
}

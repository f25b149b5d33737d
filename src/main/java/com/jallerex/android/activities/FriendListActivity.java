/*
 * Shows the signed-in user's friend relationships in four swipeable tabs: Tappers, Pending, Sent
 * and Blocked. initialize reads the stored user id, creates a CallWebService for the
 * get_friend_list action and, in OnGettingResult, turns four JSON arrays into lists held in a
 * four-slot array whose index is the tab position. The nested ViewPagerAdapter takes that array,
 * copies each list into the matching fragment class's static data field and builds one fragment
 * per tab on demand. If the reply's success is not "1", the same tabs are built over empty lists
 * and a toast is shown; if no user id is stored, no request is made.
 */
package com.jallerex.android.activities;

import android.app.Activity;
import com.jallerex.android.app_config.AppConfig;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.jallerex.android.R;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.fragments.AddedTappersFragment;
import com.jallerex.android.fragments.BlockedTappersFragment;
import com.jallerex.android.fragments.PendingTappersFragment;
import com.jallerex.android.fragments.SentTappersFragment;
import com.jallerex.android.pojo_classes.SearchFriendDataPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendListActivity extends AppCompatActivity
{
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Holds the most recently created instance of this screen while it lives, so other classes can
     * reach it without a reference being passed around.
     */
    public static Activity activity;
    /**
     * Read from SharedPrefs under "userid"; the default "N/A" doubles as the marker for "no user
     * stored" tested before the request.
     */
    private String mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_list);
        try
        {
            // A MethodNotDefinedException from initialize is only printed, so the screen stays up
            // with its bare layout and the static field below is still set.
            initialize();
        }
        catch (MethodNotDefinedException e)
        {
            e.printStackTrace();
        }
        // Assigned only after initialize returns, so code run during initialize still sees the
        // previous instance or null here.
        activity = this;
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // A later screen may already have taken the field; only this screen's own reference is dropped.
        if (activity == this)
        {
            activity = null;
        }
    }

    private void initialize() throws MethodNotDefinedException
    {
        ((TextViewExtended) findViewById(R.id.toolbar_title)).setText("Tappers");
        ((ImageView) findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewpagerTapper);

        mUserId = SharedPrefs.getSharedPref().getString("userid", "N/A");
        HashMap<String, String> apiParams = new HashMap<>();
        apiParams.put("action", "get_friend_list");
        apiParams.put("fk_user", mUserId);

        // With the "N/A" default the request is skipped entirely and the pager never gets an
        // adapter.
        if (!mUserId.equalsIgnoreCase("N/A"))
        {
            new CallWebService("POST", AppConfig.webService, apiParams) {
                @Override
                public void OnStartingService() {
                    super.OnStartingService();
                }

                @Override
                public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                    super.OnGettingResult(jsonObject);
                    // A null reply leaves the pager without an adapter and the tab strip empty;
                    // nothing is shown to the user.
                    if (jsonObject != null)
                    {
                        // getString throws JSONException when "success" is absent, which leaves
                        // OnGettingResult through its throws clause before any tab is built.
                        String success = jsonObject.getString("success");
                        if (success.equalsIgnoreCase("1"))
                        {
                            // Slot order 0..3 must match both the tab titles set below and the
                            // cases in ViewPagerAdapter.getItem; the generic array is created raw,
                            // hence unchecked.
                            ArrayList<SearchFriendDataPOJO>[] data = new ArrayList[4];
                            // binding tapper data.
                            ArrayList<SearchFriendDataPOJO> tappersList = new ArrayList<>();
                            // Every one of "tappers", "pending", "sent" and "blocked" must be a
                            // JSON array, and each entry must carry id, name and imagepath; any
                            // missing key throws and no tabs are set up at all.
                            JSONArray jsonArray = jsonObject.getJSONArray("tappers");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject singleData = jsonArray.getJSONObject(i);
                                SearchFriendDataPOJO searchFriendDataPOJO = new SearchFriendDataPOJO();
                                searchFriendDataPOJO.setUserId(singleData.getString("id"));
                                searchFriendDataPOJO.setUserName(singleData.getString("name"));
                                searchFriendDataPOJO.setUserImage(singleData.getString("imagepath"));
                                tappersList.add(searchFriendDataPOJO);
                            }
                            // data for tappers.
                            data[0] = tappersList;

                            // binding pending data.
                            ArrayList<SearchFriendDataPOJO> pendingList = new ArrayList<>();
                            jsonArray = jsonObject.getJSONArray("pending");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject singleData = jsonArray.getJSONObject(i);
                                SearchFriendDataPOJO searchFriendDataPOJO = new SearchFriendDataPOJO();
                                searchFriendDataPOJO.setUserId(singleData.getString("id"));
                                searchFriendDataPOJO.setUserName(singleData.getString("name"));
                                searchFriendDataPOJO.setUserImage(singleData.getString("imagepath"));
                                pendingList.add(searchFriendDataPOJO);
                            }
                            // data for pending.
                            data[1] = pendingList;

                            // binding sent data.
                            ArrayList<SearchFriendDataPOJO> sentList = new ArrayList<>();
                            jsonArray = jsonObject.getJSONArray("sent");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject singleData = jsonArray.getJSONObject(i);
                                SearchFriendDataPOJO searchFriendDataPOJO = new SearchFriendDataPOJO();
                                searchFriendDataPOJO.setUserId(singleData.getString("id"));
                                searchFriendDataPOJO.setUserName(singleData.getString("name"));
                                searchFriendDataPOJO.setUserImage(singleData.getString("imagepath"));
                                sentList.add(searchFriendDataPOJO);
                            }
                            // data for sent.
                            data[2] = sentList;

                            // binding blocked data.
                            ArrayList<SearchFriendDataPOJO> blockedList = new ArrayList<>();
                            jsonArray = jsonObject.getJSONArray("blocked");
                            for (int i = 0; i < jsonArray.length(); i++)
                            {
                                JSONObject singleData = jsonArray.getJSONObject(i);
                                SearchFriendDataPOJO searchFriendDataPOJO = new SearchFriendDataPOJO();
                                searchFriendDataPOJO.setUserId(singleData.getString("id"));
                                searchFriendDataPOJO.setUserName(singleData.getString("name"));
                                searchFriendDataPOJO.setUserImage(singleData.getString("imagepath"));
                                blockedList.add(searchFriendDataPOJO);
                            }
                            // data for blocked.
                            data[3] = blockedList;
                            // Building the adapter is what publishes the four lists to the
                            // fragment classes, before the pager asks for any page.
                            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), data);
                            viewPager.setAdapter(adapter);
                            // setupWithViewPager creates one tab per adapter page, four here, so
                            // getTabAt(0..3) are non-null; titles are set afterwards because the
                            // adapter supplies no page titles.
                            tabLayout.setupWithViewPager(viewPager);
                            tabLayout.getTabAt(0).setText("Tappers");
                            tabLayout.getTabAt(1).setText("Pending");
                            tabLayout.getTabAt(2).setText("Sent");
                            tabLayout.getTabAt(3).setText("Blocked");
                        }
                        else
                        {
                            // Failure still yields the full four-tab screen, each tab over an
                            // empty list, so the layout matches the success case.
                            ArrayList<SearchFriendDataPOJO>[] data = new ArrayList[4];
                            data[0] = new ArrayList<>();
                            data[1] = new ArrayList<>();
                            data[2] = new ArrayList<>();
                            data[3] = new ArrayList<>();
                            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), data);
                            viewPager.setAdapter(adapter);
                            tabLayout.setupWithViewPager(viewPager);
                            tabLayout.getTabAt(0).setText("Tappers");
                            tabLayout.getTabAt(1).setText("Pending");
                            tabLayout.getTabAt(2).setText("Sent");
                            tabLayout.getTabAt(3).setText("Blocked");
                            new MakeToast("no friends.");
                        }
                    }
                }

                @Override
                public void InternetConnectionNotAvailable() {
                    super.InternetConnectionNotAvailable();
                }

                @Override
                public void InternetConnectionAvailable() {
                    super.InternetConnectionAvailable();
                }
            };
        }
        else
        {
            // Reached only when SharedPrefs held no "userid".
            new MakeToast("Please restart app.");
        }
    }

    /**
     * Serves the four fragments from the shared data array; FragmentPagerAdapter calls getItem
     * only when no fragment exists yet for a position.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter
    {
        ArrayList<SearchFriendDataPOJO>[] data;

        public ViewPagerAdapter(FragmentManager fm, ArrayList<SearchFriendDataPOJO>[] data)
        {
            super(fm);
            // The adapter keeps the caller's array itself; the lists are shared with the activity
            // and the fragment classes rather than copied.
            this.data = data;
            // Every tab's list is handed over now, so a change made from one tab reaches a tab not yet shown.
            AddedTappersFragment.data = data[0];
            PendingTappersFragment.data = data[1];
            SentTappersFragment.data = data[2];
            BlockedTappersFragment.data = data[3];
        }

        @Override
        public Fragment getItem(int position)
        {
            // Stays null for a position outside 0..3; getCount keeps the pager from asking for
            // one.
            Fragment mFragment = null;
            switch (position)
            {
                case 0:
                    // The static list is set again right before construction, in case it was
                    // replaced after this adapter's constructor ran.
                    AddedTappersFragment.data = data[0];
                    mFragment = new AddedTappersFragment();
                    break;

                case 1:
                    PendingTappersFragment.data = data[1];
                    mFragment = new PendingTappersFragment();
                    break;

                case 2:
                    SentTappersFragment.data = data[2];
                    mFragment = new SentTappersFragment();
                    break;

                case 3:
                    BlockedTappersFragment.data = data[3];
                    mFragment = new BlockedTappersFragment();
                    break;
            }
            return mFragment;
        }

        @Override
        public int getCount()
        {
            // Fixed at four, matching the data array length and the switch cases in getItem.
            return 4;
        }
    }
}

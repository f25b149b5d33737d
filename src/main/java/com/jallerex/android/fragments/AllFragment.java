/*
 * Shows the user's media feed as a paged two-column grid. onCreateView resets to page 1 and
 * requests it, and the scroll listener requests whichever page it reports when the list nears the
 * bottom. Each reply turns feeddata into HomeNewsFeedPOJO items and adds them to the list reached
 * through allRecycler.arrayList, which page 1 clears first. Page 1 then attaches a new
 * AllRecycler, while later pages only notify the existing one. paginationPageNumber is shared by
 * the listener and the reply handler, which reads it when the reply arrives.
 */
package com.jallerex.android.fragments;

import android.app.ProgressDialog;
import com.jallerex.android.app_config.AppConfig;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jallerex.android.R;
import com.jallerex.android.adapters.AllRecycler;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.HidingScrollListener;
import com.jallerex.android.app_config.MakeToast;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFragment extends Fragment {
    View view;
    RecyclerView recyclerView;
    ArrayList<HomeNewsFeedPOJO> data=new ArrayList<>();
    GridLayoutManager gridLayoutManager;
    String mUserId;
    AllRecycler allRecycler;
    /**
     * Page to request next; onCreateView sets it to 1 and the scroll listener sets it to the page
     * it reports.
     */
    int paginationPageNumber=1;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_all, container, false);
        recyclerView = (RecyclerView)view.findViewById(R.id.all_recyclerview);
        gridLayoutManager = new GridLayoutManager(getActivity(),2);
        recyclerView.setLayoutManager(gridLayoutManager);
        mUserId= SharedPrefs.getSharedPref().getString("userid","N/A");
        // The listener is built from gridLayoutManager, so it has to be attached after the layout
        // manager exists.
        initializeRecyclerScrollListener();
        // Reset because the field keeps its value when the fragment's view is rebuilt, so
        // reopening always starts again from the first page.
        paginationPageNumber=1;
        try {
            callAllMedia();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
        return view;
    }
    private void callAllMedia() throws MethodNotDefinedException {
        HashMap<String,String> apiParams=new HashMap<>();
        apiParams.put("action","get_mediafiles");
        apiParams.put("userid",mUserId);
        // Sent as text, so page 3 is sent as "3".
        apiParams.put("page",""+paginationPageNumber);

        new CallWebService("POST", AppConfig.webService_media_all,apiParams){

            ProgressDialog progressDialog;
            @Override
            public void OnStartingService() {
                super.OnStartingService();
                progressDialog=new ProgressDialog(getContext());
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
            }

            @Override
            public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObject);
                if(progressDialog.isShowing())
                    progressDialog.cancel();

                if(jsonObject.getString("success").equalsIgnoreCase("1")) {
                        // the first page replaces the shared list, later pages append to it
                        if(paginationPageNumber==1)
                            allRecycler.arrayList.clear();
                        // Entries are parsed in order; getString throws JSONException on a missing
                        // key, while maintype and type use optString and become empty text when
                        // absent.
                        JSONArray jsonArray  =jsonObject.getJSONArray("feeddata");
                        ArrayList<HomeNewsFeedPOJO> newsFeedData=new ArrayList<>();
                        for (int j=0;j<jsonArray.length();j++){
                            JSONObject feedSingleJson=jsonArray.getJSONObject(j);
                            HomeNewsFeedPOJO homeNewsFeedPOJO=new HomeNewsFeedPOJO();
                            homeNewsFeedPOJO.setUserId(feedSingleJson.getString("userid"));
                            homeNewsFeedPOJO.setNewFeedId(feedSingleJson.getString("id"));
                            homeNewsFeedPOJO.setNewsTitle(feedSingleJson.getString("title"));
                            homeNewsFeedPOJO.setNewsImage(feedSingleJson.getString("image"));
                            homeNewsFeedPOJO.setUserImage(feedSingleJson.getString("userimage"));

                            homeNewsFeedPOJO.setNewsVideo(feedSingleJson.getString("video_file"));
                            homeNewsFeedPOJO.setNewsVideoImage(feedSingleJson.getString("video_image"));

                            homeNewsFeedPOJO.setUserName(feedSingleJson.getString("username"));
                            homeNewsFeedPOJO.setFeedType(feedSingleJson.getString("source_type"));

                            // New items start with both of their tabs closed.
                            homeNewsFeedPOJO.setIsOpenTab("close");
                            homeNewsFeedPOJO.setIsOpenUpperTab("close");
                            homeNewsFeedPOJO.setCommentCount(feedSingleJson.getString("comment_count"));

                            homeNewsFeedPOJO.setTapsCount(feedSingleJson.getString("taps"));


                            homeNewsFeedPOJO.setFeedTime(feedSingleJson.getString("date"));
                            homeNewsFeedPOJO.setMainType(feedSingleJson.optString("maintype"));
                            homeNewsFeedPOJO.setSubType(feedSingleJson.optString("type"));

                            // tap_type becomes the smiley index: empty text gives -1 without
                            // parsing, a number is parsed, and anything else falls back to -1; for
                            // example "2" gives 2 and "x" gives -1.
                            if(feedSingleJson.getString("tap_type").equalsIgnoreCase(""))
                            {
                                homeNewsFeedPOJO.setTapsmiley(-1);
                                newsFeedData.add(homeNewsFeedPOJO);
                                allRecycler.arrayList.add(homeNewsFeedPOJO);
                            }
                            else {
                                try{

                                    homeNewsFeedPOJO.setTapsmiley(Integer.parseInt(feedSingleJson.getString("tap_type")));
                                }
                                catch (NumberFormatException nfe){
                                    homeNewsFeedPOJO.setTapsmiley(-1);
                                }
                                finally {
                                    // The finally block adds the item whether or not parsing
                                    // succeeded, so every parsed entry is kept.
                                    newsFeedData.add(homeNewsFeedPOJO);
                                    allRecycler.arrayList.add(homeNewsFeedPOJO);
                                }
                            }

                        }
                // Page 1 attaches a fresh AllRecycler built from the activity alone, while later
                // pages notify the existing adapter that items were appended.
                if(paginationPageNumber==1)
                {
                    allRecycler=new AllRecycler(getActivity());
                    recyclerView.setAdapter(allRecycler);
                }
                else
                    allRecycler.notifyDataSetChanged();

                }
                else{
                    new MakeToast("Please try again.");
                }

                // Runs on success and failure alike, attaching whatever allRecycler holds at this
                // point.
                recyclerView.setAdapter(allRecycler);
            }

            @Override
            public void InternetConnectionAvailable() {
                super.InternetConnectionAvailable();
            }

            @Override
            public void InternetConnectionNotAvailable() {
                super.InternetConnectionNotAvailable();
            }
        };
    }

    private void initializeRecyclerScrollListener()
    {
        // HidingScrollListener is given the grid layout manager; only onScrollingToBottom does any
        // work here, and the other callbacks are empty.
        recyclerView.setOnScrollListener(new HidingScrollListener(gridLayoutManager) {
            @Override
            public void onHide() {

            }

            @Override
            public void onShow() {

            }

            @Override
            public void onScrolling() {

            }

            @Override
            public void onScrollingToBottom(int current_page) {
                // Stores the reported page before calling callAllMedia, which sends it and, when
                // the reply arrives, uses the same field to choose between clearing and appending;
                // for example, current_page 2 appends the second page.
                paginationPageNumber=current_page;

                try {
                    callAllMedia();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onScrollingIdle() {

            }
        });
    }

}

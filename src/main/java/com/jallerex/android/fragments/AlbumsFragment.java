/*
 * Loads the user's media album summary when the view is created and shows it as a two-column grid
 * of three fixed albums: profile pictures, photo uploads and video uploads. A non-cancelable
 * progress dialog covers the request from its start until a reply arrives, and each album takes
 * its count and cover image from that reply.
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
import com.jallerex.android.adapters.AlbumListAdapter;
import com.jallerex.android.adapters.AlbumsRecycler;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AlbumsFragment extends Fragment {
    View view;
    /**
     * Album items for the grid; because the list is a field that survives view re-creation, it is
     * cleared before being refilled.
     */
    ArrayList<AlbumListAdapter> arrayList = new ArrayList<>();
    RecyclerView recyclerView;
    private String mUserId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_alums, container, false);
        // N/A is sent as the user id when none is stored.
        mUserId= SharedPrefs.getSharedPref().getString("userid","N/A");
        recyclerView = (RecyclerView)view.findViewById(R.id.albums_recyclerview);


        // A MethodNotDefinedException from starting the request is only printed, leaving the grid
        // empty.
        try {
            getMediaThumbs();
        } catch (MethodNotDefinedException e) {
            e.printStackTrace();
        }
        return view;

    }

    private void getMediaThumbs() throws MethodNotDefinedException {
        HashMap<String,String> apiParams=new HashMap<>();
        apiParams.put("action","get_media_thumb");
        apiParams.put("userid",mUserId);
        new CallWebService("POST", AppConfig.webService_media_all, apiParams){
            ProgressDialog progressDialog;
            @Override
            public void OnStartingService() {
                super.OnStartingService();
                progressDialog=new ProgressDialog(getContext());
                progressDialog.setMessage("Loading...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            @Override
            public void OnGettingResult(JSONObject jsonObject) throws JSONException, MethodNotDefinedException {
                super.OnGettingResult(jsonObject);
                // The dialog is dismissed before the null and success checks, so it closes on any
                // reply that reaches this callback.
                if(progressDialog.isShowing())
                    progressDialog.dismiss();
                if(jsonObject!=null){
                    if(jsonObject.getString("success").equalsIgnoreCase("1")) {
                        arrayList.clear();
                        // Counts are read as ints and turned into text, so a profile_count of 12
                        // becomes "12"; getInt and getString throw JSONException when a key is
                        // missing or a count cannot be read as a number.
                        arrayList.add(new AlbumListAdapter("Profile pictures", "" + jsonObject.getInt("profile_count"),jsonObject.getString("profileimg")));
                        arrayList.add(new AlbumListAdapter("Photo Uploads", "" + jsonObject.getInt("photo_count"),jsonObject.getString("feedimg")));
                        arrayList.add(new AlbumListAdapter("Video Uploads", "" + jsonObject.getInt("vdo_count"),jsonObject.getString("feedvideoimg")));

                        // The layout manager and adapter are set only after a success reply, so
                        // before that, or after a failure, the RecyclerView has neither.
                        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                        recyclerView.setLayoutManager(gridLayoutManager);
                        AlbumsRecycler albumsRecycler = new AlbumsRecycler(getActivity(), arrayList);
                        recyclerView.setAdapter(albumsRecycler);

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
}

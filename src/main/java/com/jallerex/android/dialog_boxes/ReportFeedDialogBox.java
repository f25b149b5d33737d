/*
 * Shows a dialog with four report choices for a news-feed item. Tapping one posts a report_feed
 * request carrying the user id, the feed id and a one-letter type, then shows a confirmation toast
 * and dismisses the dialog. The type letter is the only thing that differs between the four
 * listeners. callReportWerbservice sends nothing when no user id is stored. Its anonymous
 * CallWebService overrides no callbacks, so the server's reply is not read here.
 */
package com.jallerex.android.dialog_boxes;

import android.app.Dialog;
import com.jallerex.android.app_config.AppConfig;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jallerex.android.R;
import com.jallerex.android.app_config.CallWebService;
import com.jallerex.android.app_config.MethodNotDefinedException;
import com.jallerex.android.app_config.SharedPrefs;
import com.jallerex.android.app_config.TextViewExtended;
import com.jallerex.android.pojo_classes.HomeNewsFeedPOJO;

import java.util.HashMap;

public abstract class ReportFeedDialogBox {

    public ReportFeedDialogBox(final Context context, final HomeNewsFeedPOJO mainData) {

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.home_report_dialog_box);
        dialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Each view maps to a type code: don_t_like_photo sends "I", photo_spam "T", photo_at_risk
        // "P" and should_n_wetapp "S".
        TextViewExtended donTLikePhoto = (TextViewExtended) dialog.findViewById(R.id.don_t_like_photo);
        TextViewExtended photoIsSpam = (TextViewExtended) dialog.findViewById(R.id.photo_spam);
        TextViewExtended photoRisk = (TextViewExtended) dialog.findViewById(R.id.photo_at_risk);
        TextViewExtended shouldTBeOnWetapp = (TextViewExtended) dialog.findViewById(R.id.should_n_wetapp);

        donTLikePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callReportWerbservice(mainData, "I");
                    // The toast and dismissal follow the call directly without waiting for a
                    // response. They also happen when callReportWerbservice skipped the request
                    // because no user id was stored. Only a MethodNotDefinedException skips them.
                    Toast.makeText(context, "Successfully submitted to server.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } catch (MethodNotDefinedException e) {
                    // The stack trace is printed and the dialog stays open, so another choice can
                    // be tapped.
                    e.printStackTrace();
                }
            }
        });

        photoIsSpam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callReportWerbservice(mainData, "T");
                    Toast.makeText(context, "Successfully submitted to server.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });

        photoRisk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callReportWerbservice(mainData, "P");
                    Toast.makeText(context, "Successfully submitted to server.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });

        shouldTBeOnWetapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    callReportWerbservice(mainData, "S");
                    Toast.makeText(context, "Successfully submitted to server.", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                } catch (MethodNotDefinedException e) {
                    e.printStackTrace();
                }
            }
        });

        dialog.show();

    }

    private void callReportWerbservice(HomeNewsFeedPOJO mainData, String whichOption) throws MethodNotDefinedException {
        // "N/A" is the default when no userid is stored, and the check below uses it to detect
        // that case. The comparison ignores case, so a stored "n/a" also sends nothing.
        String userId = SharedPrefs.getSharedPref().getString("userid", "N/A");

        if (!userId.equalsIgnoreCase("N/A")) {
            HashMap<String, String> apiParams = new HashMap<String, String>();
            apiParams.put("action", "report_feed");
            apiParams.put("userid", userId);
            // mainData is read only for its feed id.
            apiParams.put("fk_feed", mainData.getNewFeedId());
            apiParams.put("type", whichOption);

            // The body is empty, so CallWebService's default callbacks handle the whole exchange
            // and nothing here inspects the result.
            new CallWebService("POST", AppConfig.webService, apiParams) {
            };
        }
    }
}

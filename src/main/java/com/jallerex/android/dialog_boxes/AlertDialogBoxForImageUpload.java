/*
 * Shows a two-button choice dialog asking whether to capture a photo or pick one from the gallery,
 * and hands the tap to whichever abstract callback the subclass implements. Nothing else happens
 * on either button.
 */
package com.jallerex.android.dialog_boxes;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

//if user click on button if he want to capture the image or select from gallery
public abstract class AlertDialogBoxForImageUpload {
    /**
     * The dialog is built and shown inside the constructor, so creating an anonymous subclass
     * instance is enough to display it and no reference needs keeping.
     */
    public AlertDialogBoxForImageUpload(Context context) {


        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

        // Setting Dialog Title
        alertDialog.setTitle("Image");

        // Setting Dialog Message
        alertDialog.setMessage("Do you want to capture photo or select from gallery ?");



        // On pressing Capture button
        alertDialog.setPositiveButton("Capture", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clickedCapture();
            }
        });

        // on pressing Gallery button
        alertDialog.setNegativeButton("Gallery", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                clickedGallery();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Runs on the positive button; the dialog closes on its own after the tap.
     */
    public abstract void clickedCapture();

    public abstract void clickedGallery();
}

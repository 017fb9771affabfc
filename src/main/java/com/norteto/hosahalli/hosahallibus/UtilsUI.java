package com.norteto.hosahalli.hosahallibus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Small UI helpers shared by the screens.
 */
public class UtilsUI {

    /**
     * Shows the message in a popup with a single OK button that closes it.
     */
    public static void genericMessagePop(String message, Activity activity) {
        // The builder is given an Activity rather than the application context, because a dialog
        // needs an activity window to attach to.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The button only closes the popup and starts nothing else.
                dialog.dismiss();
            }
        });
        builder.show();
    }
}

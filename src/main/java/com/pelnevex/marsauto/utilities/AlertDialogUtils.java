/*
 * Small dialog helpers. showOKDialog builds a titled message dialog whose OK button only dismisses
 * it, and does nothing when the activity is null or finishing. show creates and displays any
 * builder.
 */
package com.pelnevex.marsauto.utilities;

import android.app.Activity;
import android.app.AlertDialog;

public class AlertDialogUtils {

    private AlertDialogUtils() {
    }

    public static void showOKDialog(Activity activity, String title, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null));
    }

    public static void show(AlertDialog.Builder builder) {
        builder.create().show();
    }
}

/*
 * Shows and hides an indeterminate loading dialog tied to the activity given at construction. Both
 * steps are skipped when that activity is null or finishing, and callers pass the dialog returned
 * by show back to hide.
 */
package com.pelnevex.marsauto.widget;

import android.app.Activity;
import android.app.ProgressDialog;

/*
 * Proporciona un indicador que lo centraliza
 * la logica de un Loading
 */
public class BusyIndicator extends ProgressDialog {

    private Activity activity;

    public BusyIndicator(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Builds a new dialog with the static ProgressDialog.show rather than this instance, and
     * returns null if the activity is unusable or creation throws.
     */
    public ProgressDialog show(String titulo, String mensaje) {
        ProgressDialog pd = null;

        try {

            if (this.activity != null && !this.activity.isFinishing())
                pd = ProgressDialog.show(this.activity, titulo, mensaje, true);

        } catch (Exception e) {

        }

        return pd;
    }

    public void hide(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Dismissing on a finishing activity is skipped.
            if (this.activity != null && !this.activity.isFinishing())
                progressDialog.dismiss();
        }

    }
}

/*
 * Shows a confirmation dialog whose OK button runs the given listener.
 */
package org.dralelia.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class UiUtil {

    /**
     * OK runs onOk; the cancel button only closes the dialog.
     */
    public static void confirmDialog(Activity activity, String title, String message, DialogInterface.OnClickListener onOk) {
        // show() both builds and displays the dialog, so callers keep no reference to it and
        // cannot dismiss it themselves.
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", onOk)
                .setNegativeButton("Annuler", null)
                .show();
    }
}

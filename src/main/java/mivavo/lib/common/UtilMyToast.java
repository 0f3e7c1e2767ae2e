package mivavo.lib.common;

import android.app.Activity;
import android.widget.Toast;

/**
 * Messages with a text of their own.
 */
public class UtilMyToast {

    public static void showMyMessage(Activity activity, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}

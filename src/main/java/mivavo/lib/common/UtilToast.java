/*
 * Shows a short Toast for a string resource id, using the given context.
 */
package mivavo.lib.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Short messages from string resources.
 */
public class UtilToast {

    public static void showMessage(int resId, Context context) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}

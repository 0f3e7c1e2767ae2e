/*
 * Static banner entry points that check the activity for null, the pro flag and, in the
 * two-argument form, the layout before any work.
 */
package mivavo.lib.common;

import android.app.Activity;
import android.view.View;

import mivavo.lib.controler.ReferenceControl;

public class AdsUtil {

	public static void addAdMod(Activity act) {
		if (act != null && !ReferenceControl.isProActive(act) && !UtilFunction.isOnline(act)) {
		}
	}
	public static void addAdMod(Activity act, View adLayout) {
		if (act != null && !ReferenceControl.isProActive(act)) {
			if (adLayout == null) {
				return;
			}
			if (!UtilFunction.isOnline(act)) {
			}
		}
	}

}

/*
 * Base for action-bar screens that, when closed while online, first open either a promotion screen
 * for another app or the rating prompt. The promotion list lives in the shared static
 * DefJalnotiaApp.appList. getAppList fills it once in the background and getAppEntryAdmod reads
 * it; until it is filled, finish can only offer the rating prompt.
 */
package com.jalnotia.englishkids.awabeapp.base;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnotia.englishkids.awabeapp.AdmodJalnotiaAppActivity;
import com.jalnotia.englishkids.awabeapp.AppEntry;
import com.jalnotia.englishkids.awabeapp.JalnotiaAppController;
import com.jalnotia.englishkids.awabeapp.DefJalnotiaApp;
import com.jalnotia.englishkids.awabeapp.RatingJalnotiaAppActivity;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.controller.ReferenceControl;

import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class BaseActionBarActivity extends AppCompatActivity {

    /**
     * Finish this activity
     */
    @Override
    public void finish() {

        if (!UtilFunction.isOnline(this)) {
            super.finish();
            return;
        }

        AppEntry appEntry = getAppEntryAdmod(this);

        // A promotion needs a non-pro user and a candidate app; otherwise the rating prompt opens
        // if the app is not yet rated, whether pro or not.
        if (!ReferenceControl.isProActive(this) && appEntry != null) {
            Intent intent = new Intent(this, AdmodJalnotiaAppActivity.class);
            intent.putExtra(AdmodJalnotiaAppActivity.EXTRA_APP_ENTRY, appEntry);
            startActivity(intent);
        } else if (!ReferenceControl.isRatedApp(this)) {
            startActivity(new Intent(this, RatingJalnotiaAppActivity.class));
        }

        super.finish();
    }

    /**
     * Get list app
     */
    protected void getAppList() {

        // A non-empty shared list means a load already finished, so no second request is sent.
        if (DefJalnotiaApp.appList != null && !DefJalnotiaApp.appList.isEmpty())
            return;

        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA);

        // The Handler is built without a Looper argument, so this must run on a thread that has
        // one; its callback replaces the shared list with the data the controller posts back.
        JalnotiaAppController controller = new JalnotiaAppController(this, new Handler(msg -> {
            WebserviceMess messRst = (WebserviceMess) msg.obj;
            DefJalnotiaApp.appList = (ArrayList<AppEntry>) messRst.getData();

            return false;
        }), mess);
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Get the first app that is not installed and not yet shown
     *
     * @param context Context
     * @return AppEntry
     */
    private AppEntry getAppEntryAdmod(Context context) {
        AppEntry appEntry = null;

        if (DefJalnotiaApp.appList != null && !DefJalnotiaApp.appList.isEmpty()) {

            for (AppEntry app : DefJalnotiaApp.appList) {
                boolean isApp = UtilFunction.isAppInstall(context, app.getStrpackage());
                int numPlay = ReferenceControl.getIntValue(context, app.getStrpackage());

                // The first entry in list order that is not installed and whose stored count under
                // its package name is below 1 is taken; later entries are not examined.
                if (!isApp && numPlay < 1) {
                    appEntry = app;
                    break;
                }

            }
        }

        return appEntry;
    }

    /**
     * @param mess String
     */
    public void showToast(String mess) {
        Toast.makeText(this, mess, Toast.LENGTH_LONG).show();
    }
}

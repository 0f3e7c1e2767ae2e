/*
 * Runs one request off the UI thread, chosen by the message id of the WebserviceMess it was built
 * with, and posts the resulting WebserviceMess to the given Handler with that id as the message's
 * what. The app-list request first makes sure the app database has been copied from assets to
 * storage, then reads the list through JalnotiaAppDB; the copy request does only the copy. A
 * progress dialog appears only if setProgressBar is called before execute, because onPreExecute
 * reads the flag it sets, and the dialog is dismissed on completion or cancellation.
 */
package com.jalnotia.englishkids.awabeapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.UtilFunction;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;

public class JalnotiaAppController extends AsyncTask<Void, Void, Object> {

	protected static final String TAG = "ServerDataController";

    private ProgressDialog progress = null;

    private final WebserviceMess reqMessage;
    private final Context context;
    private final Handler handler;

    private String progressContent;

    private String progressTitle;

    private Boolean showProgressBar;

    public JalnotiaAppController(Context context, Handler handler,
                              WebserviceMess reqMessage) {
        this.context = context;
        this.handler = handler;
        this.reqMessage = reqMessage;
        showProgressBar = false;
        System.gc();
    }

    /**
     * Must be called before execute; the dialog's cancel listener cancels the task, so no result
     * reaches the handler.
     */
    public void setProgressBar(String title, String content) {
        showProgressBar = true;
        progressTitle = title;
        progressContent = content;
    }
    
    /**
     * Same as the other overload, with the message text taken from a string resource id.
     */
    public void setProgressBar(String title, int messId) {
        showProgressBar = true;
        progressTitle = title;
        progressContent = context.getString(messId);
    }

    @Override
    protected void onPreExecute() {
        // If the dialog cannot be created, the method returns with progress still null, and
        // dismissDialog then does nothing.
        try {
            progress = new ProgressDialog(context);
        } catch (Exception e) {
            return;
        }
        if (showProgressBar) {
            progress.setTitle(progressTitle);
            progress.setMessage(progressContent);
            progress.show();
            progress.setCancelable(false);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface arg0) {
                    JalnotiaAppController.this.cancel(true);
                    dismissDialog();
                }
            });
        }
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        // A task cancelled by its caller skips onPostExecute, so the dialog is closed here.
        dismissDialog();
        super.onCancelled();

    }

    @Override
    protected void onPostExecute(Object mess) {
        super.onPostExecute(mess);
        if (isCancelled()) {
            return;
        }
        // With no handler the result is dropped, but the dialog is still dismissed.
        if (handler != null) {
            Message msg = handler.obtainMessage(reqMessage.getMessId());
            msg.obj = mess;
            msg.sendToTarget();
        }
        dismissDialog();
    }

    /**
     * Leaves the dialog alone while the owning activity is finishing and swallows any error from
     * dismiss, such as a window that is no longer attached.
     */
    private void dismissDialog() {
        if (progress != null) {
            if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
                return;
            }
            try {
                progress.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    protected Object doInBackground(Void... args) {
        WebserviceMess respondMess = new WebserviceMess();
        // 0: load the app list, 1: copy the database only
        switch (reqMessage.getMessId()) {
            case DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA:
                respondMess = getListApp();
                break;
            case DefJalnotiaApp.MESS_ID_HOME_COPY_JALNOTIA_APP_DB:
                respondMess = homeCopyDB();
                break;
            // An unknown id returns a new empty response with no id or data set.
            default:
                break;
        }
        return respondMess;
    }
    
    /**
     * The copy result is ignored, so even when no storage is found the database is still opened
     * and its list returned as the data.
     */
    private WebserviceMess getListApp() {
    	homeCopyDB();
    	WebserviceMess mess = new WebserviceMess();
		mess.setMessId(reqMessage.getMessId());
		JalnotiaAppDB db = new JalnotiaAppDB(context);
		mess.setData(db.getListApp());
		return mess;
    }
    
    private WebserviceMess homeCopyDB() {
    	WebserviceMess mess = new WebserviceMess();
    	mess.setMessId(reqMessage.getMessId());
    	mess.setErrorCode(DefJalnotiaApp.RST_CODE_OK);
    	// needs at least 5 MB free, the storage JalnotiaAppDB reads from
    	File rootsd = UtilStorage.getStorageDirByMinFreeSpace(context, DefJalnotiaApp.SDCARD_FOLDER, 5 * 1024 * 1024, true);
		if (rootsd != null) {
    		String path = rootsd.getAbsolutePath();
    		File result = new File(path, context.getString(R.string.sdcard_jalnotia_db_new));
    		// An existing copy is kept as is, so the asset is copied only when the file is not
    		// there yet.
    		if (result.exists()) {
    			return mess;
    		}
    		UtilFunction.sleep(100);
    		AssetManager assetMgr = context.getAssets();
    		// The error code stays OK whatever the copy does; only the branch with no usable
    		// storage reports failure.
    		UtilStorage.copyFileOrDir(assetMgr, context, 
    				context.getString(R.string.sdcard_jalnotia_db_new), rootsd.getAbsolutePath());
    	} else {
    		// no storage with enough free space
    		mess.setErrorCode(DefJalnotiaApp.RST_CODE_FAIL_SDCARD);
    	} 
    	return mess;
    }
}

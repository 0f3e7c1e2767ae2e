/*
 * Runs one local data request off the main thread and hands its result back to a Handler. The
 * caller builds it with a WebserviceMess whose message id picks the work in doInBackground. It may
 * call setProgressBar before execute so onPreExecute shows a non-cancelable dialog. The handler
 * receives the returned object as msg.obj of a message whose what is that same id. Most requests
 * read a list from EnglishKidsDB, opened on either the kids or the learnplay database depending on
 * the request, while the start-up check copies bundled database files into storage instead.
 */
package com.jalnotia.englishkids.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.database.EnglishKidsDB;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;

public class ServerDataController extends AsyncTask<Void, Void, Object> {
    protected static final String TAG = "ServerDataController";

    private final Context context;
    private final Handler handler;
    private final WebserviceMess reqMessage;
    /**
     * Created in onPreExecute even when no dialog is shown. It stays null only if construction
     * threw, and dismissDialog checks for that.
     */
    private ProgressDialog progress = null;
    private String progressTitle;
    private String progressContent;
    /**
     * Boxed flag, set false by the constructor and true by either setProgressBar overload. It must
     * be set before execute, because onPreExecute reads it only once.
     */
    private Boolean showProgressBar;

    public ServerDataController(final Context context, final Handler handler, final WebserviceMess req) {
        this.context = context;
        this.handler = handler;
        this.reqMessage = req;
        this.showProgressBar = false;
        System.gc();
    }

    public void setProgressBar(final String title, final String content) {
        this.showProgressBar = true;
        this.progressTitle = title;
        this.progressContent = content;
    }

    /**
     * Same as the string overload, but the message text is loaded from a string resource id
     * through the context.
     */
    public void setProgressBar(final String title, final int rId) {
        this.showProgressBar = true;
        this.progressTitle = title;
        this.progressContent = context.getString(rId);
    }

    @Override
    protected void onPreExecute() {
        // ProgressDialog needs a usable context. If construction fails, the method returns early,
        // skipping super.onPreExecute and leaving progress null, so no dialog is shown or
        // dismissed.
        try {
            progress = new ProgressDialog(context);
        } catch (final Exception e) {
            return;
        }

        if (showProgressBar) {
            progress.setTitle(progressTitle);
            progress.setMessage(progressContent);
            progress.show();
            progress.setCancelable(false);
            // With setCancelable(false), the back key does not trigger this listener, so it runs
            // only when dialog.cancel() is called in code. It cancels the task and closes the
            // dialog.
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    cancel(true);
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
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

        // Returning here skips both the message and the dismissal, so a cancelled task posts no
        // result and onCancelled closes the dialog instead.
        if (isCancelled()) {
            return;
        }

        // The message's what is the request id, so one handler can tell replies apart. Every path
        // through doInBackground returns a WebserviceMess, which is what msg.obj carries.
        if(handler != null) {
            final Message msg = handler.obtainMessage(reqMessage.getMessId());
            msg.obj = result;
            msg.sendToTarget();
        }

        dismissDialog();
    }

    /**
     * Skips dismissal when the context is an Activity that is already finishing, and swallows any
     * exception from dismiss. A second call, such as from both the cancel listener and
     * onCancelled, is therefore tolerated.
     */
    private void dismissDialog() {
        if (progress == null) return;
        if (context != null && context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }

        try {
            progress.dismiss();
        } catch (final Exception e) {
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        final WebserviceMess result = new WebserviceMess();

        // The request id selects the loader. An id with no case gets the fresh WebserviceMess
        // above, with no id, data or error code set here.
        switch(reqMessage.getMessId()) {
            case Def.MESS_ID_CHECK_DB_ON_START_UP:
                return homeCopyDB();

            case Def.MESS_ID_GET_LIST_CATEGORY:
                return getListCategory();

            case Def.MESS_ID_GET_LIST_TOPIC:
                return getListTopic();

            case Def.MESS_ID_GET_ALL_LIST_PHRASE:
                return getAllListPharse();

            case Def.MESS_ID_GET_LIST_ALPHABET:
                return getListAlphabet();

            case Def.MESS_ID_GET_LIST_VERB:
                return getVerbList();

            case Def.MESS_ID_GET_LEARNPLAY_LIST:
                return getLearnplayList();

            case Def.MESS_ID_GET_LIST_WORD_TOPIC:
                return getListWordOfTopic();

            case Def.MESS_ID_GET_ALL_WORD:
                return getAllWord();
        }

        return result;
    }

    private WebserviceMess getAllWord() {
        final WebserviceMess result = new WebserviceMess();
        result.setMessId(reqMessage.getMessId());

        final EnglishKidsDB db = new EnglishKidsDB(context, Def.TYPE_DB_LEARNPLAY);
        result.setData(db.getAllWord());

        return result;
    }

    /**
     * Expects the request data to be a boxed Integer topic id. A null makes the unboxing throw,
     * and any other type throws ClassCastException, both on the background thread.
     */
    private WebserviceMess getListWordOfTopic() {
        final WebserviceMess result = new WebserviceMess();
        result.setMessId(reqMessage.getMessId());

        final int topicId = (Integer)reqMessage.getData();
        final EnglishKidsDB db = new EnglishKidsDB(context, Def.TYPE_DB_LEARNPLAY);
        result.setData(db.getListWord(topicId));

        return result;
    }

    private WebserviceMess getLearnplayList() {
        final WebserviceMess result = new WebserviceMess();
        result.setMessId(reqMessage.getMessId());

        final EnglishKidsDB db = new EnglishKidsDB(context, Def.TYPE_DB_LEARNPLAY);
        result.setData(db.getLearnplayList());

        return result;
    }

    private WebserviceMess getVerbList() {
        final WebserviceMess result = new WebserviceMess();
        result.setMessId(reqMessage.getMessId());

        final EnglishKidsDB db = new EnglishKidsDB(context, Def.TYPE_DB_LEARNPLAY);
        result.setData(db.getVerbList());

        return result;
    }

    private WebserviceMess getListAlphabet() {
        final WebserviceMess result = new WebserviceMess();
        result.setMessId(reqMessage.getMessId());

        final EnglishKidsDB db = new EnglishKidsDB(context, Def.TYPE_DB_LEARNPLAY);
        result.setData(db.getListAlphabet());

        return result;
    }

    private WebserviceMess getAllListPharse() {
        final WebserviceMess result = new WebserviceMess();
        result.setMessId(reqMessage.getMessId());

        // Phrase, topic and category requests open the kids database; the alphabet, verb,
        // learnplay and word requests open the learnplay one.
        final EnglishKidsDB db = new EnglishKidsDB(context, Def.TYPE_DB_KIDS);
        result.setData(db.getAllListPharse());

        return result;
    }

    private WebserviceMess getListTopic() {
        final WebserviceMess result = new WebserviceMess();
        result.setMessId(reqMessage.getMessId());

        // Same Integer precondition as getListWordOfTopic, here carrying a category id that is
        // passed to getListPharse.
        final int categoryId = (Integer)reqMessage.getData();
        final EnglishKidsDB db = new EnglishKidsDB(context, Def.TYPE_DB_KIDS);
        result.setData(db.getListPharse(categoryId));

        return result;
    }

    private WebserviceMess getListCategory() {
        final WebserviceMess result = new WebserviceMess();
        result.setMessId(reqMessage.getMessId());

        final EnglishKidsDB db = new EnglishKidsDB(context, Def.TYPE_DB_KIDS);
        result.setData(db.getListCategory());

        return result;
    }

    private WebserviceMess homeCopyDB() {
        final WebserviceMess result = new WebserviceMess();
        result.setMessId(reqMessage.getMessId());
        result.setErrorCode(Def.RST_CODE_OK);

        // check database exist or not
        File file = UtilStorage.getCacheFile(context, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_DATA_FOLDER, Def.SDCARD_DB_NEW);
        File filev2 = UtilStorage.getCacheFile(context, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_DATA_FOLDER, Def.SDCARD_DB_LEARNPLAY_NEW);
        // Both new database files must be found to skip the copy. A null from getCacheFile counts
        // as missing, and if either file is missing the whole assets data folder is copied again.
        if (file != null && filev2 != null) {
            return result;
        }

        // check min require 2M
        final File dir = UtilStorage.getStorageDirByMinFreeSpace(context, Def.SDCARD_FOLDER, (2L * 1024 * 1024), true);
        // 2L * 1024 * 1024 is 2,097,152 bytes. A null directory is reported as
        // RST_CODE_FAIL_SDCARD, and nothing is copied.
        if (dir == null) {
            result.setErrorCode(Def.RST_CODE_FAIL_SDCARD);
            return result;
        }

        // next copy databases
        UtilStorage.copyFileOrDir(context.getAssets(), context, "data", dir.getAbsolutePath());
        // Old database files are deleted only after the copy, and the error code keeps the
        // RST_CODE_OK set at the top.
        deleteDBOld();
        return result;
    }

    private void deleteDBOld() {
        File file = UtilStorage.getCacheFile(context, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_DATA_FOLDER, Def.SDCARD_DB_OLD);
        File filev2 = UtilStorage.getCacheFile(context, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_DATA_FOLDER, Def.SDCARD_DB_LEARNPLAY_OLD);
        // Each old file is deleted only when getCacheFile returned it; a null is skipped.
        if (file != null) file.delete();
        if (filev2 != null) filev2.delete();
    }
}

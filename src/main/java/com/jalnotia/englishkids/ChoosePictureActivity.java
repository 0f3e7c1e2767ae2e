/*
 * Sets up the word list for the choose-picture game: it uses entries passed in the launching
 * intent, and only requests all words from the server when none were passed.
 */
package com.jalnotia.englishkids;

import android.os.AsyncTask;

import com.jalnotia.englishkids.base.BaseChoosePictureActivity;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.EXTRA;
import com.jalnotia.englishkids.controller.ServerDataController;

import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class ChoosePictureActivity extends BaseChoosePictureActivity {
    @Override
    protected void getData() {
        // The extra is absent when the caller passed no list, which yields null, and the raw cast
        // is unchecked.
        entries = (ArrayList) getIntent().getSerializableExtra(EXTRA.EXTRA_ENTRIES);

        // An empty list is treated like a missing one.
        if (entries == null || entries.isEmpty()) {
            WebserviceMess mess = new WebserviceMess();
            mess.setMessId(Def.MESS_ID_GET_ALL_WORD);
            ServerDataController controller = new ServerDataController(ChoosePictureActivity.this, handler, mess);
            controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            super.getData();
        } else {
            // Images are set up at once from the passed list, with no server request.
            initImage();
        }
    }

}

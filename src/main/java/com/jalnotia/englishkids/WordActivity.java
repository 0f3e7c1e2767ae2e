/*
 * Word-learning screen for one topic. It shows the practice area and requests that topic's words,
 * with the reply going to the handler of BaseLearnWordActivity, and then runs the base getData.
 */
package com.jalnotia.englishkids;

import android.os.AsyncTask;
import android.view.View;

import com.jalnotia.englishkids.base.BaseLearnWordActivity;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.EXTRA;
import com.jalnotia.englishkids.controller.ServerDataController;

import mivavo.lib.common.WebserviceMess;

public class WordActivity extends BaseLearnWordActivity {
    @Override
    protected void initView() {
        super.initView();
        findViewById(R.id.ln_practice).setVisibility(View.VISIBLE);
    }

    @Override
    protected void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_WORD_TOPIC);
        // The topic id comes from the intent; without the extra, topic 1 is requested.
        mess.setData(getIntent().getIntExtra(EXTRA.TOPIC_ID,1));
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.getData();
    }
}

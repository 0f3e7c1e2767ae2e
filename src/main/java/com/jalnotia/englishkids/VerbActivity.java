/*
 * Word-learning screen that shows the practice area and requests the verb list, sending the reply
 * to the handler of BaseLearnWordActivity. The base getData runs after the request has been
 * started.
 */
package com.jalnotia.englishkids;

import android.os.AsyncTask;
import android.view.View;

import com.jalnotia.englishkids.base.BaseLearnWordActivity;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.controller.ServerDataController;

import mivavo.lib.common.WebserviceMess;

public class VerbActivity extends BaseLearnWordActivity {

    @Override
    protected void initView() {
        super.initView();
        // The practice area is shown only after the base layout has been set up.
        findViewById(R.id.ln_practice).setVisibility(View.VISIBLE);
    }
    @Override
    protected void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_VERB);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.getData();
    }
}

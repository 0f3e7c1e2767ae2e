/*
 * Starts a ServerDataController task with MESS_ID_CHECK_DB_ON_START_UP on the thread pool and
 * gives it handler. When handler receives a message, MyApplication offers the app-open ad. In that
 * ad's callback the home screen starts and the splash finishes.
 */
package com.jalnotia.englishkids;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;

import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.controller.ServerDataController;

import mivavo.lib.common.WebserviceMess;

/**
 * The launcher: copies the bundled databases, offers the app-open ad, then opens the home screen.
 */
public class SplashActivity extends Activity {

    /**
     * Any message ends the splash, whatever it carries. HomeActivity is started and the splash
     * finished only inside the ad callback, so the home screen opens after the ad step is done.
     */
    Handler handler = new Handler(msg -> {
        ((MyApplication) getApplication()).showAdIfAvailable(this, () -> {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        });
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_CHECK_DB_ON_START_UP);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

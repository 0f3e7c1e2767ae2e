/*
 * Shows a rating prompt as a borderless window nine-tenths of the screen wide, which only its own
 * buttons can close. Rate and cancel both store the rated flag, which the base activities check
 * before opening this screen again. The fan-page and remind-later buttons close it without storing
 * anything.
 */
package com.jalnotia.englishkids.awabeapp;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.controller.ReferenceControl;

/**
 * Dialog asking the user to rate the app
 *
 */
public class RatingJalnotiaAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_rating_appawabe);
        getWindow().setLayout(UtilFunction.getSreenWidth(this, 0.90), WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Ignoring outside touches, together with the empty onBackPressed below, keeps the prompt
        // open until one of the four buttons is used.
        setFinishOnTouchOutside(false);

        findViewById(R.id.tv_rating).setOnClickListener(v -> {
            ReferenceControl.setRatedApp(getBaseContext(), true);
            // The store page opened is for this app's own package name.
            UtilFunction.gotoAppMarket(RatingJalnotiaAppActivity.this, RatingJalnotiaAppActivity.this.getPackageName());
            finish();
        });

        findViewById(R.id.tv_facebook).setOnClickListener(v -> {
            UtilFunction.gotoJalnotiaFanpageFB(RatingJalnotiaAppActivity.this);
            finish();
        });

        findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            ReferenceControl.setRatedApp(getBaseContext(), true);
            finish();
        });

        findViewById(R.id.tv_remind_later).setOnClickListener(v -> finish());
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void finish() {
        super.finish();
    }
}

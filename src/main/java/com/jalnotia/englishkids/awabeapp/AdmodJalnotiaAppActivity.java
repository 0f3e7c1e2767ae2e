/*
 * Shows a dialog-styled screen promoting one app passed as a serializable AppEntry extra, and
 * closes at once if the extra is missing. Each creation increments a show counter keyed by the
 * app's package name and a global promotion counter, both kept through ReferenceControl. The
 * install button opens the store page for the package and closes the screen; cancel only closes
 * it.
 */
package com.jalnotia.englishkids.awabeapp;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.bumptech.glide.Glide;

public class AdmodJalnotiaAppActivity extends Activity {
	public static final String EXTRA_APP_ENTRY = "EXTRA_APP_ENTRY";

	public static final int NUM_ADS_APP = 1;

	ImageView imgIconApp;
	TextView tvAppName;
	TextView tvAppDes;
	private AppEntry entry = new AppEntry();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		entry = (AppEntry) getIntent().getSerializableExtra(EXTRA_APP_ENTRY);
		if (entry == null) {
			finish();
			return;
		}

		// The counter is bumped before any view setup, so it counts each creation that has a valid
		// entry, whether or not the user acts on it.
		int numAds = ReferenceControl.getIntValue(this, entry.getStrpackage());
		ReferenceControl.putIntValue(this, entry.getStrpackage(), ++numAds);

		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_admod_appawabe);

		// Width is 90% of the screen; with a transparent background and outside touches not
		// closing it, only the two buttons dismiss it.
		int wight = UtilFunction.getSreenWidth(this, 0.90);
		getWindow().setLayout(wight, LinearLayout.LayoutParams.WRAP_CONTENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setFinishOnTouchOutside(false);

		imgIconApp = (ImageView) findViewById(R.id.img_icon_app);
		tvAppName = (TextView) findViewById(R.id.tv_title);
		tvAppDes = (TextView) findViewById(R.id.tv_des);
		tvAppName.setText(entry.getName());
		tvAppDes.setText(entry.getDes());

		findViewById(R.id.tv_cancel).setOnClickListener(view -> finish());

		findViewById(R.id.tv_install).setOnClickListener(view -> {
            UtilFunction.gotoAppMarket(this,
                    entry.getStrpackage());
            finish();
        });

		Glide.with(this).load(entry.getLinkIcon())
				.placeholder(R.drawable.ic_android_app)
				.error(R.drawable.ic_android_app).into(imgIconApp);

		int numAdsApp = ReferenceControl.getNumAdsApp(this);
		numAdsApp++;
		ReferenceControl.setNumAdsApp(this, numAdsApp);
	}

	@Override
	public void finish() {
		super.finish();
	}
}

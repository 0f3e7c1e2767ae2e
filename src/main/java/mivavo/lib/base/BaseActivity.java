/*
 * A base plain activity. On create it makes the volume keys control media volume, applies the
 * saved language and initializes Mobile Ads. Each start fetches the shared app list if it is still
 * empty. A subclass calls initAds to set the ad flags and possibly begin loading an interstitial.
 * Because only initAds loads the ad, finish can show an interstitial only after initAds has run
 * and the load has completed. Otherwise finish may fall back to a rating or app-promotion screen.
 */
package mivavo.lib.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mivavo.library.R;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.JalnotiaAppController;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.common.AdsUtil;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;

public class BaseActivity extends Activity {

	/**
	 * Assigned asynchronously by the load callback. It is null until a load succeeds, and null
	 * again after a failure.
	 */
	private InterstitialAd mInterstitialAd;

	// ads: the app list is shown only when no admob interstitial is loaded.
	protected boolean isShowInterstitial = false;
	/**
	 * Turns on the fallback in displayInterstitial, which shows a rating or promotion screen when
	 * no interstitial is loaded.
	 */
	protected boolean isShowAdsApp = false;

	@Override
	protected void onStart() {
		// Because this runs on every start, an empty list from a failed fetch is retried the next
		// time the activity starts.
		getAppList();

		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Volume slider located on side of the device. Always will control
		// Media volume, even when another application is playing sound in
		// background.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// translate when add new language.
		UtilLanguage.updateLanguage(this);

		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back goes through finish, so pressing back also gets the interstitial or promotion
		// check.
		finish();
	}

	@Override
	public void finish() {
		// Offline, the activity closes at once. displayInterstitial repeats this check for direct
		// callers.
		if (!UtilFunction.isOnline(this)) {
			super.finish();
			return;
		}

		//show interstitial ads
		displayInterstitial();

		// The ad or new screen is launched before super.finish, so it shows as this activity
		// closes.
		super.finish();
	}

	/**
	 * get app list from server and save it.
	 */
	private void getAppList() {
		// A filled list stops a second fetch, while a null or empty list is fetched again.
		if (DefJalnotiaApp.appList != null && DefJalnotiaApp.appList.size() > 0) {
			return;
		}
		WebserviceMess wsm = new WebserviceMess();
		wsm.setMessId(0);
		JalnotiaAppController controller = new JalnotiaAppController(this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				WebserviceMess ws = (WebserviceMess) msg.obj;
				DefJalnotiaApp.appList = (ArrayList<AppEntry>) ws.getData();
				return false;
			}
		}), wsm);

		controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * With pro active this returns before the flags are set. Both stay false, so no banner,
	 * interstitial or promotion is shown.
	 */
	protected void initAds(boolean isShowBannerAds, boolean isShowInterstitial, boolean ifShowAdApp) {
		if (ReferenceControl.isProActive(this)) {
			return;
		}
		this.isShowInterstitial = isShowInterstitial;
		this.isShowAdsApp = ifShowAdApp;
		if (isShowBannerAds) {
			AdsUtil.addAdMod(this);
		}
		if (isShowInterstitial) {
			// Prepare the Interstitial Ad
			int showad = UtilRandom.random(0, 9);
			// Only draws of 3 or more load an interstitial. For lower draws mInterstitialAd stays
			// null and displayInterstitial takes the promotion branch instead.
			if (showad >= 3) {
				Bundle extras = new Bundle();
				// This network extra asks AdMob for G-rated ad content.
				extras.putString("max_ad_content_rating", "G");

				// Create ad request.
				AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras)
						.build();

				// Loading is asynchronous. If finish runs before onAdLoaded, no interstitial is
				// shown on that exit.
				InterstitialAd.load(this, getString(R.string.admob_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						// The mInterstitialAd reference will be null until
						// an ad is loaded.
						mInterstitialAd = interstitialAd;
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						// Handle the error
						mInterstitialAd = null;
					}
				});
			}
		}
	}

	public void displayInterstitial() {
		if (!UtilFunction.isOnline(this)) {
			return;
		}

		// A loaded interstitial takes precedence over the rating and promotion screens.
		if (mInterstitialAd != null) {
			// Show Admob ads
			mInterstitialAd.show(this);

		} else if (isShowAdsApp) {
			//show JalnotiaApp
			int showad = UtilRandom.random(0, 9);
			// Only draws above 7 open any screen. Other draws show nothing.
			if (showad > 7) {
				AppEntry app = getAppEntryAdmod(this);
				// Order of choice: the rating screen when the rating is not skipped, then the
				// promotion for a candidate app, then the rating screen if the app is not yet
				// rated.
				if (!DefJalnotiaApp.isSkipRatingApp(this)) {
					Intent intent = new Intent(this, RatingJalnotiaAppActivity.class);
					startActivity(intent);

				} else if (app != null) {
					Intent intent = new Intent(this, AdmodJalnotiaAppActivity.class);
					intent.putExtra("EXTRA_APP_ENTRY", app);
					startActivity(intent);

				} else if (!ReferenceControl.isRatedApp(this)) {
					Intent intent = new Intent(this, RatingJalnotiaAppActivity.class);
					startActivity(intent);
				}

			}

		}
	}

	/**
	 * Returns the first listed app that is not installed and whose stored int under its package
	 * name is below 1, or null when none qualifies or the list is empty.
	 */
	private AppEntry getAppEntryAdmod(Context context) {
		if (DefJalnotiaApp.appList == null || DefJalnotiaApp.appList.size() == 0) {
			return null;

		}
		for (AppEntry app : DefJalnotiaApp.appList) {
			String package_name = app.getStrpackage();
			if (!UtilFunction.isAppInstall(context, package_name)
					&& ReferenceControl.getIntValue(context, package_name) < 1) {
				return app;
			}
		}

		return null;
	}

}

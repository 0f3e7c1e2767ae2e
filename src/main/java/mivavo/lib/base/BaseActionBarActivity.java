/*
 * A base AppCompat activity that can open a promotion or rating screen as it closes. The promotion
 * picks from the static DefJalnotiaApp.appList, which getAppList fills once in the background when
 * it is empty. A subclass has to call getAppList, because nothing in this class does. The class
 * also keeps a static ImageLoader that initImageLoader sets up and mDisplayImage uses.
 */
package mivavo.lib.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import mivavo.lib.awabeapp.AdmodJalnotiaAppActivity;
import mivavo.lib.awabeapp.AppEntry;
import mivavo.lib.awabeapp.JalnotiaAppController;
import mivavo.lib.awabeapp.DefJalnotiaApp;
import mivavo.lib.awabeapp.RatingJalnotiaAppActivity;
import mivavo.lib.common.UtilFunction;
import mivavo.lib.common.WebserviceMess;
import mivavo.lib.controler.ReferenceControl;

import java.util.ArrayList;

public class BaseActionBarActivity extends AppCompatActivity {
	/**
	 * Set only by initImageLoader, so it stays null until that runs.
	 */
	public static ImageLoader imageloader;

	@Override
	public void onBackPressed() {
		// Back goes through finish, so pressing back gets the same promotion and rating checks.
		finish();
	}

	@Override
	public void finish() {
		// When offline, the activity closes without starting any promotion or rating screen.
		if (!UtilFunction.isOnline(this)) {
			super.finish();
			return;
		}

		AppEntry app = getAppEntryAdmod(this);
		// Promotion comes first. The rating screen is reached only when pro is active or no
		// candidate app exists, and only if the app is not yet rated.
		if (!ReferenceControl.isProActive(this)
				&& app != null) {
			Intent intent = new Intent(this, AdmodJalnotiaAppActivity.class);
			intent.putExtra("EXTRA_APP_ENTRY", app);
			startActivity(intent);
		} else if (!ReferenceControl.isRatedApp(this)) {
			Intent intent = new Intent(this, RatingJalnotiaAppActivity.class);
			startActivity(intent);
		}
		// The next screen is started before super.finish, so it appears as this activity closes.
		super.finish();
	}

	/**
	 * get app list from server and save it.
	 */
	protected void getAppList() {
		// A list that is already filled stops a second fetch. A null or empty list, such as one
		// from a fetch that returned nothing, triggers a new fetch on the next call.
		if (DefJalnotiaApp.appList != null && DefJalnotiaApp.appList.size() > 0) {
			return;
		}
		WebserviceMess wsm = new WebserviceMess();
		wsm.setMessId(0);
		// The Handler binds to the calling thread's looper, so the callback runs on that thread.
		JalnotiaAppController controller = new JalnotiaAppController(this, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				WebserviceMess ws = (WebserviceMess) msg.obj;
				// This overwrites the shared static list that every activity reads in
				// getAppEntryAdmod.
				DefJalnotiaApp.appList = (ArrayList<AppEntry>) ws.getData();
				return false;
			}
		}), wsm);

		// The thread-pool executor lets this fetch run alongside other AsyncTasks instead of
		// waiting behind them on the serial default.
		controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Returns the first entry in list order whose package is not installed and whose stored int
	 * under the package name is below 1. For example, a stored value of 0 is picked and 1 is
	 * skipped. Returns null when the list is empty or no entry qualifies.
	 */
	private AppEntry getAppEntryAdmod(Context context) {
		if (DefJalnotiaApp.appList == null
				|| DefJalnotiaApp.appList.size() == 0) {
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

	/**
	 * show message
	 * 
	 * @param str
	 *            message content
	 */
	public void showToast(final String str) {
		Toast.makeText(this, str, Toast.LENGTH_LONG).show();
	}

	//image loader
	public static void initImageLoader(Context context) {
		// The defaults fade images in over 500 ms after a 50 ms delay and cache them in memory
		// only.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
				.displayer(new FadeInBitmapDisplayer(500)).delayBeforeLoading(50).cacheInMemory(true)
				.cacheOnDisk(false).considerExifParams(false).bitmapConfig(Bitmap.Config.ARGB_8888)
				.handler(new Handler()).build();
		// Two loader threads take tasks in FIFO order, with a memory LRU cache of 1 * 1024 * 1024
		// = 1,048,576 bytes.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPoolSize(2)
				.threadPriority(4).tasksProcessingOrder(QueueProcessingType.FIFO)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(1 * 1024 * 1024))
				.memoryCacheSize(1 * 1024 * 1024).memoryCacheSizePercentage(13)
				.imageDownloader(new BaseImageDownloader(context)).defaultDisplayImageOptions(defaultOptions).build();
		ImageLoader.getInstance().init(config);
		imageloader = ImageLoader.getInstance();
	}

	public static void mDisplayImage(String urlImage, ImageView mimaV) {
		// These options are passed with each call, so they are used instead of the defaults set in
		// initImageLoader and turn on disk caching and EXIF handling.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		// Before initImageLoader has run, the call does nothing.
		if (imageloader != null)
			imageloader.displayImage(urlImage, mimaV, options);
	}
}

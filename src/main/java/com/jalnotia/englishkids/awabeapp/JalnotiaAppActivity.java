/*
 * Shows the promoted-app list: onCreate sets the layout and starts JalnotiaAppController with a
 * list request, and a Handler callback builds the adapter from the returned AppEntry list once the
 * task finishes.
 */
package com.jalnotia.englishkids.awabeapp;

import android.app.Activity;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ListView;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.UtilLanguage;

import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

/**
 * Lists apps loaded in the background by JalnotiaAppController.
 */
public class JalnotiaAppActivity extends Activity {

	JalnotiaAppAdapter adapter;
	ListView list;

	ArrayList<AppEntry> lstapp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		UtilLanguage.updateLanguage(this);

		setContentView(R.layout.activity_appawabe);

		list = (ListView) findViewById(R.id.list_app);

		getData();

		findViewById(R.id.img_back).setOnClickListener(view -> finish());
	}

	private void getData() {
		WebserviceMess reqMessage = new WebserviceMess();
		// 0 asks the controller for the app list
		reqMessage.setMessId(DefJalnotiaApp.MESS_ID_GET_LIST_APP_JALNOTIA);
		// The Handler is created on the UI thread, so its callback runs there and may touch the
		// ListView; a null result leaves the list empty.
		Handler handler = new Handler(msg -> {
			WebserviceMess mess = (WebserviceMess) msg.obj;
			if (mess == null) {
				return false;
			}
			lstapp = (ArrayList<AppEntry>) mess.getData();
			adapter = new JalnotiaAppAdapter(this, lstapp);
			list.setAdapter(adapter);

			return false;
		});

		JalnotiaAppController controller = new JalnotiaAppController(this, handler,
				reqMessage);
		// The thread pool executor lets this task run alongside other AsyncTasks instead of
		// waiting in the default serial queue.
		controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}

/*
 * Runs the alphabet lesson on the shared learn-word screen. It hides the remind image, shows the
 * close view and requests the alphabet list. For each entry it plays an mp3 asset and loads a png
 * from a URL, both named after the entry's word.
 */
package com.jalnotia.englishkids;

import android.os.AsyncTask;
import android.view.View;

import com.jalnotia.englishkids.base.BaseLearnWordActivity;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.controller.ServerDataController;
import com.bumptech.glide.Glide;

import mivavo.lib.common.WebserviceMess;

public class AlphabetActivity extends BaseLearnWordActivity {

    @Override
    protected void initView() {
        super.initView();
        imgRemind.setVisibility(View.GONE);
        View closeView = findViewById(R.id.cv_close);
        closeView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_ALPHABET);
        ServerDataController controller = new ServerDataController(AlphabetActivity.this, handler, mess);
        // THREAD_POOL_EXECUTOR lets this request run in parallel with other AsyncTasks instead of
        // queueing behind them, and super.getData runs only once the request has been started.
        controller.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        super.getData();
    }

    @Override
    protected void playSoundWord() {
        super.playSoundWord();
        // For the word "B" the asset name is folderSound followed by "_B.mp3".
        String wavName = folderSound + "_" + currentEntry.getWord() + ".mp3";
        playSoundFromAsset(wavName);
    }

    @Override
    protected void setImageWord() {
        String picName = Def.URL_IMAGE_LESSON + "_" + currentEntry.getWord() + ".png";
        // Glide shows ic_image while the picture loads and again if the load fails.
        Glide.with(currentImageView).load(picName)
                .placeholder(R.drawable.ic_image)
                .error(R.drawable.ic_image)
                .into(currentImageView);
    }

}

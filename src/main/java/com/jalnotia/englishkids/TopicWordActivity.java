/*
 * Shows the learn-and-play topics in a grid. onCreate sets the tap listener, then asks
 * ServerDataController on the thread pool for MESS_ID_GET_LEARNPLAY_LIST. The controller answers
 * through handler, which replaces data and sets a LearnplayAdapter over it. A tap sends the tapped
 * topic's id to WordActivity as EXTRA.TOPIC_ID.
 */
package com.jalnotia.englishkids;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnotia.englishkids.adapter.LearnplayAdapter;
import com.jalnotia.englishkids.awabeapp.base.BaseActivity;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.EXTRA;
import com.jalnotia.englishkids.controller.ServerDataController;
import com.jalnotia.englishkids.entry.TopicEntry;

import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

/**
 * The learn-and-play word topics; a tap opens the words of that topic.
 */
public class TopicWordActivity extends BaseActivity {

    GridView gridView;
    /**
     * Grid positions are used as indexes into this list, so it must be the same list the adapter
     * was given.
     */
    ArrayList<TopicEntry> data = new ArrayList<>();

    Handler handler = new Handler(msg -> {
        WebserviceMess result = (WebserviceMess) msg.obj;
        // A message without a WebserviceMess leaves the grid without an adapter, so it stays
        // empty.
        if (result == null) {
            return false;
        }
        data = (ArrayList<TopicEntry>) result.getData();
        gridView.setAdapter(new LearnplayAdapter(this, data));
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.words);
        findViewById(R.id.img_back).setOnClickListener(view -> finish());

        gridView = findViewById(R.id.gridview);
        gridView.setOnItemClickListener((adapterView, view, i, l) -> {
            Intent intent = new Intent(this, WordActivity.class);
            intent.putExtra(EXTRA.TOPIC_ID, data.get(i).getId());
            startActivity(intent);
        });

        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LEARNPLAY_LIST);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        initAds(true, false, false);
    }
}

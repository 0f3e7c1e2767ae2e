/*
 * Shows the topic grid and sends each tap either to a topic's detail screen or to its test.
 * onCreateView sets the toolbar title, installs the tap listener and starts getData, which fetches
 * the topic list on a background task and fills the grid when the reply reaches its Handler.
 * lstcategory and adapter are shared by the reply handler, onResume and the tap listener, so taps
 * and refreshes only work once the reply has stored them. A single MediaPlayer plays the topic
 * sound before the detail screen opens, and it is released in onDetach.
 */
package com.jalnotia.englishkids.fragment;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.TestActivity;
import com.jalnotia.englishkids.TopicDetailActivity;
import com.jalnotia.englishkids.adapter.TopicAdapter;
import com.jalnotia.englishkids.common.AdsUtil;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.controller.ServerDataController;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.entry.GeneralEntry;

import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class TopicFragment  extends Fragment {

    GridView gridView;
    TopicAdapter adapter;
    /**
     * Null until the reply from getData arrives; it is the same list object the adapter shows.
     */
    ArrayList<GeneralEntry> lstcategory ;
    public TopicFragment() {
    }
    Toolbar toolbar;
    View fragment;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_topic, container, false);
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.menu_topic));

        gridView = (GridView)fragment.findViewById(R.id.gridview_category);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Topics with enough score open directly, others go to the test first
                if(lstcategory.get(position).getScore()>=Def.NUMBER_SCORE_MAX){
                    // playSoundFromAsset returns false on any failure, but that result is ignored
                    // and the detail screen opens either way.
                    playSoundFromAsset("mp3/"+lstcategory.get(position).getMp3());
                    Intent intent = new Intent(getActivity(),TopicDetailActivity.class);
                    intent.putExtra(Def.EXTRA_CATEFORY_ENTRY,lstcategory.get(position));
                    startActivity(intent);
                }else {
                    Intent it = new Intent(getActivity(), TestActivity.class);
                    it.putExtra(Def.EXTRA_CATEFORY_ENTRY, lstcategory.get(position));
                    startActivity(it);
                }
            }
        });
        getData();
        AdsUtil.addAdMod(getActivity(),fragment);
        return  fragment;
    }

    private void getData(){
        WebserviceMess webserviceMess = new WebserviceMess();
        webserviceMess.setMessId(Def.MESS_ID_GET_LIST_CATEGORY);
        // The Handler is built inside onCreateView, so the reply is handled on the UI thread and
        // can touch the grid.
        Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The grid fades in before the reply is checked, so it appears even when the reply
                // is null or empty.
                UtilFunction.fadeInView(gridView,400);
                WebserviceMess mes = (WebserviceMess) msg.obj;
                if(mes == null)return false;
                lstcategory = (ArrayList<GeneralEntry>) mes.getData();
                if(lstcategory!=null && !lstcategory.isEmpty()) {
                    // The reply can arrive after the fragment has left its activity. The list has
                    // already been stored by then, but the database and adapter need a live
                    // activity.
                    if(getActivity()==null||!isAdded())return false;
                    BookMarkDB db = new BookMarkDB(getActivity());
                    db.setCategoryBookMark(lstcategory);
                    adapter = new TopicAdapter(getActivity(), lstcategory);
                    gridView.setAdapter(adapter);
                }
                return false;
            }
        });
        ServerDataController dataController = new ServerDataController(getActivity(),handler,webserviceMess);
        // Runs on the shared thread pool instead of AsyncTask's default one-at-a-time executor, so
        // it is not queued behind other tasks.
        dataController.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs on first display, before the reply; the null checks skip the refresh
        // until the adapter exists. After returning from a detail or test screen, the same list is
        // passed to BookMarkDB again and redrawn.
        if(adapter!=null && lstcategory!=null){
            BookMarkDB db = new BookMarkDB(getActivity());
            db.setCategoryBookMark(lstcategory);
            adapter.setData(lstcategory);
            adapter.notifyDataSetChanged();
        }
    }

    MediaPlayer mp;
    /**
     * Reuses one player field for every tap. Returns true once playback has started, and false if
     * the asset cannot be opened or played.
     */
    protected boolean playSoundFromAsset(String path){
        if (mp != null) {
            // reset puts a used player back in its idle state, where setDataSource may be called
            // again.
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }

            // openFd reads from the app's assets folder. The path is built by the caller as "mp3/"
            // plus the entry's file name.
            AssetFileDescriptor descriptor = getActivity().getAssets().openFd(path);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            // The player keeps its own reference to the file, so the descriptor can be closed once
            // setDataSource has returned.
            descriptor.close();

            // prepare blocks until the sound is ready, so start can follow at once.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDetach() {
        // Null when no topic was ever tapped.
        if (mp != null) {
            mp.release();
        }
        super.onDetach();
    }
}

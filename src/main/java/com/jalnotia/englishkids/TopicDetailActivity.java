/*
 * Shows the words of one category in a grid and plays each word's audio when it is tapped. getData
 * hands a request to ServerDataController together with handler, and handler expects the reply as
 * a WebserviceMess whose data is the word list. Once that list is in data, a tap stores its index
 * in currentPos and calls playSound, which tries a cached mp3 first, then downloads one, and
 * otherwise plays the bundled asset, all through the one shared MediaPlayer mp. The favorite
 * button marks every loaded word as a reminder on a worker thread, and handlerAddAllRemind then
 * refreshes the grid; onResume also refreshes bookmark state and saves the category's average
 * star.
 */
package com.jalnotia.englishkids;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;
import com.jalnotia.englishkids.adapter.WordAdapter;
import com.jalnotia.englishkids.awabeapp.base.BaseActivity;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.controller.ServerDataController;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.entry.GeneralEntry;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

//Detail page of topic
public class TopicDetailActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the category passed in the intent.
     */
    GeneralEntry categoryEntry = new GeneralEntry();
    GridView listView;
    WordAdapter adapter;
    ArrayList<GeneralEntry> data;
    MediaPlayer mp;
    /**
     * Index into data of the word last tapped; playSound reads this, not its argument, to find the
     * cache file and build the download URL.
     */
    int currentPos = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_detail);

        // The extra must be present, since a null entry makes the getTitle call below throw.
        categoryEntry = (GeneralEntry) this.getIntent().getSerializableExtra(Def.EXTRA_CATEFORY_ENTRY);
        ((TextView) findViewById(R.id.tv_title)).setText(categoryEntry.getTitle());

        listView = (GridView) findViewById(R.id.gridview_category);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            // Must be set before playSound, which looks up the word through currentPos.
            currentPos = i;
            // The "mp3/" path is only used when playSound falls back to the bundled asset.
            playSound("mp3/" + data.get(i).getMp3());
        });

        findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        findViewById(R.id.img_back).setOnClickListener((view) -> finish());

        findViewById(R.id.img_favorite).setVisibility(View.VISIBLE);
        findViewById(R.id.img_favorite).setOnClickListener((view) -> showMessageAddFav());


        findViewById(R.id.ic_test).setVisibility(View.VISIBLE);
        findViewById(R.id.ic_test).setOnClickListener((view) -> {
            Intent intent = new Intent(TopicDetailActivity.this, TestActivity.class);
            intent.putExtra(Def.EXTRA_CATEFORY_ENTRY, categoryEntry);
            startActivity(intent);
        });

        // The grid has no adapter until handler receives the list, so item taps and the bookmark
        // refresh in onResume cannot run before then.
        getData();
        initAds(true, false, false);
    }

    /**
     * Reuses mp after reset, or creates it on first use. The asset is read through a descriptor
     * with its start offset and length. Any exception gives false, which the callers here ignore.
     */
    protected boolean playSoundFromAsset(String filename) {
        try {
            if (mp != null) {
                mp.reset();
            } else {
                mp = new MediaPlayer();
            }
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            AssetFileDescriptor descriptor = getAssets().openFd(filename);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        // The category id selects which words the request returns.
        mess.setData(categoryEntry.getId());
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    Handler handler = new Handler(msg -> {
        // The fade-in runs even when no message object arrives.
        UtilFunction.fadeInView(listView, 500);
        WebserviceMess mess = (WebserviceMess) msg.obj;
        if (mess == null) {
            return false;
        }
        data = (ArrayList<GeneralEntry>) mess.getData();
        // BookMarkDB.setBookmark runs on the list before the adapter is built, so the adapter
        // starts from the entries as that call leaves them.
        new BookMarkDB(TopicDetailActivity.this).setBookmark(data);
        adapter = new WordAdapter(TopicDetailActivity.this, data);
        listView.setAdapter(adapter);
        return false;
    });

    @Override
    public void finish() {
        if (mp != null) {
            mp.release();
        }
        super.finish();
        // The custom transition is applied after super.finish().
        overridePendingTransition(com.mivavo.library.R.animator.open_main, com.mivavo.library.R.animator.close_next);
    }

    @Override
    protected void onDestroy() {
        // Also freed when the activity is destroyed without finish(), e.g. on rotation.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    private void showMessageAddFav() {
        // Until the words have loaded there is nothing to add.
        if (data == null) {
            return;
        }
        // Only the message text is set here; the cancel and OK labels come from the shared dialog
        // layout.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(com.mivavo.library.R.layout.alert_dialog_general, null);
        builder.setView(view);
        TextView tvMess = (TextView) view.findViewById(R.id.tv_message);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tvOk = (TextView) view.findViewById(R.id.tv_ok);
        tvMess.setText(R.string.add_all_favorite);
        final AlertDialog alertDialog = builder.create();
        try {
            // A failure to show the dialog is swallowed, and the listeners below are still
            // attached.
            alertDialog.show();
            alertDialog.setCanceledOnTouchOutside(true);
        } catch (Exception e) {
        }
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BookMarkDB bm = new BookMarkDB(getBaseContext());
                        for (GeneralEntry entry : data) {
                            entry.setRemind(true);
                            bm.addBookmarkEntry(entry);
                        }
                        handlerAddAllRemind.sendEmptyMessage(0);
                    }
                })).start();
                alertDialog.dismiss();
            }

        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Created during construction, so it runs on the main thread. It re-reads bookmark state into
     * data and redraws the grid once every word has been written.
     */
    Handler handlerAddAllRemind = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Toast.makeText(getBaseContext(), R.string.add_remind_sucessful, Toast.LENGTH_SHORT).show();
            new BookMarkDB(getBaseContext()).setBookmark(data);
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // Runs only after the word list has loaded. It re-reads bookmarks whenever the activity
        // returns to the front and stores the category with its current average star.
        if (adapter != null && data != null) {
            BookMarkDB bm = new BookMarkDB(this);
            bm.setBookmark(data);
            adapter.setData(data);
            adapter.notifyDataSetChanged();
            categoryEntry.setStar(getStar());
            bm.addCategoryBookmark(categoryEntry);
        }
    }

    /**
     * Integer average of the words' stars, truncated: stars 3, 4 and 4 give 11 / 3 = 3. An empty
     * or unloaded list gives 0.
     */
    private int getStar() {
        if (data == null || data.size() == 0) {
            return 0;
        }
        int star = 0;
        for (GeneralEntry entry : data) {
            star += entry.getStar();
        }
        return star / data.size();
    }

    // Plays the cached mp3 if present, otherwise downloads it; falls back to the bundled asset
    public void playSound(String uriFileMp3) {
        // The cache file is named by the mp3 of data[currentPos] inside the audio folder; null
        // means it is not cached.
        File file = UtilStorage.getCacheFile(this, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_AUDIO_FOLDER, data.get(currentPos).getMp3());
        if (file != null) {
            try {
                if (mp != null) {
                    mp.reset();
                } else {
                    mp = new MediaPlayer();
                }
                if (mp.isPlaying()) {
                    mp.stop();
                }
                FileInputStream fileInputStream = new FileInputStream(file);
                mp.setDataSource(fileInputStream.getFD());
                fileInputStream.close();

                mp.prepare();
                mp.setVolume(1f, 1f);
                mp.setLooping(false);
                mp.start();
            } catch (Exception e) {
                // A cached file that cannot be played falls back to the bundled asset.
                playSoundFromAsset(uriFileMp3);
            }
            return;
        }
        // Asks for a storage directory with at least 2097152 bytes (2 MiB) free; null sends the
        // tap to the asset.
        File dir = UtilStorage.getStorageDirByMinFreeSpace(this, Def.SDCARD_FOLDER, 2097152L, true);
        if (dir != null) {
            String pathMp3File = dir.getAbsolutePath() + File.separator + Def.SDCARD_AUDIO_FOLDER;
            // The word being downloaded, since currentPos moves on if another word is tapped.
            int pos = currentPos;
            // The URL ends in the word lowercased and trimmed, with spaces turned into
            // underscores, so " Ice Cream" becomes "ice_cream.mp3".
            AndroidNetworking.download(
                    Def.URL_AUDIO_DICTIONARY_US + data.get(currentPos).getWord().toLowerCase().trim().replace(" ", "_") + ".mp3",
                    pathMp3File, data.get(currentPos).getMp3())
                    .setTag("downloadWordAudio")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener(new DownloadProgressListener() {
                        @Override
                        public void onProgress(long bytesDownloaded, long totalBytes) {
                        }
                    })
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Re-entering playSound for the downloaded word now finds its file in
                            // the cache.
                            currentPos = pos;
                            playSound(uriFileMp3);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // Looks the file up by pos so the word that failed is deleted even if
                            // another word was tapped meanwhile. This keeps a partial download
                            // from being taken as cached on the next tap.
                            File file = UtilStorage.getCacheFile(getApplicationContext(), Def.SDCARD_FOLDER + File.separator + Def.SDCARD_AUDIO_FOLDER, data.get(pos).getMp3());
                            if (file != null) {
                                file.delete();
                            }
                            playSoundFromAsset(uriFileMp3);
                        }
                    });
        } else {
            // With no storage directory there is nowhere to download to, so the asset plays
            // directly.
            playSoundFromAsset(uriFileMp3);
        }
    }
}

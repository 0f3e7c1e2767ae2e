/*
 * Shows the user's saved favourite entries in a grid, loaded from BookMarkDB on a worker thread
 * and bound on the UI thread through the handler field. Tapping a cell plays the entry's audio and
 * opens PracticePhraseActivity with the whole list and the tapped index. Audio comes from a cached
 * file if one exists, otherwise from a download into device storage, and otherwise from the app's
 * bundled assets, all through the single MediaPlayer in mp. When created with a reminder position,
 * the grid scrolls to that entry, plays it and marks it in the adapter once the list has loaded.
 */
package com.jalnotia.englishkids.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.jalnotia.englishkids.PracticePhraseActivity;
import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.adapter.WordAdapter;
import com.jalnotia.englishkids.common.AdsUtil;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.DefMessage;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.entry.GeneralEntry;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class FavoriteFragment extends Fragment {

    GridView list;
    ArrayList<GeneralEntry> entries;
    WordAdapter adapter;
    private View fragment;
    /**
     * One MediaPlayer shared by both play methods; it is reused with reset() between sounds and
     * released in onDetach.
     */
    MediaPlayer mp;
    LinearLayout ln_empty;

    /**
     * Chooses between rebuilding the adapter and only swapping its data in the handler; each
     * branch that acts on it sets it back to false.
     */
    boolean isResume = false;

    /**
     * Index into entries of the entry to highlight on load; -1 means no reminder was passed.
     */
    int posReminder = -1;

    public static FavoriteFragment newInstance(int posReminder) {
        FavoriteFragment frag = new FavoriteFragment();
        Bundle b = new Bundle();
        // Stored with putSerializable as a boxed Integer, which onCreate reads back with getInt.
        b.putSerializable(DefMessage.EXTRA_PHRASE_ENTRY_POS, posReminder);
        frag.setArguments(b);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            posReminder = b.getInt(DefMessage.EXTRA_PHRASE_ENTRY_POS, -1);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_topic, container, false);
        ln_empty = fragment.findViewById(R.id.ln_empty);
        list = fragment.findViewById(R.id.gridview_category);
        // Each tap both starts the word's sound and opens the practice screen; the "mp3/" path is
        // the asset path, used when no cached file can be played.
        list.setOnItemClickListener((adapterView, view, pos, l) -> {
            playSoundEn("mp3/"+entries.get(pos).getMp3(),pos);
            startSpeaking(pos);
        });

        // On Android 13 (API 33) and up, a banner linking to this app's system details page is
        // shown while notification permission is missing; below 33 the banner keeps the visibility
        // set in the layout.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.VISIBLE);
                fragment.findViewById(R.id.ln_enable_notify).setOnClickListener(v -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                    startActivity(intent);
                });
            } else {
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.GONE);
            }
        }

        // Loading is asynchronous, so the grid is filled only later, when the handler receives
        // message 0.
        getListFav();

        AdsUtil.addAdMod(getActivity(), fragment);
        return fragment;
    }

    protected void startSpeaking(int pos) {
        Intent intent = new Intent(getActivity(), PracticePhraseActivity.class);
        // Sends the full list so the practice screen can move from the tapped entry to the others.
        intent.putExtra(DefMessage.EXTRA_PHRASE_LIST_DATA, entries);
        intent.putExtra(DefMessage.EXTRA_POSITION_PHRASE_ENTRY, pos);
        getActivity().startActivity(intent);
    }

    private void getListFav() {
        // Reads the database off the main thread; entries is then used by the view code only after
        // the handler message arrives.
        Thread thread = new Thread(() -> {
            BookMarkDB database = new BookMarkDB(getActivity());
            entries = database.getAllRemindEntry();
            handler.sendEmptyMessage(0);
        });
        thread.start();
    }

    /**
     * Built without a Looper, so it binds to the thread constructing the fragment and runs this
     * callback there, letting the worker hand the view work back to it.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            UtilFunction.fadeInView(list, 400);
            if (entries == null || entries.isEmpty()) {
                ln_empty.setVisibility(View.VISIBLE);
            } else {
                ln_empty.setVisibility(View.GONE);
                // On a first load, or when no adapter exists yet, a new adapter is created;
                // otherwise the existing one is just given the reloaded list.
                if (!isResume || adapter == null) {
                    adapter = new WordAdapter(getActivity(), entries);
                    list.setAdapter(adapter);

                    // A reminder's position is past the list when favourites were removed since it was shown.
                    if (posReminder != -1 && posReminder < entries.size()) {
                        // Waits 400 ms, the same length as the grid's fade-in, before scrolling,
                        // playing and highlighting. Example: posReminder 3 with 5 favourites
                        // scrolls item 3 to the top over 500 ms and plays its asset sound.
                        new Handler().postDelayed(() -> {
                            list.smoothScrollToPositionFromTop(posReminder, 0, 500);
                            playSoundFromAsset("mp3/" + entries.get(posReminder).getMp3());
                            adapter.setPosReminder(posReminder);
                            adapter.notifyDataSetChanged();
                        }, 400);
                    }

                } else {
                    adapter.setData(entries);
                    adapter.notifyDataSetChanged();
                    isResume = false;
                }
            }

            // When the reloaded list is empty but an adapter exists from before, the adapter is
            // still given the empty data so the grid shows no stale cells.
            if (ln_empty != null && ln_empty.getVisibility() == View.VISIBLE && isResume && adapter != null) {
                adapter.setData(entries);
                adapter.notifyDataSetChanged();
                isResume = false;
            }
            return false;
        }
    });

    @Override
    public void onResume() {
        super.onResume();
        // On returning to the screen, the current list is passed to BookMarkDB.setBookmark and
        // redrawn; this is skipped until the first load has built the adapter.
        if (adapter != null && entries != null) {
            BookMarkDB database = new BookMarkDB(getActivity());
            database.setBookmark(entries);
            adapter.setData(entries);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDetach() {
        // Release frees the player's native resources; null makes the next play call create a new
        // one.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDetach();
    }

    public void playSoundEn(String uriFileMp3, int position) {
        // The cache file is named after the entry's mp3 name inside the audio subfolder; a null
        // result is treated as not cached and leads to the download branch.
        File file = UtilStorage.getCacheFile(getActivity(), Def.SDCARD_FOLDER + File.separator + Def.SDCARD_AUDIO_FOLDER, entries.get(position).getMp3());
        if (file != null) {
            try {

                // Reset returns a used player to its idle state so a new data source can be set.
                if (mp != null) {
                    mp.reset();
                } else {
                    mp = new MediaPlayer();
                }

                if (mp.isPlaying()) {
                    mp.stop();
                }

                FileInputStream fileInputStream = new FileInputStream(file);
                // The stream is closed in finally whether or not setDataSource throws.
                try {
                    mp.setDataSource(fileInputStream.getFD());
                } finally {
                    fileInputStream.close();
                }
                mp.prepare();
                mp.setVolume(1f, 1f);
                mp.setLooping(false);
                mp.start();
            } catch (Exception e) {
                playSoundFromAsset(uriFileMp3);
            }
        } else {
            // Picks a storage root with at least 2 * 1024 * 1024 = 2,097,152 bytes free; if there
            // is none, the asset is played instead.
            File fileCachingRoot = UtilStorage.getStorageDirByMinFreeSpace(getActivity(), Def.SDCARD_FOLDER, 2 * 1024 * 1024, true);
            if (fileCachingRoot != null) {
                String localFolder = fileCachingRoot.getAbsolutePath() + File.separator + Def.SDCARD_AUDIO_FOLDER;
                //download
                String url = Def.URL_AUDIO_DICTIONARY_US + entries.get(position).getWord().toLowerCase().trim().replace(" ", "_") + ".mp3";
                AndroidNetworking.download(url, localFolder, entries.get(position).getMp3())
                        .setTag("downloadWordAudio")
                        .setPriority(Priority.MEDIUM)
                        .build()
                        .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {

                        })
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // nothing to play once the screen has been left
                                if (getActivity() == null) {
                                    return;
                                }
                                // Calls this method again, which now finds the cached file and
                                // plays it.
                                playSoundEn(uriFileMp3, position);
                            }

                            @Override
                            public void onError(ANError anError) {
                                if (getActivity() == null) {
                                    return;
                                }
                                // drop the partial file and fall back to the bundled sound
                                File file = UtilStorage.getCacheFile(getActivity(), Def.SDCARD_FOLDER + File.separator + Def.SDCARD_AUDIO_FOLDER, entries.get(position).getMp3());
                                if (file != null) {
                                    file.delete();
                                }
                                playSoundFromAsset(uriFileMp3);
                            }
                        });

            } else {
                playSoundFromAsset(uriFileMp3);
            }
        }
    }

    /**
     * Plays a file from the APK assets at a path such as "mp3/<name>"; failures are caught and
     * dropped, so nothing plays.
     */
    private void playSoundFromAsset(String uriFileMp3) {
        if (mp != null) {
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

            AssetFileDescriptor afd = getActivity().getAssets().openFd(uriFileMp3);
            try {
                // Offset and length are passed because an asset descriptor can point into a larger
                // file that holds many assets.
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            } finally {
                afd.close();
            }
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
        } catch (Exception e) {

        }
    }
}

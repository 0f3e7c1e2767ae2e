/*
 * Shows a list of phrases one at a time in a PracticePhraseFragment, plays each phrase's audio and
 * scores the child's spoken attempt from 1 to 5 stars, which is saved through BookMarkDB. The list
 * comes from the intent, or from ServerDataController (all phrases when searching, one topic when
 * a category id is given), whose result arrives in handler. The speaker button starts either the
 * in-app NoPopupVoiceRecognizer or the system recognizer activity, depending on
 * ReferenceControl.isSpeakerError. Both paths map similarity to stars with the same thresholds.
 * Audio plays from a cached file, is downloaded when missing, and falls back to a bundled asset.
 */
package com.jalnotia.englishkids;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.jalnotia.englishkids.awabeapp.base.BaseActivity;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.DefMessage;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.common.UtilLanguage;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.controller.ServerDataController;
import com.jalnotia.englishkids.database.BookMarkDB;
import com.jalnotia.englishkids.entry.GeneralEntry;
import com.jalnotia.englishkids.fragment.PracticePhraseFragment;
import com.jalnotia.englishkids.interfaceobject.OnClickPhrase;
import com.jalnotia.englishkids.voice.BaseVoiceRecognizer;
import com.jalnotia.englishkids.voice.NoPopupVoiceRecognizer;
import com.jalnotia.englishkids.voice.Speaker;
import com.jalnotia.englishkids.voice.VoiceRecognitionListener;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class PracticePhraseActivity extends BaseActivity implements OnClickPhrase {
   /**
    * Fragment for the phrase on screen; it stays null until initSpeakPhrase runs, which the
    * speaker button checks.
    */
   PracticePhraseFragment curentFragment;
   NoPopupVoiceRecognizer voice;
   Speaker speaker;
   MediaPlayer mp;
   /**
    * Request code that onActivityResult matches for the system recognizer's result.
    */
   private final int SPEECH_RECOGNITION_CODE = 1111;

   ArrayList<GeneralEntry> data = new ArrayList<>();
   GeneralEntry phraseCurrentEntry = new GeneralEntry();
   /**
    * Position in data of the phrase on screen; the in-app audio lookup also reads it.
    */
   int indexCurrent = 0;
   /**
    * Last level passed to speaker.update; the smoothing in onSpeeching steps from it, and it is
    * reset to -2 when speech starts.
    */
   double levelsoundBefore = -2;
   /**
    * Automatic retries made after recognizer errors in the current listening session; it is reset
    * when a session starts or ends.
    */
   int countSpeech = 0;
   /**
    * Created on the main thread, so a message from the Timer's background thread runs startVoice
    * on the UI thread.
    */
   final Handler handlerStartVoice = new Handler(message -> {
      countSpeech = 0;
      startVoice();
      return false;
   });
   /**
    * -1 means no category; any other value fetches a topic list and randomises the navigation.
    */
   int categoryId = -1;
   boolean isSearch = false;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_practice_phrase);
      isSearch = getIntent().getBooleanExtra(DefMessage.EXTRA_PHRASE_OF_SEARCH, false);
      data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra(DefMessage.EXTRA_PHRASE_LIST_DATA);
      indexCurrent = getIntent().getIntExtra(DefMessage.EXTRA_POSITION_PHRASE_ENTRY, 0);

      categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);


      speaker = new Speaker(this, findViewById(R.id.fr_speaker));
      speaker.setColorDefault(0xfff44336);
      speaker.show();

      findViewById(R.id.img_close).setOnClickListener(v -> finish());
      findViewById(R.id.img_hand_right).setOnClickListener(v -> nextQuestion());
      findViewById(R.id.img_hand_left).setOnClickListener(v -> previousQuestion());

      findViewById(R.id.fr_speaker).setOnClickListener(v -> {

         // Until a phrase is shown there is nothing to speak or score.
         if (curentFragment == null) {
            return;
         }

         // Without the microphone permission the tap only asks for it; a later tap goes on once
         // the permission is granted.
         if (ActivityCompat.checkSelfPermission(PracticePhraseActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(PracticePhraseActivity.this, new String[]{Manifest.permission.RECORD_AUDIO,}, 10);
            return;
         }
         if (!UtilFunction.isOnline(this)) {
            UtilToast.showMessage(R.string.no_internet_connect, this);
            return;
         }
         // Selects the system recognizer activity instead of the in-app recognizer.
         if(ReferenceControl.isSpeakerError(this)){
            startSpeakerGoogle();
         }else{
            // A tap while listening stops the session; voice is checked because it is only created
            // on the first startVoice.
            if (speaker.isVoicing() && voice != null) {
               speaker.stop();
               speaker.moveDown(600);
               voice.stop();
               countSpeech = 0;
            } else {
               speaker.moveUp(500);
               // Listening starts after the 500 ms moveUp animation; the Timer thread hands off
               // through handlerStartVoice.
               new Timer().schedule(new TimerTask() {
                  @Override
                  public void run() {
                     handlerStartVoice.sendEmptyMessage(0);
                  }
               }, 500);
            }
         }
      });
      initAds(true, true, true);
      // Search and category modes load their lists asynchronously, and handler shows the first
      // phrase; otherwise the intent list is shown at once.
      if (isSearch) {
         getAllData();
      } else {
         if (categoryId != -1) {
            getData();
         } else {
            UtilFunction.fadein(this, R.id.main_fragment, 1200);
            initSpeakPhrase();
         }
      }
   }

   private void initSpeakPhrase() {
      if (data == null || data.size() == 0) {
         return;
      }
      // In category mode, the starting index is replaced by UtilRandom.getRandomIndex over the
      // whole list, with the current index passed in.
      if (categoryId != -1) {
         indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
      }
      phraseCurrentEntry = data.get(indexCurrent);
      curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
      curentFragment.setOnClickPhrase(PracticePhraseActivity.this);
      changeFragment(curentFragment);
   }

   /**
    * Receives the ServerDataController result. A null payload is ignored and the loading indicator
    * stays visible. An empty list, as a failed load gives, keeps the intent list. Bookmark state is
    * applied to the new list before it is shown.
    */
   Handler handler = new Handler(message -> {
      WebserviceMess obj = (WebserviceMess) message.obj;
      if (obj == null) {
         return false;
      }
      // An empty result keeps the intent list; a non-empty one replaces it.
      if (!((ArrayList<GeneralEntry>) obj.getData()).isEmpty()) {
         data = (ArrayList<GeneralEntry>) obj.getData();
      }
      // Bookmark state is applied even when the intent list is kept.
      new BookMarkDB(this).setBookmark(data);
      UtilFunction.fadein(this, R.id.main_fragment, 500);
      findViewById(R.id.prb_loading).setVisibility(View.GONE);
      initSpeakPhrase();
      return false;
   });

   private void getData() {
      WebserviceMess messObj = new WebserviceMess();
      messObj.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
      messObj.setData(categoryId);
      // Runs on the thread pool so it does not wait behind other AsyncTasks on the default serial
      // executor.
      new ServerDataController(this, handler, messObj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
   }

   private void getAllData() {
      WebserviceMess messObj = new WebserviceMess();
      messObj.setMessId(Def.MESS_ID_GET_ALL_LIST_PHRASE);
      new ServerDataController(this, handler, messObj).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
      // Only the search load shows the loading indicator; handler hides it again.
      findViewById(R.id.prb_loading).setVisibility(View.VISIBLE);
   }

   /**
    * commitAllowingStateLoss lets a replace that arrives after the state is saved, such as a late
    * server result, commit without throwing.
    */
   protected void changeFragment(Fragment f) {
      getFragmentManager().beginTransaction()
            .setCustomAnimations(com.mivavo.library.R.animator.fade_in, com.mivavo.library.R.animator.fade_out).replace(R.id.main_fragment, f, "fragment").commitAllowingStateLoss();
   }

   /**
    * direction true slides forward for next, false slides back for previous.
    */
   private void changeFragment(Fragment f, boolean direction) {
      FragmentTransaction ft = getFragmentManager().beginTransaction();
      if (direction) {
         ft.setCustomAnimations(com.mivavo.library.R.animator.slide_fragment_horizontal_right_in, com.mivavo.library.R.animator.slide_fragment_horizontal_left_out);
      } else {
         ft.setCustomAnimations(com.mivavo.library.R.animator.slide_fragment_horizontal_left_in, com.mivavo.library.R.animator.slide_fragment_horizontal_right_out);
      }
      ft.replace(R.id.main_fragment, f, "fragment");
      ft.commitAllowingStateLoss();
   }

   /**
    * Ignored while listening so the entry being scored does not change mid-recognition, and while
    * there is no phrase to move to yet. Wraps around: with 5 items, index 4 moves to 0.
    */
   private void nextQuestion() {
      if (speaker.isVoicing() || data == null || data.size() == 0) {
         return;
      }
      indexCurrent++;
      if (indexCurrent >= data.size()) {
         indexCurrent = 0;
      }
      if (categoryId != -1) {
         indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
      }
      phraseCurrentEntry = data.get(indexCurrent);
      curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
      curentFragment.setOnClickPhrase(PracticePhraseActivity.this);
      changeFragment(curentFragment, true);
   }

   /**
    * Mirrors nextQuestion and wraps the other way: with 5 items, index 0 moves to 4.
    */
   private void previousQuestion() {
      if (speaker.isVoicing() || data == null || data.size() == 0) {
         return;
      }
      indexCurrent--;
      if (indexCurrent < 0) {
         indexCurrent = data.size() - 1;
      }
      if (categoryId != -1) {
         indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
      }
      phraseCurrentEntry = data.get(indexCurrent);
      curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
      curentFragment.setOnClickPhrase(PracticePhraseActivity.this);
      changeFragment(curentFragment, false);
   }

   /**
    * The recognizer is built once and reused; its listener reads the activity fields, so each
    * result is scored against whatever phraseCurrentEntry is at that moment.
    */
   public void startVoice() {
      if (voice == null) {
         voice = new NoPopupVoiceRecognizer(PracticePhraseActivity.this, new VoiceRecognitionListener() {
            @Override
            public void onStartOfSpeech() {
               speaker.setVoicing(true);
               levelsoundBefore = -2;
               speaker.update(levelsoundBefore);
            }

            @Override
            public void onReadyForSpeech() {
               Toast t = Toast.makeText(PracticePhraseActivity.this, getString(R.string.start_speaking) + ": " + phraseCurrentEntry.getWord(), Toast.LENGTH_SHORT);
               t.setGravity(Gravity.CENTER, 0, 0);
               t.show();
            }

            @Override
            public void onSpeeching(double level) {
               // Each callback moves the displayed level by a fixed step whatever the input's
               // size: up 0.9 on a rise, down 0.4 otherwise. From -2, two louder readings give
               // -1.1 then -0.2, and a quieter one then gives -0.6.
               double j;
               if (level > levelsoundBefore) {
                  j = levelsoundBefore + 0.9;
               } else {
                  j = levelsoundBefore - 0.4;
               }
               speaker.update(j);
               levelsoundBefore = j;
            }

            @Override
            public void onResultOfSpeech(double similarity, String mess) {
               // The thresholds are strict: a similarity of exactly 0.92 gives 4 stars, and 0.4 or
               // below gives 1.
               int star = 1;
               if (similarity > 0.92) {
                  star = 5;
               } else if (similarity > 0.8) {
                  star = 4;
               } else if (similarity > 0.6) {
                  star = 3;
               } else if (similarity > 0.4) {
                  star = 2;
               }
               phraseCurrentEntry.setStar(star);
               // Saves the entry with its new star count.
               new BookMarkDB(PracticePhraseActivity.this).addBookmarkEntry(phraseCurrentEntry);
               Toast.makeText(PracticePhraseActivity.this, star + " star", Toast.LENGTH_SHORT).show();
               curentFragment.updateStar(star);
               speaker.stop();
               speaker.moveDown(600);
               voice.stop();
               countSpeech = 0;
            }

            @Override
            public void onErrorOfSpeech(String mess) {
               // Retries while countSpeech is 0 to 3, so four errors are retried and the fifth
               // ends the session. If the speaker is not voicing by then, nothing is stopped and
               // no message is shown.
               if (countSpeech > 3) {
                  if (speaker.isVoicing()) {
                     Toast.makeText(PracticePhraseActivity.this, mess + ". TRY AGAIN", Toast.LENGTH_SHORT).show();
                     speaker.stop();
                     speaker.moveDown(600);
                     voice.stop();
                  }
               } else {
                  voice.listen(getNameSpeech());
                  countSpeech++;
               }
            }
         });
      }
      voice.listen(getNameSpeech());
   }

   /**
    * Expected text for both recognizers, with ? ' . , ! removed and the result trimmed; "What's
    * this?" becomes "Whats this".
    */
   private String getNameSpeech() {
      return phraseCurrentEntry.getWord().trim().replace("?", "").replace("'", "").trim().replace(".", "")
            .trim().replace(",", "").trim().replace("!", "").trim();
   }

   @Override
   public void playSoundEn(String uriFileMp3) {
      // The cached file is looked up by the current entry's mp3 name; uriFileMp3 is only used for
      // the asset fallback and the Vietnamese file name.
      File mp3File = UtilStorage.getCacheFile(PracticePhraseActivity.this, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_AUDIO_FOLDER, data.get(indexCurrent).getMp3());
      if (mp3File != null) {
         try {
            if (mp != null) {
               mp.reset();
            } else {
               mp = new MediaPlayer();
            }
            if (mp.isPlaying()) {
               mp.stop();
            }
            FileInputStream fis = new FileInputStream(mp3File);
            mp.setDataSource(fis.getFD());
            fis.close();
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            // For Vietnamese users, a second file plays 400 ms after the English one ends;
            // "apple.mp3" becomes "applevi.mp3".
            if (UtilLanguage.isVietnamese(PracticePhraseActivity.this)) {
               mp.setOnCompletionListener(mediaPlayer -> new Handler().postDelayed(() -> playSoundVi(uriFileMp3.replace(".mp3", "vi.mp3")), 400));
            }
            mp.start();
         } catch (Exception e) {
            playSoundFromAsset(uriFileMp3);
         }
      } else {
         // Requires storage with at least 2,097,152 bytes (2 MiB) free to hold downloads.
         File sdCard = UtilStorage.getStorageDirByMinFreeSpace(PracticePhraseActivity.this, Def.SDCARD_FOLDER, 2097152L, true);
         if (sdCard != null) {
            String dirFile = sdCard.getAbsolutePath() + File.separator + Def.SDCARD_AUDIO_FOLDER;
            // The phrase being downloaded, since indexCurrent moves on if another phrase is shown.
            int index = indexCurrent;
            // The URL is the word lowercased, trimmed and with spaces turned into underscores:
            // "Good Morning" fetches "good_morning.mp3", saved under the entry's mp3 name.
            AndroidNetworking.download(Def.URL_AUDIO_DICTIONARY_US + data.get(indexCurrent)
                  .getWord().toLowerCase().trim().replace(" ", "_") + ".mp3", dirFile, data.get(indexCurrent).getMp3()).setTag("downloadWordAudio").setPriority(Priority.MEDIUM).build().setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
            }).startDownload(new DownloadListener() {
               @Override
               public void onDownloadComplete() {
                  // Calls playSoundEn again, which now finds the cached file for the current
                  // index.
                  playSoundEn(uriFileMp3);
               }

               @Override
               public void onError(ANError error) {
                  // Deletes any partial file so later calls do not take it for a cached download.
                  File fileError = UtilStorage.getCacheFile(PracticePhraseActivity.this.getApplicationContext(), Def.SDCARD_FOLDER + File.separator + Def.SDCARD_AUDIO_FOLDER, data.get(index).getMp3());
                  if (fileError != null) {
                     fileError.delete();
                  }
                  playSoundFromAsset(uriFileMp3);

               }
            });
         } else {
            playSoundFromAsset(uriFileMp3);
         }
      }
   }

   @Override
   public void playSoundVi(String uriFileMp3) {
   }

   /**
    * Plays a file from the APK assets and returns whether playback started. openFd throws for
    * compressed assets, which ends in false.
    */
   private boolean playSoundFromAsset(String uriFileMp3) {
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
         AssetFileDescriptor descriptor = getAssets().openFd(uriFileMp3);
         mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
         descriptor.close();
         mp.prepare();
         mp.setVolume(1f, 1f);
         mp.setLooping(false);
         mp.start();
         return true;
      } catch (Exception ex) {
         return false;
      }
   }

   @Override
   protected void onDestroy() {
      // The shared player holds native resources and is released with the activity. It is
      // cleared too, so a download that ends later does not reset the released player, which
      // throws outside playSoundFromAsset's try.
      if (mp != null) {
         mp.release();
         mp = null;
      }
      super.onDestroy();
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      switch (requestCode) {
         case SPEECH_RECOGNITION_CODE: {
            // The system recognizer returns up to 3 candidates; the best similarity among them is
            // scored, and starting max at -1 lets any score replace it.
            if (resultCode == RESULT_OK && null != data) {
               ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
               double max = -1;
               for (String s : results) {
                  double similarity = BaseVoiceRecognizer.similarity(getNameSpeech(), s);
                  if (similarity > max) {
                     max = similarity;
                  }
               }
               int star = 1;
               if (max > 0.92) {
                  star = 5;
               } else if (max > 0.8) {
                  star = 4;
               } else if (max > 0.6) {
                  star = 3;
               } else if (max > 0.4) {
                  star = 2;
               }
               phraseCurrentEntry.setStar(star);
               new BookMarkDB(this).addBookmarkEntry(phraseCurrentEntry);
               speaker.hideAnimationForGgSpeak(600);
               curentFragment.updateStar(star);
               // Unlike the in-app recognizer, this path moves on to the next phrase 800 ms after
               // scoring.
               new Handler().postDelayed(this::nextQuestion, 800);
            }
            break;
         }

      }
   }

   /**
    * Starts the system speech recognizer, whose result comes back through onActivityResult. It
    * asks for 3 results and a 20,000 ms silence length.
    */
   private void startSpeakerGoogle() {
      Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
      intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now:\n" + phraseCurrentEntry.getWord().trim());
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Def.LANGUAGE_CODE_SPEECH);
      intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Def.LANGUAGE_CODE_SPEECH);
      intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
      intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 20000);
      try {
         startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
      } catch (ActivityNotFoundException a) {
         // With no activity able to handle the intent, the dialog offers the store page of the
         // Google app if it is not installed, or of Google TTS if it is.
         if (!UtilFunction.isAppInstall(this, "com.google.android.googlequicksearchbox")) {
            new AlertDialog.Builder(this)
                  .setMessage("Sorry! Speech recognition is not supported in this device. Please enable Google!")
                  .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> UtilFunction.gotoAppMarket(this, "com.google.android.googlequicksearchbox"))
                  .setNegativeButton(android.R.string.no, (dialog, whichButton) -> dialog.dismiss()).show();
         } else {
            new AlertDialog.Builder(this)
                  .setMessage("Sorry! Speech recognition is not supported in this device. Please enable Google TTS!")
                  .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> UtilFunction.gotoAppMarket(this, "com.google.android.tts"))
                  .setNegativeButton(android.R.string.no, (dialog, whichButton) -> dialog.dismiss()).show();
         }
      }
   }
}

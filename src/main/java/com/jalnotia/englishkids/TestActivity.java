/*
 * Runs a vocabulary quiz over a list of word entries, taken from the launching intent or reloaded
 * from the server for the category, and shows each question as a fragment in the main container.
 * While the category is not passed, questions walk through the list in order as learning cards;
 * after that each question draws a random test type and three other entries as distractors.
 * Fragments report back through OnClickPhrase for audio and call nextQuestion, skipQuestion and
 * updateScore. Spoken answers go through an in-app recognizer or, once that has been flagged as
 * failing, the system speech activity; both turn a similarity score into 1 to 5 stars, which are
 * stored and added to the category score. One MediaPlayer is shared by all sound playback.
 */
package com.jalnotia.englishkids;

import android.Manifest;
import android.app.AlertDialog;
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
import android.widget.ProgressBar;
import android.widget.TextView;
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
import com.jalnotia.englishkids.fragment.test.BaseTestFragment;
import com.jalnotia.englishkids.fragment.test.TestImageWordFragment;
import com.jalnotia.englishkids.fragment.test.TestLearnWordFragment;
import com.jalnotia.englishkids.fragment.test.TestListeningImageFragment;
import com.jalnotia.englishkids.fragment.test.TestSpeakingFragment;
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

public class TestActivity extends BaseActivity implements OnClickPhrase {
    /**
     * Request code for the system speech activity; onActivityResult only acts on results that
     * carry it.
     */
    private final int SPEECH_RECOGNITION_CODE = 1111;
    Speaker speaker;
    ProgressBar numberBar;

    TextView tvScore;


    /**
     * Entries the questions are drawn from; stays null or empty when nothing was passed or loaded,
     * and then no question is shown.
     */
    ArrayList<GeneralEntry> data = new ArrayList<>();
    GeneralEntry currentEntry = new GeneralEntry();
    /**
     * Holds the last choice or learning fragment, while the speaking fragment has its own field,
     * and isSpeakingTest picks which one is shown.
     */
    BaseTestFragment curentFragment;

    TestSpeakingFragment curentSpeakingFragment;

    GeneralEntry categoryEntry = new GeneralEntry();
    int indexCurrent = 0;
    /**
     * Indices of the three distractor entries, used only by the multiple choice fragments.
     */
    int ran2 = 1, ran3 = 2, ran4 = 3;
    boolean isSpeakingTest = false;
    private MediaPlayer mp;
    /**
     * A null result or an empty list, as a failed load gives, leaves the intent data in place and
     * the first question is built from it; otherwise the server list replaces it, is merged with
     * stored bookmarks and the first question is built.
     */
    Handler handler = new Handler(msg -> {
        WebserviceMess result = (WebserviceMess) msg.obj;
        if (result == null || ((ArrayList<GeneralEntry>) result.getData()).isEmpty()) {
            initSpeakPhrase();
            return false;
        }
        data = (ArrayList<GeneralEntry>) result.getData();
        BookMarkDB db = new BookMarkDB(this);
        db.setBookmark(data);
        initSpeakPhrase();
        return false;
    });

    /**
     * Reads the entry list, start index and category from the intent and shows the saved score and
     * progress.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra(DefMessage.EXTRA_PHRASE_LIST_DATA);
        indexCurrent = getIntent().getIntExtra(DefMessage.EXTRA_POSITION_PHRASE_ENTRY, 0);
        categoryEntry = (GeneralEntry) getIntent().getSerializableExtra(Def.EXTRA_CATEFORY_ENTRY);
        numberBar = findViewById(R.id.numberbar);
        tvScore = findViewById(R.id.tv_score);
        numberBar.setProgress(categoryEntry.getPercent());
        tvScore.setText(categoryEntry.getScore() + "");
        speaker = new Speaker(this, findViewById(R.id.fr_speaker));
        speaker.setColorDefault(0xfff44336);
        findViewById(R.id.img_close).setOnClickListener(view -> finish());
        findViewById(R.id.fr_speaker).setOnClickListener(view -> {
            // Without microphone permission a tap only asks for it; recognition does not start on
            // that tap.
            if (ActivityCompat.checkSelfPermission(this,
                    Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
            } else {
                if (!UtilFunction.isOnline(this)) {
                    UtilToast.showMessage(R.string.no_internet_connect, this);
                    return;
                }
                // Once the in-app recognizer has been flagged as failing, every later tap uses the
                // system speech activity.
                if (ReferenceControl.isSpeakerError(this)) {
                    startSpeakerGoogle();
                } else {
                    // A tap while listening acts as a stop, lowering the speaker and clearing the
                    // retry count.
                    if (speaker.isVoicing() && voice != null) {
                        speaker.stop();
                        speaker.moveDown(600);
                        voice.stop();
                        countSpeech = 0;
                        return;
                    }
                    speaker.moveUp(500);
                    // Recognition starts after the 500 ms raise animation; the timer thread only
                    // posts to handlerStartVoice, so startVoice runs on the main thread.
                    new Timer().schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handlerStartVoice.sendEmptyMessage(0);
                        }
                    }, 500);

                }
            }

        });
        initAds(true,true,true);
        // An id of -1 means the intent list is used as it is; any other id reloads the category
        // from the server and the first question waits for the handler.
        if (categoryEntry.getId() != -1) {
            getData();
        } else {
            UtilFunction.fadein(this, R.id.main_fragment, 1200);
            initSpeakPhrase();
        }

    }

    /**
     * Builds and shows the first question without a slide animation; later questions come through
     * nextQuestion.
     */
    public void initSpeakPhrase() {
        if (data == null) {
            return;
        }
        if (data.size() == 0) {
            return;
        }
        // Each pick gets the indices chosen before it along with the bounds 0 and size-1, so the
        // four picks are drawn with the earlier ones in view.
        indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran2 = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
        ran4 = UtilRandom.getRandomIndex(indexCurrent, ran2, ran3, 0, data.size() - 1);
        currentEntry = data.get(indexCurrent);
        initCurrentFragment();
        if (isSpeakingTest) {
            changeFragment(curentSpeakingFragment);
        } else {
            changeFragment(curentFragment);
        }

    }

    /**
     * Builds and shows the next question with a slide animation; called by fragments, by the
     * recognizer timer and after a skip.
     */
    public void nextQuestion() {
        if (data == null) {
            return;
        }
        if (data.size() == 0) {
            return;
        }
        // Before the category is passed, the learning position moves up one and is stored;
        // initCurrentFragment then reads the entry after it, so currentEntry is not picked at
        // random here.
        if(!categoryEntry.isPassed()){
            this.categoryEntry.setPositionPassed(categoryEntry.getPositionPassed()+1);
            BookMarkDB bookMarkDB = new BookMarkDB(this);
            bookMarkDB.addCategoryBookmark(categoryEntry);
        }else{
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
            ran2 = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
            ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
            ran4 = UtilRandom.getRandomIndex(indexCurrent, ran2, ran3, 0, data.size() - 1);
            currentEntry = data.get(indexCurrent);
        }

        initCurrentFragment();
        if (isSpeakingTest) {
            changeFragment(curentSpeakingFragment, true);
        } else {
            changeFragment(curentFragment, true);
        }

    }

    /**
     * Picks the question type and creates its fragment for currentEntry, setting isSpeakingTest so
     * the caller shows the right field.
     */
    private void initCurrentFragment() {

        int typeTest = UtilRandom.random(0, 5);
        // Until the category is passed, words are learned one by one in order
        if(!categoryEntry.isPassed()){
            typeTest = Def.TYPE_TEST_LEARN_PHRASE;
        }
        switch (typeTest) {
            case Def.TYPE_TEST_LEARN_PHRASE:
                // Example with five entries: positionPassed 3 shows data[4]; after the next
                // advance it is 4, 4 + 1 >= 5, so the category is marked passed and nextQuestion
                // runs again, now on the random path.
                if((categoryEntry.getPositionPassed()+1) >= data.size()){
                    currentEntry = null;
                }else{
                    currentEntry = data.get(categoryEntry.getPositionPassed()+1);
                }
                if(currentEntry == null){
                    updatePassedCategoryEntry();
                    // Returns at once because the nested nextQuestion has already built and shown
                    // a fragment; going on would show a learning card for a null entry.
                    nextQuestion();
                    return;
                }
                curentFragment = TestLearnWordFragment.newInstance(currentEntry);
                isSpeakingTest = false;
                break;
            case Def.TYPE_TEST_LISTENING_CHOOSE_WORD:
                curentFragment = TestListeningImageFragment.newInstance(currentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
                ((TestListeningImageFragment) curentFragment).setListeningWord(true);
                isSpeakingTest = false;
                break;
            case Def.TYPE_TEST_IMAGE_CHOOSE_WORD:
                curentFragment = TestImageWordFragment.newInstance(currentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
                isSpeakingTest = false;
                break;
            case Def.TYPE_TEST_WORD_CHOOSE_IMAGE:
            case Def.TYPE_TEST_LISTENING_CHOOSE_IMAGE:
                curentFragment = TestListeningImageFragment.newInstance(currentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
                isSpeakingTest = false;
                break;
            // Every type not matched above becomes a speaking test, and the speaker button is
            // shown only for that type.
            default:
                curentSpeakingFragment = TestSpeakingFragment.newInstance(currentEntry);
                isSpeakingTest = true;
                speaker.show();
                break;
        }

    }

    /**
     * Asks the server for the category's entry list on a thread pool, so several loads can
     * overlap; the reply goes to handler on the main thread.
     */
    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_TOPIC);
        mess.setData(categoryEntry.getId());
        ServerDataController dataController = new ServerDataController(this, handler, mess);
        dataController.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Puts the fragment in the main container and makes the activity its click receiver, so its
     * sound and navigation calls land here.
     */
    protected void changeFragment(BaseTestFragment f) {
        f.setOnClickPhrase(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, f, "fragment");

        // A question that comes after the activity state is saved, e.g. while the app is in the
        // background, still replaces the old one, so the screen stays on the current entry.
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }

    }

    /**
     * Same as changeFragment above, with a slide: isNext true enters from the right and leaves to
     * the left, false the reverse.
     */
    private void changeFragment(BaseTestFragment f, boolean isNext) {
        f.setOnClickPhrase(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (isNext) {
            transaction.setCustomAnimations(com.mivavo.library.R.animator.slide_fragment_horizontal_right_in, com.mivavo.library.R.animator.slide_fragment_horizontal_left_out);
        } else {
            transaction.setCustomAnimations(com.mivavo.library.R.animator.slide_fragment_horizontal_left_in, com.mivavo.library.R.animator.slide_fragment_horizontal_right_out);
        }

        transaction.replace(R.id.main_fragment, f, "fragment");

        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {

        }

    }


    /**
     * Last value drawn on the speaker level meter; -2.5 is the start value set again at each start
     * of speech.
     */
    double levelsoundBefore = -2.5;

    /**
     * Adds points to the category score, refreshes the label and progress bar on the caller's
     * thread and stores the category on a new background thread.
     */
    public void updateScore(int points) {
        categoryEntry.setScore(categoryEntry.getScore() + points);
        tvScore.setText(categoryEntry.getScore() + "");
        numberBar.setProgress(categoryEntry.getPercent());
        scorePlus();
        new Thread(() -> {
            BookMarkDB db = new BookMarkDB(this);
            db.addCategoryBookmark(categoryEntry);
        }).start();

    }

    /**
     * Pop effect: the score grows from nothing to 1.5 times in 300 ms, then settles to normal size
     * in 200 ms.
     */
    private void scorePlus() {
        tvScore.setText(categoryEntry.getScore() + "");
        tvScore.setScaleX(0);
        tvScore.setScaleY(0);
        tvScore.setAlpha(0f);
        tvScore.animate().scaleX(1.5f).scaleY(1.5f).alpha(1f).setDuration(300).withEndAction(() -> tvScore.animate().scaleX(1f).scaleY(1f).setDuration(200).start()).start();
    }
    /**
     * Recognizer retries since the last start; onErrorOfSpeech compares it against 3.
     */
    int countSpeech = 0;
    /**
     * Set once any sound level arrives; the 5 second check after start of speech reads it to tell
     * a silent recognizer from a working one.
     */
    boolean isSuccessVoice = false;

    /**
     * Creates the recognizer once with its listener and reuses it; each call starts listening for
     * the cleaned current word.
     */
    public void startVoice() {
        if (voice == null) {
            voice = new NoPopupVoiceRecognizer(this, new VoiceRecognitionListener() {


                @Override
                public void onStartOfSpeech() {
                    speaker.setVoicing(true);
                    levelsoundBefore = -2.5;
                    speaker.update(levelsoundBefore);
                    // If no sound level comes within 5 seconds, listening is stopped and the
                    // in-app recognizer is flagged as failing, which sends later taps to the
                    // system speech activity.
                    if (!isSuccessVoice) {
                        new Handler().postDelayed(() -> {
                            if (!isSuccessVoice) {
                                Toast.makeText(TestActivity.this, "ERROR. TRY AGAIN", Toast.LENGTH_SHORT).show();
                                speaker.stop();
                                speaker.moveDown(600);
                                voice.stop();
                                ReferenceControl.setSpeakerError(TestActivity.this,true);
                            }
                        }, 5000);

                    }
                }

                @Override
                public void onReadyForSpeech() {
                    Toast toast = Toast.makeText(TestActivity.this, getString(R.string.start_speaking) + ": " + currentEntry.getWord(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

                // Moves the meter a fixed step toward the new level: from -2.5 a level of 3 gives
                // -1.6, then a level of -5 gives -2.0; the raw level only sets the direction.
                @Override
                public void onSpeeching(double level) {
                    isSuccessVoice = true;
                    double l = level;
                    if (level > levelsoundBefore) {
                        l = levelsoundBefore + 0.9;
                    } else {
                        l = levelsoundBefore - 0.4;
                    }
                    speaker.update(l);
                    levelsoundBefore = l;
                }

                @Override
                public void onResultOfSpeech(double scoreNumber, String speakSentence) {
                    int star;
                    if (scoreNumber > 0.92) {
                        star = 5;
                    } else if (scoreNumber > 0.8) {
                        star = 4;
                    } else if (scoreNumber > 0.6) {
                        star = 3;
                    } else if (scoreNumber > 0.4) {
                        star = 2;
                    } else {
                        star = 1;
                    }
                    currentEntry.setStar(star);
                    BookMarkDB db = new BookMarkDB(TestActivity.this);
                    db.addBookmarkEntry(currentEntry);
                    speaker.stop();
                    speaker.hideAnimation(900);
                    voice.stop();
                    countSpeech = 0;
                    curentSpeakingFragment.updateStar(star);
                    updateScore(star * 3);
                    // The timer ends once its one task has run.
                    Timer timer = new Timer();
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handlernext.sendEmptyMessage(0);
                            timer.cancel();
                        }
                    }, 1000);
                }

                @Override
                public void onErrorOfSpeech(String errorMessage) {
                    if (countSpeech > 3) {
                        if (speaker.isVoicing()) {
                            Toast.makeText(TestActivity.this, errorMessage + ". TRY AGAIN", Toast.LENGTH_SHORT).show();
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
     * Main-thread handler so that timer threads can trigger nextQuestion.
     */
    Handler handlernext = new Handler(msg -> {
        nextQuestion();
        return false;
    });
    /**
     * Main-thread handler that starts recognition with a fresh retry count.
     */
    final Handler handlerStartVoice = new Handler(msg -> {
        countSpeech = 0;
        startVoice();
        return false;
    });

    /**
     * Strips ? ' . , ! and outer spaces from the word before matching, e.g. " What's up? " becomes
     * "Whats up".
     */
    private String getNameSpeech() {
        String trim = currentEntry.getWord().trim();
        trim = trim.replace("?", "");
        trim = trim.replace("'", "");
        trim = trim.trim();
        trim = trim.replace(".", "");
        trim = trim.trim();
        trim = trim.replace(",", "");
        trim = trim.trim();
        trim = trim.replace("!", "");
        return trim.trim();
    }
    NoPopupVoiceRecognizer voice;

    /**
     * While listening, a skip only stops recognition and keeps the question; otherwise the speaker
     * is hidden and the next question comes after 200 ms.
     */
    public void skipQuestion() {

        if (speaker.isVoicing()) {
            Toast.makeText(TestActivity.this, "SKIP, TRY AGAIN", Toast.LENGTH_SHORT).show();
            speaker.stop();
            speaker.moveDown(600);
            voice.stop();
        } else {
            speaker.hideAnimation(0);
            new Handler().postDelayed(() -> {
                nextQuestion();
            }, 200);
        }
    }

    /**
     * Marks the category passed and stores it, which switches later questions from ordered
     * learning cards to random tests.
     */
    public void updatePassedCategoryEntry(){
        categoryEntry.setPassed(true);
        BookMarkDB db = new BookMarkDB(TestActivity.this);
        db.addCategoryBookmark(categoryEntry);
    }

    /**
     * Opens the system speech activity asking for up to three free-form results in the app's
     * speech language, with 20000 ms of silence before input may count as complete.
     */
    private void startSpeakerGoogle() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now:\n" + currentEntry.getWord().trim());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, Def.LANGUAGE_CODE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Def.LANGUAGE_CODE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 20000);
        try {
            startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
        } catch (ActivityNotFoundException a) {
            // When no activity can take the request, the dialog offers the store page of the first
            // package if it is not installed, otherwise of the second package.
            if (!UtilFunction.isAppInstall(this, "com.google.android.googlequicksearchbox")) {
                new AlertDialog.Builder(this)
                        .setMessage("Sorry! Speech recognition is not supported in this device. Please enable Google!")
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                            UtilFunction.gotoAppMarket(this, "com.google.android.googlequicksearchbox");
                        })
                        .setNegativeButton(android.R.string.no, (dialog, whichButton) -> dialog.dismiss()).show();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("Sorry! Speech recognition is not supported in this device. Please enable Google TTS!")
                        .setPositiveButton(android.R.string.yes, (dialog, whichButton) -> {
                            UtilFunction.gotoAppMarket(this, "com.google.android.tts");
                        })
                        .setNegativeButton(android.R.string.no, (dialog, whichButton) -> dialog.dismiss()).show();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Keeps the best similarity of the returned transcripts; an empty list leaves -1, which
        // gives one star.
        if (requestCode == SPEECH_RECOGNITION_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            double scoreNumber = -1;
            for (String str : result) {
                double s = BaseVoiceRecognizer.similarity(getNameSpeech(), str);
                if (s > scoreNumber) {
                    scoreNumber = s;
                }
            }
            int star;
            if (scoreNumber > 0.92) {
                star = 5;
            } else if (scoreNumber > 0.8) {
                star = 4;
            } else if (scoreNumber > 0.6) {
                star = 3;
            } else if (scoreNumber > 0.4) {
                star = 2;
            } else {
                star = 1;
            }
            currentEntry.setStar(star);
            BookMarkDB db = new BookMarkDB(TestActivity.this);
            db.addBookmarkEntry(currentEntry);
            speaker.hideAnimationForGgSpeak(600);
            curentSpeakingFragment.updateStar(star);
            updateScore(star * 3);
            new Handler().postDelayed(() -> {
                nextQuestion();
            }, 800);
        }
    }

    /**
     * Plays a bundled asset on the shared player and reports success; in Vietnamese the English
     * clip is followed 400 ms later by its Vietnamese asset, e.g. "cat.mp3" then "catvi.mp3".
     */
    protected boolean playSoundFromAsset(String nameMp3) {
        try {
            if (mp != null) {
                mp.reset();
            } else {
                mp = new MediaPlayer();
            }
            if (mp.isPlaying()) {
                mp.stop();
            }

            AssetFileDescriptor descriptor = getAssets().openFd(nameMp3);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            if (UtilLanguage.isVietnamese(this)) {
                mp.setOnCompletionListener(mediaPlayer -> {
                    Handler handler = new Handler();
                    handler.postDelayed(() -> {
                        playSoundVi(nameMp3.replace(".mp3","vi.mp3"));
                    }, 400);
                });
            }
            mp.start();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    @Override
    public void playSoundEn(String nameMp3) {
        if (nameMp3.equals("incorrect.mp3") || nameMp3.equals("correct.mp3")) {
            playSoundFromAsset(nameMp3);
            return;
        }

        File mp3File = UtilStorage.getCacheFile(this, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_AUDIO_FOLDER, currentEntry.getMp3());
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

                // Playback from the cached file; any failure falls back to the asset named by
                // nameMp3.
                FileInputStream fis = new FileInputStream(mp3File);
                mp.setDataSource(fis.getFD());
                fis.close();
                mp.prepare();
                mp.setVolume(1f, 1f);
                mp.setLooping(false);
                if (UtilLanguage.isVietnamese(this)) {
                    mp.setOnCompletionListener(mediaPlayer -> {
                        Handler handler = new Handler();
                        handler.postDelayed(() -> {
                            playSoundVi(nameMp3.replace(".mp3","vi.mp3"));
                        }, 400);
                    });
                }
                mp.start();

            } catch (Exception e) {
                playSoundFromAsset(nameMp3);
            }
            return;
        }
        // Downloads only to a directory with at least 2 * 1024 * 1024 = 2097152 bytes free; with
        // none, the asset is played.
        File dirAudio = UtilStorage.getStorageDirByMinFreeSpace(this, Def.SDCARD_FOLDER, 2 * 1024 * 1024, true);
        if (dirAudio != null) {
            String path = dirAudio.getAbsolutePath() + File.separator + Def.SDCARD_AUDIO_FOLDER;
            // The entry being downloaded, since currentEntry moves on with the next question.
            GeneralEntry entry = currentEntry;
            // The word is lower-cased and spaces become underscores for the download name, e.g.
            // "Ice cream" is fetched as "ice_cream.mp3".
            AndroidNetworking.download(Def.URL_AUDIO_DICTIONARY_US + currentEntry.getWord().toLowerCase().trim().replace(" ", "_") + ".mp3", path, currentEntry.getMp3())
                    .setTag("downloadWordAudio")
                    .setPriority(Priority.MEDIUM)
                    .build()
                    .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {
                    })
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // Calls itself again, which now finds the cached file and plays it.
                            playSoundEn(nameMp3);
                        }

                        @Override
                        public void onError(ANError anError) {
                            File mp3File = UtilStorage.getCacheFile(TestActivity.this, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_AUDIO_FOLDER, entry.getMp3());
                            if (mp3File != null) {
                                // Deletes any partial file so a broken download is not found as
                                // cached next time.
                                mp3File.delete();
                            }
                            playSoundFromAsset(nameMp3);
                        }
                    });
            return;
        }
        playSoundFromAsset(nameMp3);
    }

    @Override
    public void playSoundVi(String nameMp3) {
        try {
            if (mp != null) {
                mp.reset();
            } else {
                mp = new MediaPlayer();
            }
            if (mp.isPlaying()) {
                mp.stop();
            }

            AssetFileDescriptor descriptor = getAssets().openFd(nameMp3);
            mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            descriptor.close();
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.setOnCompletionListener(null);
            mp.start();
        } catch (Exception e) {
        }
    }
}

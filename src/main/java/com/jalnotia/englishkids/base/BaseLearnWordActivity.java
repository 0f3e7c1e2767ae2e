/*
 * Shows vocabulary words one at a time, with a picture, spelling, pronunciation, translation, star
 * rating and audio, and scores the child's spoken attempt at each word. Subclasses fill getData,
 * which hands a WebserviceMess to handler; handler stores entries and shows the word at
 * currentPostion through initCurrentWord. next and previous wrap the position and slide between
 * two image views that take turns as currentImageView. A tap on the speaker view runs either the
 * in-app NoPopupVoiceRecognizer, through handlerStartVoice and startVoice, or, once a
 * speaker-error flag is stored, the system recognition screen through startSpeakerGoogle and
 * onActivityResult. Both paths turn a similarity score into one to five stars kept on
 * currentEntry, while the stored UK/US choice is mirrored into folderSound for playSoundWord.
 */
package com.jalnotia.englishkids.base;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.jalnotia.englishkids.ChoosePictureActivity;
import com.jalnotia.englishkids.ChooseWordActivity;
import com.jalnotia.englishkids.HowIsItSpelledActivity;
import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.EXTRA;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.entry.WordEntry;
import com.jalnotia.englishkids.voice.BaseVoiceRecognizer;
import com.jalnotia.englishkids.voice.NoPopupVoiceRecognizer;
import com.jalnotia.englishkids.voice.Speaker;
import com.jalnotia.englishkids.voice.VoiceRecognitionListener;
import com.bumptech.glide.Glide;

import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class BaseLearnWordActivity extends BaseSoundActivity {
    /**
     * Request code that ties the launch in startSpeakerGoogle to its result in onActivityResult.
     */
    private final int SPEECH_RECOGNITION_CODE = 1111;
    protected ImageView ivWord1;
    protected ImageView ivWord2;
    TextView tvAlpha;
    ImageView imgSoundUk;
    ImageView imgSoundUs;
    TextView tvSoundUk;
    TextView tvSoundUs;
    TextView tvpronounce;
    protected ImageView imgRemind;
    TextView tvTranslate;
    private ImageView imgStar1;
    private ImageView imgStar2;
    private ImageView imgStar3;
    private ImageView imgStar4;
    private ImageView imgStar5;

    /**
     * The word picture on screen; it swaps between ivWord1 and ivWord2 on each move, and
     * prevImageView keeps the one sliding out.
     */
    protected ImageView currentImageView;
    private ImageView prevImageView;


    protected ArrayList<WordEntry> entries = new ArrayList<>();
    protected WordEntry currentEntry = new WordEntry();
    /**
     * Index into entries of the shown word, kept within 0 to size-1 because next and previous wrap
     * around.
     */
    protected int currentPostion = 0;

    NoPopupVoiceRecognizer voice;
    Speaker speaker;

    // Receives the loaded word list and shows the word at the current position
    protected Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // A message with no WebserviceMess is ignored, and the data is cast unchecked to a
            // list of WordEntry.
            WebserviceMess mess = (WebserviceMess) message.obj;
            if (mess == null) {
                return false;
            }
            entries = (ArrayList<WordEntry>) mess.getData();
            if (entries != null && !entries.isEmpty()) {
                // The first word always goes into ivWord1, at whatever currentPostion holds, which
                // is 0 unless set before the data arrives.
                currentEntry = entries.get(currentPostion);
                currentImageView = ivWord1;
                initCurrentWord();
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_word);
        ivWord1 = findViewById(R.id.img_word1);
        ivWord2 = findViewById(R.id.img_word2);
        tvAlpha = findViewById(R.id.tvAlpha);
        tvpronounce = findViewById(R.id.tvpronounce);
        tvTranslate = findViewById(R.id.tv_translate);
        imgSoundUk = findViewById(R.id.img_sound_uk);
        imgSoundUs = findViewById(R.id.img_sound_us);
        imgRemind = findViewById(R.id.img_remind);
        tvSoundUk = findViewById(R.id.tv_sound_uk);
        tvSoundUs = findViewById(R.id.tv_sound_us);
        imgStar1 = findViewById(R.id.img_star1);
        imgStar2 = findViewById(R.id.img_star2);
        imgStar3 = findViewById(R.id.img_star3);
        imgStar4 = findViewById(R.id.img_star4);
        imgStar5 = findViewById(R.id.img_star5);
        findViewById(R.id.img_close_header).setOnClickListener(view -> finish());
        findViewById(R.id.img_close).setOnClickListener(view -> finish());
        findViewById(R.id.img_next).setOnClickListener(view -> next());
        findViewById(R.id.img_previous).setOnClickListener(view -> previous());
        findViewById(R.id.img_word1).setOnClickListener(view -> playSoundWord());
        findViewById(R.id.img_word2).setOnClickListener(view -> playSoundWord());
        // Flips the stored accent, and updateUI recolours the toggle and resets folderSound before
        // the replay, so the word is heard at once in the new accent.
        findViewById(R.id.ln_change_sound).setOnClickListener(view -> {
            ReferenceControl.setSoundUK(this, !ReferenceControl.isSoundUK(this));
            updateUI();
            playSoundWord();
        });
        // updateUI runs before getData so folderSound matches the stored accent before the first
        // word is played.
        initView();
        updateUI();
        getData();
        speaker = new Speaker(this, findViewById(R.id.fr_speaker));
        speaker.setColorDefault(-769226);
        speaker.show();
        findViewById(R.id.fr_speaker).setOnClickListener(v -> {
            // Without microphone permission a tap only asks for it, and the child must tap again
            // after granting it.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                return;
            }
            if (!UtilFunction.isOnline(this)) {
                UtilToast.showMessage(R.string.no_internet_connect, this);
                return;
            }
            // Once the in-app recognizer has timed out (the flag is set in onStartOfSpeech), every
            // later tap uses the system recognition screen instead.
            if (ReferenceControl.isSpeakerError(this)) {
                startSpeakerGoogle();
                return;
            }
            // A second tap while recording cancels it: the animation and the recognizer stop and
            // the retry count is reset.
            if (speaker.isVoicing() && voice != null) {
                speaker.stop();
                speaker.moveDown(600);
                voice.stop();
                countSpeech = 0;
            } else {
                // The speaker rises over 500 ms and listening starts after the same delay; Timer
                // runs its task on a background thread, so the start is posted to
                // handlerStartVoice, which is created on the main thread.
                speaker.moveUp(500);
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handlerStartVoice.sendEmptyMessage(0);
                    }
                }, 500);
            }
        });
        initAds(!UtilFunction.isLandScape(this), true, true);
    }

    @Override
    protected void onDestroy() {
        // The recognizer is bound to the speech service, so it stops with the screen.
        if (voice != null) {
            voice.stop();
        }
        super.onDestroy();
    }

    /**
     * Each button opens a practice screen with the whole word list as it stands at tap time;
     * subclasses may override this.
     */
    protected void initView() {
        findViewById(R.id.img_word).setOnClickListener(view -> {
            Intent intent = new Intent(this, ChooseWordActivity.class);
            intent.putExtra(EXTRA.EXTRA_ENTRIES, entries);
            startActivity(intent);
        });
        findViewById(R.id.img_picture).setOnClickListener(view -> {
            Intent intent = new Intent(this, ChoosePictureActivity.class);
            intent.putExtra(EXTRA.EXTRA_ENTRIES, entries);
            startActivity(intent);
        });
        findViewById(R.id.img_spell).setOnClickListener(view -> {
            Intent intent = new Intent(this, HowIsItSpelledActivity.class);
            intent.putExtra(EXTRA.EXTRA_ENTRIES, entries);
            startActivity(intent);
        });
    }

    /**
     * Besides the colours, folderSound is set here, and it is the asset folder prefix that
     * playSoundWord tries first.
     */
    private void updateUI() {
        if (ReferenceControl.isSoundUK(this)) {
            imgSoundUk.setColorFilter(getColor(R.color.main_jalnotia));
            tvSoundUk.setTextColor(getColor(R.color.main_jalnotia));
            imgSoundUs.setColorFilter(getColor(R.color.grey_500));
            tvSoundUs.setTextColor(getColor(R.color.grey_500));
            folderSound = "mp3-word-uk/";
        } else {
            imgSoundUs.setColorFilter(getColor(R.color.main_jalnotia));
            tvSoundUs.setTextColor(getColor(R.color.main_jalnotia));
            imgSoundUk.setColorFilter(getColor(R.color.grey_500));
            tvSoundUk.setTextColor(getColor(R.color.grey_500));
            folderSound = "mp3-word-us/";
        }
    }

    /**
     * setImageWord loads into currentImageView, so callers must swap that view before calling; an
     * empty or null translation hides its view, and a star value outside 1 to 5 clears every star
     * through updateStar.
     */
    protected void initCurrentWord() {
        if (currentEntry == null) return;
        setImageWord();
        playSoundWord();
        tvAlpha.setText(currentEntry.getWord());
        tvpronounce.setText(currentEntry.getPronounce());
        currentImageView.setVisibility(View.VISIBLE);
        if (currentEntry.getTranslate() == null || currentEntry.getTranslate().equals("")) {
            tvTranslate.setVisibility(View.GONE);
        } else {
            tvTranslate.setVisibility(View.VISIBLE);
            tvTranslate.setText(currentEntry.getTranslate());
        }
        updateStar(currentEntry.getStar());
        updateRemindUI();
    }

    private void updateRemindUI() {
        if (currentEntry.isRemind()) {
            imgRemind.setImageResource(R.drawable.ic_favorate_on);
        } else {
            imgRemind.setImageResource(R.drawable.ic_favorate_off);
        }
    }

    /**
     * For the word "ice-cream" the paths are base + "icecream.png" and then base +
     * "ice-cream_.png", since only the first strips hyphens and spaces; for a verb, base +
     * "v_ice-cream.png" is tried first and the other two follow.
     */
    protected void setImageWord() {
        String word = currentEntry.getWord();
        String url1 = Def.URL_IMAGE_LESSON + word.trim().replace("-", "").replace(" ", "") + ".png";
        String url2 = Def.URL_IMAGE_LESSON + word + "_.png";
        String first = url1;
        String second = url2;
        if (currentEntry.getType().equals(Def.TYPE_WORD_VERB)) {
            first = Def.URL_IMAGE_LESSON + "v_" + word + ".png";
            second = url1;
        }
        loadWithGlideFallback(first, second, url2);
    }

    /**
     * Each fallback request runs only if the one before it fails; ic_image is shown while loading
     * and stays if all three fail.
     */
    private void loadWithGlideFallback(String url1, String url2, String url3) {
        Glide.with(currentImageView)
                .load(url1)
                .placeholder(R.drawable.ic_image)
                .error(
                        Glide.with(currentImageView)
                                .load(url2)
                                .placeholder(R.drawable.ic_image)
                                .error(
                                        Glide.with(currentImageView)
                                                .load(url3)
                                                .placeholder(R.drawable.ic_image)
                                                .error(R.drawable.ic_image)
                                )
                )
                .into(currentImageView);
    }


    /**
     * With 3 entries, position 2 wraps to 0; the new picture slides in from the right edge (x from
     * width to 0) while the old one leaves to the left.
     */
    private void next() {
        // Navigation is ignored while recording, because scoring reads currentEntry, and until
        // words have arrived.
        if (speaker.isVoicing() || entries == null || entries.isEmpty()) return;
        currentPostion++;
        if (currentPostion >= entries.size()) {
            currentPostion = 0;
        }
        currentEntry = entries.get(currentPostion);
        prevImageView = currentImageView;
        currentImageView = getCurrentImageView();
        initCurrentWord();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(currentImageView, View.X, currentImageView.getWidth(), 0),
                ObjectAnimator.ofFloat(prevImageView, View.X, 0, -prevImageView.getWidth())
        );
        set.setDuration(500).start();
    }

    /**
     * Returns the other of the two picture views, not the current one.
     */
    private ImageView getCurrentImageView() {
        if (currentImageView.equals(ivWord1)) {
            return ivWord2;
        } else {
            return ivWord1;
        }
    }

    /**
     * With 3 entries, position 0 wraps to 2; the new picture slides in from the left while the old
     * one leaves to the right.
     */
    private void previous() {
        if (speaker.isVoicing() || entries == null || entries.isEmpty()) return;
        currentPostion--;
        if (currentPostion < 0) {
            currentPostion = entries.size() - 1;
        }
        currentEntry = entries.get(currentPostion);
        prevImageView = currentImageView;
        currentImageView = getCurrentImageView();
        initCurrentWord();
        AnimatorSet set = new AnimatorSet();
        set.playTogether(
                ObjectAnimator.ofFloat(currentImageView, View.X, -currentImageView.getWidth(), 0),
                ObjectAnimator.ofFloat(prevImageView, View.X, 0, prevImageView.getWidth()),
                ObjectAnimator.ofFloat(prevImageView, View.X, 0, prevImageView.getWidth())
        );
        set.setDuration(500).start();
    }

    /**
     * Tries four asset paths and stops at the first that plays; for "ice cream" in US mode they
     * are mp3-word-us/icecream.mp3, mp3-word-us/icecream_.mp3, mp3-word-uk/icecream.mp3 and
     * mp3-word-uk/icecream_.mp3. If none exist, nothing plays and no error is shown.
     */
    @Override
    protected void playSoundWord() {
        if (!playSoundFromAsset(
                folderSound + currentEntry.getWord().trim().replace("-", "").replace(" ", "") + ".mp3")) {
            if (!playSoundFromAsset(folderSound + currentEntry.getWord().trim().replace("-", "").replace(" ", "") + "_.mp3")) {
                if (!playSoundFromAsset("mp3-word-uk/" + currentEntry.getWord().trim().replace("-", "").replace(" ", "") + ".mp3")) {
                    playSoundFromAsset(
                            "mp3-word-uk/" + currentEntry.getWord().trim().replace("-", "").replace(" ", "") + "_.mp3");
                }
            }
        }
    }

    /**
     * Empty here; subclasses load the words and deliver them to handler as a WebserviceMess in
     * message.obj.
     */
    protected void getData() {
    }

    /**
     * Each new attempt starts with a fresh retry count.
     */
    final Handler handlerStartVoice = new Handler(message -> {
        countSpeech = 0;
        startVoice();
        return false;
    });
    /**
     * Last level sent to the speaker animation; every attempt starts it from -2.5.
     */
    double levelsoundBefore = -2.5;
    /**
     * Number of times listening has been restarted after recognizer errors in the current attempt.
     */
    int countSpeech = 0;

    /**
     * Set true by the first sound-level callback; the timeout in onStartOfSpeech acts only while
     * it is still false.
     */
    boolean isSuccessVoice = false;

    /**
     * Any earlier recognizer is stopped first, so only one listens at a time, and it listens for
     * the phrase from getNameSpeech.
     */
    public void startVoice() {
        if (voice != null) {
            voice.stop();
        }
        voice = new NoPopupVoiceRecognizer(this, new VoiceRecognitionListener() {
            @Override
            public void onStartOfSpeech() {
                // Marking the speaker as voicing blocks next and previous. If no sound level
                // arrives within 5 seconds, the attempt is dropped and the speaker-error flag is
                // stored, so later taps use startSpeakerGoogle.
                speaker.setVoicing(true);
                levelsoundBefore = -2.5;
                speaker.update(levelsoundBefore);
                if (!isSuccessVoice) {
                    new Handler().postDelayed(() -> {
                        if (!isSuccessVoice) {
                            Toast.makeText(BaseLearnWordActivity.this, "ERROR. TRY AGAIN", Toast.LENGTH_SHORT).show();
                            speaker.stop();
                            speaker.moveDown(600);
                            voice.stop();
                            ReferenceControl.setSpeakerError(BaseLearnWordActivity.this, true);
                        }
                    }, 5000);
                }
            }

            @Override
            public void onReadyForSpeech() {
                Toast toast = Toast.makeText(BaseLearnWordActivity.this, getString(R.string.start_speaking) + ": " + currentEntry.getWord(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

            @Override
            public void onSpeeching(double value) {
                isSuccessVoice = true;
                // Only the direction of the level is used: each callback raises the shown level by
                // 0.9 or lowers it by 0.4, so from -2.5 any higher value gives -1.6 and any lower
                // value gives -2.9.
                if (value > levelsoundBefore) {//up
                    value = levelsoundBefore + 0.9;
                } else {//down
                    value = levelsoundBefore - 0.4;
                }
                speaker.update(value);
                levelsoundBefore = value;
            }

            @Override
            public void onResultOfSpeech(double point, String keyword) {
                String key = currentEntry.getWord().toLowerCase(Locale.getDefault()).trim().replace("?", "").replace("'", "").trim().replace(".", "").trim().replace(",", "").trim().replace("!", "").trim();
                int star;
                // The comparisons are strict: a score of 0.85 gives 4 stars and exactly 0.6 gives
                // 2.
                if (point > 0.92) {
                    star = 5;
                } else if (point > 0.8) {
                    star = 4;
                } else if (point > 0.6) {
                    star = 3;
                } else if (point > 0.4) {
                    star = 2;
                } else {
                    star = 1;
                }
                // The star is kept on the entry, so initCurrentWord shows it again when the child
                // comes back to this word.
                currentEntry.setStar(star);
                Toast.makeText(BaseLearnWordActivity.this, star + " star", Toast.LENGTH_SHORT).show();
                BaseLearnWordActivity.this.updateStar(star);
                speaker.stop();
                speaker.moveDown(600);
                voice.stop();
                countSpeech = 0;
            }

            @Override
            public void onErrorOfSpeech(String error) {
                // Listening restarts while countSpeech is 0 to 3, which gives four retries; the
                // fifth error ends the attempt, with a message only if recording is still shown.
                if (countSpeech > 3) {
                    if (speaker.isVoicing()) {
                        Toast.makeText(BaseLearnWordActivity.this, error + ". TRY AGAIN", Toast.LENGTH_SHORT).show();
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
        voice.listen(getNameSpeech());
    }

    /**
     * Strips ? ' . , ! and the surrounding spaces but keeps the case, so "What's this?" becomes
     * "Whats this"; both recognition paths listen for and compare against this phrase.
     */
    private String getNameSpeech() {
        return currentEntry.getWord().trim().replace("?", "").replace("'", "").trim().replace(".", "").trim().replace(",", "").trim().replace("!", "").trim();
    }

    /**
     * Lights the first n of the five stars; any other value, such as 0 for a word not yet rated,
     * turns them all off.
     */
    public void updateStar(int star) {
        switch (star) {
            case 1:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_off);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 2:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 3:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 4:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_on);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 5:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_on);
                imgStar5.setImageResource(R.drawable.ic_star_on);
                break;
            default:
                imgStar1.setImageResource(R.drawable.ic_star_off);
                imgStar2.setImageResource(R.drawable.ic_star_off);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
        }
    }

    /**
     * Asks the system recognizer for up to three results. If no activity can handle the request,
     * the dialog offers the store page of the Google search app when it is missing, and otherwise
     * that of Google TTS.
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
            if (!UtilFunction.isAppInstall(this, "com.google.android.googlequicksearchbox")) {
                new AlertDialog.Builder(this)
                        .setMessage("Sorry! Speech recognition is not supported in this device. Please enable " + "Google!")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> UtilFunction.gotoAppMarket(this, "com.google.android.googlequicksearchbox"))
                        .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
                        .show();
            } else {
                new AlertDialog.Builder(this)
                        .setMessage("Sorry! Speech recognition is not supported in this device. Please enable " + "Google TTS!")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> UtilFunction.gotoAppMarket(this, "com.google.android.tts"))
                        .setNegativeButton(android.R.string.no, (dialog, which) -> dialog.dismiss())
                        .show();
            }
        }
    }

    /**
     * Keeps the best similarity among the returned guesses and rates it with the same thresholds
     * as the in-app path, so scores 0.5, 0.95 and 0.7 give 5 stars; cancelled results and other
     * request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SPEECH_RECOGNITION_CODE && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            double best = -1;
            double score = -1;
            for (String word : result) {
                score = BaseVoiceRecognizer.similarity(getNameSpeech(), word);
                if (score > best) {
                    best = score;
                }
            }
            int star;
            if (best > 0.92) {
                star = 5;
            } else if (best > 0.8) {
                star = 4;
            } else if (best > 0.6) {
                star = 3;
            } else if (best > 0.4) {
                star = 2;
            } else {
                star = 1;
            }
            currentEntry.setStar(star);
            Toast.makeText(this, star + " star", Toast.LENGTH_SHORT).show();
            updateStar(star);
        }
    }

}

/*
 * Runs a spelling quiz: a picture is shown and its word is played, and the child types the word
 * and taps next. The word list arrives through handler, which calls initQuestion. Each question
 * picks a random entry, loads its picture, clears the input and plays the word. next checks the
 * typed text and schedules the following question on handlerNext, showing the correct spelling
 * first when the answer is wrong. Tapping the picture replays the word, and the accent toggle
 * switches folderSound and replays the word at once.
 */
package com.jalnotia.englishkids.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.entry.WordEntry;
import com.bumptech.glide.Glide;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class BaseHowIsItSpelledActivity extends BaseSoundActivity {
    ImageView imgSoundUk, imgSoundUs;
    protected ImageView imgWord;
    TextView tvSoundUk, tvSoundUs;
    EditText etWord;
    /**
     * Shows the correct spelling after a wrong answer. initQuestion hides it again.
     */
    TextView tvWord;
    protected WordEntry currentEntry = new WordEntry();
    protected ArrayList<WordEntry> entries;
    /**
     * Index of the current entry, passed back to UtilRandom.getRandomIndex when the next one is
     * drawn.
     */
    int Postion = -1;
    /**
     * Posts the delayed move to the next question, so a tap while one is pending replaces it.
     */
    final Handler handlerNext = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_how_is_it_spelled);

        imgSoundUk = findViewById(R.id.img_sound_uk);
        imgSoundUs = findViewById(R.id.img_sound_us);
        tvSoundUk = findViewById(R.id.tv_sound_uk);
        tvSoundUs = findViewById(R.id.tv_sound_us);
        tvWord = findViewById(R.id.tv_word);
        imgWord = findViewById(R.id.img_word);
        etWord = findViewById(R.id.etWord);

        findViewById(R.id.img_close).setOnClickListener(v -> finish());
        // Replays currentEntry's word, which initQuestion sets for each question.
        imgWord.setOnClickListener(v -> playSoundWord(currentEntry.getWord()));

        findViewById(R.id.img_next).setOnClickListener(v -> {
            next();
        });

        findViewById(R.id.ln_change_sound).setOnClickListener(v -> {
            ReferenceControl.setSoundUK(this, !ReferenceControl.isSoundUK(this));
            updateUI();
            // Replays the word straight away so the child hears the newly chosen accent.
            playSoundWord(currentEntry.getWord());
        });

        initAds(false, true, true);
        updateUI();
        getData();
    }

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

    protected void getData() {}

    /**
     * Expects msg.obj to be a WebserviceMess that holds an ArrayList of WordEntry. A null obj is
     * ignored.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess data = (WebserviceMess) msg.obj;
            if (data == null)
                return false;

            entries = (ArrayList<WordEntry>) data.getData();
            initQuestion();
            return false;
        }
    });

    private boolean next() {
        // A tap before the words arrive is ignored, and only the last tap's move stays pending.
        if (entries == null || entries.isEmpty()) return false;
        handlerNext.removeCallbacksAndMessages(null);
        // The typed text must match exactly, with no trimming and with case counting. So if the
        // word is Cat, both cat and Cat followed by a space count as wrong.
        if (!currentEntry.getWord().equals(etWord.getText().toString())) {
            playincorrect();
            tvWord.setVisibility(View.VISIBLE);
            tvWord.setText(currentEntry.getWord());
            // On a wrong answer, the correct spelling stays visible for 1500 ms before the next
            // question replaces it.
            handlerNext.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initQuestion();
                }
            }, 1500);
            return false;
        }
        // A right answer moves on after 300 ms, with nothing extra shown.
        handlerNext.postDelayed(new Runnable() {
            @Override
            public void run() {
                initQuestion();
            }
        }, 300);
        return true;
    }

    /**
     * Hides the previous correction, clears the input and plays the new word. entries must not be
     * empty. A question due after the screen closed is dropped.
     */
    protected void initQuestion() {
        if (isFinishing() || isDestroyed()) return;
        tvWord.setVisibility(View.GONE);
        // getRandomIndex is given the previous index along with the range 0 to size-1.
        Postion = UtilRandom.getRandomIndex(Postion, 0, entries.size()-1);
        currentEntry = entries.get(Postion);
        setImageWord();
        // Clearing the input here means the next check sees only what was typed for this word.
        etWord.setText("");
        playSoundWord(currentEntry.getWord());
    }

    @Override
    protected void playSoundWord(String text) {
        // Tries the chosen folder with .mp3 and then _.mp3, then mp3-word-uk with each suffix.
        // With US chosen, ice-cream starts at mp3-word-us/icecream.mp3 and ends at
        // mp3-word-uk/icecream_.mp3.
        if (!playSoundFromAsset(folderSound + text.trim().replace("-", "").replace(" ","") + ".mp3"))
            if (!playSoundFromAsset(folderSound + text.trim().replace("-", "").replace(" ","") + "_.mp3"))
                if (!playSoundFromAsset("mp3-word-uk/" + text.trim().replace("-", "").replace(" ","") + ".mp3"))
                    playSoundFromAsset("mp3-word-uk/" + text.trim().replace("-", "").replace(" ","") + "_.mp3");
    }

    protected void setImageWord() {
        String remoteImage = "http://203.0.113.10/kids/image/lesson/";
        // The word is trimmed once. path strips its hyphens and spaces, but path2 keeps them, so
        // ice cream gives icecream.png, then ice cream_.png.
        String word = currentEntry.getWord().trim();
        String path = remoteImage + word.replace("-","").replace(" ","") + ".png";
        String path2 = remoteImage + word + "_.png";

        // verbs also try the "v_" image before the "_" variant
        if (currentEntry.getType().equals(Def.TYPE_WORD_VERB)) {
            // For a verb such as run, the tries are run.png, v_run.png, run_.png, then the
            // ic_image drawable.
            String path3 = remoteImage+ "v_" + word + ".png";
            Glide.with(imgWord).load(path)
                    .placeholder(R.drawable.ic_image)
                    .error(Glide.with(imgWord).load(path3)
                            .placeholder(R.drawable.ic_image)
                            .error(Glide.with(imgWord).load(path2)
                            .placeholder(R.drawable.ic_image)
                            .error(R.drawable.ic_image)))
                    .into(imgWord);
        } else Glide.with(imgWord).load(path)
                .placeholder(R.drawable.ic_image)
                .error(Glide.with(imgWord).load(path2)
                        .placeholder(R.drawable.ic_image)
                        .error(R.drawable.ic_image))
                .into(imgWord);
    }
}

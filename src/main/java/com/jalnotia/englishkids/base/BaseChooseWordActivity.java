/*
 * Runs a word quiz: one picture is shown, and the child taps which of three words names it. The
 * word list arrives through handler, which starts the first question with initQuestion. Each
 * question draws a target index and two others, loads the target's picture, and places the
 * target's word in one of the three text views. A tap sends that view's text to next, which plays
 * the word and schedules the next question on a match, or plays the wrong-answer sound otherwise.
 * The UK/US toggle sets folderSound for playSoundWord.
 */
package com.jalnotia.englishkids.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.entry.WordEntry;
import com.bumptech.glide.Glide;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class BaseChooseWordActivity extends BaseSoundActivity {
    ImageView imgSoundUk, imgSoundUs;
    TextView tvSoundUk, tvSoundUs;
    protected ImageView imgWord;
    TextView tvword1, tvword2, tvword3;
    /**
     * Holds the target of the current question. Nothing reassigns it while the choices are filled,
     * so next and playSoundWord can read it.
     */
    protected WordEntry currentEntry = new WordEntry();
    protected ArrayList<WordEntry> entries;
    /**
     * pos is the target index, and ran2 and ran3 are the other choices. preTv is the text view, 0
     * to 2, that shows the target.
     */
    int preTv = -1, pos = -1, ran2 = 1, ran3 = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_word);
        imgSoundUk = findViewById(R.id.img_sound_uk);
        imgSoundUs = findViewById(R.id.img_sound_us);
        tvSoundUk = findViewById(R.id.tv_sound_uk);
        tvSoundUs = findViewById(R.id.tv_sound_us);
        imgWord = findViewById(R.id.img_word1);

        tvword1 = findViewById(R.id.tvword1);
        tvword2 = findViewById(R.id.tvword2);
        tvword3 = findViewById(R.id.tvword3);

        findViewById(R.id.img_close).setOnClickListener(v -> finish());

        // Each word view sends its own current text, so the check depends only on what the view
        // shows.
        tvword1.setOnClickListener(v -> {
            next(tvword1.getText().toString());
        });
        tvword2.setOnClickListener(v -> {
            next(tvword2.getText().toString());
        });
        tvword3.setOnClickListener(v -> {
            next(tvword3.getText().toString());
        });

        findViewById(R.id.ln_change_sound).setOnClickListener(v -> {
            ReferenceControl.setSoundUK(this, !ReferenceControl.isSoundUK(this));
            updateUI();
        });

        initAds(!UtilFunction.isLandScape(this), false, false);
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

    /**
     * Accepts a WebserviceMess whose data is an ArrayList of WordEntry. A null msg.obj is ignored,
     * and each list replaces entries before a new question is drawn.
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

    /**
     * Empty here. Unless a subclass sends a list to handler, entries stays null and next ignores
     * every tap.
     */
    protected void getData() {}

    /**
     * Compares the tapped text with currentEntry, which here stays the target word. A right answer
     * plays the word and starts the next question after 1000 ms. A tap before the words arrive is
     * ignored.
     */
    private boolean next(String text) {
        if (entries == null || entries.isEmpty()) return false;
        // The comparison with the target word is exact and case-sensitive.
        if (!text.equals(currentEntry.getWord())) {
            playincorrect();
            return false;
        } else {
            playSoundWord();
            // The 1000 ms wait lets the word play before the picture and the choices change.
            new Handler().postDelayed(this::initQuestion, 1000);
        }

        return true;
    }

    protected void setImageWord() {
        String remoteImage = "http://203.0.113.10/kids/image/lesson/";
        String word = currentEntry.getWord();
        // path strips hyphens and spaces from the trimmed word, while path2 adds _ to the word as
        // stored. For ice cream the tries are icecream.png, then ice cream_.png, then the ic_image
        // drawable.
        String path = remoteImage + word.trim().replace("-","").replace(" ","") + ".png";
        String path2 = remoteImage + word + "_.png";

       Glide.with(imgWord).load(path)
               .placeholder(R.drawable.ic_image)
               .error(Glide.with(imgWord).load(path2)
                       .placeholder(R.drawable.ic_image)
                       .error(R.drawable.ic_image))
               .into(imgWord);
    }

    @Override
    protected void playSoundWord() {
        // Tries the chosen folder with .mp3 and then _.mp3, then mp3-word-uk with each suffix. The
        // name is the trimmed word with hyphens and spaces removed, and the lookup stops at the
        // first asset that plays.
        if (!playSoundFromAsset(folderSound + currentEntry.getWord().trim().replace("-","").replace(" ","") + ".mp3"))
            if (!playSoundFromAsset(folderSound + currentEntry.getWord().trim().replace("-","").replace(" ","") + "_.mp3"))
                if (!playSoundFromAsset("mp3-word-uk/" + currentEntry.getWord().trim().replace("-","").replace(" ","") + ".mp3"))
                    playSoundFromAsset("mp3-word-uk/" + currentEntry.getWord().trim().replace("-","").replace(" ","") + "_.mp3");
    }

    protected void initQuestion() {
        // A question due after the screen closed is dropped, so no picture loads for it.
        if (isFinishing() || isDestroyed()) return;
        // The previous pos is passed with the range 0 to size-1. For the distractors, pos (and
        // then ran2) are passed ahead of the range.
        pos = UtilRandom.getRandomIndex(pos, 0, entries.size() - 1);
        ran2 = UtilRandom.getRandomIndex(pos, 0, entries.size() - 1);
        ran3 = UtilRandom.getRandomIndex(pos, ran2, 0, entries.size() - 1);
        currentEntry = entries.get(pos);
        setImageWord();

        // For example, preTv 1 puts the target in tvword2, ran2 in tvword1 and ran3 in tvword3.
        preTv = UtilRandom.getRandomIndex(preTv + 1, 0, 2);
        switch (preTv) {
            case 0:
                tvword1.setText(currentEntry.getWord());
                tvword2.setText(entries.get(ran2).getWord());
                tvword3.setText(entries.get(ran3).getWord());
                break;
            case 1:
                tvword1.setText(entries.get(ran2).getWord());
                tvword2.setText(currentEntry.getWord());
                tvword3.setText(entries.get(ran3).getWord());
                break;
            case 2:
                tvword1.setText(entries.get(ran3).getWord());
                tvword2.setText(entries.get(ran2).getWord());
                tvword3.setText(currentEntry.getWord());
                break;
        }
    }

}

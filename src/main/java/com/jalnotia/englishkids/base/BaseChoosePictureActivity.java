/*
 * Runs a picture quiz: a word is shown in tvword1, and the child taps which of four pictures
 * matches it. The word list arrives through handler, which starts the first round with initImage.
 * Each round draws a target index and three other indices, chooses which of the four slots gets
 * the target, and records each slot's word in answer1 to answer4 while it loads that slot's
 * picture. A tap goes to next, which compares the slot's word with the shown word, then either
 * plays the word and schedules a new round or plays the wrong-answer sound. The UK/US toggle sets
 * folderSound, the first folder playSoundWord looks in.
 */
package com.jalnotia.englishkids.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.entry.WordEntry;
import com.bumptech.glide.Glide;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class BaseChoosePictureActivity extends BaseSoundActivity {
    ImageView imgSoundUk, imgSoundUs, imageView1, imageView2, imageView3, imageView4;
    TextView tvSoundUk, tvSoundUs, tvword1;
    /**
     * Working entry that setImageWord reads. initImage points it at each slot's entry in turn, so
     * after a round it holds the entry loaded last, which is not always the target.
     */
    protected WordEntry currentEntry = new WordEntry();
    protected ArrayList<WordEntry> entries;

    /**
     * Word behind each of the four pictures, in view order. These are null until the first round,
     * and next ignores a null tap.
     */
    String answer1, answer2, answer3, answer4;
    /**
     * pos is the target's index in entries, and ran2 to ran4 are the other pictures' indices.
     * preImg is the slot, 0 to 3, that holds the target this round.
     */
    int preImg = -1, pos = -1, ran2 = 1, ran3 = 2, ran4 = 3;

    /**
     * Receives the loaded word list: msg.obj must be a WebserviceMess whose data is an ArrayList
     * of WordEntry. A null obj is ignored, and the first round starts only once a list arrives.
     */
    protected Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess data = (WebserviceMess) msg.obj;
            if (data == null)
                return false;

            entries = (ArrayList<WordEntry>) data.getData();
            initImage();
            // Returning false lets the Handler's own handleMessage run after this callback as
            // well.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_picture);

        imgSoundUk = findViewById(R.id.img_sound_uk);
        imgSoundUs = findViewById(R.id.img_sound_us);
        tvSoundUk = findViewById(R.id.tv_sound_uk);
        tvSoundUs = findViewById(R.id.tv_sound_us);
        tvword1 = findViewById(R.id.tvword1);
        imageView1 = findViewById(R.id.img_word1);
        imageView2 = findViewById(R.id.img_word2);
        imageView3 = findViewById(R.id.imageView3);
        imageView4 = findViewById(R.id.imageView4);

        // Each picture reports the word stored for its slot in the current round, not a fixed
        // word.
        imageView1.setOnClickListener(v -> next(answer1));
        imageView2.setOnClickListener(v -> next(answer2));
        imageView3.setOnClickListener(v -> next(answer3));
        imageView4.setOnClickListener(v -> next(answer4));

        findViewById(R.id.img_close).setOnClickListener(v -> finish());

        // Flipping the stored accent and calling updateUI straight away makes the next sound come
        // from the new folder.
        findViewById(R.id.ln_change_sound).setOnClickListener(v -> {
            ReferenceControl.setSoundUK(this, !ReferenceControl.isSoundUK(this));
            updateUI();
        });

        initAds(!UtilFunction.isLandScape(this), true, true);
        // updateUI runs before getData, so folderSound is set before any round can play a word.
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
     * Does nothing here, so entries stays null and no round starts unless a subclass supplies the
     * words through handler.
     */
    protected void getData() {}

    @Override
    protected void playSoundWord(String text) {
        // Tries four asset files in turn and stops at the first that plays. The name is the
        // trimmed word with hyphens and spaces removed. With US chosen, ice-cream gives
        // mp3-word-us/icecream.mp3, then mp3-word-us/icecream_.mp3, then mp3-word-uk/icecream.mp3,
        // then mp3-word-uk/icecream_.mp3.
        if (!playSoundFromAsset(folderSound + text.trim().replace("-", "").replace(" ","") + ".mp3"))
            if (!playSoundFromAsset(folderSound + text.trim().replace("-", "").replace(" ","") + "_.mp3"))
                if (!playSoundFromAsset("mp3-word-uk/" + text.trim().replace("-", "").replace(" ","") + ".mp3"))
                    playSoundFromAsset("mp3-word-uk/" + text.trim().replace("-", "").replace(" ","")  + "_.mp3");
    }

    /**
     * Returns true on a right answer, and the next round starts 1000 ms later so the word can be
     * heard first. A wrong tap keeps the same round, and a tap before the first round is ignored.
     */
    private boolean next(String ans) {
        if (ans == null) return false;
        if (ans.equals(tvword1.getText())) {
            playSoundWord(ans);
            new Handler().postDelayed(this::initImage, 1000);
        } else {
            playincorrect();
            return false;
        }

        return true;
    }

    protected void initImage() {
        // A round due after the screen closed is dropped, so no pictures load for it.
        if (isFinishing() || isDestroyed()) return;
        // Each index is drawn over 0 to size-1. The indices already chosen, or the previous target
        // for pos, are passed in ahead of the range.
        pos = UtilRandom.getRandomIndex(pos, 0, entries.size() - 1);
        ran2 = UtilRandom.getRandomIndex(pos, 0, entries.size() - 1);
        ran3 = UtilRandom.getRandomIndex(pos, ran2, 0, entries.size() - 1);
        ran4 = UtilRandom.getRandomIndex(pos, ran2, ran3, 0, entries.size() - 1);

        // preImg + 1 is passed with the range 0 to 3 to pick which slot gets the target this
        // round.
        preImg = UtilRandom.getRandomIndex(preImg + 1, 0, 3);
        currentEntry = entries.get(pos);

        // The prompt is set from the target before the switch moves currentEntry on to the other
        // entries.
        tvword1.setText(currentEntry.getWord());

        // Each case loads the four pictures left to right, and only the target's slot differs.
        // preImg 2 puts pos in slot 3, with ran2 and ran3 before it and ran4 after. preImg 3 uses
        // the order ran4, ran3, ran2, pos.
        switch (preImg) {
            case 0:
                currentEntry = entries.get(pos);
                answer1 = currentEntry.getWord();
                setImageWord(imageView1);

                currentEntry = entries.get(ran2);
                answer2 = currentEntry.getWord();
                setImageWord(imageView2);

                currentEntry = entries.get(ran3);
                answer3 = currentEntry.getWord();
                setImageWord(imageView3);

                currentEntry = entries.get(ran4);
                answer4 = currentEntry.getWord();
                setImageWord(imageView4);
                break;
            case 1:
                currentEntry = entries.get(ran2);
                answer1 = currentEntry.getWord();
                setImageWord(imageView1);

                currentEntry = entries.get(pos);
                answer2 = currentEntry.getWord();
                setImageWord(imageView2);

                currentEntry = entries.get(ran3);
                answer3 = currentEntry.getWord();
                setImageWord(imageView3);

                currentEntry = entries.get(ran4);
                answer4 = currentEntry.getWord();
                setImageWord(imageView4);
                break;
            case 2:
                currentEntry = entries.get(ran2);
                answer1 = currentEntry.getWord();
                setImageWord(imageView1);

                currentEntry = entries.get(ran3);
                answer2 = currentEntry.getWord();
                setImageWord(imageView2);

                currentEntry = entries.get(pos);
                answer3 = currentEntry.getWord();
                setImageWord(imageView3);

                currentEntry = entries.get(ran4);
                answer4 = currentEntry.getWord();
                setImageWord(imageView4);

                break;
            case 3:
                currentEntry = entries.get(ran4);
                answer1 = currentEntry.getWord();
                setImageWord(imageView1);

                currentEntry = entries.get(ran3);
                answer2 = currentEntry.getWord();
                setImageWord(imageView2);

                currentEntry = entries.get(ran2);
                answer3 = currentEntry.getWord();
                setImageWord(imageView3);

                currentEntry = entries.get(pos);
                answer4 = currentEntry.getWord();
                setImageWord(imageView4);
                break;
        }

    }


    /**
     * Loads currentEntry's picture into imageView with Glide. It falls back through two more
     * remote names and finally the ic_image drawable, and the placeholder shows while each try
     * loads.
     */
    protected void setImageWord(ImageView imageView) {
        String remoteImage = "http://203.0.113.10/kids/image/lesson/";
        String word = currentEntry.getWord();
        // Only path strips hyphens and spaces. path1 and path2 use the word as stored, so for a
        // noun cat the order is cat.png, cat_.png, v_cat.png.
        String path = remoteImage + word.trim().replace("-", "").replace(" ","") + ".png";
        String path1 = remoteImage + word + "_.png";
        String path2 = remoteImage + "v_" + word + ".png";

        // verbs try the "v_" image first
        if (currentEntry.getType().equals(Def.TYPE_WORD_VERB)) {
            // For a verb such as run, the order becomes v_run.png, run.png, run_.png.
            path = remoteImage + "v_" + word + ".png";
            path1 = remoteImage + word.trim().replace("-", "").replace(" ","") + ".png";
            path2 = remoteImage + word + "_.png";
        }

       // Each error() request starts only when the one before it fails, so one picture needs at
       // most three network loads.
       Glide.with(imageView).load(path)
               .placeholder(R.drawable.ic_image)
               .error(Glide.with(imageView).load(path1)
                       .placeholder(R.drawable.ic_image)
                       .error(Glide.with(imageView).load(path2)
                               .placeholder(R.drawable.ic_image)
                               .error(R.drawable.ic_image)))
               .into(imageView);
    }
}

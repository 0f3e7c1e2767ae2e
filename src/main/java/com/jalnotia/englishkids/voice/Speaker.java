package com.jalnotia.englishkids.voice;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.ImageView;

import com.jalnotia.englishkids.R;

/**
 * The microphone control of the speaking screens: it rises while listening, its level ring follows
 * the loudness of the voice, and it can be hidden between questions.
 */
public class Speaker {
    private final View root;
    private final ImageView imgBgMicro;
    private final ImageView imgLevelSound;
    private boolean voicing = false;

    public Speaker(Activity activity, View root) {
        this.root = root;
        imgBgMicro = root.findViewById(R.id.img_bg_micro);
        imgLevelSound = root.findViewById(R.id.img_level_sound);
    }

    public void setColorDefault(int color) {
        imgBgMicro.setImageTintList(ColorStateList.valueOf(color));
    }

    public void show() {
        root.animate().cancel();
        root.setAlpha(1f);
        root.setVisibility(View.VISIBLE);
    }

    public boolean isVoicing() {
        return voicing;
    }

    public void setVoicing(boolean voicing) {
        this.voicing = voicing;
    }

    /**
     * level: the voice's loudness in dB, about -2 (silence) to 10; louder widens the level ring.
     */
    public void update(double level) {
        float scale = 1f + (float) Math.max(0, Math.min(level, 10)) / 10f;
        imgLevelSound.setScaleX(scale);
        imgLevelSound.setScaleY(scale);
    }

    public void stop() {
        voicing = false;
        update(0);
    }

    public void moveUp(int duration) {
        root.animate().translationY(-root.getHeight() / 4f).scaleX(1.2f).scaleY(1.2f).setDuration(duration).start();
    }

    public void moveDown(int duration) {
        root.animate().translationY(0).scaleX(1f).scaleY(1f).setDuration(duration).start();
    }

    /**
     * Fades the control out and removes it until show() is called.
     */
    public void hideAnimation(int duration) {
        voicing = false;
        root.animate().translationY(0).scaleX(1f).scaleY(1f).alpha(0f).setDuration(duration)
                .withEndAction(() -> root.setVisibility(View.GONE)).start();
    }

    /**
     * Ends the listening look after the system's speech screen has answered; the control stays.
     */
    public void hideAnimationForGgSpeak(int duration) {
        stop();
        moveDown(duration);
    }
}

/*
 * Plays short MP3 clips from the app's assets through one shared MediaPlayer, which each call
 * resets and reuses, and releases that player when the screen finishes or is destroyed. Subclasses
 * override playSoundWord and use the boolean result of playSoundFromAsset to move on to fallback
 * files.
 */
package com.jalnotia.englishkids.base;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import com.jalnotia.englishkids.awabeapp.base.BaseActivity;

public class BaseSoundActivity extends BaseActivity {
    MediaPlayer mp;
    /**
     * Asset folder prefix for word sounds, starting with the US folder; subclasses switch it.
     */
    protected String folderSound = "mp3-word-us/";

    protected void playincorrect() {
        playSoundFromAsset("incorrect.mp3");
    }

    protected void playCorrect() {
        playSoundFromAsset("correct.mp3");
    }

    /**
     * Any failure, such as a missing asset, is swallowed and returns false, which lets callers try
     * the next path.
     */
    protected boolean playSoundFromAsset(String fileName) {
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

            AssetFileDescriptor descriptor = getAssets().openFd(fileName);

            mp.setDataSource(descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength());
            descriptor.close();

            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {

        }
        return false;
    }

    protected void playSoundWord() {
    }

    protected void playSoundWord(String word) {

    }

    /**
     * Releasing here stops the sound as soon as the screen is left, and the null reference keeps
     * onDestroy from releasing the player again.
     */
    @Override
    public void finish() {
        if (mp != null) {
            try {
                mp.release();
            } catch (Exception ex) {
            }
            mp = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // A screen destroyed without finish, as on rotation, releases its player here.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }
}

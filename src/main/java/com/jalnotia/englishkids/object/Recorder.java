/*
 * Records microphone audio into a cache file named from the phrase text, then plays that file
 * back. The constructor sets isRecorded from whether UtilStorage.getCacheFile finds the file.
 * start() opens a MediaRecorder that writes AMR-NB audio in 3GPP into that file, stop() ends it
 * and updates the flags, and getAmplitude() reads the level while recording. playSoundRecorded()
 * and stopPlayRecorded() share one MediaPlayer under this object's lock, and release() frees both
 * players. getFileName() gives recording and playback the same file.
 */
package com.jalnotia.englishkids.object;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.jalnotia.englishkids.common.Def;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

public class Recorder {
    /**
     * Playback player, created by playSoundRecorded() and set back to null on stop, on failure or
     * by release(); it is only touched inside synchronized blocks.
     */
    private MediaPlayer mp3Sound;
    /**
     * start() builds a recorder only while this is null; stop() leaves it set, and only a failed
     * start or release() clears it.
     */
    private MediaRecorder mRecorder = null;
    /**
     * isRecorded starts from the cache lookup in the constructor and is then changed by stop() and
     * the setters.
     */
    boolean isRecording = false, isRecorded = false;
    Context context;
    String name;

    public Recorder(Context context, String name) {
        this.context = context;
        this.name = name;
        // The folder path and file name here must match those used by start() and
        // playSoundRecorded(), or the flag describes a different file.
        File f = UtilStorage.getCacheFile(context, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_RECORD_FOLDER_NAME, getFileName());
        isRecorded = f != null;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public void setRecording(boolean recording) {
        isRecording = recording;
    }

    public boolean isRecorded() {
        return isRecorded;
    }

    public void setRecorded(boolean recorded) {
        isRecorded = recorded;
    }

    public void start() {
        if (mRecorder == null) {
            mRecorder = new MediaRecorder();
            // Source, format and encoder are set before the output file and prepare(), the order
            // MediaRecorder requires.
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // If no cache file can be made, nothing is recorded and isRecording stays false; the
            // recorder is released, so the next start() tries again.
            File target =  UtilStorage.createCacheFile(context, 1024 * 1024L, Def.SDCARD_FOLDER, Def.SDCARD_RECORD_FOLDER_NAME, getFileName(), false);
            if (target != null) {
                mRecorder.setOutputFile(target.getAbsolutePath());
                try {
                    mRecorder.prepare();
                    mRecorder.start();
                    // Only a successful prepare and start marks the recorder as recording.
                    setRecording(true);
                } catch (Exception e) {
                    // Releasing and clearing the recorder after a failed prepare or start lets the
                    // next start() try again.
                    mRecorder.release();
                    mRecorder = null;
                }
            } else {
                mRecorder.release();
                mRecorder = null;
            }
        }
    }

    /**
     * Ends a recording without releasing the recorder; the file written so far is what
     * playSoundRecorded() later reads.
     */
    public void stop() {
        if (mRecorder != null) {
            try {
                mRecorder.stop();
            } catch (Exception e) {
                // A recording stopped right after its start captured nothing, so the phrase is
                // not recorded.
                if (isRecording) {
                    setRecording(false);
                    setRecorded(false);
                    return;
                }
            }
        }
        // Otherwise marks the phrase recorded, whether or not a recorder was running.
        setRecording(false);
        setRecorded(true);
    }

    /**
     * Returns the peak amplitude sampled since the previous call, as
     * MediaRecorder.getMaxAmplitude() reports it, or 0 when no recorder exists.
     */
    public double getAmplitude() {
        if (mRecorder != null)
            return mRecorder.getMaxAmplitude();
        else
            return 0;

    }

    /**
     * Builds the cache file name from the phrase: for example " What's up, Tom?" is trimmed and
     * lowercased, then loses "?", "'", ".", "," and "!" to give "whats up tom", and its spaces
     * become "_" for "whats_up_tom"; hyphens and slashes also become "_".
     */
    private String getFileName(){
        String filename = name.trim().toLowerCase(Locale.getDefault()).replace("?","").replace("'","").trim()
                .replace(".","").trim().replace(",","").trim().replace("!","").trim();
        if(filename.contains(" ")){
            filename = filename.replace(" ","_");
        }
        if(filename.contains("-")){
            filename = filename.replace("-","_");
        }
        if(filename.contains("/")){
            filename = filename.replace("/","_");
        }
        return filename;
    }

    /**
     * Errors from stop or release are ignored and the field is always cleared, so the next play
     * creates a new player.
     */
    public void stopPlayRecorded() {
        synchronized (this) {
            try {
                if (mp3Sound != null) {
                    if (mp3Sound.isPlaying()) {
                        mp3Sound.stop();
                    }
                    mp3Sound.release();
                }
            } catch (Exception e) {

            }
            mp3Sound = null;
        }
    }

    /**
     * Reuses the player after reset() or creates one, loads the cache file through its descriptor
     * and starts it; returns the duration in milliseconds, or 0 when any step throws.
     */
    public int playSoundRecorded() {
        synchronized (this) {
            try {
                if (mp3Sound != null) {
                    mp3Sound.reset();
                } else {
                    mp3Sound = new MediaPlayer();
                }

                File target = UtilStorage.getCacheFile(context, Def.SDCARD_FOLDER + File.separator + Def.SDCARD_RECORD_FOLDER_NAME, getFileName());
                if (target != null) {
                    FileInputStream fileInputStrem = new FileInputStream(target);
                    try {
                        mp3Sound.setDataSource(fileInputStrem.getFD());
                    } finally {
                        // Closing the stream once setDataSource has returned is allowed, because
                        // the player keeps its own handle on the file.
                        fileInputStrem.close();
                    }
                    mp3Sound.prepare();
                    mp3Sound.start();
                }
            } catch (Exception exception) {
                // On failure the player is released and cleared, so the duration read below
                // becomes 0.
                if (mp3Sound != null) {
                    mp3Sound.release();
                }
                mp3Sound = null;
            }
        }
        if (mp3Sound != null) {
            return mp3Sound.getDuration();
        }
        return 0;
    }

    /**
     * Frees the player under the lock and then the recorder, ignoring errors; both fields end
     * null, so start() can build a new recorder afterwards.
     */
    public void release() {
        synchronized (this) {
            if (mp3Sound != null) {
                try {
                    mp3Sound.release();
                } catch (Exception e) {

                }

                mp3Sound = null;
            }
        }

        if (mRecorder != null) {
            try {
                mRecorder.release();
            } catch (Exception e2) {

            }
            mRecorder = null;
        }
    }



}

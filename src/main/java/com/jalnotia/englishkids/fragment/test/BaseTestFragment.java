/*
 * Base class for the test pages. It holds a listening flag and an OnClickPhrase callback, and
 * playSoundEn passes the sound path to that callback, or does nothing when no callback has been
 * set.
 */
package com.jalnotia.englishkids.fragment.test;

import android.app.Fragment;

import com.jalnotia.englishkids.interfaceobject.OnClickPhrase;

public class BaseTestFragment extends Fragment {

    boolean isListeningWord = false;
    public void setListeningWord(boolean listeningWord) {
        isListeningWord = listeningWord;
    }

    OnClickPhrase onClickPhrase;

    public void setOnClickPhrase(OnClickPhrase onClickPhrase) {
        this.onClickPhrase = onClickPhrase;
    }

    public void playSoundEn(String enString){
        if(onClickPhrase!=null){
            onClickPhrase.playSoundEn(enString);
        }
    }
}

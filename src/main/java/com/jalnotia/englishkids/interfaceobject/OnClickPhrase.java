/*
 * Callback with two play hooks: one takes a word, the other a file path.
 */
package com.jalnotia.englishkids.interfaceobject;

public interface OnClickPhrase {
    public void playSoundVi(String word);
    public void playSoundEn(String filepath);
}

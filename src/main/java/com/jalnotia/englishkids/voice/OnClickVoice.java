/*
 * Callback that starts voice input for the item at a given position.
 */
package com.jalnotia.englishkids.voice;

public interface OnClickVoice {
    public void startVoice(int position);
}

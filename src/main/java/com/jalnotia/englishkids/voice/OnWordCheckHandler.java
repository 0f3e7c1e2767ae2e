/*
 * Callback that asks the UI to update from a file path.
 */
package com.jalnotia.englishkids.voice;

public interface OnWordCheckHandler {
    public void updateUI(String filepath);
}

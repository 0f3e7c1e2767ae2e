/*
 * Pairs a recognition result string with a flag marking it as an error.
 */
package com.jalnotia.englishkids.voice;

public class ListenResult {
    public boolean isError;
    public String result;
    public ListenResult(boolean isError, String result){
        this.isError = isError;
        this.result = result;
    }
}

// Stands in for com.androidnetworking.interfaces.DownloadProgressListener of Fast Android
// Networking (not served): told on the main thread how many bytes have arrived so far
// (totalBytes is -1 when the server names no length).
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {

    void onProgress(long bytesDownloaded, long totalBytes);
}

// Stands in for com.androidnetworking.interfaces.DownloadListener of Fast Android Networking
// (not served): told on the main thread that a download finished or failed.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {

    void onDownloadComplete();

    void onError(ANError anError);
}

// Stands in for com.androidnetworking.error.ANError of Fast Android Networking (not served):
// the error a failed download hands to DownloadListener.onError.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(Throwable cause) {
        super(cause);
    }
}

// Stands in for com.androidnetworking.AndroidNetworking of Fast Android Networking (not served):
// download(url, dirPath, fileName) and the builder calls the app makes. The file is fetched with
// HttpURLConnection on a background thread and written to dirPath/fileName (dirPath is created);
// progress, completion and errors reach the listeners on the main thread. An answer outside
// 2xx is an error and writes no file; a transfer that breaks off deletes what it wrote.
package com.androidnetworking;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AndroidNetworking {

    public static DownloadBuilder download(String url, String dirPath, String fileName) {
        return new DownloadBuilder(url, dirPath, fileName);
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        // Nothing cancels by tag or queues by priority here, so both are accepted as given.
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(url, new File(dirPath, fileName));
        }
    }

    public static class DownloadRequest {
        private final String url;
        private final File file;
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private DownloadProgressListener progressListener;

        DownloadRequest(String url, File file) {
            this.url = url;
            this.file = file;
        }

        public DownloadRequest setDownloadProgressListener(DownloadProgressListener listener) {
            this.progressListener = listener;
            return this;
        }

        public void startDownload(final DownloadListener listener) {
            new Thread(() -> {
                try {
                    fetch();
                    mainHandler.post(listener::onDownloadComplete);
                } catch (IOException e) {
                    final ANError error = new ANError(e);
                    mainHandler.post(() -> listener.onError(error));
                }
            }, "download " + file.getName()).start();
        }

        private void fetch() throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                int code = connection.getResponseCode();
                if (code < 200 || code > 299) {
                    throw new IOException("HTTP " + code + " for " + url);
                }
                final long total = connection.getContentLengthLong();
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        final long sofar = done;
                        final DownloadProgressListener progress = progressListener;
                        if (progress != null) {
                            mainHandler.post(() -> progress.onProgress(sofar, total));
                        }
                    }
                } catch (IOException e) {
                    file.delete();
                    throw e;
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}

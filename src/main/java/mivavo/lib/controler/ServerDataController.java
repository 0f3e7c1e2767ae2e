/*
 * Runs one web-service request off the UI thread and hands the result to a Handler. The caller
 * builds it with a context, handler and request message, may call setProgressBar before execute,
 * then executes it. doInBackground dispatches on the request's message id; its one case fetches a
 * country code over HTTP and stores a matching app language. onPostExecute sends the returned
 * WebserviceMess as the message object and closes the dialog, while onCancelled shuts down the
 * shared HTTP client and closes the dialog instead.
 */
package mivavo.lib.controler;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import mivavo.lib.common.UtilLanguage;
import mivavo.lib.common.WebserviceMess;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ServerDataController extends AsyncTask<Void, Void, Object> {
    protected static final String TAG = ServerDataController.class.getName();

    private final Context context;
    private final Handler handler;
    private final WebserviceMess reqMessage;
    private ProgressDialog progress = null;
    private Boolean showProgressBar;
    private String progressTitle;
    private String progressContent;
    /**
     * Set only inside getIpCounry on the background thread and read by onCancelled, so a task
     * cancelled before the request starts leaves it null.
     */
    HttpClient client;

    private static final String URL_GET_IP_COUNTRY = "http://api.iplookup.example/v1/iptocountry";
    /**
     * doInBackground compares reqMessage.getMessId() against this id to pick the request to run.
     */
    public static final int MESS_ID_GET_IP_COUNTRY = 0;

    public ServerDataController(Context context, Handler handler, WebserviceMess reqMessage) {
        this.context = context;
        this.handler = handler;
        this.reqMessage = reqMessage;
        showProgressBar = false;
        System.gc();
    }

    /**
     * Must be called before execute, because onPreExecute reads the flag and texts when the task
     * starts.
     */
    public void setProgressBar(String progressTile, String content) {
        showProgressBar = true;
        this.progressTitle = progressTile;
        this.progressContent = content;
    }

    public void setProgressBar(String progressTile, int content) {
        showProgressBar = true;
        this.progressTitle = progressTile;
        this.progressContent = context.getString(content);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is created even when showProgressBar is false, so progress is never null
        // afterwards and the dismiss paths act on a dialog that may never have been shown.
        progress = new ProgressDialog(context);
        if (showProgressBar) {
            progress.setTitle(progressTitle);
            progress.setMessage(progressContent);
            progress.show();
            // With setCancelable(false) the back key does not cancel the dialog; the listener
            // below runs only if the dialog is cancelled from code, and then cancels the task too.
            progress.setCancelable(false);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface pg) {
                    cancel(true);
                    try {
                        if (context instanceof Activity) {
                            if (!((Activity) context).isFinishing()) {
                                progress.dismiss();
                            }
                        }
                    } catch (Exception e) { }
                }
            });
        }
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        // Releases the client's connections so a request still running in getIpCounry does not
        // keep them open after cancellation.
        if (client != null)
            client.getConnectionManager().shutdown();
        // A task cancelled by its caller skips onPostExecute, so the dialog is closed here.
        if (progress != null && context instanceof Activity && !((Activity) context).isFinishing())
            progress.dismiss();
        super.onCancelled();
    }

    protected HttpParams getTimeoutParams() {
        HttpParams params = new BasicHttpParams();

        // Set timeout
        int timeoutConnection = 10000;
        HttpConnectionParams.setConnectionTimeout(params, timeoutConnection);
        int timeoutSocket = 20000;
        HttpConnectionParams.setSoTimeout(params, timeoutSocket);
        return params;
    }

    /**
     * An interruption, such as from cancel(true), just ends the sleep early instead of
     * propagating.
     */
    protected void sleep(int time) {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) { }
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A cancelled task's result is dropped, so the handler receives nothing.
        if (isCancelled()) {
            return;
        }

        if (handler != null) {
            // The message keeps the handler's default what; the receiver tells requests apart by
            // the messId inside the WebserviceMess.
            Message msg = handler.obtainMessage();
            msg.obj = result;
            msg.sendToTarget();
        }

        // Close the progress dialog if the activity is still alive
        if (progress != null) {
            if (context instanceof Activity) {
                if (!((Activity) context).isFinishing()) {
                    progress.dismiss();
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Void... arg0) {
        // An unmatched message id returns this empty WebserviceMess, with no id or error code set.
        WebserviceMess rs = new WebserviceMess();
        switch (reqMessage.getMessId()) {
            case MESS_ID_GET_IP_COUNTRY:
                rs = getIpCounry();
                break;
        }
        return rs;
    }

    private WebserviceMess getIpCounry() {
        WebserviceMess rs = new WebserviceMess();
        rs.setMessId(reqMessage.getMessId());
        // Starts as 200 and becomes 1 on any failure while requesting, reading or parsing;
        // countryCode then stays empty and the default language branch applies.
        rs.setErrorCode(200);

        client = new DefaultHttpClient();
        HttpGet request = new HttpGet();
        try {
            request.setURI(new URI(URL_GET_IP_COUNTRY));
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }

        String countryCode = "";
        try {
            HttpResponse response = client.execute(request);
            if (response != null) {
                HttpEntity entity = response.getEntity();
                String strResult = EntityUtils.toString(entity, "UTF-8");
                JSONObject jsonResponse = new JSONObject(strResult);
                // Lowercasing with Locale.US keeps the result independent of the device locale: a
                // response of {"code":"JP"} gives "jp", which selects "ja" below.
                countryCode = jsonResponse.getString("code").toLowerCase(Locale.US);
            }
        } catch (Exception e) {
            rs.setErrorCode(1);
        }
        // Reached on both success and failure, because the catch block does not return.
        client.getConnectionManager().shutdown();

        // Map the country code to the app language; unknown countries use the device language
        switch (countryCode) {
            case "jp":
                ReferenceControl.setLanguageCode(context, "ja");
                break;
            case "id":
                ReferenceControl.setLanguageCode(context, "id");
                break;
            case "ru":
                ReferenceControl.setLanguageCode(context, "ru");
                break;
            case "th":
                ReferenceControl.setLanguageCode(context, "th");
                break;
            case "vn":
                ReferenceControl.setLanguageCode(context, "vi");
                break;
            case "kr":
                ReferenceControl.setLanguageCode(context, "ko");
                break;
            case "de":
                ReferenceControl.setLanguageCode(context, "de");
                break;
            case "es":
                ReferenceControl.setLanguageCode(context, "es");
                break;
            case "pt":
                ReferenceControl.setLanguageCode(context, "pt");
                break;
            case "pf":
            case "gf":
                ReferenceControl.setLanguageCode(context, "fr");
                break;
            default:
                ReferenceControl.setLanguageCode(context, UtilLanguage.getLanguageCode(context));
                break;
        }

        UtilLanguage.setLanguage(context);
        // The receiver gets the lowercased country code, or an empty string when the error code is
        // 1.
        rs.setData(countryCode);
        return rs;
    }
}

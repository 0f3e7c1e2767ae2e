/*
 * Static helpers with no shared state beyond one salt constant. They cover asset and package
 * checks, soft keyboard control, alpha fades, screen metrics, and intents that open store pages,
 * share sheets, feedback mail and other apps. They also apply fonts, compute a salted MD5 hex
 * digest and add a press-down touch effect. Each helper acts at once on the Context or Activity
 * the caller passes. gotoNewApp chains isAppInstall, openApp, isOnline and gotoAppMarket in that
 * order, and sendFeedback pulls the device name from getDeviceName and the language label from
 * UtilLanguage.
 */
package com.jalnotia.englishkids.common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnotia.englishkids.R;

import java.io.IOException;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class UtilFunction {

    /**
     * Lists only the entries directly under the asset folder path and looks for an exact name
     * match. A listing failure yields false rather than an exception.
     */
    public static boolean existFileAsset(Context context, String path, String nameFile) {
        try {
            List<String> list = Arrays.asList(context.getResources().getAssets().list(path));
            return list.contains(nameFile);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Blocks the calling thread. An interrupt ends the wait early and is only logged, and the
     * thread's interrupt flag stays cleared.
     */
    public static void sleep(int miliseconds) {
        try {
            Thread.sleep(miliseconds);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the soft keyboard for the whole activity window, whichever field opened it.
     */
    public static void closeKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window's token serves as well when no view holds focus.
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    public static void closeKeyboard(Context context, EditText editText) {
        // A null context or field leaves nothing to act on, so the call returns instead of
        // throwing.
        if (context == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void openKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard with neither the implicit nor the forced mode.
        imm.showSoftInput(editText, 0);
    }

    /**
     * Fades the child idview of the given container from transparent to opaque over duration ms,
     * then hides the child idgone once the fade ends. Both ids are looked up under view.
     */
    public static void fadeinView(final View view, int idview, final int idgone, int duration) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        // With fill-before off and fill-after on, the view stays at alpha 1 after the run instead
        // of snapping back to its look before the animation.
        animation.setFillBefore(false);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {}

            @Override
            public void onAnimationRepeat(Animation arg0) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Runs at animation end, so the replaced view disappears only after the new one is
                // fully visible. idgone is resolved at that moment, not when the fade starts.
                View gone = view.findViewById(idgone);
                gone.setVisibility(View.GONE);
            }
        });
        View v = view.findViewById(idview);
        v.startAnimation(animation);
    }

    /**
     * Same fade-then-hide as the View overload, but both ids are resolved against the activity's
     * whole view tree.
     */
    public static void fadeinView(final Activity activity, int idview, final int idgone, int duration) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setFillBefore(false);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {}

            @Override
            public void onAnimationRepeat(Animation arg0) {}

            @Override
            public void onAnimationEnd(Animation arg0) {
                View gone = activity.findViewById(idgone);
                gone.setVisibility(View.GONE);
            }
        });
        View v = activity.findViewById(idview);
        v.startAnimation(animation);
    }

    /**
     * fade in animation of view. Fade value from 0 to 1
     */
    public static void fadeInView(View view, int duration) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setFillBefore(false);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Fades a view found by id in the activity and hides nothing afterwards.
     */
    public static void fadein(Activity activity, int idview, int duration) {
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setFillBefore(false);
        animation.setFillAfter(true);
        animation.setDuration(duration);
        View v;
        v = activity.findViewById(idview);
        v.startAnimation(animation);
    }

    /**
     * Scales the display width in pixels by ratio and truncates. A 1080 px width with ratio 0.25
     * gives 270, and 1081 with ratio 0.5 gives 540.5, truncated to 540.
     */
    public static int getSreenWidth(Context context, double ratio) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.widthPixels * ratio);
    }

    /**
     * Same scaling on the display height; 1920 px with ratio 0.1 gives 192.
     */
    public static int getSreenHeight(Context context, double ratio) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels * ratio);
    }

    /**
     * Tries the store app's market scheme first and falls back to the web listing if no activity
     * takes it. A second failure is swallowed, so the caller never sees an exception.
     */
    public static void gotoAppMarket(Context context, String package_name) {
        try {
            Uri uri = Uri.parse("market://details?id=" + package_name);
            // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context such as the
            // application context.
            context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception error) {
            try {
                Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + package_name);
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Opens a fixed developer page on the store website; any failure to start it is ignored.
     */
    public static void gotoAccountJalnotia(Activity activity) {
        try {
            Uri uri = Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000");
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (Exception ee) {
        }
    }

    /**
     * Builds a plain-text share whose body is a newline, the content, a blank line, this app's web
     * store link and a final newline. It is shown through a chooser titled from resources.
     */
    public static void share(Activity activity, String subject, String content) {
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + activity.getPackageName());
        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("text/plain");
        intentShare.putExtra(Intent.EXTRA_SUBJECT, subject);
        intentShare.putExtra(Intent.EXTRA_TEXT, "\n" + content + "\n\n" + uri.toString() + "\n");
        activity.startActivity(Intent.createChooser(intentShare, activity.getString(R.string.choose_how_share)));
    }

    /**
     * Same message layout, but the link points at package_name instead of the running app.
     */
    public static void share(Activity activity, String subject, String content, String package_name) {
        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + package_name);
        Intent intentShare = new Intent(Intent.ACTION_SEND);
        intentShare.setType("text/plain");
        intentShare.putExtra(Intent.EXTRA_SUBJECT, subject);
        intentShare.putExtra(Intent.EXTRA_TEXT, "\n" + content + "\n\n" + uri.toString() + "\n");
        activity.startActivity(Intent.createChooser(intentShare, activity.getString(R.string.choose_how_share)));
    }

    /**
     * Collects the app version, device name, screen, OS, SDK level and language into a mail body
     * and opens a chooser addressed to toEmail. If the package info cannot be read, nothing is
     * sent. The context must be an Activity, because it is cast to read the display metrics.
     */
    public static void sendFeedback(Context context, String appName, String toEmail) {

        PackageInfo pi = null;
        try {
            pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int height = displayMetrics.heightPixels;
        int width = displayMetrics.widthPixels;
        // Diagonal in inches from pixel counts over per-axis dpi. A 1080x1920 screen at 480 dpi
        // both ways gives sqrt(2.25² + 4²) ≈ 4.59.
        double screenSize = Math.sqrt(Math.pow(width / displayMetrics.xdpi, 2) + Math.pow(height / displayMetrics.ydpi, 2));
        // Prints at most two decimals and drops trailing zeros, so 5.0 shows as 5.
        DecimalFormat format = new DecimalFormat("###.##");

        String version = pi.versionName;
        String subject = appName + " - Android " + version;
        StringBuilder contentMail = new StringBuilder();
        contentMail.append("Device Name: " + UtilFunction.getDeviceName() + "\n");
        contentMail.append("Screen: " + width + "x" + height + " (" + format.format(screenSize) + ")\n");
        contentMail.append("OS version: " + android.os.Build.VERSION.RELEASE + "\n");
        contentMail.append("Android SDK: " + android.os.Build.VERSION.SDK_INT + "\n");
        contentMail.append("Language: " + UtilLanguage.getLanguage(context) + "\n");
        contentMail.append("----------\n");
        // Below Android P, a SENDTO intent with a mailto URI carries the address, which limits the
        // choice to apps that handle mail.
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:" + toEmail));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, contentMail.toString());

        // From P on, a SEND intent with EXTRA_EMAIL replaces it. The mailto selector keeps
        // resolution to mail apps, while the extras still carry subject and body.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Intent selector = new Intent(android.content.Intent.ACTION_SENDTO);
            selector.setData(Uri.parse("mailto:"));

            emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{toEmail});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            emailIntent.putExtra(Intent.EXTRA_TEXT, contentMail.toString());
            emailIntent.setSelector( selector );
        }

        try {
            // With no handler the exception is swallowed and the call returns silently.
            context.startActivity(Intent.createChooser(emailIntent, context.getString(R.string.send_feedback)));
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Avoids repeating the maker when the model already starts with it. Maker "acme" with model
     * "X1" gives "Acme X1", and model "acme X1" also gives "Acme X1". The prefix test is
     * case-sensitive.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases only the first character and leaves the rest as is; null or empty gives an empty
     * string.
     */
    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    /**
     * Tries the Facebook app's page scheme first and falls back to the web page when that start
     * throws. Both paths apply the same library transition. The fallback start is outside any
     * catch, so its failure reaches the caller.
     */
    public static void gotoJalnotiaFanpageFB(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/0000000000000000")));
            activity.overridePendingTransition(com.mivavo.library.R.animator.open_next, com.mivavo.library.R.animator.close_main);
        } catch (Exception e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/samplestudio")));
            activity.overridePendingTransition(com.mivavo.library.R.animator.open_next, com.mivavo.library.R.animator.close_main);
        }
    }

    /**
     * Looks only at the currently active network. Connecting counts as online, and no active
     * network gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Loads one typeface from the asset path and applies it to the given views. If loading fails
     * or yields null, every view stays unchanged.
     */
    public static void setLayoutFontByPath(Context context, String path, View... views) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), path);
        } catch (Exception e) {
            return;
        }
        if (tf == null) {
            return;
        }
        // Null entries are skipped, and views that are not TextView or one of its subclasses get
        // no font.
        for (View view : views) {
            if (view == null) {
                continue;
            }
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(tf);
            }
            if (view instanceof Button) {
                ((Button) view).setTypeface(tf);
            }
            if (view instanceof EditText) {
                ((EditText) view).setTypeface(tf);
            }
            if (view instanceof CheckBox) {
                ((CheckBox) view).setTypeface(tf);
            }
        }
    }

    /**
     * @return 'true' if sdcard still be connected.
     */
    public static boolean isSdcardConnected() {
        // Only the fully mounted state counts; read-only and other states give false.
        return (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED));
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits out of screenLayout. Large and xlarge count as tablet because their
        // constants sit above small and normal.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Draws the decor view into a new ARGB_8888 bitmap of its current size. The view must already
     * be laid out, since a zero width or height makes bitmap creation throw.
     */
    public static Bitmap getScreenShot(Activity activity) {
        View rootView = activity.getWindow().getDecorView().getRootView();
        if (rootView == null) {
            return null;
        }
        Bitmap bmp = Bitmap.createBitmap(rootView.getWidth(), rootView.getHeight(), Bitmap.Config.ARGB_8888);
        rootView.draw(new Canvas(bmp));
        rootView.setDrawingCacheEnabled(false);
        return bmp;
    }

    /**
     * Prepended to every md5 input before hashing.
     */
    private static final String SECRET_KEY = "MD5_SALT_PLACEHOLDER";

    /**
     * Returns the 32-character lowercase hex MD5 of the salt plus the trimmed input. Null or blank
     * input gives an empty string, not a hash of the salt alone.
     */
    public static String md5(String input) {
        if (input == null)
            return "";
        input = input.trim();
        if (input.equals("")) {
            return "";
        }
        String result = input;
        //prepare salt
        input = SECRET_KEY + input;
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the digest of non-ASCII input depends
            // on it.
            digest.update(input.getBytes());
            byte[] messageDigest = digest.digest();
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps a negative byte into 0..255, so byte -1 becomes "ff"
                // instead of a sign-extended value. The loop then pads a single digit such as "a"
                // to "0a".
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            result = hexString.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // on failure the salted input is returned
            result = input;
        }
        return result;
    }

    /**
     * Treats strURI as a package name; any lookup failure, including not installed, gives false.
     */
    public static boolean isAppInstall(Context context, String strURI) {
        try {
            context.getPackageManager().getPackageInfo(strURI, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public static void openApp(Context context, String strURI) {
        try {
            // Any exception from getting or starting the launch intent is ignored.
            Intent intent = context.getPackageManager().
                    getLaunchIntentForPackage(strURI);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static int getImageId(Context context, String imageName) {
        // Resolves a drawable name at run time; getIdentifier returns 0 when no such drawable
        // exists.
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    public static boolean isLandScape(Context context) {
        if (context == null) {
            return false;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Keeps the RGB bits of color and replaces alpha with a 0-100 percentage scaled to 0-255 by
     * integer division. With alpha100 50 the alpha is 50*255/100 = 127, so 0xFF336699 becomes
     * 0x7F336699.
     */
    public static int getAlphaColor(int color, int alpha100) {
        int i = color & 0xFFFFFF;
        int k = alpha100 * 0xFF / 100;
        int j = k << 24;
        return i | j;
    }

    /**
     * Opens the app if it is installed. Otherwise it goes to the store page when a network is
     * active, or shows a long toast about the missing connection.
     */
    public static void gotoNewApp(Context context, String appId) {
        if (isAppInstall(context, appId)) {
            openApp(context, appId);
            return;
        }
        if (isOnline(context)) {
            gotoAppMarket(context, appId);
        } else {
            // The toast is posted through a Handler bound to the calling thread's looper instead
            // of being shown inline.
            Handler handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    Toast.makeText(context, R.string.no_internet_connect_download_app, Toast.LENGTH_LONG).show();
                    return false;
                }
            });
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Gives each non-null view a press effect: on touch down it shifts down by an offset that
     * depends on screen size, and on up or cancel it returns to 0.
     */
    public static void setupTouchEffect(Context context, View... views) {
        if (context == null || views == null || views.length == 0) {
            return;
        }
        // Large and xlarge screens use the smaller 2sdp offset; normal, small and undefined sizes
        // all use 3sdp.
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        int spaceDown = 0;
        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                spaceDown = context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._2sdp);
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                spaceDown = context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._3sdp);
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
            default:
                spaceDown = context.getResources().getDimensionPixelSize(com.intuit.sdp.R.dimen._3sdp);
                break;
        }

        // Copied into an effectively final local so the lambda can capture it.
        int finalSpaceDown = spaceDown;
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.setTranslationY(finalSpaceDown);
                        break;

                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setTranslationY(0);
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own press and click
                // handling still run.
                return false;
            });
        }
    }
}

/*
 * Hosts the home screen: a toolbar with a slide-in menu and a main_fragment container showing the
 * topic, learn-play or favorites fragment. Menu entries close the menu and act 300 ms later. The
 * first fragment comes from the launch intent or from the level saved in ReferenceControl, and
 * each switch made through the menu saves the new level. On create it may open the remove-ads
 * screen or a notification prompt, and it schedules learning alarms. On every start it downloads a
 * database file, then calls getAppList whether the download worked or not.
 */
package com.jalnotia.englishkids;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.jalnotia.englishkids.awabeapp.DefJalnotiaApp;
import com.jalnotia.englishkids.awabeapp.JalnotiaAppActivity;
import com.jalnotia.englishkids.awabeapp.base.BaseActionBarActivity;
import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.DefMessage;
import com.jalnotia.englishkids.common.Util;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.common.UtilLanguage;
import com.jalnotia.englishkids.controller.ReferenceControl;
import com.jalnotia.englishkids.fragment.FavoriteFragment;
import com.jalnotia.englishkids.fragment.LearnplayFragment;
import com.jalnotia.englishkids.fragment.TopicFragment;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.materialdesign.menu.MaterialMenuDrawable;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

import other.extras.toolbar.BaseActivityHelper;
import other.extras.toolbar.MaterialMenuIconToolbar;

public class HomeActivity extends BaseActionBarActivity {
    /**
     * Only permission results carrying this request code are acted on in
     * onRequestPermissionsResult.
     */
    private static final int MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS = 100;
    Toolbar toolbar;
    protected BaseActivityHelper helper;
    /**
     * Chooses which fragment the handler opens; menu clicks set it just before sending the empty
     * message.
     */
    int typeChangeFragment = 1;
    LinearLayout menu_app_jalnotia;
    LinearLayout menu_fav;
    LinearLayout menu_rating;
    LinearLayout menu_email;
    LinearLayout menuSetting;
    ImageView imgProactive;

    public int getTypeChangeFragment() {
        return typeChangeFragment;
    }

    public void setTypeChangeFragment(int typeChangeFragment) {
        this.typeChangeFragment = typeChangeFragment;
    }

    /**
     * The message itself is ignored, and the switch reads typeChangeFragment instead. Levels 1 and
     * 2 are saved so that initFragment reopens the same fragment on the next launch. A type
     * matching neither case changes nothing.
     */
    Handler handerChangeFragment = new Handler(msg -> {
        switch (getTypeChangeFragment()) {
            case Def.TYPE_CHANGE_FRAGMENT_TOPIC:
                changeFragment(new TopicFragment());
                ReferenceControl.setLevel(HomeActivity.this, 1);
                break;
            case Def.TYPE_CHANGE_FRAGMENT_LEARNPLAY:
                changeFragment(new LearnplayFragment());
                ReferenceControl.setLevel(HomeActivity.this, 2);
                break;
        }
        return false;
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs before setContentView, so the layout is inflated after the language update.
        UtilLanguage.updateLanguage(HomeActivity.this);
        // While this activity is in front, the volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_home);

        toolbar = findViewById(R.id.toolbar);
        menu_app_jalnotia = findViewById(R.id.menu_app_jalnotia);
        menu_fav = findViewById(R.id.menu_fav);
        menu_rating = findViewById(R.id.menu_rating);
        menu_email = findViewById(R.id.menu_mail);
        menuSetting = findViewById(R.id.menu_setting);
        imgProactive = findViewById(R.id.ic_proactive);

        imgProactive.setOnClickListener(view -> HomeActivity.this.startActivity(new Intent(HomeActivity.this, RemoveAdsActivity.class)));
        // The empty listener makes the header clickable, so taps on it are consumed and do not
        // fall through to views behind it.
        findViewById(R.id.ln_menu_header).setOnClickListener(v -> {} );
        // helper is assigned only later, in setUpMenu, but these lambdas read it only when
        // clicked, after onCreate has finished.
        menu_app_jalnotia.setOnClickListener(view -> handleWithDelay(() -> HomeActivity.this.startActivity(new Intent(HomeActivity.this, JalnotiaAppActivity.class))));
        menu_fav.setOnClickListener(view -> handleWithDelay(() -> HomeActivity.this.startActivity(new Intent(HomeActivity.this, FavoriteActivity.class))));

        // The topic and learn-play entries switch fragments in place through the handler rather
        // than starting a new activity.
        findViewById(R.id.menu_topic).setOnClickListener(view -> handleWithDelay(() -> {
            setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_TOPIC);
            handerChangeFragment.sendEmptyMessage(0);
        }));

        findViewById(R.id.menu_learnplay).setOnClickListener(view -> handleWithDelay(() -> {
            setTypeChangeFragment(Def.TYPE_CHANGE_FRAGMENT_LEARNPLAY);
            handerChangeFragment.sendEmptyMessage(0);
        }));

        menu_rating.setOnClickListener(view -> handleWithDelay(() -> UtilFunction.gotoAppMarket(HomeActivity.this, getPackageName())));
        menu_email.setOnClickListener(view -> handleWithDelay(() -> UtilFunction.sendFeedback(HomeActivity.this, getString(R.string.app_name), getString(R.string.email_deverloper))));
        menuSetting.setOnClickListener(view -> handleWithDelay(() -> HomeActivity.this.startActivity(new Intent(HomeActivity.this, SettingActivity.class))));
        findViewById(R.id.menu_share).setOnClickListener(view -> handleWithDelay(() -> UtilFunction.share(HomeActivity.this, getString(R.string.app_name), getString(R.string.app_des))));

        // setUpMenu must run before anything calls handleWithDelay or the header listeners,
        // because it creates helper.
        setUpHeader();
        setUpMenu();
        initFragment();

        // For pro users the remove-ads icon is hidden. On Android 13 and later, if notification
        // permission is missing, the prompt dialog opens after one second.
        if (ReferenceControl.isProActive(this)){
            findViewById(R.id.ic_proactive).setVisibility(View.GONE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    new Handler().postDelayed(() -> {
                        showAskNotify();
                    }, 1000);
                }
            }
        } else {
            // sometimes open the remove-ads screen after a short delay
            if (UtilRandom.random(0, 9) < 3) {
                new Handler().postDelayed(() -> {
                    startRemoveAdsActivity();
                }, 1 * 1000);
            } else {
                // This is the same notification prompt as in the pro branch, and it is skipped
                // whenever the remove-ads screen was chosen.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ActivityCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                        new Handler().postDelayed(() -> {
                            showAskNotify();
                        }, 1000);
                    }
                }
            }
        }

        // The alarms are scheduled on every create, and again in onRequestPermissionsResult once
        // notification permission is granted.
        Util.setAlarmLearnDaily(HomeActivity.this, Def.NUM_DAY_ALARM_LEARN_DAILY);
        Util.setAlarmLearnWordFav(HomeActivity.this);
    }

    private void startRemoveAdsActivity() {
        startActivity(new Intent(this, RemoveAdsActivity.class));
    }

    /**
     * Toggles the drawer, then runs the work after 300 ms. TimerTask runs on a background thread,
     * so the work is posted back with runOnUiThread, and the timer then ends that thread.
     */
    private void handleWithDelay(Runnable work) {
        // The toggle takes the current state, so the same call either opens or closes the menu.
        this.helper.changeStatus(this.helper.getState());
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(work);
                timer.cancel();
            }
        }, 300);
    }

    private void initFragment() {
        // The value is -1 when the launch intent carries no favorites position.
        int posReminder = getIntent().getIntExtra(DefMessage.EXTRA_PHRASE_ENTRY_POS, -1);

        if (posReminder == -1) {
            int nCheckLevel = ReferenceControl.getLevel(HomeActivity.this);

            // Level 2 opens learn-play, while level 1 and any other value, such as 0 or 5, fall
            // back to the topic fragment.
            switch (nCheckLevel) {
                case 1:
                    changeFragment(new TopicFragment());
                    break;
                case 2:
                    changeFragment(new LearnplayFragment());
                    break;
                default:
                    changeFragment(new TopicFragment());
                    break;
            }
        } else {
            // A launch with a position, for example 3, opens the favorites fragment at that entry,
            // and the saved level is left unchanged.
            changeFragment(FavoriteFragment.newInstance(posReminder));
        }
    }

    private void setUpHeader() {
        setSupportActionBar(toolbar);
        // The navigation icon and the ic_menu view both toggle the menu through the same helper
        // state.
        toolbar.setNavigationOnClickListener(view -> helper.changeStatus(helper.getState()));

        findViewById(R.id.ic_menu).setOnClickListener(v -> helper.changeStatus(helper.getState()));
    }

    private void setUpMenu() {
        // The anonymous subclass tells the menu icon which view holds the toolbar.
        MaterialMenuIconToolbar materialMenu = new MaterialMenuIconToolbar(this, Color.WHITE, MaterialMenuDrawable.Stroke.THIN) {
            @Override
            public int getToolbarViewId() {
                return R.id.toolbar;
            }
        };

        materialMenu.setNeverDrawTouch(false);

        helper = new BaseActivityHelper();
        helper.init(getWindow().getDecorView(), materialMenu);
        DisplayMetrics dm = getResources().getDisplayMetrics();

        View menu = findViewById(R.id.menu);
        // The cast requires the menu view's parent to be a RelativeLayout, otherwise a
        // ClassCastException is thrown here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) menu.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;

        // The width is 70% of the screen in landscape or on a tablet, and 80% on a phone in
        // portrait. A portrait phone 1080 px wide gives (int) 864.0 = 864 px, and a landscape
        // screen 2000 px wide gives 1400 px.
        if (UtilFunction.isLandScape(this)) {
            layoutParams.width = (int) (dm.widthPixels * 0.7);
        } else {
            if (UtilFunction.isTablet(this)) {
                layoutParams.width = (int) (dm.widthPixels * 0.7);
            } else {
                layoutParams.width = (int) (dm.widthPixels * 0.8);
            }
        }

        menu.setLayoutParams(layoutParams);

        // These two entries close the menu and wait the same 300 ms, using a main-thread Handler
        // in place of handleWithDelay, then open the class 4 or class 5 app.
        findViewById(R.id.menu_english4).setOnClickListener(view -> {
            helper.changeStatus(helper.getState());
            new Handler().postDelayed(() -> Util.openClassEnglishApp(HomeActivity.this, 4), 300);
        });

        findViewById(R.id.menu_english5).setOnClickListener(view -> {
            helper.changeStatus(helper.getState());
            new Handler().postDelayed(() -> Util.openClassEnglishApp(HomeActivity.this, 5), 300);
        });
    }

    /**
     * Replaces whatever is in main_fragment, without a back stack, so Back does not return to the
     * previous fragment. The commit also goes through after the activity state is saved, as when
     * the app goes to the background during a menu item's delay.
     */
    private void changeFragment(Fragment fragment) {
        // The tag "fragment" is the same for every fragment, so a lookup by that tag finds
        // whichever one is current.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_fragment, fragment, "fragment")
                .setTransition(FragmentTransaction.TRANSIT_NONE)
                .commitAllowingStateLoss();
    }

    @Override
    protected void onStart() {
        // Because this runs in onStart, the download repeats each time the activity becomes
        // visible again, not only on first creation.
        super.onStart();
        this.downloadOtherApp();
    }

    private void downloadOtherApp() {
        final String sDownloadFolder = DefJalnotiaApp.SDCARD_FOLDER;
        // Requires 5 MiB of free space, as JalnotiaAppDB does, so the file lands where it reads.
        final long filePaySpace = 1024 * 1024 * 5L;
        final File fileDestination = UtilStorage.getStorageDirByMinFreeSpace(this, sDownloadFolder, filePaySpace, true);

        // The download is skipped when the device is offline or no storage directory has the
        // required free space, and getAppList is not called in that case.
        if (!UtilFunction.isOnline(this) || fileDestination == null) {
            return;
        }

        String dirPath = fileDestination.getAbsolutePath();
        String fileName = getResources().getString(R.string.sdcard_jalnotia_db_new);
        String downloadUrl = getResources().getString(R.string.url_database_jalnotia_app);
        // The progress callback is empty; completion and error both lead to getAppList, so the app
        // list loads from whatever file is present either way.
        AndroidNetworking.download(downloadUrl, dirPath, fileName).setTag("downloadJalnotiaApp").setPriority(Priority.MEDIUM).build().setDownloadProgressListener((bytesDownloaded, totalBytes) -> {

        }).startDownload(new DownloadListener() {
            @Override
            public void onDownloadComplete() {
                getAppList();
            }

            @Override
            public void onError(ANError anError) {
                getAppList();
            }
        });
    }

    /**
     * The dialog is posted one second after onCreate, so the activity may be gone by then. Showing
     * a dialog on a finished or destroyed activity throws a BadTokenException, which is why the
     * check comes before show.
     */
    public void showAskNotify() {
        final Dialog alert = new Dialog(this);
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alert.setCancelable(true);
        alert.setContentView(R.layout.dialog_ask_notify);
        // The width comes from UtilFunction.getSreenWidth with the factor 0.87, and the height
        // wraps the dialog content.
        alert.getWindow().setLayout(UtilFunction.getSreenWidth(this, 0.87), ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the rounded or custom background of
        // dialog_ask_notify show instead of the default frame.
        alert.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        alert.findViewById(R.id.btn_cancel).setOnClickListener(v -> alert.dismiss());

        alert.findViewById(R.id.btn_ok).setOnClickListener(v -> {
            alert.dismiss();
            openNotificationSettings();
        });

        if (!this.isFinishing() && !this.isDestroyed()) {
            alert.show();
        }
    }

    private void openNotificationSettings() {
        Intent intent = new Intent();
        // Android 8.0 and later can open the app's own notification settings page. Older versions
        // fall back to the app details page, addressed through a "package:" URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("package:" + getPackageName()));
        }
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Other request codes are passed to super only, and alarms are re-scheduled just when the
        // permission is now granted.
        if (requestCode == MY_PERMISSIONS_REQUEST_POST_NOTIFICATIONS) {
            if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                Util.setAlarmLearnDaily(HomeActivity.this, Def.NUM_DAY_ALARM_LEARN_DAILY);
                Util.setAlarmLearnWordFav(HomeActivity.this);
            }
        }
    }

}

/*
 * Settings screen with a language picker, a reminder-sound chooser, a link to the developer's page
 * and, on Android 13 and up, a banner leading to notification settings. Current values are read
 * through UtilLanguage and ReferenceControl in updateUI, which runs when the view is built and
 * again on every resume. Picking a language ends the process and starts the app again, while
 * picking a sound stores its index and updates the label at once.
 */
package com.jalnotia.englishkids.fragment;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.jalnotia.englishkids.HomeActivity;
import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.common.AdsUtil;
import com.jalnotia.englishkids.common.UtilFunction;
import com.jalnotia.englishkids.common.UtilLanguage;
import com.jalnotia.englishkids.controller.ReferenceControl;

public class SettingFragment extends Fragment {

    View fragment;
    LinearLayout lnChooseLanguage;
    TextView tvLanguage,tvSoundRemind;
    String[] arrIntervalRemind;
    String[] arrSoundRemind;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_setting, container, false);
        lnChooseLanguage = fragment.findViewById(R.id.ln_choose_language);
        tvLanguage = fragment.findViewById(R.id.tv_language);
        tvSoundRemind = fragment.findViewById(R.id.tv_sound_remind);

        lnChooseLanguage.setOnClickListener(v -> onClickChooseLanguage());

        fragment.findViewById(R.id.ln_sound_remind).setOnClickListener(v -> chooseSoundRemind());
        fragment.findViewById(R.id.ln_developer).setOnClickListener(v -> {
            UtilFunction.gotoAccountJalnotia(getActivity());
        });

        updateUI();
        UtilFunction.fadeInView(fragment,400);
        return fragment;
    }

    private void updateUI() {
        tvLanguage.setText(UtilLanguage.getLanguage(getActivity()));

        arrSoundRemind = getResources().getStringArray(R.array.sound_remind);
        // The stored sound setting is an index into the sound_remind array, so it must stay below
        // that array's length.
        tvSoundRemind.setText(arrSoundRemind[ReferenceControl.getSoundRemind(getActivity())]);

        arrIntervalRemind = getResources().getStringArray(R.array.interval_remind);

        AdsUtil.addAdMod(getActivity(), fragment);
    }

    private void onClickChooseLanguage() {
        UtilLanguage.chooseLanguage(getActivity(), view -> {

            // On Android 10 (API 29) and up, the launcher intent is started after all of the app's
            // activities in this task are finished, and then the process exits.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Alternative way of restarting the activity
                Intent intent = requireActivity().getPackageManager().getLaunchIntentForPackage(requireActivity().getPackageName());
                requireActivity().finishAffinity();
                requireActivity().startActivity(intent);
                System.exit(0);

            } else {
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // On older versions, a pending intent for HomeActivity is scheduled 100 ms ahead
                // with the alarm service, and the process then exits so the alarm starts the app
                // afresh. FLAG_CANCEL_CURRENT drops any earlier pending intent with the same
                // request code.
                PendingIntent homePendingIntent = PendingIntent.getActivity(getActivity(), 5749329, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                AlarmManager alarm = (AlarmManager) requireActivity().getSystemService(Context.ALARM_SERVICE);
                alarm.set(AlarmManager.RTC, System.currentTimeMillis() + 100, homePendingIntent);

                System.exit(0);
            }
        },true);
    }

    private void chooseSoundRemind() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity(), 5);
        mBuilder.setTitle(R.string.sound_remind);
        // The stored index preselects an item; a pick saves the new index, updates the label and
        // closes the dialog.
        mBuilder.setSingleChoiceItems(arrSoundRemind, ReferenceControl.getSoundRemind(getActivity()), (dialogInterface, pos) -> {
            ReferenceControl.setSoundRemind(getActivity(),pos);
            tvSoundRemind.setText(arrSoundRemind[pos]);
            dialogInterface.cancel();
        });

        AlertDialog alert = mBuilder.create();
        alert.show();
        // Lets a tap outside the list close the dialog without changing the setting.
        alert.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();

        // Checked on every resume, so the banner disappears once the user grants notifications in
        // settings and comes back. Unlike the favourites screen, this banner opens the app's
        // notification settings page.
        if (Build.VERSION.SDK_INT >= 33) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.VISIBLE);
                fragment.findViewById(R.id.ln_enable_notify).setOnClickListener(v -> {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().getPackageName());
                    startActivity(intent);
                });
            } else {
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.GONE);
            }
        }
    }
}

package com.jalnotia.englishkids.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.common.Util;

public class OnBootReceiver extends BroadcastReceiver {

    /**
     * Alarms do not survive a reboot, so both reminders are scheduled again after boot.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        /*
        Hàm này sử dụng để nhận các Intent do hệ thống gửi đi
        ở đây chúng ta sử dụng để nhận Intent thông báo việc khởi động xong của hệ thống Android
         */
        Util.setAlarmLearnDaily(context,Def.NUM_DAY_ALARM_LEARN_DAILY);
        Util.setAlarmLearnWordFav(context);
    }

}

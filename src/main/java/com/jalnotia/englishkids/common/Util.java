package com.jalnotia.englishkids.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.jalnotia.englishkids.R;
import com.jalnotia.englishkids.receiver.AlarmLearnDailyReceiver;
import com.jalnotia.englishkids.receiver.AlarmReceiverWord;

import mivavo.lib.common.UtilMyToast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Cung cấp các phương thức tiện ích chung cho toàn bộ ứng dụng.
 * Bao gồm: giải mã, thao tác file I/O, alarm scheduling, random numbers, v.v.
 *
 * <p>Các nhóm phương thức chính:
 * <ul>
 *   <li>Giải mã: {@link #decryption(String, int)}</li>
 *   <li>File I/O: {@link #copyFile(File, File)}</li>
 *   <li>Định dạng thời gian: {@link #toMinuteString(int)}</li>
 *   <li>Resources: {@link #getImageId(Context, String)}, {@link #getDrawable(Context, String)}</li>
 *   <li>Alarm: {@link #setAlarmLearnDaily(Context, int)}, {@link #setAlarmLearnWordFav(Context)}</li>
 *   <li>Random: {@link #random(int, int)}, {@link #getRandomIndex(int, int, int)}</li>
 *   <li>UI: {@link #openClassEnglishApp(Activity, int)}, {@link #getScreenWidth(Context, double)}</li>
 * </ul>
 * </p>
 */
public class Util {

    /**
     * Giải mã chuỗi sử dụng mã hóa Caesar cipher đơn giản với key.
     * Chuyển mỗi ký tự về offset (49 + keyModulo), ký tự @ thành space.
     *
     * @param encrypted Chuỗi đã mã hóa
     * @param key Key giải mã (dùng modulo 10)
     * @return Chuỗi gốc sau giải mã
     */
    public static String decryption(String encrypted, int key) {
        // Null or empty input returns an empty string.
        String rc = "";

        if (encrypted != null && !encrypted.equals("")) {
            // The shift is 49 + key % 10, so key 3 shifts by 52 and 'u' (117) becomes 'A' (65). A
            // negative key keeps Java's negative remainder, so key -3 shifts by 46.
            int q = (49 + key % 10);
            char[] input = encrypted.toCharArray();
            for(char ch : input)
            {
                int o = ch - q;
                // A shifted value of 64 ('@') is output as a space (32).
                if (o == 64)
                    o = 32;
                rc += Character.toString((char) o);
            }
        }
        return rc;
    }

    /**
     * Sao chép file từ nguồn đến đích sử dụng BufferedInputStream/Output.
     * Tạo file đích nếu chưa tồn tại. Sử dụng buffer kích cỡ 8192 bytes.
     *
     * @param from File nguồn
     * @param to File đích
     * @throws IOException Nếu có lỗi trong quá trình định vị hoặc sao chép
     */
    public static void copyFile(File from, File to) throws IOException {

        // Null arguments and a missing source throw IOException rather than NullPointerException.
        if (to == null || from == null || !from.exists()) {
            throw new IOException("Old location does not exist when transferring "
                                  + (from == null ? null : from.getPath()) + " to "
                                  + (to == null ? null : to.getPath()));
        }

        // createNewFile needs the parent folder of the target to exist already.
        if(!to.exists())
            to.createNewFile();

        BufferedInputStream in = new BufferedInputStream(new FileInputStream(from));
        BufferedOutputStream out;
        try {
            // append=false truncates an existing target file before writing.
            out = new BufferedOutputStream(new FileOutputStream(to, false));
        } catch (IOException e) {
            in.close();
            throw e;
        }
        final int BUFF_SIZE = 8192;

        try {
            byte[] buffer = new byte[BUFF_SIZE];
            int len1 = 0;
            while ((len1 = in.read(buffer,0,BUFF_SIZE)) != -1) {
                out.write(buffer, 0, len1);
            }
        } catch (IOException e) {
            // Rethrown with both paths in the message; the original exception is not chained.
            throw new IOException("IOException when transferring "
                                + from.getPath() + " to " + to.getPath());
        } finally {
            try {
            	// Closing out flushes its remaining buffered bytes. An exception thrown while
            	// closing fails the copy, and in is closed either way.
            	out.close();
            } finally {
            	in.close();
            }
        }
    }

    
    /**
     * Chuyển đổi giây dạng seconds thành chuỗi mm:ss.
     *
     * @param time Thời gian tính bằng giây
     * @return Chuỗi dạng "MM:SS" (ví dụ: "01:30")
     */
    public static String toMinuteString(int time) {
    	// Minutes are not capped: 90 gives "01:30", and 3725 gives "62:05".
    	int min = time/60;
    	int sec = time%60;
    	return String.format("%02d", min) + ":" + String.format("%02d", sec);
    }



    /**
     * Lấy resource ID của drawable từ tên tài nguyên.
     * Tra cứu resource ID theo tên trong context package.
     *
     * @param context Context để truy cập Resources
     * @param name Tên drawable (không bao gồm extension .png)
     * @return Resource ID hoặc 0 nếu không tìm thấy
     */
    public static int getImageId(Context context, String name)
    {
        // Returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(name , "drawable", context.getPackageName());
    }

    /**
     * Cấu hình báo thức học hàng ngày (Daily Reminder).
     * Đặt báo thức repeating theo interval (tính bằng ngày), kích hoạt ngay sau interval.
     * Nếu báo thức cũ tồn tại, hủy bỏ trước khi tạo mới.
     *
     * @param context Ứng dụng Context
     * @param time Khoảng thời gian lặp lại (tính bằng ngày, ví dụ 1 = hàng ngày)
     */
    public static void setAlarmLearnDaily(Context context, int time) {
    	Intent intentAlarm = new Intent(context,
                AlarmLearnDailyReceiver.class);
    	PendingIntent sender = null;
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            sender = PendingIntent.getBroadcast(context, 0,
                    intentAlarm, PendingIntent.FLAG_IMMUTABLE);
    	else
            sender = PendingIntent.getBroadcast(context, 0,
                    intentAlarm, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Activity.ALARM_SERVICE);
        // Cancels any pending alarm with the same receiver and request code 0, so repeated calls
        // replace the alarm instead of adding another.
        alarmManager.cancel(sender);
        // The long literal avoids int overflow: 25 days is 2,160,000,000 ms, which is above
        // Integer.MAX_VALUE. The first alarm fires one full interval from now, not immediately.
        long interval = time * 86400000L;
        long millis = System.currentTimeMillis() + interval;
        // Repeating alarms are inexact on modern Android, so delivery times may drift.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, millis, interval,
                sender);
    }

    /**
     * Cấu hình báo thức ôn các từ yêu thích (Word Favorites Review).
     * Đặt báo thức repeating mỗi 4 giờ (8 * 30 phút).
     * Nếu báo thức cũ tồn tại, hủy bỏ trước khi tạo mới.
     *
     * @param context Ứng dụng Context
     */
    public static void setAlarmLearnWordFav(Context context) {
    	Intent intentAlarm = new Intent(context,
                AlarmReceiverWord.class);
        // Also uses request code 0, but a different receiver class, so this alarm and the daily
        // one do not replace each other.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0,
                intentAlarm, PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context
                .getSystemService(Activity.ALARM_SERVICE);
        alarmManager.cancel(sender);
        // 8 × 1,800,000 ms = 14,400,000 ms, which is 4 hours.
        long interval = 8 * 1800000L;
        long millis = System.currentTimeMillis() + interval;
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, millis, interval,
                sender);
    }

    /**
     * Tạo số ngẫu nhiên trong khoảng [min, max].
     * Gọi Math.random() một số lần phụ thuộc currentTimeMillis trước khi lấy giá trị.
     * Kết quả được giới hạn trong biên [min, max].
     *
     * @param min Giá trị nhỏ nhất (inclusive)
     * @param max Giá trị lớn nhất (inclusive)
     * @return Số ngẫu nhiên trong khoảng [min, max]
     */
    public static int random(int min, int max) {
        int randomNum = 0;
        long millis = System.currentTimeMillis();

        // Runs 0–99 times depending on the clock. These values are discarded; only the draw below
        // is returned.
        for (int i = 0; i < millis % 100; i++) {
            randomNum = (int) (Math.random() * (max - min + 1) + min);
        }
        randomNum = (int) (Math.random() * (max - min + 1) + min);
        // Clamps keep the result inside [min, max].
        if (randomNum > max) {
            randomNum = max;
        }
        if (randomNum < min) {
            randomNum = min;
        }
        return randomNum;
    }

    /**
     * Tạo index ngẫu nhiên trong khoảng [start, end, khác excludeIndex].
     * Hàm này đảm bảo index trả về không bằng giá trị exclude.
     *
     * @param excludeIndex Giá trị sẽ được loại trừ không trả về
     * @param start Giá trị bắt đầu (inclusive)
     * @param end Giá trị kết thúc (inclusive)
     * @return Số ngẫu nhiên trong khoảng [start, end] nhưng không bằng excludeIndex
     */
    public static int getRandomIndex(int excludeIndex, int start, int end) {
        int randomIndex = excludeIndex;
        // Needs at least one value in [start, end] other than excludeIndex; otherwise this loop
        // never ends.
        while (randomIndex == excludeIndex) {
            randomIndex = Util.random(start, end);
        }
        return randomIndex;
    }

    /**
     * Lấy Drawable từ tên tài nguyên hình ảnh.
     * Sử dụng getIdentifier để tìm resource ID rồi load Drawable.
     *
     * @param context Context instance
     * @param imageName Tên hình ảnh trong res/drawable (không bao gồm .png)
     * @return Drawable instance hoặc null nếu không tìm thấy
     */
    public static Drawable getDrawable(Context context, String imageName) {
        // An unknown name gives identifier 0. getDrawable then throws, and the catch turns that
        // into null.
        int identifier = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        Drawable drawable;
        try {
            drawable = context.getResources().getDrawable(identifier);
        } catch (Exception e) {
            drawable = null;
        }
        return drawable;
    }

    /**
     * Mở ứng dụng English khác cho lớp cụ thể, hoặc hiển thị thông báo cài đặt nếu chưa cài.
     * <p>Các lớp hỗ trợ:
     * <ul>
     *   <li>Lớp 5: com.jalnotia.speakamericanenglish</li>
     *   <li>Các lớp khác (kể cả lớp 4): com.jalnotia.learnandplayenglish</li>
     * </ul>
     * Nếu app chưa cài, hiển thị hộp thoại yêu cầu cài đặt từ Play Store.</p>
     *
     * @param activity Activity context để mở ứng dụng hoặc hiển thị dialog
     * @param className Số lớp (4, 5, v.v.) để xác định ứng dụng cần mở
     */
    public static void openClassEnglishApp(final Activity activity, final int className) {
        // The default package is used for every class other than 5, including 4.
        String packageName = "com.jalnotia.learnandplayenglish";
        if (className != 4) {
            if (className == 5) {
                packageName = "com.jalnotia.speakamericanenglish";
            }
        }
        if (!UtilFunction.isAppInstall(activity, packageName)) {
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_install_app);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The dialog takes 90% of the screen width.
            dialog.getWindow().setLayout(getScreenWidth(activity, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setCanceledOnTouchOutside(true);
            // dialog_install_app must contain the library ids tv_message, tv_cancel and tv_ok.
            TextView message = dialog.findViewById(com.mivavo.library.R.id.tv_message);
            final TextView cancel = dialog.findViewById(com.mivavo.library.R.id.tv_cancel);
            final TextView ok = dialog.findViewById(com.mivavo.library.R.id.tv_ok);
            // The install_class_english_app string takes the class number as its format argument.
            message.setText(String.format(activity.getString(R.string.install_class_english_app), className));

            try {
                // show() can throw when the activity window is gone. The error is ignored, and the
                // listeners are still attached.
                dialog.show();
            } catch (Exception e) {
                // ignore
            }
            final String finalPackageName = packageName;
            ok.setOnClickListener(v -> {
                dialog.dismiss();
                // Connectivity is checked again at click time, not when the dialog opens.
                if (!UtilFunction.isOnline(activity)) {
                    String message1 = activity.getString(R.string.no_internet_connect_download_app);
                    UtilMyToast.showMyMessage(activity, message1);
                } else {
                    UtilFunction.gotoAppMarket(activity, finalPackageName);
                }
            });
            cancel.setOnClickListener(v -> dialog.dismiss());
        } else {
            // packageName has no format specifiers, so String.format returns it unchanged.
            UtilFunction.openApp(activity, String.format(packageName, className));
        }
    }

    /**
     * Tính chiều rộng màn hình theo phần trăm (tỷ lệ) so với screenWidth.
     *
     * @param context Context để truy cập Resources
     * @param percent Tỷ lệ (0.0 - 1.0, ví dụ 0.9 = 90%)
     * @return Chiều rộng tính bằng pixels
     */
    public static int getScreenWidth(Context context, double percent) {
        // e.g. 1080 px × 0.9 = 972 px; the cast truncates any fraction.
        return (int) (context.getResources().getDisplayMetrics().widthPixels * percent);
    }

}

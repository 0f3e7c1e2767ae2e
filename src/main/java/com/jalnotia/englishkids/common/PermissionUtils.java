package com.jalnotia.englishkids.common;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Tiện ích quản lý quyền truy cập (Permissions) Android.
 * Cung cấp helper methods để kiểm tra và yêu cầu quyền runtime.
 *
 * Sử dụng:
 * <pre>
 * if (!PermissionUtils.isPermissionGranted(this, Manifest.permission.CAMERA)) {
 *     PermissionUtils.requestPermission(this, REQ_CODE, Manifest.permission.CAMERA);
 * }
 * </pre>
 */
public class PermissionUtils {

    /**
     * Kiểm tra xem quyền đã được cấp hay chưa.
     *
     * @param activity Activity instance
     * @param permission Tên quyền (ví dụ: Manifest.permission.CAMERA)
     * @return true nếu quyền đã được cấp, false nếu chưa
     */
    public static boolean isPermissionGranted(Activity activity, String permission) {
        // Reads only the current grant state and never prompts the user.
        return ContextCompat.checkSelfPermission(activity, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Yêu cầu cấp quyền từ người dùng.
     * Hiển thị dialog yêu cầu quyền nếu chưa được cấp.
     *
     * @param activity Activity instance
     * @param resultCode Mã kết quả (dùng để onRequestPermissionsResult)
     * @param permissions Danh sách tên quyền cần yêu cầu
     */
    public static void requestPermission(Activity activity, int resultCode,
                                        String... permissions) {
        // The answer arrives later in onRequestPermissionsResult, with resultCode passed back as
        // the request code.
        ActivityCompat.requestPermissions(activity, permissions, resultCode);
    }

    /**
     * Kiểm tra kết quả từ yêu cầu quyền (onRequestPermissionsResult).
     *
     * @param grantResults Mảng kết quả quyền được cấp
     * @return true nếu quyền đầu tiên được cấp, false nếu mảng rỗng hoặc quyền đầu tiên bị từ chối
     */
    public static boolean isGranted(int[] grantResults) {
        // Only the first result is examined, so other permissions in the same request are ignored.
        // An empty array, as from an interrupted request, counts as denied.
        return grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
}

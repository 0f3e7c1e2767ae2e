package mivavo.lib.common;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app under its storage roots: the app's external files folder first, then its
 * internal files folder. A folder path such as "jalnotia.englishkids/mp3" is taken under a root.
 */
public class UtilStorage {

    private static File[] getRoots(Context context) {
        return new File[]{context.getExternalFilesDir(null), context.getFilesDir()};
    }

    /**
     * The folder under the first root that has at least minFreeSpace bytes free, made when
     * create is set; null when no root qualifies.
     */
    public static File getStorageDirByMinFreeSpace(Context context, String folder, long minFreeSpace, boolean create) {
        for (File root : getRoots(context)) {
            if (root == null || !(root.exists() || root.mkdirs()) || root.getUsableSpace() < minFreeSpace) {
                continue;
            }
            File dir = new File(root, folder);
            if (dir.exists() || (create && dir.mkdirs())) {
                return dir;
            }
        }
        return null;
    }

    /**
     * The file folderPath/name under a root where it exists, else null.
     */
    public static File getCacheFile(Context context, String folderPath, String name) {
        for (File root : getRoots(context)) {
            if (root == null) {
                continue;
            }
            File file = new File(new File(root, folderPath), name);
            if (file.exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * A file folder/subFolder/name ready to be written, in a root with minFreeSpace bytes free;
     * an existing file is removed first unless append is set. Null when none can be made.
     */
    public static File createCacheFile(Context context, long minFreeSpace, String folder, String subFolder, String name, boolean append) {
        File dir = getStorageDirByMinFreeSpace(context, folder + File.separator + subFolder, minFreeSpace, true);
        if (dir == null) {
            return null;
        }
        File file = new File(dir, name);
        if (file.exists() && !append) {
            file.delete();
        }
        return file;
    }

    /**
     * Copies the asset file or folder tree at path to destDir/path.
     */
    public static void copyFileOrDir(AssetManager assets, Context context, String path, String destDir) {
        try {
            String[] children = assets.list(path);
            if (children == null || children.length == 0) {
                copyFile(assets, path, new File(destDir, path));
                return;
            }
            for (String child : children) {
                copyFileOrDir(assets, context, path + File.separator + child, destDir);
            }
        } catch (IOException e) {
            // an unreadable asset is left out
        }
    }

    private static void copyFile(AssetManager assets, String path, File dest) throws IOException {
        dest.getParentFile().mkdirs();
        try (InputStream in = assets.open(path); OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}

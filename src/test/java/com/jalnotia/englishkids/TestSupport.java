package com.jalnotia.englishkids;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.jalnotia.englishkids.common.Def;
import com.jalnotia.englishkids.controller.ServerDataController;
import com.jalnotia.englishkids.entry.GeneralEntry;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import mivavo.lib.common.WebserviceMess;

/**
 * What the tests share: waiting for the app's background work, and sounds the shadow player knows.
 */
public final class TestSupport {
    /** Data sources the media player was given, in order. */
    public static final List<String> played = new ArrayList<>();

    private TestSupport() {
    }

    /**
     * Runs the main looper until done holds, for at most 10 s: AsyncTasks, downloads and Glide
     * work on real threads and answer on the main looper.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out waiting", done.getAsBoolean());
    }

    /** Copies the bundled databases into the app's storage, as the launcher does. */
    public static void copyDatabases() {
        AtomicBoolean done = new AtomicBoolean();
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_CHECK_DB_ON_START_UP);
        new ServerDataController(RuntimeEnvironment.getApplication(), new Handler(Looper.getMainLooper(), msg -> {
            done.set(true);
            return true;
        }), mess)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        waitFor(done::get);
    }

    /**
     * Every sound is playable for the shadow player, and each one played is recorded; a sound given
     * by file descriptor is named by its file and offset, as asset() and file() name them.
     */
    public static void recordSounds() {
        played.clear();
        DataSource.setFileDescriptorTransform((fd, offset) -> path(fd) + "@" + offset);
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> {
            played.add(source.toString());
            return new ShadowMediaPlayer.MediaInfo(100, 0);
        });
    }

    /** The data source of a bundled sound. */
    public static DataSource asset(String name) throws IOException {
        try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(name)) {
            return DataSource.toDataSource(path(afd.getFileDescriptor()) + "@" + afd.getStartOffset());
        }
    }

    /** The data source of a sound file in the app's storage. */
    public static DataSource file(File file) throws IOException {
        return DataSource.toDataSource(file.toPath().toRealPath() + "@0");
    }

    private static String path(FileDescriptor fd) {
        try {
            Field field = FileDescriptor.class.getDeclaredField("fd");
            field.setAccessible(true);
            return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + field.getInt(fd))).toString();
        } catch (ReflectiveOperationException | IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The words of entries, joined by ", ". */
    public static String words(List<GeneralEntry> entries) {
        List<String> words = new ArrayList<>();
        for (GeneralEntry entry : entries) {
            words.add(entry.getWord());
        }
        return String.join(", ", words);
    }
}

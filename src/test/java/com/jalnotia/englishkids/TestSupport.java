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
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import mivavo.lib.common.WebserviceMess;

/**
 * What the tests share: waiting for the app's background work, and sounds the shadow player knows.
 */
public final class TestSupport {
    /** Names of the sounds the media player was given, in order. */
    public static final List<String> played = new ArrayList<>();

    private TestSupport() {
    }

    /**
     * Runs the main looper until done holds, for at most 10 s: AsyncTasks, downloads and Glide
     * work on real threads and answer on the main looper.
     */
    public static void waitFor(BooleanSupplier done) {
        waitFor(done, Duration.ZERO);
    }

    /** Like waitFor(done), moving the main looper's clock on by step each round, for delayed posts. */
    public static void waitFor(BooleanSupplier done, Duration step) {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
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
     * Every sound is playable for the shadow player, and each one played is recorded by name: a
     * bundled sound by its asset path (its offset in the apk names it), a file by its real path.
     */
    public static void recordSounds() throws IOException {
        played.clear();
        Map<Long, String> assetAt = new HashMap<>();
        for (String dir : new String[]{"", "mp3", "mp3-word-us", "mp3-word-uk"}) {
            for (String name : RuntimeEnvironment.getApplication().getAssets().list(dir)) {
                String path = dir.isEmpty() ? name : dir + "/" + name;
                if (name.endsWith(".mp3")) {
                    try (AssetFileDescriptor afd = RuntimeEnvironment.getApplication().getAssets().openFd(path)) {
                        assetAt.put(afd.getStartOffset(), path);
                    }
                }
            }
        }
        DataSource.setFileDescriptorTransform((fd, offset) -> {
            String name = offset == 0 ? path(fd) : assetAt.get(offset);
            played.add(name);
            return name;
        });
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    /** The name of the sound played last, null before any. */
    public static String lastSound() {
        return played.isEmpty() ? null : played.get(played.size() - 1);
    }

    /** The data source of a bundled sound. */
    public static DataSource asset(String name) {
        return DataSource.toDataSource(name);
    }

    /** The data source of a sound file in the app's storage. */
    public static DataSource file(File file) throws IOException {
        return DataSource.toDataSource(file.toPath().toRealPath().toString());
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

/*
 * Follows a package download held by the system DownloadManager and installs the emoji list from
 * the finished zip. startCheckDownloadProgress starts a polling loop on the main thread: each
 * round asks getDownloadProcess, which reads the download's row through queryDownload, and reposts
 * itself while the download runs. When it ends, a success unzips the file into the common emoji
 * helper and records the pending version as installed; success or not, both saved keys are then
 * cleared, which ends the loop. The id and pending version are only read here, so they must be
 * saved before polling starts.
 */
package com.belrozo.videobox.emoji;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.util.PreferenceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import us.zoom.androidlib.util.ZMLog;

/**
 * Downloads and installs the emoji package: a zip holding the emoji list (emojione.json). A download through the
 * system's DownloadManager is followed until it ends; the settings keep its id, the version it brings
 * ("common_emoji_peding_version") and the installed version ("common_emoji_version").
 */
public abstract class EmojiDownloadHandler {
    private static final String TAG = "EmojiDownloadHandler";
    private static final String KEY_DOWNLOAD_ID = "common_emoji_download_id";
    private static final String KEY_PENDING_VERSION = "common_emoji_peding_version";
    private static final String KEY_VERSION = "common_emoji_version";
    private static final String PACKAGE_ZIP = "emojione.zip";
    private static final String PACKAGE_LIST = "emojione.json";
    private static final long CHECK_INTERVAL_MS = 1000;

    /**
     * Bound to the main looper, so every progress check runs on the main thread whatever thread
     * started it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as one object: removeCallbacks matches by identity, so a fresh method reference would
     * not cancel an already queued check.
     */
    private final Runnable checkProgress = this::checkDownloadProgress;

    public abstract void installEmoji(String strVersionInfo);

    /** Looks at the download now and again each second until it has ended. */
    public void startCheckDownloadProgress() {
        // Dropping a queued check first keeps a second call from starting a second, parallel
        // polling chain.
        handler.removeCallbacks(checkProgress);
        handler.post(checkProgress);
    }

    /** The package download in percent: 100 once done, -1 without one or when it failed. */
    protected int getDownloadProcess() {
        Cursor cursor = queryDownload();
        if (cursor == null) {
            return -1;
        }
        try {
            int status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                return 100;
            }
            if (status == DownloadManager.STATUS_FAILED) {
                return -1;
            }
            long total = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
            long soFar = cursor.getLong(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            // The total is -1 while the size is unknown, which the total > 0 test maps to 0. The
            // cap of 99 keeps a running download from reading as done: total 200 with 200 so far
            // but status still running gives 99; 50 so far gives 25.
            return total > 0 ? (int) Math.min(99, soFar * 100 / total) : 0;
        } finally {
            cursor.close();
        }
    }

    /** Installs the package the chat engine downloaded into the cache (emojione.zip). */
    protected boolean startParseEmojiPackage() {
        // Works only on the cache file; it neither reads nor clears the saved download id or
        // versions.
        return parsePackage(new File(AppUtil.getCachePath(), PACKAGE_ZIP));
    }

    private void checkDownloadProgress() {
        int process = getDownloadProcess();
        // Pending, paused and running downloads all land here, so the check repeats every second
        // until the status is final.
        if (process >= 0 && process < 100) {
            handler.postDelayed(checkProgress, CHECK_INTERVAL_MS);
            return;
        }
        // -1 (failed, no saved id, or no row) skips installing but still clears the keys below.
        if (process == 100) {
            File file = downloadedFile();
            String version = PreferenceUtil.readStringValue(KEY_PENDING_VERSION, null);
            // The installed version changes only when the file, the pending version and the
            // install all succeed; otherwise the old version stays.
            if (file != null && version != null && parsePackage(file)) {
                PreferenceUtil.saveStringValue(KEY_VERSION, version);
            }
        }
        // Cleared in every final case, so a later poll sees no id and does not repost; a new
        // download needs its id saved first.
        PreferenceUtil.removeValue(KEY_DOWNLOAD_ID);
        PreferenceUtil.removeValue(KEY_PENDING_VERSION);
    }

    private boolean parsePackage(@NonNull File zip) {
        // try-with-resources closes the zip on every path, the early return included.
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                // The name must match exactly at the zip's top level: an entry named
                // x/emojione.json is passed over.
                if (PACKAGE_LIST.equals(entry.getName())) {
                    // Positioned on this entry, the stream yields only its bytes; the install
                    // result is returned and later entries are not read.
                    return EmojiManager.getInstance().getCommonEmojiHelper().install(CommonEmojiHelper.readText(in));
                }
            }
            ZMLog.w(TAG, "no %s in the emoji package", PACKAGE_LIST);
        } catch (IOException e) {
            ZMLog.w(TAG, "reading the emoji package failed", e);
        }
        return false;
    }

    /** Where the finished download is, null when it is not a file. */
    @Nullable
    private File downloadedFile() {
        Cursor cursor = queryDownload();
        if (cursor == null) {
            return null;
        }
        try {
            String localUri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            String path = localUri != null ? Uri.parse(localUri).getPath() : null;
            return path != null ? new File(path) : null;
        } finally {
            cursor.close();
        }
    }

    /** The download the settings name, its cursor on its row; null without one. */
    @Nullable
    private Cursor queryDownload() {
        // -1 stands for no saved id; any negative id is treated the same.
        long downloadId = PreferenceUtil.readLongValue(KEY_DOWNLOAD_ID, -1);
        DownloadManager dm = (DownloadManager) VideoBoxApplication.getNonNullInstance()
                .getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadId < 0 || dm == null) {
            return null;
        }
        Cursor cursor = dm.query(new DownloadManager.Query().setFilterById(downloadId));
        // The row is gone when the download was removed from the manager; the cursor is closed
        // here because the caller gets null and has nothing to close.
        if (cursor != null && !cursor.moveToFirst()) {
            cursor.close();
            return null;
        }
        // Positioned on the first row; the caller owns it and must close it.
        return cursor;
    }
}

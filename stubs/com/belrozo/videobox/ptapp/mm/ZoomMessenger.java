// Stand-in for the chat engine (ZoomMessenger): the emoji package version its server announces, and its downloads of
// files by URL (fetched on a thread of their own, the end told to ZoomMessengerUI on the main thread).
package com.belrozo.videobox.ptapp.mm;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.ptapp.ZoomMessengerUI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ZoomMessenger {
    @Nullable
    private String emojiVersion;

    /** The server announced this version of the emoji package. */
    public void setEmojiVersion(@Nullable String version) {
        emojiVersion = version;
    }

    /** {"emojione": {"version": ..}}, null before the server announced one. */
    @Nullable
    public String emojiVersionGetJsonStr() {
        if (emojiVersion == null) {
            return null;
        }
        try {
            return new JSONObject().put("emojione", new JSONObject().put("version", emojiVersion)).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Starts fetching the URL into the file; the answer (the URL) comes back with the end of the download, result 0
     * when the file is there, 1 when not. The third argument is not used here.
     */
    @Nullable
    public String downloadFileByUrl(@Nullable String url, @NonNull String path, boolean unused) {
        if (url == null) {
            return null;
        }
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            int result = fetch(url, path) ? 0 : 1;
            main.post(() -> ZoomMessengerUI.getInstance().Indicate_DownloadFileByUrl(url, result));
        }, "ZoomMessenger-download").start();
        return url;
    }

    private static boolean fetch(@NonNull String url, @NonNull String path) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(path)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (IOException | ClassCastException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}

package com.belrozo.videobox.ptapp;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Where the chat engine sends its events: each goes to the listeners added.
 */
public class ZoomMessengerUI {
    private static final ZoomMessengerUI instance = new ZoomMessengerUI();
    @NonNull
    private final List<IZoomMessengerUIListener> listeners = new ArrayList<>();

    @NonNull
    public static ZoomMessengerUI getInstance() {
        return instance;
    }

    public void addListener(@NonNull IZoomMessengerUIListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(@NonNull IZoomMessengerUIListener listener) {
        listeners.remove(listener);
    }

    /** The engine's download of this URL ended: result 0 when the file is there. */
    public void Indicate_DownloadFileByUrl(@NonNull String url, int result) {
        // A copy: a listener may remove itself when told.
        for (IZoomMessengerUIListener listener : new ArrayList<>(listeners)) {
            listener.Indicate_DownloadFileByUrlIml(url, result);
        }
    }

    public interface IZoomMessengerUIListener {
        void Indicate_DownloadFileByUrlIml(String url, int result);
    }

    public static class SimpleZoomMessengerUIListener implements IZoomMessengerUIListener {
        @Override
        public void Indicate_DownloadFileByUrlIml(String url, int result) {
        }
    }
}

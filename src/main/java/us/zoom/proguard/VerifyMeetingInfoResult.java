/*
 * Immutable pair of the engine's result code and optional detail text, read through its two
 * getters.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

/**
 * The engine's answer to a real-name verification before joining: 0 when verified, otherwise an error code with
 * the server's detail.
 */
public class VerifyMeetingInfoResult {
    private final int result;
    @Nullable
    private final String detail;

    public VerifyMeetingInfoResult(int result, @Nullable String detail) {
        this.result = result;
        this.detail = detail;
    }

    public int getResult() {
        return result;
    }

    @Nullable
    public String getDetail() {
        return detail;
    }
}

/*
 * Central switch for reporting unexpected conditions. Each helper either throws the matching
 * exception or only logs through ZMLog, depending on exceptionThrowEnable. That method returns
 * false, so apart from throwThrowable, callers continue after the call.
 */
package us.zoom.androidlib.utils;

import androidx.annotation.NonNull;

import java.util.HashSet;

import us.zoom.androidlib.util.ZMLog;

public class ZmExceptionDumpUtils {
    private static final HashSet<String> sDumpedExceptionSet = new HashSet<>();
    public static final String KEY_GL_RUN = "videorenderer.glrun.called.on.wrong.thread";

    /**
     * 对于某些线上问题，我们保留问题现场，仅发出问题报告，不produce crash
     *
     * @param errType    问题类型，唯一标识
     * @param errMessage 报错消息
     */
    public static void dump(String errType, String errMessage) {
        if (exceptionThrowEnable()) {
            throw new RuntimeException(errMessage);
        }
        ZMLog.e("dump", errMessage);
    }

    public static boolean isDumped(String errType) {
        return sDumpedExceptionSet.contains(errType);
    }

    public static void throwNullPointException(@NonNull String message) {
        if (exceptionThrowEnable()) {
            throw new NullPointerException(message);
        }
        ZMLog.e("NullPointException", message);
    }

    public static void throwIllegalThreadStateException(@NonNull String message) {
        if (exceptionThrowEnable()) {
            throw new IllegalThreadStateException(message);
        }
        ZMLog.e("IllegalThreadStateException", message);
    }

    public static void throwRuntimeException(RuntimeException e) {
        if (exceptionThrowEnable()) {
            // Rethrows the same instance, keeping its stack trace. When throwing is disabled, only
            // toString() is logged, not the stack.
            throw e;
        }
        ZMLog.e("RuntimeException", e.toString());
    }

    public static void throwThrowable(Throwable e) {
        // Throws regardless of the switch, wrapping any Throwable, checked ones included, in an
        // unchecked RuntimeException.
        throw new RuntimeException(e);
    }

    /**
     * relase模式下，exceptionThrowEnable 应当为false
     */
    private static final boolean exceptionThrowEnable() {
        return false;
    }
}

/*
 * Joins the thread name, the message and the exception into one line and passes it, with the
 * exception's class name, to ZmExceptionDumpUtils.
 */
package us.zoom.androidlib.services;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

import us.zoom.androidlib.utils.ZmExceptionDumpUtils;

/**
 * Reports an exception that was caught and survived (no crash): the thread, the exception and a message made from the
 * format and its arguments.
 */
public class ExceptionDump {
    public void dumpException(@NonNull Thread thread, @NonNull Throwable e, @NonNull String format,
                              @Nullable Object... args) {
        // With no arguments the format is used as it is, so a stray % in it cannot make
        // String.format throw. Example: thread main, format "load %d" and argument 3 give "[main]
        // load 3: " followed by the exception.
        String message = args == null || args.length == 0 ? format : String.format(Locale.US, format, args);
        ZmExceptionDumpUtils.dump(e.getClass().getName(), "[" + thread.getName() + "] " + message + ": " + e);
    }
}

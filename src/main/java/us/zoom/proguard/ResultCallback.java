/*
 * Single-method interface, so it can be written as a lambda that receives the value together with
 * its CallbackResult.
 */
package us.zoom.proguard;

import com.belrozo.videobox.listener.CallbackResult;

/**
 * Receives the answer to an asynchronous request and how it ended.
 */
public interface ResultCallback<T> {
    void onResult(T result, CallbackResult callbackResult);
}

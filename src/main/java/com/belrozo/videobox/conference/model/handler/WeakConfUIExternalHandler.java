/*
 * Base for command handlers bound to one target through a weak reference; subclasses read mRef and
 * decide in handleUICommand whether a command is theirs.
 */
package com.belrozo.videobox.conference.model.handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;

import us.zoom.proguard.UICommand;

/**
 * Takes UI commands for a view or fragment outside the UI sessions, holding it weakly so that a registered
 * handler does not keep it alive.
 */
public abstract class WeakConfUIExternalHandler<T> {
    @Nullable
    protected WeakReference<T> mRef;

    public WeakConfUIExternalHandler(@Nullable T target) {
        setTarget(target);
    }

    public void setTarget(@Nullable T target) {
        mRef = target == null ? null : new WeakReference<>(target);
    }

    /** True when the command was taken. */
    public abstract <X> boolean handleUICommand(@NonNull UICommand<X> cmd);
}

/*
 * Runs one user's stream in a render unit. startRunning stops any stream already running, moves
 * the unit to the user's conference instance if it differs, subscribes, and then starts the
 * extensions; stopRunning undoes this in reverse. The subclass's subscribe and unsubscribe talk to
 * the renderer, and the mRunning flag they set decides whether a stop or a release must
 * unsubscribe. A unit must be initialized, with a nonzero render info, before it can start.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import us.zoom.androidlib.util.ZMLog;

/**
 * A render unit that shows what one user of a conference instance sends; the subclass says what (video or share).
 */
public abstract class ZmUserSubscribingRenderUnit extends ZmBaseRenderUnit implements IZmUserSubscribingRenderUnit {
    private static final String TAG = "ZmUserSubscribingRenderUnit";

    /**
     * Set only through setId. Besides getId, it appears only in the startRunning warning.
     */
    private String mId;
    protected long mUserId;

    protected ZmUserSubscribingRenderUnit(boolean interact, int aspectMode, int group, int type, int width, int height,
                                          @NonNull ZmAbsSessionDelegate delegate) {
        super(interact, aspectMode, group, type, delegate);
        mViewWidth = width;
        mViewHeight = height;
    }

    /**
     * Asks the renderer to show the unit's user; true when it does.
     */
    protected abstract boolean subscribe();

    /**
     * Asks the renderer to stop showing the unit's user, and to clear what it drew when asked to.
     */
    protected abstract void unsubscribe(boolean clearRender);

    /**
     * The user a running user unit shows, or null (also while its extras are stopped).
     */
    @Nullable
    static CmmUser getRunningUser(@Nullable IZmRenderUnit unit) {
        // Returns null unless the unit is a user unit that is running with its extensions enabled.
        // In that case the user is looked up by id in the unit's own conference instance.
        if (!(unit instanceof ZmUserSubscribingRenderUnit) || !((ZmUserSubscribingRenderUnit) unit).mRunning
                || !((ZmUserSubscribingRenderUnit) unit).mExtensionsEnabled) {
            return null;
        }
        ZmUserSubscribingRenderUnit userUnit = (ZmUserSubscribingRenderUnit) unit;
        return ConfInstManager.getInstance().getConfInst(userUnit.getConfInstType()).getUserById(userUnit.getUserId());
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    @Override
    public long getUserId() {
        return mUserId;
    }

    /**
     * Shows this user; a user of another conference instance moves the renderer there first.
     */
    @Override
    public boolean startRunning(int confInstType, long userId) {
        // A render info of zero means there is no renderer yet, so false is returned and neither
        // the user nor the instance changes.
        if (mRenderInfo == 0) {
            ZMLog.w(TAG, "startRunning() before init, unit=%s", mId);
            return false;
        }
        // A running unit is unsubscribed without clearing its picture, and its extensions are
        // stopped, so the old user's stream ends before the new one starts.
        if (mRunning) {
            unsubscribe(false);
            stopExtensions();
        }
        // The delegate is called while the unit still holds the old type; the new type is stored
        // only afterwards.
        if (confInstType != mConfInstType) {
            mSessionDelegate.typeTransform(this, confInstType);
            mConfInstType = confInstType;
        }
        mUserId = userId;
        // mRunning takes subscribe's result, and the extensions are started whatever that result
        // is.
        mRunning = subscribe();
        startExtensions();
        return mRunning;
    }

    @Override
    public void stopRunning(boolean clearRender) {
        // Stopping a unit that isn't running does nothing, so repeated calls are harmless.
        if (!mRunning) {
            return;
        }
        unsubscribe(clearRender);
        mRunning = false;
        stopExtensions();
    }

    @Override
    public void release() {
        // Only a running unit is unsubscribed, and its picture is cleared, before the base
        // release.
        if (mRunning) {
            unsubscribe(true);
        }
        super.release();
    }
}

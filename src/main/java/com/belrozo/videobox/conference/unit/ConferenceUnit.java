package com.belrozo.videobox.conference.unit;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.IRendererUnit;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

/**
 * A unit of the older render stack: shows one user of a conference instance, with pictures over it, through the
 * session manager T of that instance (video or share). The subclass knows how its session manager takes pictures.
 */
public abstract class ConferenceUnit<T> implements IRendererUnit {
    protected final int mUnitId;
    protected int mConfInstType = 1;
    protected long mUserId;
    /** After destroy the unit shows nothing more. */
    protected boolean mIsDestroyed;

    public ConferenceUnit(int id) {
        mUnitId = id;
    }

    /** Shows this user of this conference instance. */
    public void setUser(int confInstType, long userId) {
        mConfInstType = confInstType;
        mUserId = userId;
    }

    /** Stops showing the unit's user. */
    public abstract void removeUser();

    /** The unit's user is in the meeting. */
    protected boolean isValidUser() {
        return mUserId != 0 && ConfInstManager.getInstance().getConfInst(mConfInstType).getUserById(mUserId) != null;
    }

    /** The unit shows its last picture and nothing more. */
    public void destroy() {
        removeUser();
        mIsDestroyed = true;
    }

    public int getConfInstType() {
        return mConfInstType;
    }

    public long getUserId() {
        return mUserId;
    }

    /** The session manager of the unit's conference instance; null when it has none. */
    @Nullable
    protected abstract T getSessionMgr();

    /** Takes the picture out of the slot; true when there was one. */
    protected abstract boolean removePic(@NonNull T sessionMgr, long renderInfo, int slot);

    /** Puts the picture in the slot (alpha, z-index and area); the picture's handle, 0 when it was not taken. */
    protected abstract long addPic(@NonNull T sessionMgr, long renderInfo, int slot, @NonNull Bitmap bitmap, int alpha,
            int zIndex, int left, int top, int right, int bottom);

    /** Moves the slot's picture to the area; the picture's handle, 0 when the slot is empty. */
    protected abstract long movePic2(@NonNull T sessionMgr, long renderInfo, int slot, int left, int top, int right,
            int bottom);

    /** The unit's size in pixels. */
    public abstract int getWidth();

    public abstract int getHeight();

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{id=" + mUnitId + ", confInstType=" + mConfInstType + ", userId="
                + mUserId + '}';
    }
}

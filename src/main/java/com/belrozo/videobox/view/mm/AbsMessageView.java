/*
 * Holds the listeners a message row reports clicks and long presses to. The list sets each one
 * through its setter, and subclasses fire them from protected nullable fields. A subclass builds
 * its views once in initView() and is then given messages through setMessageItem(), which may run
 * again each time the recycled row shows another message. The listeners stay on the row across
 * those calls, so they are set once per row, not once per message. Any field may be null until
 * set, or after null is passed in, so a subclass must check before calling.
 */
package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The view of one row of a chat's message list. A message is tapped, long-tapped (its menu), or, when its send
 * failed, its status is tapped; the parts other kinds of message have (avatar, add-ons, meeting numbers, links,
 * actions, giphy, templates, reactions) tell their own listeners, which the list hands to every row.
 */
public abstract class AbsMessageView extends LinearLayout {
    /**
     * The first three listeners are handed the message item, so a subclass passes the item it was
     * last given in setMessageItem().
     */
    @Nullable
    protected OnShowContextMenuListener onShowContextMenuListener;
    @Nullable
    protected OnClickMessageListener onClickMessageListener;
    @Nullable
    protected OnClickStatusImageListener onClickStatusImageListener;
    /**
     * The listener interfaces from here on declare no methods, so a subclass holding one can only
     * test it for null or pass it on.
     */
    @Nullable
    protected OnClickAvatarListener onClickAvatarListener;
    @Nullable
    protected OnClickCancelListenter onClickCancelListenter;
    @Nullable
    protected OnLongClickAvatarListener onLongClickAvatarListener;
    @Nullable
    protected OnClickAddonListener onClickAddonListener;
    @Nullable
    protected OnClickMeetingNOListener onClickMeetingNOListener;
    @Nullable
    protected OnClickDeepLinkListener onClickDeepLinkListener;
    @Nullable
    protected OnClickActionListener onClickActionListener;
    @Nullable
    protected OnClickActionMoreListener onClickActionMoreListener;
    @Nullable
    protected OnClickLinkPreviewListener onClickLinkPreviewListener;
    @Nullable
    protected OnClickGiphyBtnListener onClickGiphyBtnListener;
    @Nullable
    protected OnClickTemplateActionMoreListener onClickTemplateActionMoreListener;
    @Nullable
    protected OnClickTemplateListener onClickTemplateListener;
    @Nullable
    protected OnClickReactionLabelListener onClickReactionLabelListener;

    /**
     * Builds no child views itself; that is left to initView(), which the abstract contract says
     * runs once before the first message.
     */
    public AbsMessageView(@NonNull Context context) {
        super(context);
    }

    /** Builds the row's views; called once, before the first message is shown. */
    public abstract void initView();

    /** Shows the message. */
    public abstract void setMessageItem(@NonNull MMMessageItem item);

    /**
     * Each setter only stores its listener and replaces any earlier one; passing null turns that
     * callback off for this row.
     */
    public void setOnShowContextMenuListener(@Nullable OnShowContextMenuListener listener) {
        onShowContextMenuListener = listener;
    }

    public void setOnClickMessageListener(@Nullable OnClickMessageListener listener) {
        onClickMessageListener = listener;
    }

    public void setOnClickStatusImageListener(@Nullable OnClickStatusImageListener listener) {
        onClickStatusImageListener = listener;
    }

    public void setOnClickAvatarListener(@Nullable OnClickAvatarListener listener) {
        onClickAvatarListener = listener;
    }

    public void setOnClickCancelListenter(@Nullable OnClickCancelListenter listener) {
        onClickCancelListenter = listener;
    }

    public void setOnLongClickAvatarListener(@Nullable OnLongClickAvatarListener listener) {
        onLongClickAvatarListener = listener;
    }

    public void setOnClickAddonListener(@Nullable OnClickAddonListener listener) {
        onClickAddonListener = listener;
    }

    public void setOnClickMeetingNOListener(@Nullable OnClickMeetingNOListener listener) {
        onClickMeetingNOListener = listener;
    }

    public void setOnClickDeepLinkListener(@Nullable OnClickDeepLinkListener listener) {
        onClickDeepLinkListener = listener;
    }

    /**
     * The setters with the m prefix still write the fields without that prefix, like the others.
     */
    public void setmOnClickActionListener(@Nullable OnClickActionListener listener) {
        onClickActionListener = listener;
    }

    public void setmOnClickActionMoreListener(@Nullable OnClickActionMoreListener listener) {
        onClickActionMoreListener = listener;
    }

    public void setOnClickLinkPreviewListener(@Nullable OnClickLinkPreviewListener listener) {
        onClickLinkPreviewListener = listener;
    }

    public void setmOnClickGiphyBtnListener(@Nullable OnClickGiphyBtnListener listener) {
        onClickGiphyBtnListener = listener;
    }

    public void setmOnClickTemplateActionMoreListener(@Nullable OnClickTemplateActionMoreListener listener) {
        onClickTemplateActionMoreListener = listener;
    }

    public void setmOnClickTemplateListener(@Nullable OnClickTemplateListener listener) {
        onClickTemplateListener = listener;
    }

    public void setOnClickReactionLabelListener(@Nullable OnClickReactionLabelListener listener) {
        onClickReactionLabelListener = listener;
    }

    /**
     * The only callback that returns a result, and the only one given the pressed view as well as
     * the item.
     */
    public interface OnShowContextMenuListener {
        boolean onShowContextMenu(@NonNull View view, @NonNull MMMessageItem item);
    }

    public interface OnClickMessageListener {
        void onClickMessage(@NonNull MMMessageItem item);
    }

    /**
     * It gets the whole item, so the host can read sendFailed and messageId from it to act on that
     * message.
     */
    public interface OnClickStatusImageListener {
        void onClickStatusImage(@NonNull MMMessageItem item);
    }

    public interface OnClickAvatarListener {}

    public interface OnClickCancelListenter {}

    public interface OnLongClickAvatarListener {}

    public interface OnClickAddonListener {}

    public interface OnClickMeetingNOListener {}

    public interface OnClickDeepLinkListener {}

    public interface OnClickActionListener {}

    public interface OnClickActionMoreListener {}

    public interface OnClickLinkPreviewListener {}

    public interface OnClickGiphyBtnListener {}

    public interface OnClickTemplateActionMoreListener {}

    public interface OnClickTemplateListener {}

    public interface OnClickReactionLabelListener {}
}

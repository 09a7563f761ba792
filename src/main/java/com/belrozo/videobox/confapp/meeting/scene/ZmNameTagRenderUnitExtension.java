/*
 * Shows the running user's name tag in a view at the cover's bottom left, lifted by a bottom
 * margin that the group sets to the label's height. Start, update and name-tag events call
 * refresh, which creates the view once, sets its text and hides it when empty. Stop removes the
 * view. The offset is kept in a field, so a view created after setBottomOffset still gets it.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.CmmUserNameTag;

import us.zoom.proguard.UserCmdEvent;
import us.zoom.videomeetings.R;

/**
 * The unit user's name tag (its name and description, as the account's branding sets it), in the bottom left
 * corner above the label.
 */
public class ZmNameTagRenderUnitExtension extends ZmBaseRenderUnitExtension {
    @Nullable
    private TextView mNameTagView;
    /**
     * This is the last offset from setBottomOffset, and 0 until the group sets one.
     */
    private int mBottomOffset;

    public ZmNameTagRenderUnitExtension() {
        super(2);
    }

    @Override
    public void checkStartExtension() {
        super.checkStartExtension();
        refresh();
    }

    @Override
    public void checkStopExtension() {
        super.checkStopExtension();
        removeExtensionView(mNameTagView);
        mNameTagView = null;
    }

    @Override
    public void checkUpdateExtension() {
        super.checkUpdateExtension();
        refresh();
    }

    @Override
    public void onNameTagChanged(UserCmdEvent event) {
        refresh();
    }

    /**
     * Places the name tag this far above the unit's bottom (the label's height).
     */
    void setBottomOffset(int offset) {
        mBottomOffset = offset;
        // Before the view exists only the field is set, and refresh applies it when it creates the
        // view.
        if (mNameTagView != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mNameTagView.getLayoutParams();
            params.bottomMargin = offset;
            // Setting the params back makes the layout apply the new margin.
            mNameTagView.setLayoutParams(params);
        }
    }

    private void refresh() {
        FrameLayout cover = getUnitCover();
        CmmUser user = ZmUserSubscribingRenderUnit.getRunningUser(mHostUnit);
        if (cover == null || user == null) {
            return;
        }
        CmmUserNameTag nameTag = user.getUserNameTag();
        String text = "";
        // With no tag or no name, the text stays empty and the view is hidden. The description
        // gets a second line only when it is non-empty: name N with desc D gives "N\nD", and with
        // desc "" gives "N".
        if (nameTag != null && nameTag.getName() != null) {
            text = nameTag.getDesc() == null || nameTag.getDesc().isEmpty()
                    ? nameTag.getName() : nameTag.getName() + "\n" + nameTag.getDesc();
        }
        boolean show = allowShowExtension() && !text.isEmpty();
        if (mNameTagView == null) {
            mNameTagView = new TextView(cover.getContext());
            mNameTagView.setTextColor(cover.getResources().getColor(R.color.zm_video_label_text));
            mNameTagView.setBackgroundResource(R.color.zm_video_name_tag_bg);
            int padding = cover.getResources().getDimensionPixelSize(R.dimen.zm_video_label_padding);
            mNameTagView.setPadding(padding, padding, padding, padding);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START);
            params.bottomMargin = mBottomOffset;
            cover.addView(mNameTagView, params);
            // Observed once at creation, like the label view.
            observeExtensionSize(mNameTagView);
        }
        mNameTagView.setText(text);
        mNameTagView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void appendAccText(StringBuilder sb) {
        if (mNameTagView != null && mNameTagView.getVisibility() == View.VISIBLE) {
            // Only a visible tag is read out, as its displayed text including the line break.
            sb.append(' ').append(mNameTagView.getText());
        }
    }
}

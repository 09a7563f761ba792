/*
 * Renders an action sheet of menu items in a recycler list. Any item whose action code is 36 gets
 * a recording-status row, and every other item gets a plain menu row. getItemViewType picks the
 * row kind by that code, onCreateViewHolder inflates the matching layout, and bind sends the same
 * code to bindRecordingItem or bindMenuItem, so these three checks must stay in step. The
 * recording row reads its state from the conference instance each time it is bound. Callers find,
 * replace, append or remove rows by action code rather than by position.
 */
package com.belrozo.videobox.confapp.meeting.actionsheet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.conference.helper.ConfHelper;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.dialog.RecordStopDialog;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.List;

import us.zoom.androidlib.R;
import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.widget.ZMSimpleMenuItem;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;

/**
 * T is the menu item type held in the list; only its action code, label, colours, icon, sub-label
 * and disabled flag are read here.
 */
public class ZmBaseActionSheetAdapter<T extends ZMSimpleMenuItem> extends BaseRecyclerViewAdapter<T> {
    public ZmBaseActionSheetAdapter(Context context) {
        super(context);
    }

    /**
     * The ordinals of these constants are the view-type values returned by getItemViewType and
     * matched in onCreateViewHolder, so both sides read the same numbers.
     */
    public enum ItemType {
        ITEM_TYPE_MENU,
        ITEM_TYPE_RECORD
    }

    /**
     * Off by default; when on, getItemId returns the item's hash code instead of the base
     * adapter's id.
     */
    private boolean mEnableStableIds = false;

    /**
     * A null item falls back to the menu row type.
     */
    @Override
    public int getItemViewType(int position) {
        ZMSimpleMenuItem item = getItem(position);
        if (item != null && item.getAction() == 36) {
            return ItemType.ITEM_TYPE_RECORD.ordinal();
        }
        return ItemType.ITEM_TYPE_MENU.ordinal();
    }

    /**
     * With stable ids on, a menu item's id is its hashCode; a position outside the list gets the
     * base adapter's id, because getDataAtPosition returns null there.
     */
    @Override
    public long getItemId(int position) {
        if (mEnableStableIds) {
            Object obj = getDataAtPosition(position);
            if (obj == null) {
                return super.getItemId(position);
            }
            if (obj instanceof ZMSimpleMenuItem) {
                return ((ZMSimpleMenuItem) obj).hashCode();
            }
        }
        return super.getItemId(position);
    }

    /**
     * Sets only the flag read by getItemId and makes no other call on the base adapter.
     */
    public void setEnableStableIds(boolean isEnable) {
        this.mEnableStableIds = isEnable;

    }

    /**
     * viewType is one of the ItemType ordinals from getItemViewType; any other value leaves view
     * null when the holder is built.
     */
    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == ItemType.ITEM_TYPE_MENU.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.zm_context_menu_item, parent, false);
        } else if (viewType == ItemType.ITEM_TYPE_RECORD.ordinal()) {
            view = LayoutInflater.from(parent.getContext()).inflate(us.zoom.videomeetings.R.layout.zm_item_more_record, parent, false);
        }
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bind(holder, getItem(position));
    }

    /**
     * Returns without binding when the holder or item is null, so a reused row keeps whatever it
     * showed before.
     */
    private void bind(final BaseViewHolder holder, final T menuItem) {
        if (holder == null) {
            return;
        }
        if (menuItem == null) {
            return;
        }
        if (menuItem.getAction() == 36) {
            bindRecordingItem(holder);
        } else {
            bindMenuItem(holder, menuItem);
        }
    }

    /**
     * Each view is looked up by id and skipped if the layout lacks it. A text colour of 0 keeps
     * the current colour. An icon resource of -1 means the drawable from getIcon is used instead;
     * if both are absent, the icon keeps its previous image. A disabled item shows its text, icon
     * and sub-label in the disabled state.
     */
    private void bindMenuItem(final BaseViewHolder holder, final T menuItem) {
        TextView menuText = holder.itemView.findViewById(R.id.menu_text);
        ImageView menuIcon = holder.itemView.findViewById(R.id.menu_icon);
        TextView menuDesc = holder.itemView.findViewById(R.id.menu_desc);

        if (menuText != null) {
            menuText.setText(menuItem.getLabel());
            if (menuItem.getTextColor() != 0) {
                menuText.setTextColor(menuItem.getTextColor());
            }
            menuText.setEnabled(!menuItem.isDisable());
        }
        if (menuIcon != null) {
            if (menuItem.isShowIcon()) {
                if (menuItem.getIconRes() != -1) {
                    menuIcon.setImageResource(menuItem.getIconRes());
                } else if (menuItem.getIcon() != null) {
                    menuIcon.setImageDrawable(menuItem.getIcon());
                }
                menuIcon.setEnabled(!menuItem.isDisable());
                menuIcon.setVisibility(View.VISIBLE);
            } else {
                menuIcon.setVisibility(View.GONE);
            }
        }
        if (menuDesc != null) {
            if (!ZmStringUtils.isEmptyOrNull(menuItem.getSubLabel())) {
                menuDesc.setText(menuItem.getSubLabel());
                menuDesc.setEnabled(!menuItem.isDisable());
                menuDesc.setVisibility(View.VISIBLE);
            } else {
                menuDesc.setVisibility(View.GONE);
            }
        }

        // The position is read from the holder at click time rather than captured during binding,
        // so it stays right after rows above are inserted or removed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * The two click handlers are set before the state checks below. They stay attached even when
     * the recording manager or the conference status is missing and the method returns early.
     */
    private void bindRecordingItem(final BaseViewHolder holder) {
        ImageView recordingImg = (ImageView) holder.itemView.findViewById(us.zoom.videomeetings.R.id.imgRecording);
        final ImageView pauseRecordImg = (ImageView)holder.itemView.findViewById(us.zoom.videomeetings.R.id.btn_pause_record);
        ImageView stopRecordImg = (ImageView)holder.itemView.findViewById(us.zoom.videomeetings.R.id.btn_stop_record);
        ProgressBar progressBar = (ProgressBar) holder.itemView.findViewById(us.zoom.videomeetings.R.id.progressStartingRecord);
        TextView txtRecordStatus = (TextView)holder.itemView.findViewById(us.zoom.videomeetings.R.id.txtRecordStatus);

        // When the recording is paused and MeetingUtil allows resuming, the button switches to the
        // pause icon. When the recording is running and pausing is allowed, it switches to the
        // resume icon. This listener changes only the icon and its description.
        pauseRecordImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                RecordMgr recordMgr = ConfInstManager.getInstance().getConfInst().getRecordMgr();
                if (recordMgr == null) {
                    return;
                }
                if (recordMgr.isCMRPaused()) {
                    if (MeetingUtil.canResumeRecord()) {
                        pauseRecordImg.setImageResource(us.zoom.videomeetings.R.drawable.zm_record_btn_pause);
                        pauseRecordImg.setContentDescription(mContext.getString(us.zoom.videomeetings.R.string.zm_record_btn_pause));
                    }
                } else {
                    if (mContext == null) {
                        return;
                    }
                    if (MeetingUtil.canPauseRecord()) {
                        pauseRecordImg.setImageResource(us.zoom.videomeetings.R.drawable.zm_record_btn_resume);
                        pauseRecordImg.setContentDescription(mContext.getString(us.zoom.videomeetings.R.string.zm_record_btn_resume));
                    }
                }
            }
        });

        // Acts only when the adapter's context is a ZMActivity; it shows the stop dialog and then
        // asks ConfHelper to stop recording.
        stopRecordImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mContext instanceof ZMActivity) {
                    RecordStopDialog.show((ZMActivity) mContext);
                    ConfHelper.stopRecord((ZMActivity) mContext);
                }
            }
        });

        RecordMgr recordMgr = ConfInstManager.getInstance().getConfInst().getRecordMgr();
        if (recordMgr == null) {
            return;
        }
        IDefaultConfStatus confStatus = ConfInstManager.getInstance().getConfStatus();
        if (confStatus == null) {
            return;
        }

        // Visibility is set in both branches because a recycled holder may carry either state from
        // an earlier bind.
        if (recordMgr.isRecordingInProgress()) {
            holder.itemView.setVisibility(View.VISIBLE);
            // cloud recording is still connecting
            if (confStatus.isCMRInConnecting()) {
                // INVISIBLE keeps the pause and stop buttons' space in the layout while they are
                // hidden; the spinner and recording image are GONE.
                recordingImg.setVisibility(View.GONE);
                pauseRecordImg.setVisibility(View.INVISIBLE);
                stopRecordImg.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.GONE);
                txtRecordStatus.setText(us.zoom.videomeetings.R.string.zm_record_status_preparing);
            } else {
                if (recordMgr.isCMRPaused()) {
                    recordingImg.setVisibility(View.GONE);
                    txtRecordStatus.setText(us.zoom.videomeetings.R.string.zm_record_status_paused);
                } else {
                    recordingImg.setVisibility(View.VISIBLE);
                    txtRecordStatus.setText(us.zoom.videomeetings.R.string.zm_record_status_recording);
                }

                // When the context forbids manual stop, both buttons are hidden while recording
                // runs. For example, with that flag set and recording paused, the condition fails,
                // so the else branch shows the buttons with the resume icon.
                IDefaultConfContext confContext = ConfInstManager.getInstance().getConfContext();
                if (confContext != null && confContext.isAutoCMRForbidManualStop() && !recordMgr.isCMRPaused()) {
                    pauseRecordImg.setVisibility(View.INVISIBLE);
                    stopRecordImg.setVisibility(View.INVISIBLE);
                } else {
                    pauseRecordImg.setVisibility(View.VISIBLE);
                    stopRecordImg.setVisibility(View.VISIBLE);
                    pauseRecordImg.setImageResource(recordMgr.isCMRPaused() ?
                            us.zoom.videomeetings.R.drawable.zm_record_btn_resume : us.zoom.videomeetings.R.drawable.zm_record_btn_pause);
                    pauseRecordImg.setContentDescription(recordMgr.isCMRPaused() ?
                            mContext.getString(us.zoom.videomeetings.R.string.zm_record_btn_resume) : mContext.getString(us.zoom.videomeetings.R.string.zm_record_btn_pause));
                    stopRecordImg.setContentDescription(mContext.getString(us.zoom.videomeetings.R.string.zm_record_btn_stop_record));
                }


                // The spinner is hidden in every state past connecting.
                progressBar.setVisibility(View.GONE);
            }
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Scans the list in order and returns the first position whose item has the given action code,
     * or -1 when none matches, as with an empty list.
     */
    public int getActionPosition(int action) {
        int itemCount = getData().size();

        for(int pos = 0; pos < itemCount; pos ++) {
            ZMSimpleMenuItem menuItem = getItem(pos);
            if (menuItem != null && menuItem.getAction() == action) {
                return pos;
            }
        }

        return -1;
    }

    /**
     * Returns null instead of throwing for any position outside 0 to size minus 1.
     */
    public Object getDataAtPosition(int position) {
        if (position >= 0 && position < getData().size()) {
            return getData().get(position);
        }
        return null;
    }

    /**
     * update the action menu Item.
     * if action is not in current dataList, add it into dataList.
     *
     * @param action The action need to update.
     * @param menuItem The update action.
     */
    public void updateAction(int action, T menuItem) {
        // A row that already has this action is replaced at its position; otherwise the item is
        // appended at the end of the list.
        if (getActionPosition(action) != -1) {
            super.update(getActionPosition(action), menuItem);
        } else {
            super.add(menuItem);
        }
    }

    /**
     * Each position is looked up after the previous removal, so the shift caused by earlier
     * removals is already counted.
     */
    public void removeItems(int[] actionArray) {
        for(int action : actionArray) {
            remove(getActionPosition(action));
        }
    }

    /**
     * Passes the list straight to the base adapter, with no added steps.
     */
    @Override
    public void setData(List<T> data) {
        super.setData(data);
    }
}

/*
 * Non-cancelable dialog that lists BO rooms from the ZmBOMgr singleton and lets the user pick one.
 * A host then joins the picked room directly, while anyone else sends a request to join it.
 * refreshBORoomView rebuilds the list and re-resolves the selection from a saved room BID, which
 * survives recreation through the instance state. It also enables the join button only while a
 * room is selected. onResume attaches view-model observers: some close the dialog when control or
 * role changes make selection impossible, and others rebuild the list when rooms or titles change.
 */
package com.belrozo.videobox.confapp.bo.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.confapp.bo.BOObject;
import com.belrozo.videobox.confapp.bo.BORoomListAdapter;
import com.belrozo.videobox.confapp.bo.ZmBOMgr;
import com.belrozo.videobox.confapp.bo.ZmBOViewModel;
import com.belrozo.videobox.confapp.bo.model.BORoomItem;
import com.belrozo.videobox.confapp.bo.utils.ZmBOExternalUtil;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmAccessibilityUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class ZmBORoomSelectFragment extends ZMDialogFragment implements View.OnClickListener, BORoomListAdapter.OnItemClickListener {
    private static final String TAG = "ZmBORoomSelectFragment";
    private Button mBtnBack;
    private Button mBtnJoinBO;

    private RecyclerView mRecyclerView;
    private BORoomListAdapter mRoomListAdapter;
    /**
     * Currently selected room. Null means nothing is selected, and refreshBORoomView then leaves
     * the join button disabled.
     */
    private BOObject mSelectBOObject;
    /**
     * BID of the selection. It is the only selection state saved across recreation, and
     * refreshBORoomView resolves it back to a room object.
     */
    private String mSelectBOObjectBID;
    /**
     * Rows handed to the adapter. The same list instance is reused and cleared on each refresh.
     */
    private List<BORoomItem> mBOObjectList;
    private ZmBOViewModel mViewModel;

    public static void showNow(FragmentManager fragmentManager) {
        // The tag passed to shouldShow matches the one given to showNow below.
        if (!ZMDialogFragment.shouldShow(fragmentManager, "ZmBORoomSelectFragment", null)) {
            return;
        }
        ZmBORoomSelectFragment bORoomSelectFragment = new ZmBORoomSelectFragment();
        bORoomSelectFragment.showNow(fragmentManager, "ZmBORoomSelectFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.ZMDialog_NoTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not cancelable, so the dialog closes only through Back, a successful join, needDismiss,
        // or a refresh that finds no rooms.
        setCancelable(false);
        View view = inflater.inflate(R.layout.zm_join_bo, null);
        mBtnBack = view.findViewById(R.id.btnBack);
        mBtnJoinBO = view.findViewById(R.id.btnJoinBO);
        mRecyclerView = view.findViewById(R.id.zmJoinBOlist);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        boolean isAccessibilityEnabled = ZmAccessibilityUtils.isSpokenFeedbackEnabled(this.getContext());
        mRoomListAdapter = new BORoomListAdapter(isAccessibilityEnabled);
        // With spoken feedback on, item animations are switched off and stable IDs are requested;
        // the adapter also receives the flag.
        if (isAccessibilityEnabled) {
            mRecyclerView.setItemAnimator(null);
            mRoomListAdapter.setHasStableIds(true);
        }
        mRecyclerView.setAdapter(mRoomListAdapter);
        mRoomListAdapter.setmOnItemClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnJoinBO.setOnClickListener(this);
        // Only the BID is restored here. refreshBORoomView matches it against the current rooms,
        // because the old room may no longer exist.
        if (savedInstanceState != null) {
            mSelectBOObjectBID = savedInstanceState.getString("mSelectBOObjectBID");
        }
        // This runs after mBtnJoinBO is bound, since the refresh toggles that button.
        refreshBORoomView();
        return view;
    }

    /**
     * 刷新房间列表
     */
    protected void refreshBORoomView() {
        if (mBOObjectList == null) {
            mBOObjectList = new ArrayList<>();
        }
        mBOObjectList.clear();
        mSelectBOObject = null;
        int count = ZmBOMgr.getInstance().getBOObjectCount();
        BOObject myBoObject = null;
        BOObject fallbackBoObject = null;
        BOObject boObjectTemp;
        BORoomItem BORoomItemTemp;
        // bl starts true when there is no saved BID to match, and becomes true once the saved BID
        // is found in the loop. If it is still false after the loop, the saved room is no longer
        // listed.
        boolean bl = true;
        if (!ZmStringUtils.isEmptyOrNull(mSelectBOObjectBID)) {
            bl = false;
        }
        if (count > 0) {
            // Own room, looked up once with argument 1 before the loop.
            myBoObject = ZmBOMgr.getInstance().getMyBOMeeting(1);
            for (int i = 0; i < count; i++) {
                boObjectTemp = ZmBOMgr.getInstance().getBOObjectByIndex(i);
                // Null entries and rooms rejected by canAddBOObject are skipped, so list positions
                // can differ from manager indices.
                if (boObjectTemp != null && canAddBOObject(boObjectTemp)) {
                    BORoomItemTemp = new BORoomItem();
                    BORoomItemTemp.setBoObject(boObjectTemp);
                    BORoomItemTemp.setSelect(false);
                    if (!bl) {
                        if (mSelectBOObjectBID.equals(boObjectTemp.getBID())) {
                            mSelectBOObject = boObjectTemp;
                            BORoomItemTemp.setSelect(true);
                            bl = true;
                        }
                    }
                    // The own room is preselected only when no BID was saved, and in that case
                    // mSelectBOObjectBID stays empty. Otherwise the own room is kept as a
                    // fallback. Example: the saved BID "B" is gone and the own room is "A", so
                    // after the loop "A" becomes the selection and its BID is stored, though its
                    // row is not marked selected.
                    if (myBoObject != null && myBoObject.getBID().equals(boObjectTemp.getBID())) {
                        if (ZmStringUtils.isEmptyOrNull(mSelectBOObjectBID)) {
                            mSelectBOObject = boObjectTemp;
                            BORoomItemTemp.setSelect(true);
                        } else {
                            fallbackBoObject = boObjectTemp;
                        }
                    }
                    mBOObjectList.add(BORoomItemTemp);
                }
            }
            // The saved selection no longer exists: fall back to my own room, if listed
            if (!bl) {
                if (fallbackBoObject != null) {
                    mSelectBOObject = fallbackBoObject;
                    mSelectBOObjectBID = fallbackBoObject.getBID();
                } else {
                    // With neither a match nor a fallback, the selection is cleared and the join
                    // button ends up disabled below.
                    mSelectBOObject = null;
                    mSelectBOObjectBID = null;
                }
            }
            if (mRoomListAdapter != null) {
                mRoomListAdapter.setBOObjectList(mBOObjectList);
            }
            if (mSelectBOObject == null) {
                mBtnJoinBO.setEnabled(false);
            } else {
                mBtnJoinBO.setEnabled(true);
            }
        } else {
            // With no rooms at all the dialog closes, and the adapter and button are left
            // untouched.
            dismiss();
        }
    }

    /**
     * Called on every onResume, so the observers are registered again on each resume against the
     * fragment's view lifecycle owner. The view model is scoped to the activity, and the method
     * returns early when there is none.
     */
    private void initViewModel() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        mViewModel = new ViewModelProvider(activity, new ViewModelProvider.NewInstanceFactory())
            .get(ZmBOViewModel.class);
        // The first three observers ignore the event value and only re-evaluate needDismiss.
        mViewModel.getMasterConfHostOrBocontrolChanged().a(ZmUIUtils.getFragmentViewLifecycleOwner(this), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean event) {
                ZMLog.d(TAG, "getBORoomSelected onChanged: ");
                if (needDismiss()) {
                    dismiss();
                }
            }
        });

        mViewModel.getAssignCoHost().a(ZmUIUtils.getFragmentViewLifecycleOwner(this), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean event) {
                ZMLog.d(TAG, "getAssignCoHost onChanged: ");
                if (needDismiss()) {
                    dismiss();
                }
            }
        });

        mViewModel.getModeratorChanged().a(ZmUIUtils.getFragmentViewLifecycleOwner(this), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean event) {
                ZMLog.d(TAG, "getModeratorChanged onChanged: ");
                if (needDismiss()) {
                    dismiss();
                }
            }
        });

        mViewModel.getBoRoomTitleUpdate().a(ZmUIUtils.getFragmentViewLifecycleOwner(this), new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> event) {
                ZMLog.d(TAG, "getBORoomUpdated onChanged: ");
                // A null payload is reported through the exception-dump helper and the refresh is
                // skipped. A non-null list is not inspected; it only triggers a full rebuild.
                if (event == null) {
                    ZmExceptionDumpUtils.throwNullPointException("BO_ROOM_TITLE_UPDATE");
                    return;
                }
                refreshBORoomView();
            }
        });


        mViewModel.getBoRoomChange().a(ZmUIUtils.getFragmentViewLifecycleOwner(this), new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> event) {
                ZMLog.d(TAG, "getBoRoomChange onChanged: ");
                if (event == null) {
                    // Reports under the same key as the title-update observer.
                    ZmExceptionDumpUtils.throwNullPointException("BO_ROOM_TITLE_UPDATE");
                    return;
                }
                refreshBORoomView();
            }
        });
    }

    /**
     * The dialog stays open only when the BO control status is 2 and ZmBOMgr still allows
     * selecting a room. Example: status 2 with isCanSelectBO false returns true, and any other
     * status also returns true.
     */
    protected boolean needDismiss() {
        if (ZmBOMgr.getInstance().getBOControlStatus() == 2) {
            return !ZmBOMgr.getInstance().isCanSelectBO();
        } else {
            return true;
        }

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnBack) {
            dismiss();
        } else if (viewId == R.id.btnJoinBO) {
            onClickJoinBO();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        ZMLog.d(TAG, "onResume: ");
        initViewModel();
        // needDismiss is also checked directly on each resume, not only when an observed event
        // fires.
        if (needDismiss()) {
            dismiss();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        ZMLog.d(TAG, "onPause: ");
    }

    /**
     * Does nothing without a selection. A host joins directly, passing 1 when already in a BO
     * meeting and 0 otherwise, and other users send a join request. The dialog closes only when
     * the manager call returns true, so a false result leaves it open.
     */
    private void onClickJoinBO() {
        if (mSelectBOObject != null) {
            if (ZmBOExternalUtil.isHost()) {
                boolean result;
                if (ZmBOMgr.getInstance().isInBOMeeting()) {
                    result = ZmBOMgr.getInstance().joinBO(mSelectBOObject.getBID(), 1);
                } else {
                    result = ZmBOMgr.getInstance().joinBO(mSelectBOObject.getBID(), 0);
                }
                if (result) dismiss();
            } else {
                boolean result = ZmBOMgr.getInstance().sendWantJoinThisBORequest(mSelectBOObject.getBID());
                if (result) dismiss();
            }
        }
    }


    /**
     * Excludes the room the user is currently in. While in a BO meeting, the own room is looked up
     * with 2 for a BO moderator and 3 otherwise, and a room with the same non-empty BID is
     * rejected. Outside a BO meeting every room is accepted.
     */
    private boolean canAddBOObject(BOObject boObject) {
        if (ZmBOMgr.getInstance().isInBOMeeting()) {
            int require = ZmBOExternalUtil.isBOModerator() ? 2 : 3;
            BOObject myboObject = ZmBOMgr.getInstance().getMyBOMeeting(require);
            if (myboObject != null && !ZmStringUtils.isEmptyOrNull(myboObject.getBID())
                && myboObject.getBID().equals(boObject.getBID())) {
                return false;
            }
        }
        return true;
    }


    /**
     * Marks only the clicked row as selected, clears all others, then passes the list back to the
     * adapter. An out-of-range position clears every row but keeps the previous mSelectBOObject.
     */
    @Override
    public void onItemClick(View view, int position) {
        if (mBOObjectList == null || mBOObjectList.size() == 0) {
            return;
        }
        for (int i = 0; i < mBOObjectList.size(); i++) {
            if (i != position) {
                mBOObjectList.get(i).setSelect(false);
            } else {
                mBOObjectList.get(i).setSelect(true);
                mSelectBOObject = mBOObjectList.get(i).getBoObject();
                // If the row has no room object, the previous BID stays in place while
                // mSelectBOObject becomes null.
                if (mSelectBOObject != null) {
                    mSelectBOObjectBID = mSelectBOObject.getBID();
                }
            }
        }
        if (mRoomListAdapter != null) {
            mRoomListAdapter.setBOObjectList(mBOObjectList);
        }
        // This only ever enables the button; only refreshBORoomView disables it again.
        if (mSelectBOObject != null && !mBtnJoinBO.isEnabled()) {
            mBtnJoinBO.setEnabled(true);
        }
        // The announcement reads the room's meeting name followed by the selected label, or just
        // the label when no room is set.
        if (view != null && ZmAccessibilityUtils.isSpokenFeedbackEnabled(this.getContext())) {
            String text = getString(R.string.zm_accessibility_icon_item_selected_19247);
            if (mSelectBOObject != null) {
                text = ZmStringUtils.safeString(mSelectBOObject.getMeetingName()) + " " + getString(R.string.zm_accessibility_icon_item_selected_19247);
            }
            ZmAccessibilityUtils.announceForAccessibilityCompat(view, text);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the BID is saved. It is null when nothing was picked or when the own room was
        // preselected without a saved BID, and then nothing is restored.
        outState.putString("mSelectBOObjectBID", mSelectBOObjectBID);
    }

}

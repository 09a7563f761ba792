/*
 * Shows one user's video above an action menu, as a full-screen dimmed dialog or hosted in a
 * separate activity. The show methods pass the conference instance type and user id as a
 * ZMDialogParam, and onCreate reads them back and derives the id used by the menu. onViewCreated
 * hands the video and list views to proxy handlers. onResume redraws the video and menu and
 * registers observers, and onPause stops and releases them, so each resume starts fresh. The
 * dialog closes when an item reports it is done, the background is tapped, the configuration
 * changes, or a user-UI event names the shown user.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.SimpleInMeetingActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.gr.GRMgr;
import com.belrozo.videobox.confapp.meeting.PromoteOrDowngradeItem;
import com.belrozo.videobox.confapp.meeting.actionsheet.ZmBaseActionSheetAdapter;
import com.belrozo.videobox.confapp.meeting.actionsheet.ZmVideoMenuActionSheetAdapter;
import com.belrozo.videobox.conference.context.ZmContextGroupSessionType;
import com.belrozo.videobox.conference.ui.view.render.ZmUserVideoView;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.PlistActionRecyclerViewHandler;
import com.belrozo.videobox.conference.viewmodel.model.proxy.handler.UserVideoProxyHandler;
import com.belrozo.videobox.conference.viewmodel.model.ui.UserUiEvent;
import com.belrozo.videobox.fragment.meeting.PromoteOrDowngradeHelper;
import com.belrozo.videobox.utils.meeting.MeetingUtil;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.androidlib.widget.pinnedsectionrecyclerview.BaseRecyclerViewAdapter;
import us.zoom.proguard.ActionSheetItem;
import us.zoom.proguard.VideoMenuHelper;
import us.zoom.videomeetings.R;

public class VideoMenuFragment extends ZMDialogFragment {
    private static final String TAG = "ZmVideoMenuFragment";
    private static final String KEY_FROM_FRAGMENT = "key_from_fragment";

    /**
     * Computed once at class load from 10 dp using the application context; shared by the video
     * corners and the menu corners.
     */
    private static final int ROUND_RADIUS = ZmUIUtils
            .dip2px(VideoBoxApplication.getNonNullInstance(), 10);

    /**
     * instType and paramUserId are the raw arguments. userId is the derived id. Video start and
     * same-user checks use the raw pair, while menu building and click handling receive all three.
     */
    private int instType;
    private long paramUserId;
    private long userId;

    /**
     * Created in onCreate, so it is non-null afterward; it saves and restores its own state and
     * handles promote or downgrade requests.
     */
    private PromoteOrDowngradeHelper meetingDelegate;

    @Nullable
    private ZmUserVideoView videoView;
    @Nullable
    private RecyclerView recyclerView;

    /**
     * Holds the user-UI-event observer; registered in onResume and cleared in onPause, so repeated
     * resumes never stack observers.
     */
    private ConfLiveDataHolder liveData = new ConfLiveDataHolder();
    /**
     * Gets its render view in onViewCreated and its lifecycle in onResume; released in onPause and
     * detached in onDestroyView.
     */
    private UserVideoProxyHandler userVideoHandler =
            new UserVideoProxyHandler<>("ZmUserVideoViewHandler_ZmVideoMenuFragment");
    private PlistActionRecyclerViewHandler menuHandler = new PlistActionRecyclerViewHandler();
    /**
     * Replaced on each menu refresh and null until a refresh finds items, which is why the click
     * listener checks it.
     */
    private ZmBaseActionSheetAdapter<ActionSheetItem> adapter;
    private ItemClickListener itemClickListener = new ItemClickListener();
    private RecyclerView.LayoutManager layoutManager;
    private DialogFragment dialogFragment;
    @Nullable
    private DividerItemDecoration menuDivider;

    @Override
    public void dismiss() {
        ZMLog.d(TAG, "dismiss() called");
        if (videoView != null) {
            // The video view is released before the dialog is torn down.
            videoView.release();
        }
        super.dismiss();
        Activity activity = getActivity();
        // When hosted in a SimpleInMeetingActivity, that host activity is finished too, so it
        // closes together with the menu.
        if (activity instanceof SimpleInMeetingActivity) {
            activity.finish();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any configuration change, such as rotation, closes the menu instead of laying it out
        // again.
        dismiss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ZMLog.d(TAG, "onCreate() called");

        meetingDelegate = new PromoteOrDowngradeHelper(this);
        // Restored before the arguments are read, so the delegate exists even when the arguments
        // are missing.
        meetingDelegate.restoreState(savedInstanceState);
        Bundle arguments = getArguments();
        // Missing arguments or parameters leave all three ids at their default of 0.
        if (arguments == null) {
            return;
        }
        ZMDialogParam param = arguments.getParcelable("dialog_fragment_parameters");
        if (param == null) {
            return;
        }
        this.instType = param.intParam;
        this.paramUserId = param.longParam;
        // users of instance type 4 are mapped to webinar users
        this.userId = instType == 4
                ? GRMgr.getInstance().transformGRUserToWebinarUser(paramUserId)
                : paramUserId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ZMLog.d(TAG, "onCreateView() called");
        View root = inflater.inflate(R.layout.zm_fragment_video_menu, container, false);
        // Taps on the root area outside the content close the menu.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        // Handlers drop their view references before the base class destroys the view.
        userVideoHandler.detachRenderView();
        menuHandler.detachView();
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        ZMLog.d(TAG, "onPause() called");
        if (videoView != null) {
            videoView.stopRunning();
        }
        // Undoes the registrations made in onResume; filter parameters are reset here and set
        // again on the next resume.
        liveData.unregisterAll();
        userVideoHandler.release();
        menuHandler.release();
        menuHandler.resetFilterParams();
    }

    @Override
    public void onResume() {
        super.onResume();
        ZMLog.d(TAG, "onResume() called");
        // Video and menu are rebuilt before observers attach, so events only arrive against
        // freshly built views.
        refreshAll();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            observeUserUiEvents(activity, getViewLifecycleOwner());
            userVideoHandler.attachLifecycle(activity, getViewLifecycleOwner());
            menuHandler.attachObservers(activity, getViewLifecycleOwner());
            // The menu handler filters with the raw pair and the derived id.
            menuHandler.setFilterParams(instType, paramUserId, userId);
            menuHandler.setEnabled(true);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (meetingDelegate != null) {
            meetingDelegate.saveState(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ZMLog.d(TAG, "onStart() called");
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                // A transparent window that is centered, matches the parent in both directions and
                // dims what is behind it by 0.8 makes the area around the content a dark, tappable
                // backdrop.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND
                );
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                layoutParams.gravity = Gravity.CENTER;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.dimAmount = 0.8f;
                window.setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ZMLog.d(TAG, "onViewCreated() called");

        videoView = view.findViewById(R.id.videoView);
        recyclerView = view.findViewById(R.id.recyclerView);

        if (videoView != null) {
            // The handlers keep these views until onDestroyView detaches them.
            userVideoHandler.attachRenderView(videoView);
        }
        if (recyclerView != null) {
            menuHandler.attachView(recyclerView);
        }
    }

    public static void showAsActivity(@NonNull Activity activity, int confInstType, long userId) {
        ZMLog.d(TAG, "showAsActivity() called with: activity = [" + activity
                + "], confInstType = [" + confInstType + "], userId = [" + userId + "]");
        // Only a ZMActivity can host this. The fragment is opened inside SimpleActivity by class
        // name, with the same argument key that onCreate reads; the remaining numeric arguments
        // are passed as they are.
        if (!(activity instanceof ZMActivity)) {
            return;
        }
        Bundle args = new Bundle();
        args.putParcelable("dialog_fragment_parameters",
                new ZMDialogFragment.ZMDialogParam(confInstType, userId));
        Class clazz = VideoMenuFragment.class;
        SimpleActivity.show(
                activity,
                ZmContextGroupSessionType.CONF_NORMAL.ordinal(),
                clazz.getName(),
                args,
                0,
                3,
                false,
                2
        );

    }

    private void refreshVideo() {
        ZMLog.d(TAG, "refreshVideo() called");
        // Needs both the view and a context. Styling is applied before init, then rendering starts
        // for the raw instance type and user id.
        if (videoView == null) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }
        videoView.setRoundRadius(ROUND_RADIUS);
        videoView.setAspectMode(3);
        videoView.setBackgroundColor(context.getResources().
                getColor(R.color.zm_v1_gray_2150));
        videoView.init(context, VideoRenderer.Type.VideoMenu,
                true, true);
        videoView.startRunning(instType, paramUserId);
    }

    public static void show(@NonNull Activity activity, int confInstType, long userId) {
        ZMLog.d(TAG, "show() called with: activity = [" + activity + "], confInstType = ["
                + confInstType + "], userId = [" + userId + "]");
        if (!(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentManager fragmentManager = ((FragmentActivity) activity).getSupportFragmentManager();
        ZMDialogFragment.ZMDialogParam dialogParam
                = new ZMDialogFragment.ZMDialogParam(confInstType, userId);
        // shouldShow decides from the tag and parameters whether to create a new fragment; showNow
        // commits at once, so findFragment sees it right away.
        if (ZMDialogFragment.shouldShow(fragmentManager, TAG, dialogParam)) {
            Bundle args = new Bundle();
            args.putParcelable("dialog_fragment_parameters", dialogParam);
            VideoMenuFragment dialogFragment = new VideoMenuFragment();
            dialogFragment.setArguments(args);
            dialogFragment.showNow(fragmentManager, TAG);
        }
    }

    @Nullable
    public static VideoMenuFragment findFragment(@NonNull FragmentManager manager) {
        Fragment fragment = manager.findFragmentByTag(TAG);
        if (fragment instanceof VideoMenuFragment) {
            return (VideoMenuFragment) fragment;
        }
        return null;
    }

    private void refreshAll() {
        // Video before menu; both are no-ops when their view is absent.
        refreshVideo();
        refreshMenu();
    }

    public static void dismissFromManager(FragmentManager fragmentMgr) {
        ZMLog.d(TAG, "dismiss() called with: fragmentMgr = [" + fragmentMgr + "]");
        if (fragmentMgr == null) {
            return;
        }
        Fragment fragment = fragmentMgr.findFragmentByTag(TAG);
        if (fragment instanceof VideoMenuFragment) {
            ((VideoMenuFragment) fragment).dismiss();
        }
    }

    public void applyPromoteOrDowngrade(PromoteOrDowngradeItem item) {
        // Does nothing before onCreate has created the delegate; the delegate receives false as
        // its second argument.
        if (meetingDelegate != null) {
            meetingDelegate.handlePromoteOrDowngrade(item, false);
        }
    }

    private class ItemClickListener implements BaseRecyclerViewAdapter.OnRecyclerViewListener {
        @Override
        public void onItemClick(View view, int position) {
            // Ignores negative positions and any click that arrives before an adapter exists.
            if (position < 0 || adapter == null || position > adapter.getItemCount()) {
                return;
            }
            ActionSheetItem item = adapter.getItem(position);
            if (item == null) {
                return;
            }
            // The helper returns true when the action is complete and the menu should close.
            if (VideoMenuHelper.handleClick(item, VideoMenuFragment.this, instType, userId,
                    paramUserId)){
                dismiss();
            }
        }

        @Override
        public boolean onItemLongClick(View view, int position) {
            return false;
        }
    }


    private void dismissOnUserChange(int confInstType, @NonNull List<Long> userIds) {
        // Matches against the raw instance type and user id; break stops after the first match, so
        // dismiss runs at most once per event.
        for (Long userId : userIds) {
            if (MeetingUtil.isSameUser(confInstType, userId,
                    instType, paramUserId)) {
                dismiss();
                break;
            }
        }
    }

    private void refreshMenu() {
        ZMLog.d(TAG, "refreshMenu() called");
        if (recyclerView == null) {
            return;
        }
        final ArrayList<ActionSheetItem> data
                = VideoMenuHelper.buildMenuItems(
                instType, paramUserId, userId, true);
        Context context = getContext();
        // Example: an empty item list, or no context, hides the list. Otherwise a new adapter,
        // layout manager, divider and rounded corners are applied on every refresh.
        if (data.size() > 0 && context != null) {
            recyclerView.setVisibility(View.VISIBLE);
            adapter = new ZmVideoMenuActionSheetAdapter<>(context);
            layoutManager = new LinearLayoutManager(context);
            adapter.setData(data);
            adapter.setOnRecyclerViewListener(itemClickListener);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                    DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(context.getResources().
                    getDrawable(R.drawable.zm_divider_line_decoration_dark_mode));
            // Replaces the divider from the previous refresh so only one is attached.
            if (menuDivider != null) {
                recyclerView.removeItemDecoration(menuDivider);
            }
            menuDivider = dividerItemDecoration;
            recyclerView.addItemDecoration(dividerItemDecoration);
            ZmUIUtils.setRoundCorner(recyclerView, ROUND_RADIUS);
        } else {
            recyclerView.setVisibility(View.GONE);
        }
    }


    private void observeUserUiEvents(@NonNull FragmentActivity activity,
                                     @NonNull LifecycleOwner lifecycleOwner) {
        HashMap<ZmConfLiveDataType, Observer> subscriptions = new HashMap<>(1);

        subscriptions.put(ZmConfLiveDataType.ON_USER_UI_EVENTS, new Observer<UserUiEvent>() {
            @Override
            public void onChanged(@Nullable UserUiEvent userUiEvent) {
                if (userUiEvent == null) {
                    ZmExceptionDumpUtils.throwNullPointException("ON_USER_UI_EVENTS");
                    return;
                }
                // Only events of type 1 can close the menu; all other types are ignored.
                if (userUiEvent.getEventType() != 1) {
                    return;
                }
                dismissOnUserChange(userUiEvent.getInstType(), userUiEvent.getUserIds());
            }
        });

        // Registered with the activity and the view lifecycle owner passed from onResume.
        liveData.addConfLiveDataObservers(activity, lifecycleOwner, subscriptions);
    }
}

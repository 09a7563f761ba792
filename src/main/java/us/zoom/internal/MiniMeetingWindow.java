/*
 * Shows the meeting video in a small draggable overlay window that floats above other apps and is
 * managed by a single shared instance. showMiniMeeting builds the window and places it, and
 * updateVideoUnits fills it with a share unit or a video unit. A listener for conference UI events
 * keeps that content current while the window exists. Dragging moves the window, a single tap
 * returns to the full meeting and closes the window, and the overlay permission flow goes from
 * requestOverlayAndShow through the settings screen to onOverlayPermissionResult before showing
 * the window again.
 */
package us.zoom.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.confapp.ConfAppProtos;
import com.belrozo.videobox.confapp.ShareSessionMgr;
import com.belrozo.videobox.confapp.component.ZMConfComponentMgr;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfStatus;
import com.belrozo.videobox.conference.module.ConfEventDispatcher;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import us.zoom.amdroidlib.util.OverlayPermissionHelper;
import us.zoom.androidlib.utils.ZmAppUtils;
import us.zoom.androidlib.utils.ZmCommonUtils;
import us.zoom.androidlib.utils.ZmOsUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.internal.event.SDKConfUIEventHandler;
import us.zoom.proguard.MiniMeetingController;
import us.zoom.proguard.MiniMeetingManager;
import us.zoom.proguard.MiniMeetingMinimizeListener;
import us.zoom.sdk.CustomizedMiniMeetingViewSize;
import us.zoom.sdk.MinMeetingView;
import us.zoom.sdk.MobileRTCVideoUnitRenderInfo;
import us.zoom.sdk.MobileRTCVideoViewManager;
import us.zoom.sdk.ZoomSDK;
import us.zoom.videomeetings.R;

public class MiniMeetingWindow implements MiniMeetingController{
    private us.zoom.sdk.MinMeetingView meetingView;
    /**
     * Created lazily by getInstance, so every caller shares one window, one set of sizes and one
     * last position.
     */
    private static MiniMeetingWindow instance;
    private Context context;
    private ViewGroup containerView;
    private WindowManager windowManager;
    private MobileRTCVideoUnitRenderInfo renderInfo;
    /**
     * The window's top-left position in pixels; drags overwrite it, so reopening the window puts
     * it back where it was last left.
     */
    private int posX = 0;
    private int posY = 0;

    /**
     * Window size in pixels, set only by computeViewSize; the drag bounds and the layout params
     * both read it.
     */
    private int miniWidth = 0;
    private int miniHeight = 0;
    private GestureDetector gestureDetector;


    private int screenWidth = 0;
    private int screenHeight = 0;

    /**
     * Raw pointer coordinates from the previous touch event; each move takes the window's offset
     * as the difference from these.
     */
    private int lastRawX = 0;
    private int lastRawY = 0;

    private CustomizedMiniMeetingViewSize customSize;

    // 目标 widget dp
    final int defaultWidthDp = 120;
    final int defaultHeightDp = 180;
    final int defaultTopDp = 45;
    final int marginDp = 20;

    // 状态栏底部 Y 值
    private int minTopY = 0;
    private View waitingTitleView;
    /**
     * When set, the next closeMiniView call returns without closing anything and clears the flag,
     * so the window that onOverlayPermissionResult has just reopened survives one close request.
     */
    private boolean restoringFromOverlay = false;


    /**
     * Registered by updateVideoUnits and removed only when closeMiniView destroys the window; each
     * callback passes the event on to the superclass so its default result is kept.
     */
    private SDKConfUIEventHandler.ISDKConfUIListener sdkUiListener = new SDKConfUIEventHandler.SimpleSDKConfUIListener() {

        @Override
        public boolean onConfStatusChanged2(int event, long param) {
            switch (event) {
                case 1:
                    // Dropping the context makes returnToMeeting2 skip the return call and only
                    // close the window.
                    context = null;
                    break;
                case 43:
                    if (param == 1L) {
                        showWaitingView();
                    }
                    break;
            }
            return super.onConfStatusChanged2(event, param);
        }

        @Override
        public boolean onUserEvent(int type, long userId,long reason,int returnCode) {
            // Every user event rebuilds the video units first, so the silent-mode check below runs
            // after the refresh and its waiting view wins.
            updateVideoUnits(false);
            switch (type) {
                case 0:
                    IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfInst()
                            .getConfContext();
                    if (context != null){
                        boolean silentMode = context.inSilentMode();
                        if (silentMode){
                            showWaitingView();
                        }
                    }
                    break;
            }

            return super.onUserEvent(type, userId, reason, returnCode);
        }

        @Override
        public boolean onUserStatusChanged(int status, long userId, int reason) {
            // Only this one status triggers a refresh, and refreshMiniView ignores it unless the
            // window, window manager and meeting view all exist.
            if (status == 63){
                refreshMiniView();
            }
            return super.onUserStatusChanged(status, userId, reason);
        }
    };

    private void refreshMiniView(){
        if (containerView != null &&
                windowManager != null &&
                meetingView != null
        ){
            updateVideoUnits(false);
        }
    }

    /**
     * 显示出等待框
     */
    private void showWaitingView(){
        // The video units are cleared before the waiting title is shown, so no video is drawn
        // behind it.
        MobileRTCVideoViewManager videoViewMgr =  meetingView.getVideoViewMgr();
        if (videoViewMgr != null){
            videoViewMgr.removeAllVideoUnits();
        }
       View f = waitingTitleView;
        if (f != null){
            f.setVisibility(View.VISIBLE);
        }
    }

    private MiniMeetingWindow() {
    }

    public static MiniMeetingWindow getInstance() {
        if (instance == null) {
            // 双重校验锁定
            synchronized (MiniMeetingWindow.class) {
                if (instance == null) {
                    instance = new MiniMeetingWindow();
                }
            }
        }
        return instance;
    }


    /**
     * Returns -1 when there is no share object or no active share info, and updateVideoUnits
     * treats anything not above zero as having no share.
     */
    private long getActiveShareUserId(){
        ShareSessionMgr shareObj = ConfInstManager.getInstance().getDefaultConfInst()
                .getShareObj();
        if (shareObj == null) {
            return -1L;
        }
        ConfAppProtos.ActiveShareUserInfo ui =  shareObj.getActiveShareUserInfo();
        if (ui != null){
            return ui.getActiveUserID();
        }else{
            return -1L;
        }
    }


    /**
     * Together with isScreenShareVisible, this lets updateVideoUnits show the share only for
     * visible share status 3 or 2; any other status falls back to a video unit.
     */
    private boolean isViewerShareVisible(){
        ShareSessionMgr shareObj = ConfInstManager.getInstance().getDefaultConfInst()
                .getShareObj();
        if (shareObj == null) {
            return false;
        }
        int visibleStatus = shareObj.getVisibleShareStatus();
        if (visibleStatus == 3){
            return true;
        }
        return false;
    }
    private boolean isScreenShareVisible(){
        ShareSessionMgr shareObj = ConfInstManager.getInstance().getDefaultConfInst()
                .getShareObj();
        if (shareObj == null) {
            return false;
        }
        int visibleStatus = shareObj.getVisibleShareStatus();
        if (visibleStatus == 2){
            return true;
        }
        return false;
    }


    /**
     * A null activity does nothing; with enableCustomViewSize false, the size and position from an
     * earlier call are kept because computeViewSize returns at once.
     */
    public void showMiniMeeting(Activity activity,boolean enableCustomViewSize){
        if (activity == null) {
            return;
        }
        // The long-lived singleton keeps the application context, not the activity.
        context = activity.getApplicationContext();
        screenWidth = ZmUIUtils.getDisplayWidth(context);
        screenHeight = ZmUIUtils.getDisplayHeight(context);

        this.computeViewSize(context,enableCustomViewSize);
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }

        // The view tree, render info and gesture detector are built once and reused on later calls
        // until closeMiniView(true) clears the container.
        if (containerView == null) {
            // 创建 containerView
            containerView =  (ViewGroup) LayoutInflater.from(context).inflate(R.layout.zm_sdk_mini_meeting_window,null);
            meetingView = (MinMeetingView) containerView.findViewById(R.id.bigVideoView);
            waitingTitleView = containerView.findViewById(R.id.txtWaitingTitle);
            // 创建 mini meeting 渲染必须的 renerInfo
            renderInfo = new MobileRTCVideoUnitRenderInfo(0,0,100,100);
            renderInfo.is_border_visible = true;

            // 创建托底的 touch event 处理
            gestureDetector = new GestureDetector(context, new ReturnTapListener());

            // 设置 touch event 处理
            containerView.setOnTouchListener(touchListener);
        }

        // Adding an already attached view to the window manager throws, so the view is only added
        // when it is detached; its layout params are built once, at that time.
        if (!containerView.isAttachedToWindow()){
            windowManager.addView(containerView, this.createLayoutParams(context));
        }
        containerView.setVisibility(View.VISIBLE);
        // Passing true delays adding a share unit by 500 ms; a plain video unit is still added at
        // once.
        updateVideoUnits(true);

        // After the window is shown the meeting UI is minimized, through the host's minimize
        // listener if one is set, or else by sending the activity's task to the back.
        if (enableCustomViewSize){
            MiniMeetingMinimizeListener minimizeListener = MiniMeetingManager.getInstance().getMinimizeListener();
            if (minimizeListener != null){
                minimizeListener.afterMeetingMinimized(activity);
            }else{
                activity.moveTaskToBack(true);
            }
        }
    }


    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Clears all video units and adds one new unit: a share unit when a share user id is positive
     * and the share is visible, otherwise a video unit from addDefaultVideoUnit. The listener is
     * added on each call.
     */
    private void updateVideoUnits(boolean delay){
        MobileRTCVideoViewManager videoViewMgr =  meetingView.getVideoViewMgr();
        if (videoViewMgr == null){
            return;
        }
        SDKConfUIEventHandler.getInstance().addListener(sdkUiListener);
        videoViewMgr.removeAllVideoUnits();

        long shareUserId = getActiveShareUserId();
        // The share unit is posted to the main looper even with no delay, so it is added after
        // this method and meetingView.onResume have run.
        if ((shareUserId >0) && (isViewerShareVisible() || isScreenShareVisible())){
            int delayTime = delay ? 500 : 0;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoViewMgr.addShareVideoUnit(shareUserId, renderInfo);
                }
            }, delayTime);
        }else{
            addDefaultVideoUnit(videoViewMgr);
        }
        meetingView.onResume();
    }

    private void computeViewSize(Context context,boolean enableCustomViewSize){
        if (!enableCustomViewSize){
            return;
        }
        if (context == null){
            return;
        }
        // A custom size sets width and height but not the position; setCustomSize sets the
        // position for that case.
        if (customSize != null){
            miniWidth = customSize.getWidth();
            miniHeight = customSize.getHeight();
        }else{
            miniWidth = ZmUIUtils.dip2px(context, 120);
            miniHeight = ZmUIUtils.dip2px(context, 180);

            // Defaults apply when either coordinate is zero; at a density of 3 with a 1080 px wide
            // screen, the size is 360 x 540 px, posX = 1080 - 360 - 60 = 660 and posY = 135.
            if (posX == 0||posY == 0){
                posX = context.getResources().getDisplayMetrics().widthPixels - miniWidth - ZmUIUtils.dip2px(context,20); // 设置默认悬浮窗位置
                posY = ZmUIUtils.dip2px(context,45); // 设置默认悬浮窗位置
            }
        }
        // Custom sizes of zero or less fall back to the default of 120 by 180 dp.
        if(miniWidth <= 0){
            miniWidth = ZmUIUtils.dip2px(context, 120);
        }

        if (miniHeight <= 0){
            miniHeight = ZmUIUtils.dip2px(context, 180);
        }

        // The status bar height becomes the smallest y the window may have, both here and in the
        // drag handler.
        int statusBarHeight = ZmStatusBarUtils.getStatusBarHeight(context);
        minTopY = statusBarHeight;// 最小顶部边距为状态栏高度
        if(posY < statusBarHeight){
            posY = statusBarHeight;
        }
    }

    @Override
    public void closeMiniView(boolean destroy){
        // This early return also clears the restoring flag, so only one close request is ever
        // skipped.
        if (containerView == null || windowManager == null || meetingView == null || restoringFromOverlay){
            restoringFromOverlay = false;
            return;
        }

        MobileRTCVideoViewManager videoViewMgr =  meetingView.getVideoViewMgr();
        if (videoViewMgr != null){
            videoViewMgr.removeAllVideoUnits();
        }
        // Hiding keeps the view attached and reusable; destroy removes it and drops the
        // references, so the next showMiniMeeting inflates it again.
        if (!destroy){
            containerView.setVisibility(View.GONE);
        }else{
            // Errors from removeView, for example when the view is not attached, are swallowed so
            // the cleanup below still runs.
            try {
                windowManager.removeView(containerView);
            }catch (Exception e){

            }

            containerView = null;
            meetingView = null;
            context = null;
            SDKConfUIEventHandler.getInstance().removeListener(sdkUiListener);
        }
    }

    @Override
    public void returnToMeeting2() {
        // The meeting is reopened only while a context is held; the window is closed and destroyed
        // either way.
        if (context != null){
            ZoomSDK.getInstance().getMeetingService().returnToMeeting(context);
        }
        closeMiniView(true);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        public boolean onTouch(View view, MotionEvent event) {
            // Taps are passed to the gesture detector first; a single tap that it handles returns
            // to the meeting and skips the drag code.
            if (gestureDetector.onTouchEvent(event)) {
                return true;
            }
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    if (view.getParent() != null) {
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The params are the same object the window manager holds, so they are edited
                    // in place and then pushed back with updateViewLayout.
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) view.getLayoutParams();
                    int dx = (int) event.getRawX() - lastRawX;
                    int dy = (int) event.getRawY() - lastRawY;
                    int x = params.x + dx;
                    int y = params.y + dy;
                    // Clamps x to the range from 0 to screenWidth - miniWidth; with a 1080 px
                    // screen and a 360 px window, a drag to 800 stops at 720.
                    if (x < 0) {
                        x = 0;
                    }
                    if (x > screenWidth - miniWidth) {
                        x = screenWidth - miniWidth;
                    }
                    params.x = x;

                    // y is kept between the status bar height and screenHeight - miniHeight, so
                    // the window cannot slide under the status bar or off the bottom.
                    if (y < minTopY) {
                        y = minTopY;
                    }
                    if (y > screenHeight - miniHeight) {
                        y = screenHeight - miniHeight;
                    }
                    params.y = y;
                    posX = params.x;
                    posY = params.y;
                    windowManager.updateViewLayout(containerView, params);
                    // The reference point moves with every event, so each move applies only the
                    // new movement and not the total since the pointer went down.
                    lastRawX = (int) event.getRawX();
                    lastRawY = (int) event.getRawY();
                    break;
            }
            //实现拖拽移动和点击共存，需要返回true
            return true;
        }
    };

    private class ReturnTapListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            returnToMeeting2();
            return true;
        }
    }

    /**
     * Builds the parameters for the floating window from the current posX, posY, miniWidth and
     * miniHeight, which are kept in pixels.
     */
    private WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // 设置window type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Settings.canDrawOverlays(context)) {
            // On Android N and later with overlay permission granted, the window type is derived
            // from the system alert type; in every other case it is derived from the toast type.
            params.type = ZmCommonUtils.getSystemAlertWindowType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }else{
            params.type = ZmCommonUtils.getSystemAlertWindowType(WindowManager.LayoutParams.TYPE_TOAST);
        }

        // A window that is not focusable lets key input go to the windows behind it, and
        // FLAG_LAYOUT_IN_SCREEN positions it against the whole screen.
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        params.format = PixelFormat.RGBA_8888; // 设置图片格式

        // 设置 Window 位置
        // params.x，params.y 参照的父View的某个角点，初始值默认是左上角
        params.x = posX;

        // A stored position above the status bar is pushed down to minTopY.
        if (posY < minTopY){
            params.y = minTopY;
        }else{
            params.y = posY;
        }
        // 设置悬浮窗口长宽数据
        params.height = miniHeight;
        params.width = miniWidth;

        params.gravity = Gravity.TOP|Gravity.LEFT;//调整悬浮窗口至左上角，便于调整坐标

        return params;
    }

    // 会中人数不超过一人时订阅指定用户的视频，否则显示活跃视频
    private void addDefaultVideoUnit(MobileRTCVideoViewManager videoViewMgr) {
        // With at most one client not on hold, and no supported view-only meeting, the window
        // follows one specific user; otherwise it shows the active video.
        if (ConfInstManager.getInstance().getDefaultConfInst().getClientWithoutOnHoldUserCount(true) <= 1 &&
                !(MeetingUtil.isViewOnlyMeetingSupported() && ConfInstManager.getInstance().getCurrentConfInst().isViewOnlyMeeting())) {
            //do add user id in mini window to initialize
            long userID = ConfEventDispatcher.getInstance().getUserModel().getActiveUserId(1);
            IDefaultConfStatus confStatus = ConfInstManager.getInstance().getDefaultConfInst()
                    .getConfStatusObj();
            if (confStatus != null) {
                // When the followed user is the local user, the component manager is called with
                // true before that user's unit is added.
                if (confStatus.isMyself(userID)) {
                    ZMConfComponentMgr.getInstance().sinkInMuteVideo(true);
                }
            }
            videoViewMgr.addAttendeeVideoUnit(userID, renderInfo);
        } else {
            videoViewMgr.addActiveVideoUnit(renderInfo);
        }
    }

    /**
     * Sets only the position, in pixels; the width and height are applied by computeViewSize on
     * the next show with custom sizing enabled.
     */
    public void setCustomSize(CustomizedMiniMeetingViewSize size){
        this.customSize = size;
        Context context  = VideoBoxApplication.getNonNullInstance();
        if (size == null){
            if (context != null){
                posX = context.getResources().getDisplayMetrics().widthPixels - miniWidth - ZmUIUtils.dip2px(context,20); // 设置默认悬浮窗位置
                posY = ZmUIUtils.dip2px(context,45); // 设置默认悬浮窗位置
            }
        }else{
            if (context != null){
                // The right and top margins are given in dp and converted here, so on a 1080 px
                // screen at density 3, a width of 300 and a right margin of 10 give posX = 1080 -
                // 300 - 30 = 750.
                int width = size.getWidth() > 0 ? size.getWidth() : ZmUIUtils.dip2px(context, 120);
                posX = context.getResources().getDisplayMetrics().widthPixels - width - ZmUIUtils.dip2px(context,size.getRightMargin()); // 设置默认悬浮窗位置
                posY = ZmUIUtils.dip2px(context,size.getTopMargin());
            }
        }
    }

    /**
     * Returns false for any request code other than 1100 or for a null activity, so other results
     * can be passed through this method unchanged.
     */
    @Override
    public boolean onOverlayPermissionResult(int requestCode,Activity context){
        int REQUEST_CODE = 1100;
        if (context !=null && requestCode == REQUEST_CODE){


            if (OverlayPermissionHelper.getInstance().isAvailable()) {
                OverlayPermissionHelper.getInstance().afterRequest(context);
            }
            // 检查用户是否授予权限
            if (ZmOsUtils.isAtLeastN() && !Settings.canDrawOverlays(context)
                    && (!OverlayPermissionHelper.getInstance().isAvailable() || !OverlayPermissionHelper.getInstance().isPermissionGranted())) {
                // The window is not shown when, on Android N or later, the system denies overlays
                // and the helper cannot report a grant.
                return false;
            }
            // The flag is set before showing, so the next closeMiniView call after the window
            // reappears is ignored once.
            restoringFromOverlay = true;
            showMiniMeeting(context, true);                     // 再把小窗弹出来
            return true;
        }
        return false;
    }

    @Override
    public void requestOverlayAndShow(Activity activity) {
        // This request code must match the one that onOverlayPermissionResult checks, or the
        // result will not show the window.
        final int REQUEST_CODE = 1100;
        if (ZmOsUtils.isAtLeastN()) {
            if (!Settings.canDrawOverlays(activity)) {	// 如果没有授权
                if (OverlayPermissionHelper.getInstance().isAvailable()) {
                    OverlayPermissionHelper.getInstance().beforeRequest(activity);
                }
                // Opens the system overlay permission screen for the host app's package; the
                // result arrives through the activity and is handled by onOverlayPermissionResult.
                Intent intent = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + ZmAppUtils.getHostPackageName(activity))
                );
                activity.startActivityForResult(intent, REQUEST_CODE);
                return;
            }
        }
        // Reached before Android N, or when permission is already granted; the window is then
        // shown at once with custom sizing.
        showMiniMeeting(activity,true);
    }
}

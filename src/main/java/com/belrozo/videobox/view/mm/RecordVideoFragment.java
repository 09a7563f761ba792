/*
 * Runs a screen that previews the camera, records one mp4 clip through the media client into a
 * temp file, loops it back for review, and returns the file path to the caller as an activity
 * result. A RecordState field moves from INIT to RECORDING to RECORD_FINISHED as the record button
 * is tapped, and resetUi returns it to INIT. One Handler carries the auto-stop message and the
 * once-a-second timer runnables, and resetUi and onDestroyView clear everything queued on it.
 * onCreateView binds views and registers listeners that onDestroyView removes. onActivityCreated
 * reads the arguments and starts the preview once camera and audio permissions are held. onStop
 * discards any clip not yet sent.
 */
package com.belrozo.videobox.view.mm;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.belrozo.cmmlib.AppUtil;
import com.belrozo.videobox.SimpleActivity;
import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.PTAppProtos;
import com.belrozo.videobox.ptapp.PTUI;
import com.belrozo.videobox.ptapp.ZMMediaClient;
import com.belrozo.videobox.ptapp.ZoomLogEventTracking;
import com.belrozo.videobox.sip.server.CmmSIPCallManager;
import com.belrozo.videobox.sip.server.IMediaClient;
import com.belrozo.videobox.sip.server.SIPCallEventListenerUI;
import com.belrozo.videobox.util.CameraUtil;
import com.belrozo.videobox.view.ptvideo.ZmPtCameraView;
import com.belrozo.videobox.view.ptvideo.ZmVideoPlayerView;
import com.belrozo.videobox.view.sip.videomail.RecordState;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.io.File;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.data.IUIElement;
import us.zoom.androidlib.data.event.EventAction;
import us.zoom.androidlib.util.HeadsetUtil;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmFileUtils;
import us.zoom.androidlib.utils.ZmPermissionUtils;
import us.zoom.androidlib.utils.ZmStatusBarUtils;
import us.zoom.androidlib.utils.ZmStringUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

/**
 * Listens for headset changes so the loudspeaker setting follows them while recording, and serves
 * as the one click listener for all six buttons, dispatching by view id.
 */
public class RecordVideoFragment extends ZMDialogFragment implements HeadsetUtil.IHeadsetConnectionListener, View.OnClickListener {

    private static final String LOG_TAG = "MMRecordVideoFragment";
    /**
     * Written by start() and read back from the arguments in onActivityCreated; KEY_MAX_DURATION
     * is paired with it the same way.
     */
    public static final String KEY_RECORD_DIR = "mm_record_video_dir";
    public static final String KEY_MAX_DURATION = "mm_record_video_max_duration";
    /**
     * Key under which sendVideo puts the recorded file path into the result intent.
     */
    public static final String KEY_RECORD_FILE_PATH = "mm_record_video_record_file_path";
    public static final String KEY_RECORD_FILE_NAME = "mm_record_video_record_file_name";

    private static final long MAX_RECORD_DURATION = 3 * 60 * 1000L;// 视频最大录制长度，单位ms
    /**
     * Used for both the camera and the audio permission requests; onPermissionsResult ignores any
     * other code.
     */
    private static final int REQUEST_CODE_PERMISSION = 109;
    /**
     * The only message handleMessage acts on; startRecordFlow posts it delayed by maxDuration.
     */
    private static final int MSG_STOP_RECORD = 1902;

    /**
     * Comes from the arguments or saved state; if still null at the first recording,
     * createRecordFile sets it to the app cache path.
     */
    private String recordDir;
    /**
     * Milliseconds. Values of zero or below are replaced with MAX_RECORD_DURATION by
     * updateTimeFormat, so the auto-stop delay is never zero.
     */
    private long maxDuration = 0;

    /**
     * Last display rotation seen; onConfigurationChanged compares against it to decide whether the
     * preview must be re-rotated.
     */
    private int displayRotation;
    /**
     * Null until startPreview picks the default camera; switchCamera changes it, and it survives
     * recreation under the "mCamId" key.
     */
    private String cameraId;
    /**
     * Set when a recording starts and cleared by resetUi. sendVideo empties it, so the path no
     * longer names the sent file when onStop passes it to deleteFile.
     */
    private String recordFilePath;
    /**
     * Built by updateTimeFormat, for example "%02d:%02d / 03:00"; the recording timer does not
     * start while it is empty.
     */
    private String timeFormat;

    /**
     * Non-null while the recording-time loop is running; releaseRecorder removes and nulls it so
     * the next recording can start a fresh loop.
     */
    private Runnable recordingTimer;
    private Runnable playbackTimer;

    private ConstraintLayout rootLayout;
    private ConstraintLayout contentLayout;
    private ZmPtCameraView cameraView;
    private ZmVideoPlayerView playerView;
    private TextView recordingTimeText; // 录制过程中时间
    private TextView sendTimeText;      // 录制完返回试看过程中时间
    private ImageButton recordButton;   // 录制按钮
    private ImageButton switchCameraButton;
    private ImageButton backButton;
    private Button cancelButton;
    private RelativeLayout optionLayout;
    private Button retakeButton;
    private ImageButton sendButton;

    /**
     * Zero means no active recording. updateLoudspeaker, startRecordingTimer and releaseRecorder
     * all test it before acting.
     */
    private long recordStartTime;// 视频录制开始时间
    /**
     * Measured in finishRecording and reset to zero by resetUi; startPlaybackTimer treats zero as
     * nothing to count.
     */
    private long recordDuration; // 录制时长

    /**
     * Drives onRecordButtonClick: INIT starts a recording, RECORDING finishes it, and any other
     * state resets the screen.
     */
    private RecordState state = RecordState.INIT;

    /**
     * Returns the screen to the pre-recording layout: camera preview, cancel, switch-camera and
     * record buttons shown, review controls hidden. Each view is null-checked because the tablet
     * and phone layouts are inflated from different files.
     */
    private void resetUi() {
        state = RecordState.INIT;
        recordFilePath = null;
        recordDuration = 0;
        if (backButton != null) {
            backButton.setVisibility(View.GONE);
        }
        if (sendTimeText != null) {
            // Shows "00:00" so a later review starts from zero.
            sendTimeText.setText(String.format("%02d:%02d", 0, 0));
            sendTimeText.setVisibility(View.GONE);
        }
        if (recordingTimeText != null) {
            recordingTimeText.setVisibility(View.GONE);
        }
        if (playerView != null) {
            playerView.setVisibility(View.GONE);
            // Stopped as well as hidden, so a looping review does not keep playing behind the
            // camera preview.
            playerView.stop();
        }
        if (retakeButton != null) {
            retakeButton.setVisibility(View.GONE);
        }
        if (sendButton != null) {
            sendButton.setVisibility(View.GONE);
        }
        if (cameraView != null) {
            cameraView.setVisibility(View.VISIBLE);
        }
        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
        }
        if (switchCameraButton != null) {
            switchCameraButton.setVisibility(View.VISIBLE);
        }
        if (recordButton != null) {
            recordButton.setImageResource(R.drawable.zm_video_record_start_ic);
            recordButton.setContentDescription(getString(R.string.zm_mm_opt_record_video_336321));
            recordButton.setVisibility(View.VISIBLE);
        }
        // Drops a pending auto-stop message and any posted timer runnable, so neither can fire
        // after the screen has been reset.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Swaps the camera preview for the looping player of the finished clip. It returns before
     * touching any view when the path is empty or the file is missing, so the preview stays on
     * screen.
     */
    private void showPlayer() {
        if (playerView == null) {
            return;
        }
        if (ZmStringUtils.isEmptyOrNull(recordFilePath) || !new File(recordFilePath).exists()) {
            return;
        }
        // The player was set in onActivityCreated to play when ready and to repeat, so the review
        // loops until retake, send or cancel.
        playerView.prepare(recordFilePath, recordDuration);
        playerView.play();

        if (cameraView != null) {
            cameraView.setVisibility(View.GONE);
        }
        if (recordButton != null) {
            recordButton.setVisibility(View.GONE);
        }
        if (recordingTimeText != null) {
            recordingTimeText.setVisibility(View.GONE);
        }
        if (backButton != null) {
            backButton.setVisibility(View.VISIBLE);
        }
        if (sendTimeText != null) {
            // Example: recordDuration 75500 gives 75 s, shown as "01:15".
            long durationSeconds = recordDuration / 1000;
            long minutes = durationSeconds / 60;
            long seconds = durationSeconds % 60;
            sendTimeText.setText(String.format("%02d:%02d", minutes, seconds));
            sendTimeText.setVisibility(View.VISIBLE);
        }
        if (retakeButton != null) {
            retakeButton.setVisibility(View.VISIBLE);
        }
        if (sendButton != null) {
            sendButton.setVisibility(View.VISIBLE);
        }
        playerView.setVisibility(View.VISIBLE);

    }

    /**
     * 点击录制按钮，判断权限、创建录制文件
     */
    private void startRecordFlow() {
        if (!checkPermissions()) {
            return;
        }
        // Set before the file is created, so the next tap on the record button goes to
        // finishRecording.
        state = RecordState.RECORDING;
        String filePath = createRecordFile();
        if (startRecording(filePath)) {
            // The auto-stop delay is maxDuration. The handler
            // ignores the message if recording has already ended.
            handler.sendEmptyMessageDelayed(MSG_STOP_RECORD, maxDuration);
        }
    }

    /**
     * 录制结束，视频文件已经生成，停止录制，释放录制相关资源
     */
    private void finishRecording() {
        // The duration has to be read before releaseRecorder, because releaseRecorder sets
        // recordStartTime back to zero.
        state = RecordState.RECORD_FINISHED;
        // Example: started at 10000 ms and stopped at 42500 ms gives 32500 ms, reviewed as
        // "00:32".
        recordDuration = System.currentTimeMillis() - recordStartTime;
        releaseRecorder();
        showPlayer();
    }

    /**
     * 调整 CameraView 高度，展示全屏
     */
    private void adjustPreviewHeight() {
        // Caps the camera and player views at the screen height in pixels. It runs from
        // onCreateView and again when the rotation changes, because heightPixels depends on
        // orientation.
        if (contentLayout == null || cameraView == null || playerView == null) {
            return;
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        ConstraintLayout.LayoutParams cameraParams = (ConstraintLayout.LayoutParams) cameraView.getLayoutParams();
        cameraParams.matchConstraintMaxHeight = metrics.heightPixels;
        ConstraintLayout.LayoutParams playerParams = (ConstraintLayout.LayoutParams) playerView.getLayoutParams();
        playerParams.matchConstraintMaxHeight = metrics.heightPixels;
    }

    /**
     * 平板布局横屏展示
     */
    private void layoutForTabletPortrait() {
        // Called from onConfigurationChanged when a tablet is in landscape. It clones the current
        // constraints, clears all four anchors of each view before reconnecting it, and applies
        // the result once at the end. That way nothing from layoutForPhone survives the switch.
        if (rootLayout == null) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        if (backButton != null) {
            constraintSet.clear(backButton.getId(), ConstraintSet.TOP);
            constraintSet.clear(backButton.getId(), ConstraintSet.BOTTOM);
            constraintSet.clear(backButton.getId(), ConstraintSet.START);
            constraintSet.clear(backButton.getId(), ConstraintSet.END);
            constraintSet.connect(backButton.getId(), ConstraintSet.START, rootLayout.getId(), ConstraintSet.START, getResources().getDimensionPixelSize(R.dimen.zm_margin_medium));
            constraintSet.connect(backButton.getId(), ConstraintSet.TOP, rootLayout.getId(), ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.zm_margin_largest));
        }
        if (contentLayout != null) {
            constraintSet.clear(contentLayout.getId(), ConstraintSet.TOP);
            constraintSet.clear(contentLayout.getId(), ConstraintSet.BOTTOM);
            constraintSet.clear(contentLayout.getId(), ConstraintSet.START);
            constraintSet.clear(contentLayout.getId(), ConstraintSet.END);
            // Content is inset 90dp from the start and 140dp from the end; the end inset equals
            // the option column width set below, so the column fills exactly that gap.
            constraintSet.connect(contentLayout.getId(), ConstraintSet.START, rootLayout.getId(), ConstraintSet.START, ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 90));
            constraintSet.connect(contentLayout.getId(), ConstraintSet.END, rootLayout.getId(), ConstraintSet.END, ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 140));
        }

        if (recordingTimeText != null && contentLayout != null) {
            constraintSet.clear(recordingTimeText.getId(), ConstraintSet.TOP);
            constraintSet.clear(recordingTimeText.getId(), ConstraintSet.BOTTOM);
            constraintSet.clear(recordingTimeText.getId(), ConstraintSet.START);
            constraintSet.clear(recordingTimeText.getId(), ConstraintSet.END);
            // The recording time is centred horizontally over the content area, not over the whole
            // screen.
            constraintSet.connect(recordingTimeText.getId(), ConstraintSet.START, contentLayout.getId(), ConstraintSet.START);
            constraintSet.connect(recordingTimeText.getId(), ConstraintSet.END, contentLayout.getId(), ConstraintSet.END);
            constraintSet.connect(recordingTimeText.getId(), ConstraintSet.TOP, rootLayout.getId(), ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.zm_margin_largest));
        }
        if (sendTimeText != null && contentLayout != null) {
            constraintSet.clear(sendTimeText.getId(), ConstraintSet.TOP);
            constraintSet.clear(sendTimeText.getId(), ConstraintSet.BOTTOM);
            constraintSet.clear(sendTimeText.getId(), ConstraintSet.START);
            constraintSet.clear(sendTimeText.getId(), ConstraintSet.END);
            constraintSet.connect(sendTimeText.getId(), ConstraintSet.START, contentLayout.getId(), ConstraintSet.START);
            constraintSet.connect(sendTimeText.getId(), ConstraintSet.END, contentLayout.getId(), ConstraintSet.END);
            constraintSet.connect(sendTimeText.getId(), ConstraintSet.TOP, rootLayout.getId(), ConstraintSet.TOP, getResources().getDimensionPixelSize(R.dimen.zm_margin_largest));
        }
        if (optionLayout != null && contentLayout != null) {
            constraintSet.clear(optionLayout.getId(), ConstraintSet.TOP);
            constraintSet.clear(optionLayout.getId(), ConstraintSet.BOTTOM);
            constraintSet.clear(optionLayout.getId(), ConstraintSet.START);
            constraintSet.clear(optionLayout.getId(), ConstraintSet.END);
            // The option column sits between the content's end edge and the root's end edge, at
            // full height.
            constraintSet.connect(optionLayout.getId(), ConstraintSet.START, contentLayout.getId(), ConstraintSet.END);
            constraintSet.connect(optionLayout.getId(), ConstraintSet.END, rootLayout.getId(), ConstraintSet.END);
            constraintSet.constrainWidth(optionLayout.getId(), ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 140));
            constraintSet.constrainHeight(optionLayout.getId(), ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (cancelButton != null) {
            // These buttons are positioned with RelativeLayout rules rather than the
            // ConstraintSet, since the cast requires their parent to be a RelativeLayout. The
            // CENTER_VERTICAL rule from the phone layout is removed so that bottom alignment takes
            // effect.
            RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
            cancelParams.setMargins(0, 0, 0, ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 32));
            cancelParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            cancelParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cancelButton.setLayoutParams(cancelParams);
        }
        if (switchCameraButton != null) {
            RelativeLayout.LayoutParams switchCameraParams = (RelativeLayout.LayoutParams) switchCameraButton.getLayoutParams();
            // Switch camera moves to the top centre of the column with a 32dp top margin;
            // ALIGN_PARENT_END from the phone layout is removed so it does not pull the button
            // sideways.
            switchCameraParams.setMargins(0, ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 32), 0, 0);
            switchCameraParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            switchCameraParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            switchCameraParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            switchCameraButton.setLayoutParams(switchCameraParams);
        }
        if (retakeButton != null) {
            RelativeLayout.LayoutParams retakeParams = (RelativeLayout.LayoutParams) retakeButton.getLayoutParams();
            retakeParams.setMargins(0, 0, 0, ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 32));
            retakeParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            retakeParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            retakeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            retakeButton.setLayoutParams(retakeParams);
        }

        constraintSet.applyTo(rootLayout);
    }

    /**
     * Acts only while recording. The flag is true when either a Bluetooth or a wired headset is
     * on, and the loudspeaker is set to its inverse: off with a headset, on without one.
     */
    private void updateLoudspeaker() {
        if (recordStartTime != 0) {
            ZMMediaClient mediaClient = PTApp.getInstance().getZMMediaClient();
            if (mediaClient != null) {
                boolean isSpeakerOn = HeadsetUtil.getInstance().isBluetoothHeadsetOn() || HeadsetUtil.getInstance().isWiredHeadsetOn();
                mediaClient.setLoudSpeakerStatus(!isSpeakerOn);
            }
        }
    }

    /**
     * Created with the no-argument constructor, so it uses the looper of the thread that builds
     * the fragment. Runnables posted by the timers run directly and never reach handleMessage.
     */
    private final Handler handler = new Handler() {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_STOP_RECORD) {
                // A stale message is ignored once recording has finished.
                if (isRecording()) {
                    // The stop is routed through the event task manager instead of calling
                    // finishRecording from here.
                    scheduleStopRecord();
                }
            }
        }
    };

    /**
     * 试看播放中，更新试看时间
     */
    private void startPlaybackTimer() {

        if (sendTimeText == null || recordDuration == 0) {
            return;
        }
        long durationSeconds = recordDuration / 1000;
        long limitMinutes = durationSeconds / 60;
        long limitSeconds = durationSeconds % 60;

        // Clears everything on the handler, including the auto-stop message and recording-timer
        // posts, before the new loop starts.
        handler.removeCallbacksAndMessages(null);
        playbackTimer = new Runnable() {

            long minutes = 0;
            long seconds = 0;

            @Override
            public void run() {
                // The loop stops posting itself once both minutes and seconds are beyond their
                // limit parts.
                if (minutes > limitMinutes && seconds > limitSeconds) {
                    handler.removeCallbacksAndMessages(null);
                    return;
                }
                // Rollover: after "00:59" is shown, seconds is 60, so the next run sets minutes to
                // 1 and seconds to 0 and shows "01:00".
                if (seconds != 0 && seconds % 60 == 0) {
                    minutes++;
                    seconds = 0;
                }
                if (sendTimeText != null) {
                    // Seconds is post-incremented, so the value just shown is displayed before it
                    // advances.
                    sendTimeText.setText(String.format("%02d:%02d", minutes, seconds++));
                    handler.postDelayed(this, 1000);
                }
            }
        };
        // The first tick runs synchronously, so the text updates at once rather than after one
        // second.
        playbackTimer.run();
        sendTimeText.setVisibility(View.VISIBLE);
    }

    /**
     * 移动端布局显示
     */
    private void layoutForPhone() {
        if (rootLayout == null) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(rootLayout);
        if (backButton != null) {
            constraintSet.clear(backButton.getId(), ConstraintSet.TOP);
            constraintSet.clear(backButton.getId(), ConstraintSet.BOTTOM);
            constraintSet.clear(backButton.getId(), ConstraintSet.START);
            constraintSet.clear(backButton.getId(), ConstraintSet.END);
            constraintSet.connect(backButton.getId(),
                    ConstraintSet.START, rootLayout.getId(), ConstraintSet.START,
                    getResources().getDimensionPixelSize(R.dimen.zm_margin_medium));
            constraintSet.connect(backButton.getId(),
                    ConstraintSet.TOP, rootLayout.getId(), ConstraintSet.TOP,
                    getResources().getDimensionPixelSize(R.dimen.zm_meeting_chat_msg_margin_start));
        }

        if (recordingTimeText != null) {
            constraintSet.clear(recordingTimeText.getId(), ConstraintSet.TOP);
            constraintSet.clear(recordingTimeText.getId(), ConstraintSet.BOTTOM);
            constraintSet.clear(recordingTimeText.getId(), ConstraintSet.START);
            constraintSet.clear(recordingTimeText.getId(), ConstraintSet.END);
            constraintSet.connect(recordingTimeText.getId(), ConstraintSet.START, rootLayout.getId(), ConstraintSet.START);
            constraintSet.connect(recordingTimeText.getId(), ConstraintSet.END, rootLayout.getId(), ConstraintSet.END);
            constraintSet.connect(recordingTimeText.getId(), ConstraintSet.TOP, rootLayout.getId(), ConstraintSet.TOP,
                    getResources().getDimensionPixelSize(R.dimen.zm_margin_small));
        }
        if (sendTimeText != null) {
            constraintSet.clear(sendTimeText.getId(), ConstraintSet.TOP);
            constraintSet.clear(sendTimeText.getId(), ConstraintSet.BOTTOM);
            constraintSet.clear(sendTimeText.getId(), ConstraintSet.START);
            constraintSet.clear(sendTimeText.getId(), ConstraintSet.END);
            constraintSet.connect(sendTimeText.getId(), ConstraintSet.START, rootLayout.getId(), ConstraintSet.START);
            constraintSet.connect(sendTimeText.getId(), ConstraintSet.END, rootLayout.getId(), ConstraintSet.END);
            constraintSet.connect(sendTimeText.getId(), ConstraintSet.TOP, rootLayout.getId(), ConstraintSet.TOP,
                    getResources().getDimensionPixelSize(R.dimen.zm_margin_small));
        }
        if (contentLayout != null) {
            constraintSet.clear(contentLayout.getId(), ConstraintSet.TOP);
            constraintSet.clear(contentLayout.getId(), ConstraintSet.BOTTOM);
            constraintSet.clear(contentLayout.getId(), ConstraintSet.START);
            constraintSet.clear(contentLayout.getId(), ConstraintSet.END);
            constraintSet.connect(contentLayout.getId(), ConstraintSet.TOP, rootLayout.getId(), ConstraintSet.TOP, ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 46));
            constraintSet.connect(contentLayout.getId(), ConstraintSet.BOTTOM, rootLayout.getId(), ConstraintSet.BOTTOM, ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 120));
        }
        if (optionLayout != null && contentLayout != null) {
            // Addresses the option bar by its resource id; it is the same view onCreateView bound
            // to optionLayout.
            constraintSet.clear(R.id.video_record_option_layout, ConstraintSet.TOP);
            constraintSet.clear(R.id.video_record_option_layout, ConstraintSet.BOTTOM);
            constraintSet.clear(R.id.video_record_option_layout, ConstraintSet.START);
            constraintSet.clear(R.id.video_record_option_layout, ConstraintSet.END);
            constraintSet.connect(R.id.video_record_option_layout, ConstraintSet.TOP, contentLayout.getId(), ConstraintSet.BOTTOM);
            constraintSet.connect(R.id.video_record_option_layout, ConstraintSet.BOTTOM, rootLayout.getId(), ConstraintSet.BOTTOM);
            constraintSet.constrainHeight(R.id.video_record_option_layout, ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 120));
            constraintSet.constrainWidth(R.id.video_record_option_layout, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        if (cancelButton != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
            // Cancel and retake sit at the start, vertically centred with a 35dp start margin;
            // switch camera sits at the end with a 32dp end margin.
            params.setMargins(ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 35), 0, 0, 0);
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            cancelButton.setLayoutParams(params);
        }
        if (switchCameraButton != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) switchCameraButton.getLayoutParams();
            params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.zm_margin_32dp), 0);
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.addRule(RelativeLayout.ALIGN_PARENT_END);
            switchCameraButton.setLayoutParams(params);
        }
        if (retakeButton != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) retakeButton.getLayoutParams();
            params.setMargins(ZmUIUtils.dip2px(VideoBoxApplication.getNonNullInstance(), 35), 0, 0, 0);
            params.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            params.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            retakeButton.setLayoutParams(params);
        }
        constraintSet.applyTo(rootLayout);
    }

    /**
     * Starts the once-a-second elapsed-time display. The null check on recordingTimer keeps
     * repeated calls from starting a second chain of posts.
     */
    private void startRecordingTimer() {
        if (recordingTimeText == null || ZmStringUtils.isEmptyOrNull(timeFormat)) {
            return;
        }
        // With no recording under way, the text is hidden instead of showing a count from zero.
        if (recordStartTime == 0) {
            recordingTimeText.setVisibility(View.GONE);
            return;
        }
        if (recordingTimer == null) {
            recordingTimer = new Runnable() {

                @Override
                public void run() {
                    recordingTimeText.setVisibility(View.VISIBLE);
                    // Elapsed time is recomputed from the wall clock on every tick, so a late post
                    // does not make the display drift.
                    long durationSeconds = (System.currentTimeMillis() - recordStartTime) / 1000;
                    long minutes = durationSeconds / 60;
                    long seconds = durationSeconds % 60;
                    String text = String.format(timeFormat, minutes, seconds);
                    SpannableString spannableString = new SpannableString(text);
                    // Colours the first five characters, the "mm:ss" elapsed part, white. Example:
                    // 95 s elapsed with a 3-minute limit shows "01:35 / 03:00" with "01:35" in
                    // white.
                    spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.zm_v1_white)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    recordingTimeText.setText(spannableString);
                    handler.postDelayed(this, 1000); // 每秒更新一次
                }
            };
            recordingTimer.run();
        }
    }

    /**
     * Reads the path that startRecording stored in recordFilePath. If startRecord returns false,
     * nothing else changes and recordStartTime stays zero, so releaseRecorder later skips
     * stopRecord.
     */
    private void startRecordingInternal() {
        ZMMediaClient mediaClient = PTApp.getInstance().getZMMediaClient();
        if (mediaClient == null) {
            return;
        }
        String filePath = recordFilePath;
        if (ZmStringUtils.isEmptyOrNull(filePath)) {
            return;
        }

        if (mediaClient.startRecord(filePath)) {
            // Set before startRecordingTimer, which hides the text and returns while this is zero.
            recordStartTime = System.currentTimeMillis();
            startRecordingTimer();
            recordFilePath = filePath;
            // The microphone is started and the speaker routed only after the recorder has
            // accepted the file.
            mediaClient.startMicrophone();
            boolean isSpeakerOn = HeadsetUtil.getInstance().isBluetoothHeadsetOn() || HeadsetUtil.getInstance().isWiredHeadsetOn();
            mediaClient.setLoudSpeakerStatus(!isSpeakerOn);
        }
    }

    /**
     * Called from onCreateView before the arguments are read and again from onActivityCreated
     * after them. The first call falls back to the default, and the second applies any duration
     * passed by the caller.
     */
    private void updateTimeFormat() {
        if (maxDuration <= 0) {
            maxDuration = MAX_RECORD_DURATION;
        }
        // Example: 180000 ms gives 180 s, "03:00", so timeFormat becomes "%02d:%02d / 03:00".
        long durationSeconds = maxDuration / 1000;
        long minutes = durationSeconds / 60;
        long seconds = durationSeconds % 60;
        String maxDurationText = String.format("%02d:%02d", minutes, seconds);
        timeFormat = "%02d:%02d / " + maxDurationText;
    }

    private boolean isStateInit() {
        return state == RecordState.INIT;
    }

    private boolean isRecording() {
        return state == RecordState.RECORDING;
    }

    /**
     * 取消录制，关闭页面
     */
    private void cancelRecording() {
        // 删除录制文件
        ZmFileUtils.deleteFile(recordFilePath);
        // Logs the cancel event before the screen is closed.
        ZoomLogEventTracking.eventTrackRecordVideoCancel();
        finishFragment(true);
    }

    /**
     * 点击录制按钮，根据当前录制状态进行处理
     */
    private void onRecordButtonClick() {
        if (isStateInit()) {
            startRecordFlow();
        } else if (isRecording()) {
            finishRecording();
        } else {
            // Reached after finishRecording when showPlayer left the record button visible because
            // no file was on disk; the tap returns the screen to INIT.
            resetUi();
        }
    }

    /**
     * 录制结束返回试看页面，点击重拍
     */
    private void retakeVideo() {
        // 录制完成后，点击回到录制页面
        ZmFileUtils.deleteFile(recordFilePath);
        // Must come after the delete, because resetUi sets recordFilePath to null.
        resetUi();
        ZoomLogEventTracking.eventTrackRecordVideoRetake();
    }

    /**
     * 发送录制的视频文件，返回给调用方
     */
    private void sendVideo() {
        if (ZmStringUtils.isEmptyOrNull(recordFilePath)) {
            return;
        }
        ZoomLogEventTracking.eventTrackRecordVideoSend();
        Intent data = new Intent();
        data.putExtra(KEY_RECORD_FILE_PATH, recordFilePath);
        finishFragment(Activity.RESULT_OK, data);
        recordFilePath = "";
    }

    /**
     * 前后置摄像头切换
     */
    private void switchCamera() {
        if (!ZmPermissionUtils.hasPermission(RecordVideoFragment.this, Manifest.permission.CAMERA)
                || !ZmPermissionUtils.hasPermission(RecordVideoFragment.this, Manifest.permission.RECORD_AUDIO)) {
            ZMLog.e(LOG_TAG, "switchCamera NO CAMERA or RECORD_AUDIO ");
            return;
        }
        if (cameraView == null) {
            return;
        }
        IMediaClient mediaClient = PTApp.getInstance().getMediaClient();
        if (mediaClient == null) {
            return;
        }
        PTAppProtos.VideoDeviceDescriptionListProto descriptionListProto = mediaClient.getVideoDeviceDescriptions();
        if (descriptionListProto == null || descriptionListProto.getListCount() < 2) {
            return;
        }
        for (PTAppProtos.VideoDeviceDescriptionProto descriptionProto : descriptionListProto.getListList()) {
            if (!ZmStringUtils.isSameStringForNotAllowNull(cameraId, descriptionProto.getId())) {
                cameraId = descriptionProto.getId();
                cameraView.setCameraId(cameraId);
                break;
            }
        }
    }

    /**
     * 停止视频录制，加入到主线程执行
     */
    private void scheduleStopRecord() {
        if (getEventTaskManager() == null) {
            return;
        }
        getEventTaskManager().push("MMRecordVideoActivity.stopRecord", new EventAction() {
            @Override
            public void run(@NonNull IUIElement iuiElement) {
                finishRecording();
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ZMLog.i(LOG_TAG, "onActivityCreated");
        // Arguments are applied here; updateTimeFormat then replaces a missing or non-positive
        // duration with the default.
        if (getArguments() != null) {
            recordDir = getArguments().getString(KEY_RECORD_DIR);
            maxDuration = getArguments().getLong(KEY_MAX_DURATION, 0);
            updateTimeFormat();
        }
        // Baseline for the rotation comparison in onConfigurationChanged.
        displayRotation = ZmDeviceUtils.getDisplayRotation(requireContext());
        if (cameraView != null) {
            cameraView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.VEPreview);
            cameraView.setVideoRecordMode(1);
        }
        if (playerView != null) {
            // Play-when-ready and repeat make showPlayer's prepare and play start a looping
            // review; the listener callbacks below do nothing.
            playerView.setPlayWhenReady(true);
            playerView.setRepeatPlay(true);
            playerView.setPlaybackListener(new ZmVideoPlayerView.PlaybackListener() {
                @Override
                public void onPrepared() {

                }

                @Override
                public void onPlay() {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onCompletion() {

                }

                @Override
                public void onError() {

                }
            });
        }

        if (PTApp.getInstance().getZMMediaClient() != null) {
            // The media client is initialised before the preview starts.
            PTApp.getInstance().getZMMediaClient().init();
        }
        // If permissions are missing, the prompt's result reaches onPermissionsResult, which
        // starts the preview there.
        if (checkPermissions()) {
            startPreview();
        }
    }

    /**
     * Reapplies loudspeaker routing when Bluetooth audio availability changes during a recording.
     */
    @Override
    public void onBluetoothScoAudioStatus(boolean available) {

        updateLoudspeaker();
    }

    /**
     * Back behaves like cancel and deletes any recorded file.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel_btn || v.getId() == R.id.back_btn) {
            cancelRecording();
        } else if (v.getId() == R.id.switch_camera_btn) {
            switchCamera();
        } else if (v.getId() == R.id.record_video_btn) {
            onRecordButtonClick();
        } else if (v.getId() == R.id.retake_video_btn) {
            retakeVideo();
        } else if (v.getId() == R.id.send_video_btn) {
            sendVideo();
        }
    }

    /**
     * Only tablets are relaid out here, since onCreateView locks phones to portrait. The rotation
     * check runs on every device and re-rotates the preview for the current camera whenever the
     * display rotation changed.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int newDisplayRotation = ZmDeviceUtils.getDisplayRotation(VideoBoxApplication.getNonNullInstance());
        ZMLog.i(LOG_TAG, "[onConfigurationChanged]newRotation:%d,displayRotation:%d", newDisplayRotation, displayRotation);
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutForTabletPortrait();
            } else {
                layoutForPhone();
            }
        }
        if (newDisplayRotation != displayRotation) {
            displayRotation = ZmDeviceUtils.getDisplayRotation(VideoBoxApplication.getNonNullInstance());
            adjustPreviewHeight();
            if (cameraView != null) {
                int cameraOrientation = cameraView.getCameraRotation(cameraId);
                cameraView.onMyVideoRotationChanged(cameraOrientation);
            }
        }
    }

    /**
     * Sets the window to keep the screen on and show over the lock screen with a translucent
     * status bar. It locks phones to portrait, inflates the tablet or phone layout, binds every
     * view, and registers the headset, invitation and call listeners that onDestroyView removes.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ZMLog.i(LOG_TAG, "onCreateView");

        Activity activity = getActivity();
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                            | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                            | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                            | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON
            );
            ZmStatusBarUtils.setTranslucentStatus(activity, true);
        }
        if (activity != null && !ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance())) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        View root;
        boolean isTablet = ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance());
        if (isTablet) {
            root = inflater.inflate(R.layout.fragment_mm_record_video_tablet, container, false);
        } else {
            root = inflater.inflate(R.layout.fragment_mm_record_video, container, false);
        }
        rootLayout = root.findViewById(R.id.constraint_layout_root);
        contentLayout = root.findViewById(R.id.constraint_layout_content);
        cameraView = root.findViewById(R.id.previewCameraView);
        playerView = root.findViewById(R.id.zm_video_player_view);
        recordingTimeText = root.findViewById(R.id.txtTime);
        recordButton = root.findViewById(R.id.record_video_btn);
        switchCameraButton = root.findViewById(R.id.switch_camera_btn);
        cancelButton = root.findViewById(R.id.cancel_btn);
        optionLayout = root.findViewById(R.id.video_record_option_layout);
        retakeButton = root.findViewById(R.id.retake_video_btn);
        sendButton = root.findViewById(R.id.send_video_btn);
        backButton = root.findViewById(R.id.back_btn);
        sendTimeText = root.findViewById(R.id.send_time_txt);
        if (activity != null && rootLayout != null) {
            // Top padding equals the status bar height because the translucent status bar draws
            // over the layout.
            rootLayout.setPadding(0, ZmStatusBarUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (switchCameraButton != null) {
            switchCameraButton.setOnClickListener(this);
        }
        if (recordButton != null) {
            recordButton.setOnClickListener(this);
        }
        if (retakeButton != null) {
            retakeButton.setOnClickListener(this);
        }
        if (sendButton != null) {
            sendButton.setOnClickListener(this);
        }

        HeadsetUtil.getInstance().addListener(this);
        PTUI.getInstance().addConfInvitationListener(confInvitationListener);
        CmmSIPCallManager.getInstance().addListener(sipCallListener);

        // Tablet layout files are not adjusted for portrait, so a tablet that starts in portrait
        // gets the phone arrangement.
        if (ZmDeviceUtils.isTabletNew(VideoBoxApplication.getNonNullInstance()) && getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutForPhone();
        }
        updateTimeFormat();
        adjustPreviewHeight();
        // Sets the initial INIT state and view visibility after the layout is arranged.
        resetUi();

        return root;
    }

    /**
     * Releases the camera and player, clears the handler, and unregisters the three listeners
     * added in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ZMLog.i(LOG_TAG, "onDestroyView");
        if (cameraView != null) {
            cameraView.release();
        }
        if (playerView != null) {
            playerView.release();
        }
        handler.removeCallbacksAndMessages(null);
        HeadsetUtil.getInstance().removeListener(this);
        PTUI.getInstance().removeConfInvitationListener(confInvitationListener);
        CmmSIPCallManager.getInstance().removeListener(sipCallListener);
    }

    /**
     * Reapplies loudspeaker routing when a headset is plugged or unplugged.
     */
    @Override
    public void onHeadsetStatusChanged(boolean plugged, boolean available) {
        updateLoudspeaker();
    }

    @Override
    public void onPause() {
        super.onPause();
        ZMLog.i(LOG_TAG, "onPause");
    }

    /**
     * The result is not handled right away; it is queued with pushLater, and the action checks
     * that the element is a RecordVideoFragment before forwarding to onPermissionsResult.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getNonNullEventTaskManagerOrThrowException().pushLater("MMRecordVideoFragmentPermissionResult", new EventAction("MMRecordVideoFragmentPermissionResult") {
            @Override
            public void run(@NonNull IUIElement listener) {
                if (listener instanceof RecordVideoFragment) {
                    ((RecordVideoFragment) listener).onPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        ZMLog.i(LOG_TAG, "onResume");
    }

    /**
     * Only non-empty values are saved; onViewStateRestored reads both back.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!ZmStringUtils.isEmptyOrNull(cameraId)) {
            outState.putString("mCamId", cameraId);
        }
        if (!ZmStringUtils.isEmptyOrNull(recordDir)) {
            outState.putString("mRecordDir", recordDir);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        ZMLog.i(LOG_TAG, "onStart");
    }

    /**
     * Leaving the screen discards an in-progress or unsent clip: the file is deleted, the recorder
     * is released, and the screen goes back to INIT.
     */
    @Override
    public void onStop() {
        super.onStop();
        ZMLog.i(LOG_TAG, "onStop:" + recordFilePath);
        if (cameraView != null) {
            ZmFileUtils.deleteFile(recordFilePath);
            releaseRecorder();
            resetUi();
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            cameraId = savedInstanceState.getString("mCamId");
            recordDir = savedInstanceState.getString("mRecordDir");
        }
    }

    /**
     * Creates a new mp4 temp file with the "video" prefix. Storing the fallback cache path in
     * recordDir means later recordings and saved state use that same directory.
     */
    private String createRecordFile() {
        if (recordDir == null) {
            recordDir = AppUtil.getCachePath();
        }
        return AppUtil.createTempFile("video", recordDir, "mp4");
    }

    /**
     * Only checks the permissions and never requests them. A default camera id is chosen just
     * once; later calls reuse the current or restored id.
     */
    private void startPreview() {
        ZMLog.i(LOG_TAG, "[doPreview]");
        if (!ZmPermissionUtils.hasPermission(this, Manifest.permission.CAMERA)
                || !ZmPermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            ZMLog.e(LOG_TAG, "doPreview NO CAMERA or RECORD_AUDIO ");
            return;
        }
        if (cameraView != null) {
            if (cameraId == null) {
                cameraId = CameraUtil.getDefaultCameraId();
            }
            cameraView.startPreview(cameraId);
        }
    }

    /**
     * Opens this fragment for a result under requestCode. An empty directory or a non-positive
     * duration is left out of the arguments, so the fragment falls back to the cache path and the
     * three-minute default.
     */
    public static void start(Fragment fragment, @Nullable String recordDir, long maxDuration, int requestCode) {
        if (fragment == null) {
            return;
        }
        Bundle params = new Bundle();
        if (!ZmStringUtils.isEmptyOrNull(recordDir)) {
            params.putString(KEY_RECORD_DIR, recordDir);
        }
        if (maxDuration > 0) {
            params.putLong(KEY_MAX_DURATION, maxDuration);
        }
        SimpleActivity.show(fragment, RecordVideoFragment.class.getName(), params, requestCode, true, 1);
    }

    /**
     * Camera is checked first. If it is not yet granted, audio is not requested in this call. Both
     * requests share REQUEST_CODE_PERMISSION.
     */
    private boolean checkPermissions() {
        if (!ZmPermissionUtils.checkAndRequestPermission(RecordVideoFragment.this, Manifest.permission.CAMERA, REQUEST_CODE_PERMISSION)) {
            return false;
        }
        return ZmPermissionUtils.checkAndRequestPermission(RecordVideoFragment.this, Manifest.permission.RECORD_AUDIO, REQUEST_CODE_PERMISSION);
    }

    /**
     * Rechecks permissions without prompting, switches the controls into recording mode, and hands
     * the path to startRecordingInternal. It returns true once permissions pass, whatever the
     * media client then does.
     */
    public boolean startRecording(String filePath) {

        // 权限校验
        if (!ZmPermissionUtils.hasPermission(RecordVideoFragment.this, Manifest.permission.CAMERA)
                || !ZmPermissionUtils.hasPermission(RecordVideoFragment.this, Manifest.permission.RECORD_AUDIO)) {
            ZMLog.e(LOG_TAG, "startRecording NO CAMERA or RECORD_AUDIO ");
            return false;
        }

        ZMLog.d(LOG_TAG, "filePath: " + filePath);
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
        }
        if (switchCameraButton != null) {
            switchCameraButton.setVisibility(View.GONE);
        }
        if (recordingTimeText != null) {
            recordingTimeText.setVisibility(View.VISIBLE);
        }
        if (recordButton != null) {
            recordButton.setImageResource(R.drawable.zm_video_record_recording_ic);
            recordButton.setContentDescription(getString(R.string.zm_btn_stop_245134));
        }
        recordFilePath = filePath;
        startRecordingInternal();
        return true;
    }

    /**
     * grantResults are not read; the current permission state is queried again. Preview starts
     * only when both camera and audio are held.
     */
    public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return;
        }
        if (ZmPermissionUtils.hasPermission(RecordVideoFragment.this, Manifest.permission.CAMERA)
                && ZmPermissionUtils.hasPermission(RecordVideoFragment.this, Manifest.permission.RECORD_AUDIO)) {
            resetUi();
            startPreview();
        }
    }

    /**
     * Guarded by recordStartTime, so a second call does nothing. It stops the recorder, turns the
     * loudspeaker off unless a headset is on, stops the microphone, and ends the recording timer.
     */
    private void releaseRecorder() {
        if (recordStartTime > 0) {
            ZMMediaClient mediaClient = PTApp.getInstance().getZMMediaClient();
            if (mediaClient != null) {
                mediaClient.stopRecord();
                if (mediaClient.getLoudSpeakerStatus() && !HeadsetUtil.getInstance().isBluetoothHeadsetOn() && !HeadsetUtil.getInstance().isWiredHeadsetOn()) {
                    mediaClient.setLoudSpeakerStatus(false);
                }
                mediaClient.stopMicrophone();
            }
            handler.removeCallbacks(recordingTimer);
            recordingTimer = null;
            // Zeroing this marks that no recording is active; finishRecording reads it before
            // calling here.
            recordStartTime = 0;
        }
    }

    /**
     * Closes the screen when a new call is generated with direction 0.
     */
    private final SIPCallEventListenerUI.ISIPCallEventListener sipCallListener = new SIPCallEventListenerUI.SimpleSIPCallEventListener() {
        @Override
        public void OnNewCallGenerate(String callID, int direction) {
            super.OnNewCallGenerate(callID, direction);
            if (direction == 0) {
                finishFragment(true);
            }
        }
    };


    /**
     * Closes the screen on any non-null conference invitation; accepted and declined calls are
     * ignored.
     */
    private final PTUI.IConfInvitationListener confInvitationListener = new PTUI.IConfInvitationListener() {

        @Override
        public void onConfInvitation(PTAppProtos.InvitationItem item) {
            ZMLog.d(LOG_TAG, "onConfInvitation");
            if (item != null) {
                finishFragment(true);
            }
        }

        @Override
        public void onCallAccepted(PTAppProtos.InvitationItem item) {

        }

        @Override
        public void onCallDeclined(PTAppProtos.InvitationItem item) {

        }
    };
}

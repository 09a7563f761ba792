package com.belrozo.videobox.conference.ui.tip;

import android.app.Dialog;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.confapp.VideoSessionMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;

import java.util.ArrayList;
import java.util.List;

import us.zoom.androidlib.app.ZMTipFragment;
import us.zoom.videomeetings.R;

/**
 * The camera picker of a device with more than two cameras: a tip pointing at the switch-camera button that
 * lists the cameras, the one in use marked; choosing one makes the meeting send video from it. It is listed
 * again when a camera comes or goes.
 */
public class PromptTipHelper {
    public static final String TAG = "CameraPickerTip";
    private static final String ARG_ANCHOR = "anchorId";
    private static final String ARG_ARROW = "arrowDirection";
    private static final String ARG_AUTO_FOCUS = "autoFocus";

    /**
     * Shows the picker pointing at the view anchorId, its arrow on side arrowDirection; with autoFocus a screen
     * reader goes to it at once.
     */
    public static void show(@NonNull FragmentManager fm, int anchorId, int arrowDirection, boolean autoFocus) {
        dismiss(fm);
        Bundle args = new Bundle();
        args.putInt(ARG_ANCHOR, anchorId);
        args.putInt(ARG_ARROW, arrowDirection);
        args.putBoolean(ARG_AUTO_FOCUS, autoFocus);
        CameraPickerTip tip = new CameraPickerTip();
        tip.setArguments(args);
        fm.beginTransaction().add(tip, TAG).commitAllowingStateLoss();
    }

    public static boolean isShown(@NonNull FragmentManager fm) {
        Fragment tip = fm.findFragmentByTag(TAG);
        return tip instanceof CameraPickerTip && tip.isAdded() && !tip.isRemoving();
    }

    /** Lists the cameras again, when the picker is up. */
    public static void refresh(@NonNull FragmentManager fm) {
        Fragment tip = fm.findFragmentByTag(TAG);
        if (tip instanceof CameraPickerTip) {
            ((CameraPickerTip) tip).refresh();
        }
    }

    /** Takes the picker away; false when it was not up. */
    public static boolean dismiss(@NonNull FragmentManager fm) {
        Fragment tip = fm.findFragmentByTag(TAG);
        if (!(tip instanceof CameraPickerTip)) {
            return false;
        }
        ((CameraPickerTip) tip).dismissAllowingStateLoss();
        return true;
    }

    /** The cameras of the device, by id, as the system lists them. */
    @NonNull
    static List<String> getCameraIds(@NonNull Context context) {
        List<String> ids = new ArrayList<>();
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return ids;
        }
        try {
            for (String id : manager.getCameraIdList()) {
                ids.add(id);
            }
        } catch (CameraAccessException e) {
            // No camera can be listed now: the picker shows none.
        }
        return ids;
    }

    /** The name a camera goes by in the picker: front, back or external, with its id. */
    @NonNull
    static String getCameraName(@NonNull Context context, @NonNull String cameraId) {
        int nameRes = R.string.zm_lbl_camera_external;
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager != null) {
            try {
                Integer facing = manager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    nameRes = R.string.zm_lbl_camera_front;
                } else if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                    nameRes = R.string.zm_lbl_camera_back;
                }
            } catch (CameraAccessException | IllegalArgumentException e) {
                // Unknown to the system now: named as an external camera.
            }
        }
        return context.getString(nameRes, cameraId);
    }

    /** The picker's window. */
    public static class CameraPickerTip extends ZMTipFragment {
        @Nullable
        private LinearLayout list;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            Dialog dialog = new Dialog(requireContext());
            list = new LinearLayout(requireContext());
            list.setOrientation(LinearLayout.VERTICAL);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            list.setPadding(padding, padding, padding, padding);
            dialog.setContentView(list);
            Window window = dialog.getWindow();
            if (window != null) {
                // The meeting screen stays usable beside the tip; a touch there takes it away.
                window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            refresh();
            if (requireArguments().getBoolean(ARG_AUTO_FOCUS)) {
                list.post(() -> list.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED));
            }
            return dialog;
        }

        /** Lists the cameras, the one in use marked as selected. */
        void refresh() {
            if (list == null) {
                return;
            }
            Context context = list.getContext();
            list.removeAllViews();
            TextView title = new TextView(context);
            title.setText(R.string.zm_lbl_switch_camera_title);
            list.addView(title);
            VideoSessionMgr videoMgr = ConfInstManager.getInstance().getDefaultConfInst().getVideoObj();
            String current = videoMgr.getSelectedCamera();
            for (String cameraId : getCameraIds(context)) {
                TextView item = new TextView(context);
                item.setText(getCameraName(context, cameraId));
                item.setSelected(cameraId.equals(current));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        videoMgr.switchToCamera(cameraId);
                        dismissAllowingStateLoss();
                    }
                });
                list.addView(item);
            }
        }
    }
}

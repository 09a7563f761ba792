/*
 * Shows the pre-join video preview as a single tagged dialog fragment and keeps it in step with
 * conference events. The static show() closes any dialog already under the tag, locks phones to
 * portrait, and then adds a new instance. Once the view exists, onViewCreated registers three
 * observer groups on two live-data holders, and onDestroyView unregisters all of them. Rotation,
 * virtual-background download status, setting changes and start-preview requests are forwarded to
 * handlers in BasePreviewDialog. On tablets, onStart resizes and centres the window and a tablet
 * layout is inflated.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.VideoBoxApplication;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmJoinConfirmMLiveDataType;
import com.belrozo.videobox.view.video.VideoRenderer;

import java.util.HashMap;
import java.util.Objects;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.utils.ZmDeviceUtils;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.videomeetings.R;

public class PreviewVideoDialog extends BasePreviewDialog {
    
    /**
     * Serves both as the fragment tag that dismissExisting looks up and as the value of
     * getDialogTag().
     */
    private static final String TAG = "ZmNewPreviewVideoDialog";
  
   
    @NonNull
    protected ConfLiveDataHolder confUiLiveData = new ConfLiveDataHolder();
    
     @NonNull
     protected ConfLiveDataHolder joinConfirmLiveData = new ConfLiveDataHolder();

     public static PreviewVideoDialog show(@NonNull ZMActivity activity) {
         FragmentManager manager = activity.getSupportFragmentManager();
         
         // Dismissing first means a repeated call replaces the dialog instead of stacking a second
         // one under the same tag.
         dismissExisting(manager);
         // Tablets keep their current orientation; only phones are locked.
         if (!ZmDeviceUtils.isTabletNew(activity)) {
             // On Android 8.0, API level 26, the sensor-portrait variant is requested instead of
             // fixed portrait.
             if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                 activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
             } else {
                 activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
             }
         }
         PreviewVideoDialog instance = new PreviewVideoDialog();
         instance.show(manager, TAG);

         return instance;
     }

    private void observeVideoRotation() {
        HashMap<ZmConfLiveDataType, Observer> liveDataMap = new HashMap<>();
        liveDataMap.put(ZmConfLiveDataType.MY_VIDEO_ROTATION_CHANGED,
               new  Observer<Integer>() {
                    @Override
                    public void onChanged(Integer integer) {
                        // A null rotation throws NullPointerException with the type name as the
                        // message, rather than being skipped as the other observers do.
                        Objects.requireNonNull(integer, "MY_VIDEO_ROTATION_CHANGED");
                        setVideoRotation(integer);
                    }
                });
        // Observers are tied to the fragment's view lifecycle owner, so this must run after the
        // view exists, which is why onViewCreated calls it.
        confUiLiveData.addConfLiveDataObservers(this.getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), liveDataMap);

    }
    
    private void observeUiCmds() {
        HashMap<ZmConfUICmdType, Observer> liveDataMap = new HashMap<>();

        liveDataMap.put(ZmConfUICmdType.DOWNLOAD_TEMP_VB_STATUS, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errCode) {
                // A null payload is reported through the exception dump helper and then dropped,
                // so updateDownloadStatus only ever sees a real code.
                if (errCode == null) {
                    ZmExceptionDumpUtils.throwNullPointException("DOWNLOAD_TEMP_VB_STATUS");
                    return;
                }
                updateDownloadStatus(errCode);
            }
        });

        liveDataMap.put(ZmConfUICmdType.SETTING_STATUS_CHANGED, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean enableVideo) {
                if (enableVideo == null) {
                    ZmExceptionDumpUtils.throwNullPointException("SETTING_STATUS_CHANGED");
                    return;
                }
                // The Boolean is only checked for null; the handler takes no argument and never
                // receives the value.
                onSettingStatusChanged();
            }
        });

        confUiLiveData.addConfUICmdObservers(this.getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), liveDataMap);
    }
    
    private void observeJoinConfirm() {
        HashMap<ZmJoinConfirmMLiveDataType, Observer> liveDataMap = new HashMap<>();

        liveDataMap.put(ZmJoinConfirmMLiveDataType.START_PREVIEW, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean res) {
                // Runs on every emission whatever the value, null included.
                startPreview();
            }
        });

        joinConfirmLiveData.addJoinConfirmObservers(this.getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), liveDataMap);
    }
    
    private void adjustTabletWindow() {
        
         final Context context = getContext();
        // Returns without change on phones, when detached, or before the dialog window exists.
        if (context == null || !ZmDeviceUtils.isTabletNew(context)) {
            return;
        }
    
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        
        int maxWidth = ZmUIUtils.getTabletMaxScreenWidth(context, 0.9f);
        // With FLAG_DIM_BEHIND set, a dim amount of 1.0 fully darkens the content behind the
        // dialog.
        float dimAmount = 1.0f;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.dimAmount = dimAmount;
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // Height is nine tenths of the computed width, so a maximum width of 1000 px gives a 1000
        // by 900 window.
        lp.height = (int) (maxWidth * 0.9);
        lp.width = maxWidth;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
    
    

    @Override
    protected int getLayoutId() {
        return ZmDeviceUtils.isTabletNew(getContext()) ? R.layout.zm_preview_video_tablet : R.layout.zm_preview_video;
    }

    @Override
    protected String getDialogTag() {
        return TAG;
    }

    @Override
    protected void initRenderView() {
        // renderView comes from the base class and may still be null, in which case no renderer is
        // set up.
        if (renderView == null) {
            return;
        }
        
        renderView.init(VideoBoxApplication.getNonNullInstance(), VideoRenderer.Type.JoinPreview, true);
    }

   

    @Override
    public void onDestroyView() {
        // Both holders are released before super.onDestroyView(), while the view lifecycle owner
        // they were bound to still exists.
        joinConfirmLiveData.unregisterAll();
        confUiLiveData.unregisterAll();

        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        
        // Called on every start, because the dialog window and its attributes are only available
        // once the dialog has been created.
        adjustTabletWindow();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        observeJoinConfirm();
        observeUiCmds();
        observeVideoRotation();
    }
    
    public static void dismissExisting(@NonNull FragmentManager fragmentManager) {
        // The cast assumes any fragment stored under TAG is a PreviewVideoDialog.
        PreviewVideoDialog preExistingDlg = (PreviewVideoDialog) fragmentManager.findFragmentByTag(TAG);
        if (preExistingDlg != null) {
            preExistingDlg.dismiss();
        }
    }
}

/*
 * Shows the real-name authentication dialog as a single tagged fragment and routes two conference
 * UI commands to it. show() dismisses any instance already under the tag and then adds a new one.
 * After the view is created, one holder observes the SMS request result and the meeting
 * verification result and forwards each to a handler in BaseAuthDialog. The holder is released in
 * onDestroyView. dismissAndResetOrientation can also release the activity's orientation lock while
 * closing the dialog.
 */
package com.belrozo.videobox.conference.ui.dialog;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.livedata.ConfLiveDataHolder;

import java.util.HashMap;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.utils.ZmExceptionDumpUtils;
import us.zoom.androidlib.utils.ZmUIUtils;
import us.zoom.proguard.VerifyMeetingInfoResult;

public class RealNameAuthDialog extends BaseAuthDialog {
    
    /**
     * Used for lookups in both static dismiss helpers and returned by getDialogTag().
     */
    private static final String TAG = "ZmNewRealNameAuthDialog";

    /**
     * Holds the command observers registered in onViewCreated; unregisterAll() clears them in
     * onDestroyView.
     */
    private ConfLiveDataHolder liveData = new ConfLiveDataHolder();

    public static RealNameAuthDialog show(@NonNull ZMActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();

        // Ensures a second call replaces the dialog rather than adding another fragment under the
        // same tag.
        dismissExisting(manager);

        RealNameAuthDialog realNameAuthDialog = new RealNameAuthDialog();
        realNameAuthDialog.show(manager, TAG);
        
        return realNameAuthDialog;
        
    }
    
     @Override
     protected String getDialogTag() {
         return TAG;
     }

    @Override
    public void onDestroyView() {
        liveData.unregisterAll();

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        HashMap<ZmConfUICmdType, Observer> liveDataMap = new HashMap<>();

        liveDataMap.put(ZmConfUICmdType.JB_REQUEST_REAL_NAME_AUTH_SMS, new Observer<Integer>() {
            @Override
            public void onChanged(Integer errCode) {
                // A null code is reported through the exception dump helper and dropped instead of
                // reaching onRealNameAuthSms.
                if (errCode == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_REQUEST_REAL_NAME_AUTH_SMS");
                    return;
                }
                onRealNameAuthSms(errCode);
            }
        });

        liveDataMap.put(ZmConfUICmdType.JB_CONFIRM_VERIFY_MEETING_INFO_RESULT, new Observer<VerifyMeetingInfoResult>() {
            @Override
            public void onChanged(VerifyMeetingInfoResult result) {
                if (result == null) {
                    ZmExceptionDumpUtils.throwNullPointException("JB_CONFIRM_VERIFY_MEETING_INFO_RESULT");
                    return;
                }
                // The result object is split into its result value and detail before being passed
                // to the base handler.
                onConfirmVerifyMeetingInfo(result.getResult(), result.getDetail());
            }
        });

        // Bound to the fragment's view lifecycle owner, so registration has to wait until the view
        // exists.
        liveData.addConfUICmdObservers(this.getActivity(), ZmUIUtils.getFragmentViewLifecycleOwner(this), liveDataMap);
    }


    public static void dismissAndResetOrientation(ZMActivity activity,boolean isRotate) {
        // The orientation is reset to unspecified before the fragment lookup, so it changes even
        // when no dialog is showing.
        if (isRotate) {

            activity.setRequestedOrientation(
                    ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            
        }
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Returns before the lookup if there is no fragment manager; any orientation reset has
        // already been applied.
        if (fragmentManager == null) {
            return;
        }

        RealNameAuthDialog dialog = (RealNameAuthDialog) fragmentManager.findFragmentByTag(TAG);
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    private static void dismissExisting(@NonNull FragmentManager fragmentManager) {

        // The cast assumes the fragment under TAG is this dialog type.
        ZMDialogFragment dlg = (RealNameAuthDialog) fragmentManager.findFragmentByTag(TAG);
        if (dlg != null) {
            dlg.dismiss();
        }
        
    }
}

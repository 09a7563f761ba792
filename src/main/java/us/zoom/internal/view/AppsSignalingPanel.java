/*
 * Requests the meeting's app list and shows it in a bottom sheet over the calling activity.
 * requestAppList keeps a weak reference to that activity, registers one shared listener and asks
 * the app manager for the list. It then shows the result at once or shows a waiting dialog until
 * onConfAppListReady posts the outcome to the main thread. showAppList then removes the waiting
 * dialog and shows either the sheet or a failure alert. All state is static, so release
 * unregisters the listener and drops the activity reference, and each UI step first checks that
 * the activity is still alive.
 */
package us.zoom.internal.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.confapp.CmmConfAppMgr;

import java.lang.ref.WeakReference;

import us.zoom.androidlib.app.ZMDialogFragment;
import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.widget.WaitingDialog;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.proguard.ConfAppEventSink;
import us.zoom.videomeetings.R;

public class AppsSignalingPanel {

  private static final String TAG = "ZmAppsSignalingPanel";

  /**
   * The same tag is used to show and to look up the waiting dialog, so dismissWaitingDialog finds
   * the instance showWaitingDialog added.
   */
  public static final String WAITING_DIALOG_TAG = "ZmAppsSignalingPanel_WaitingDialog";

  /**
   * Listener results are posted through this handler so that showAppList and its fragment work run
   * on the main thread.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());

  /**
   * Weak so the static field does not hold a finished activity; it is cleared on release and
   * whenever the activity is found gone.
   */
  private static WeakReference<FragmentActivity> activityRef;

  /**
   * Created lazily once and reused, so later requestAppList calls add the same listener object
   * again.
   */
  private static ConfAppEventSink.Listener confAppListener;

  /**
   * Unregisters first so no late list result can reach showAppList; if the activity is already
   * gone, only the reference is cleared.
   */
  public static void release() {

    ConfAppEventSink.getInstance().removeListener(confAppListener);

    if (isActivityGone()) {
      activityRef = null;
      return;
    }

    dismissWaitingDialog();

    FragmentManager fragmentManager = getCurrentActivity().getSupportFragmentManager();
    AppsWithRealTimeAccessSheet.dismissSheet(fragmentManager);
    activityRef = null;
  }

  /**
   * True when there is no activity or it is finishing or destroyed; callers check this before
   * touching its fragment manager.
   */
  private static boolean isActivityGone() {
    Activity activity = getCurrentActivity();
    FragmentActivity mainboard = getCurrentActivity();
    return (mainboard == null) || (activity.isFinishing() || activity.isDestroyed());
  }

  private static void showWaitingDialog() {

    if (isActivityGone()) {
      activityRef = null;
      return;
    }

    FragmentManager fm = getCurrentActivity().getSupportFragmentManager();
    if (fm == null) {
      return;
    }

    ZMDialogFragment waitingDialog = WaitingDialog.newInstance(R.string.zm_msg_waiting);
    // Cancelable, so the user can close the dialog early; the list result still arrives later and
    // showAppList still runs.
    waitingDialog.setCancelable(true);
    waitingDialog.show(fm, WAITING_DIALOG_TAG);
  }

  /**
   * Returns false only when there is no app manager; otherwise true, whether the list is shown now
   * or after the callback.
   */
  public static boolean requestAppList(FragmentActivity context) {
    CmmConfAppMgr confAppMgr =
        ConfInstManager.getInstance().getDefaultConfInst().getConfAppMgr();

    if (confAppMgr == null) {
      return false;
    }

    // Replaces any activity from an earlier request, so results are always shown over the latest
    // caller.
    activityRef = new WeakReference<>(context);

    if (confAppListener == null) {
      confAppListener = new ConfAppEventSink.SimpleListener() {

        @Override
        public void onConfAppListReady(boolean isSuccess) {
          postConfAppListChanged(isSuccess);
        }
      };
    }

    ConfAppEventSink.getInstance().addListener(confAppListener);

    // When requestConfAppList returns false, no callback is awaited and the list is shown at once,
    // treated as a success, without a waiting dialog.
    if (!confAppMgr.requestConfAppList()) {
      showAppList(true);
      return true;
    }

    showWaitingDialog();
    return true;
  }

  private static FragmentActivity getCurrentActivity() {
    if (activityRef == null) {
      return null;
    }
    return activityRef.get();
  }

  private static void postConfAppListChanged(boolean isSuccess) {
    mainHandler.post(new Runnable() {
      @Override
      public void run() {
        showAppList(isSuccess);
      }
    });
  }

  /**
   * The result stays true only if the callback succeeded, the app manager exists and
   * prepareForAnalysis(false) returns true; for example success with a failed prepare shows the
   * failure alert instead of the sheet.
   */
  private static void showAppList(boolean result) {
    if (isActivityGone()) {
      activityRef = null;
      return;
    }

    if (result) {
      result = ConfInstManager.getInstance().getDefaultConfInst().getConfAppMgr() != null;
      // 数据解析
      if (result) {
        result = CmmConfAppMgr.prepareForAnalysis(false);
      }
      ZMLog.i(
          "ZmAppsSignalingPanel", "Performance, data parse");
    }

    // The waiting dialog is removed before either outcome so it never stays over the sheet or the
    // alert.
    dismissWaitingDialog();

    if (result) {

      FragmentManager fragmentManager = getCurrentActivity().getSupportFragmentManager();
      AppsWithRealTimeAccessSheet.showSheet(fragmentManager);
      return;
    }

    dismissWaitingDialog();

    // The alert's OK button has no listener, so it only closes the alert.
    ZMAlertDialog.Builder builder = new ZMAlertDialog.Builder(getCurrentActivity());
    builder.setMessage(R.string.zm_third_app_notice_load_failed_133459);
    builder.setPositiveButton(R.string.zm_btn_ok, null);

    builder.show();
  }

  /**
   * dismissAllowingStateLoss lets this run even after the activity's state has been saved.
   */
  private static void dismissWaitingDialog() {

    if (isActivityGone()) {
      activityRef = null;
      return;
    }

    FragmentManager fm = getCurrentActivity().getSupportFragmentManager();
    if (fm == null) {
      return;
    }
    ZMDialogFragment dlg =
        (ZMDialogFragment) fm.findFragmentByTag(WAITING_DIALOG_TAG);
    if (dlg != null) {
      dlg.dismissAllowingStateLoss();
    }
  }
}

/*
 * Static helpers that the meeting screen's parts call. They reach the default conference instance
 * through ConfInstManager for the data (myself, audio, recording, Q&A, status), then show a
 * dialog, update a view or start an activity. Launch goes through startConfActivity, which takes
 * its class from getConfActivityClass, and moveToConf reuses it to bring the screen back.
 * Lifecycle helpers attach observers that remove themselves, so callers need no cleanup. Methods
 * taking a nullable activity or view return at once on null.
 */
package com.belrozo.videobox.conference.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import com.belrozo.videobox.ConfActivityNormal;
import com.belrozo.videobox.confapp.AudioSessionMgr;
import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.confapp.RecordMgr;
import com.belrozo.videobox.confapp.qa.ZoomQAComponent;
import com.belrozo.videobox.conference.jni.confinst.IDefaultConfContext;
import com.belrozo.videobox.conference.module.AudioStatusMgr;
import com.belrozo.videobox.conference.module.ConfUIStatusMgr;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.ui.ZmBaseConfActivity;
import com.belrozo.videobox.conference.ui.container.leave.ZmLeaveContainer;
import com.belrozo.videobox.conference.ui.dialog.NewAppUsersBottomSheet;
import com.belrozo.videobox.conference.viewmodel.ConfViewModelProvider;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.livedata.ZmConfLiveDataType;
import com.belrozo.videobox.conference.viewmodel.model.BOViewModel;
import com.belrozo.videobox.conference.viewmodel.model.ui.FeccDeclineData;
import com.belrozo.videobox.share.ShareManager;
import com.belrozo.videobox.utils.meeting.MeetingUtil;

import java.util.List;

import us.zoom.androidlib.app.ZMActivity;
import us.zoom.androidlib.widget.ZMAlertDialog;
import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ConfVisibilityListener;
import us.zoom.proguard.LeaveMeetingUiInfo;
import us.zoom.videomeetings.R;

/**
 * How the program reaches the meeting screen, and what the meeting screen's controls open or show (the leave
 * panel, the audio source, the Q&A, the title).
 */
public class ConfHelper {
    /** Where my computer audio plays (AudioStatusMgr's audio source types). */
    private static final int AUDIO_SOURCE_SPEAKER = 0;
    private static final int AUDIO_SOURCE_EARPIECE = 1;
    private static final int AUDIO_SOURCE_WIRED = 2;
    private static final int AUDIO_SOURCE_BLUETOOTH = 3;

    @NonNull
    public static Class<?> getConfActivityClass() {
        return ConfActivityNormal.class;
    }

    /** Shows a screen part's view in state 0 (View.VISIBLE) and hides it in any other state. */
    public static void applyState(int state, @NonNull View view) {
        // GONE rather than INVISIBLE, so a hidden part takes no layout space; for example, state
        // View.INVISIBLE (4) also gives GONE.
        view.setVisibility(state == View.VISIBLE ? View.VISIBLE : View.GONE);
    }

    /** What to tell me when a user declined my request to control their camera. */
    @NonNull
    public static String getFeccDeclineMessage(@NonNull ZMActivity activity, @NonNull FeccDeclineData data) {
        // The user's name is passed as the format argument to whichever of the two strings
        // applies.
        return activity.getString(data.isControlledByOther() ? R.string.zm_fecc_msg_decline_controlled_by_other
                : R.string.zm_fecc_msg_decline, data.getUserName());
    }

    /**
     * What to tell host and panelists when a webinar ended for its attendees and goes on as a debrief among
     * them; empty in any other case.
     */
    @NonNull
    public static String getEndWebinarMessage(@NonNull ZMActivity activity) {
        // Empty unless both hold: the meeting is a webinar and the debrief has started; for
        // example, a plain meeting returns empty without looking up myself.
        if (!MeetingUtil.isWebinar() || !ConfInstManager.getInstance().getDefaultConfStatus().isDebriefStarted()) {
            return "";
        }
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        // A missing myself or a view-only user gets the empty string, so the message goes only to
        // users who can take part.
        if (myself == null || myself.isViewOnlyUser()) {
            return "";
        }
        return activity.getString(R.string.zm_msg_webinar_ended_for_attendees);
    }

    /**
     * A user whose account is regulated (its meetings must be archived) is in this end-to-end encrypted meeting,
     * which cannot be archived: everyone is told.
     */
    public static void checkRegulatedUserInE2EE(@NonNull ZMActivity activity) {
        IDefaultConfContext context = ConfInstManager.getInstance().getDefaultConfContext();
        // A null context returns before any status lookup; the dialog has only an OK button with
        // no action, so it just informs.
        if (context == null || !context.isE2EEncMeeting()
                || !ConfInstManager.getInstance().getDefaultConfStatus().isRegulatedUserInE2EE()) {
            return;
        }
        new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_title_regulated_user_in_e2ee)
                .setMessage(R.string.zm_msg_regulated_user_in_e2ee)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create().show();
    }

    public static boolean isConfActivity(Activity activity) {
        // instanceof is false for null, so a null activity counts as not a conference activity.
        return activity instanceof ZmBaseConfActivity;
    }

    /**
     * The listener hears each time the activity is resumed and paused, from now until it is destroyed (if it is
     * already resumed, it hears so at once).
     */
    public static void addVisibilityListener(@NonNull LifecycleOwner activity, @NonNull final ConfVisibilityListener listener) {
        // Observers added to a lifecycle are first brought up to its current state, which is why
        // an already resumed activity reports ON_RESUME at once.
        activity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_RESUME) {
                    listener.onResumed();
                } else if (event == Lifecycle.Event.ON_PAUSE) {
                    listener.onPaused();
                } else if (event == Lifecycle.Event.ON_DESTROY) {
                    // Removing itself on destroy lets the lifecycle drop the listener, so callers
                    // never unregister it.
                    source.getLifecycle().removeObserver(this);
                }
            }
        });
    }

    /** Starts (or brings back) the meeting screen. */
    public static void startConfActivity(@NonNull Context context, int flags) {
        Intent intent = new Intent(context, getConfActivityClass());
        // addFlags adds to the intent's flags, so the caller's flags are kept alongside any added
        // below.
        intent.addFlags(flags);
        if (!(context instanceof Activity)) {
            // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a context
            // that is not an activity, such as an application or service context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Brings the running meeting's screen to the front. */
    public static void moveToConf(@NonNull Context context) {
        // REORDER_TO_FRONT brings an existing meeting activity to the top of its task instead of
        // stacking a new one.
        startConfActivity(context, Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    /**
     * The user left the meeting screen (Home, another app): the meeting goes on in the background, in a
     * picture-in-picture window when asked and the screen can have one.
     */
    public static void handleUserLeaveHint(@NonNull Activity activity, boolean enterPip) {
        // Marked as in background whether or not picture-in-picture is entered.
        ConfUIStatusMgr.getInstance().setInBackground(true);
        // Skipped when already in picture-in-picture, so a second leave hint does not ask again.
        if (enterPip && !activity.isInPictureInPictureMode()) {
            activity.enterPictureInPictureMode();
        }
    }

    /**
     * Runs the task on the main thread once the meeting is ready: soon when it already is, otherwise when the
     * activity's view model says so (not at all if the activity is destroyed first).
     */
    public static void postOnConfReady(@NonNull FragmentActivity activity, @NonNull final Runnable task) {
        // Both paths post to the main looper, so the task runs on the main thread after the
        // current message, even when the meeting is already connected.
        final Handler handler = new Handler(Looper.getMainLooper());
        if (ConfInstManager.getInstance().getDefaultConfInst().isConfConnected()) {
            handler.post(task);
            return;
        }
        ZmBaseConfViewModel viewModel = ConfViewModelProvider.getInstance().getConfViewModel(activity);
        // Without a view model there is nothing to observe, and the task is dropped without
        // running.
        if (viewModel == null) {
            return;
        }
        final ZmMutableLiveData<Boolean> confReady = viewModel.getLiveDataStore().getOrCreateLiveData(ZmConfLiveDataType.CONF_READY);
        // Observing with the activity as owner ties the observer to it: values arrive only while
        // it is started, and the observer is removed on destroy, so the task never runs for a
        // destroyed activity.
        confReady.observe(activity, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean ready) {
                // Null and false are ignored. On the first true the observer removes itself before
                // posting, so the task runs once even if CONF_READY turns true again.
                if (Boolean.TRUE.equals(ready)) {
                    confReady.removeObserver(this);
                    handler.post(task);
                }
            }
        });
    }

    /** I stop the meeting's recording (the screen has told me it stopped). */
    public static void stopRecord(@NonNull ZMActivity activity) {
        RecordMgr recordMgr = ConfInstManager.getInstance().getDefaultConfInst().getRecordMgr();
        // Without a record manager there is nothing to stop, and the call returns quietly.
        if (recordMgr != null) {
            recordMgr.stopRecord();
        }
    }

    /** I stop sharing. */
    public static void stopShare(@NonNull Context context) {
        ShareManager.getInstance().stopShare();
    }

    /** The leave panel opens in this container: leaving, and ending the meeting for all when I host it. */
    public static void showLeave(@Nullable ZMActivity activity, @NonNull ZmLeaveContainer leaveContainer) {
        if (activity == null) {
            return;
        }
        // With no myself, the host flag is false, so the panel shows without the end-for-all
        // choice.
        CmmUser myself = ConfInstManager.getInstance().getDefaultConfInst().getMyself();
        leaveContainer.showLeaveMeetingUI(new LeaveMeetingUiInfo(myself != null && myself.isHost()));
    }

    /**
     * My computer audio plays on the other of loudspeaker and earpiece (a headset takes the speaker's place), when
     * it can be switched now.
     */
    public static void switchAudioSource(int confInstType, @Nullable ZMActivity activity) {
        AudioStatusMgr audioStatusMgr = AudioStatusMgr.getInstance();
        if (activity == null || !audioStatusMgr.canSwitchAudioSource()) {
            return;
        }
        AudioSessionMgr audioMgr = ConfInstManager.getInstance().getConfInst(confInstType).getAudioObj();
        // Trace: source 0 (speaker) gives onSpeaker true and passes 0, while earpiece 1, wired 2
        // or Bluetooth 3 give false and pass 1.
        boolean onSpeaker = audioStatusMgr.getAudioSourceType() == AUDIO_SOURCE_SPEAKER;
        audioMgr.setPreferedLoudSpeakerStatus(onSpeaker ? 0 : 1);
        // The preference is set first, then applyAudioRoute applies the route for the same
        // conference instance type.
        audioStatusMgr.applyAudioRoute(confInstType);
    }

    /** The webinar's questions that are still open, in a dialog. */
    public static void showQA(@Nullable ZMActivity activity) {
        if (activity == null) {
            return;
        }
        ZoomQAComponent qaComponent = ConfInstManager.getInstance().getDefaultConfInst().getQAComponent();
        List<String> questions = qaComponent.getOpenQuestions();
        // An empty list shows the no-open-question string; otherwise each question is on its own
        // line, so two questions give one string with a single line break between them.
        String message = questions.isEmpty() ? activity.getString(R.string.zm_msg_qa_no_open_question)
                : String.join("\n", questions);
        new ZMAlertDialog.Builder(activity)
                .setTitle(R.string.zm_title_qa)
                .setMessage(message)
                .setPositiveButton(R.string.zm_btn_ok, null)
                .create()
                .show();
    }

    /**
     * The icon of where my computer audio plays (loudspeaker, earpiece, wired headset, Bluetooth), shown while I
     * am on computer audio in a connected meeting.
     */
    public static void updateAudioSource(@NonNull ZMActivity activity, @Nullable ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // The && stops first in a disconnected meeting, so the icon is hidden without reading the
        // audio type; audio type 0 for my default instance type counts as computer audio.
        boolean onComputerAudio = ConfInstManager.getInstance().getDefaultConfInst().isConfConnected()
                && MeetingUtil.getMyAudioType(ConfInstManager.getInstance().getDefaultConfInst().getConfinstType()) == 0;
        if (!onComputerAudio) {
            imageView.setVisibility(View.GONE);
            return;
        }
        int source = AudioStatusMgr.getInstance().getAudioSourceType();
        int icon;
        int description;
        // Any source other than 1, 2 or 3, including 0 and unknown values, falls to the speaker
        // icon and description.
        if (source == AUDIO_SOURCE_EARPIECE) {
            icon = R.drawable.zm_ic_audio_earpiece;
            description = R.string.zm_accessibility_audio_source_earpiece;
        } else if (source == AUDIO_SOURCE_WIRED) {
            icon = R.drawable.zm_ic_audio_headset;
            description = R.string.zm_accessibility_audio_source_headset;
        } else if (source == AUDIO_SOURCE_BLUETOOTH) {
            icon = R.drawable.zm_ic_audio_bluetooth;
            description = R.string.zm_accessibility_audio_source_bluetooth;
        } else {
            icon = R.drawable.zm_ic_audio_speaker;
            description = R.string.zm_accessibility_audio_source_speaker;
        }
        imageView.setImageResource(icon);
        // The content description changes with the icon, so screen readers announce the current
        // source.
        imageView.setContentDescription(activity.getString(description));
        // Set visible last, undoing a GONE left by an earlier call.
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * The meeting's topic in the title block (txtMeetingTitle in the container): on one line in landscape, where
     * the bar is low, on up to two in portrait.
     */
    public static void updateMeetingTitle(@NonNull ZMActivity activity, @Nullable ViewGroup container) {
        // A null container, or a container without txtMeetingTitle, returns without a change.
        TextView title = container == null ? null : container.findViewById(R.id.txtMeetingTitle);
        if (title == null) {
            return;
        }
        boolean landscape = activity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        // The line count is set on each call from the current orientation, so a call after
        // rotation updates it.
        title.setMaxLines(landscape ? 1 : 2);
        title.setText(MeetingUtil.getMeetingTopic());
    }

    /** The users of the app at this place of the apps list. */
    public static void showAppUsers(@NonNull ZMActivity activity, int position) {
        NewAppUsersBottomSheet.show(activity.getSupportFragmentManager(), position);
    }

    /** Tells whether the name tag change went through. */
    public static void showChangeAppearanceResult(@Nullable androidx.fragment.app.FragmentManager fm, boolean success) {
        // Skipped when the fragment manager has saved its state, since showing a dialog fragment
        // then throws IllegalStateException.
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        com.belrozo.videobox.fragment.SimpleMessageDialog.newInstance(success
                ? R.string.zm_msg_change_appearance_success : R.string.zm_msg_change_appearance_failed, 0)
                .show(fm, "ChangeAppearanceResult");
    }

    /** The host ends all breakout rooms through the screen's breakout model; false when there is none to do it. */
    public static boolean endAllBORooms(@Nullable FragmentActivity activity) {
        // The view model is looked up by BOViewModel's class name; when none is found the result
        // is false without calling endAllBORooms, and otherwise the model's own result is
        // returned.
        BOViewModel boViewModel = (BOViewModel) ConfViewModelProvider.getInstance().getViewModel(activity,
                BOViewModel.class.getName());
        return boViewModel != null && boViewModel.endAllBORooms();
    }
}

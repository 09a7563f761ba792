/*
 * Drives the screen that converts a group chat into a channel. The constructor publishes the app's
 * label and registers a messenger listener. setGroupJid must come before convertToChannel, which
 * reads the group's current settings and sends them back with the new name and a fixed false. The
 * outcome flows through convertResult: LOADING when the request is sent, ERROR when the group is
 * missing or the request is refused, and later SUCCESS or ERROR from the group-action callback.
 * The converting flag ties that callback to the pending request, and onCleared unregisters the
 * listener.
 */
package com.belrozo.videobox.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.belrozo.videobox.ptapp.IMProtos;
import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.ZoomMessengerUI;
import com.belrozo.videobox.ptapp.mm.GroupAction;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.ptapp.mm.ZoomMessenger;
import com.belrozo.videobox.repository.other.Status;
import com.belrozo.videobox.repository.other.UpdateInformation;
import com.belrozo.videobox.repository.other.UpdateState;

import us.zoom.androidlib.utils.ZmStringUtils;

/**
 * Turns a group chat into a channel under a new name: the group's settings are sent back to the chat engine
 * unchanged except for the name and the group-chat flag, and the engine's answer becomes the convert result.
 */
public class MMConvertToChannelViewModel extends AndroidViewModel {
    @NonNull
    private final MutableLiveData<String> chatAppName = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<String> groupName = new MutableLiveData<>();
    @NonNull
    private final MutableLiveData<UpdateState<UpdateInformation>> convertResult = new MutableLiveData<>();
    @Nullable
    private String groupJid;
    private boolean converting;

    private final ZoomMessengerUI.IZoomMessengerUIListener messengerListener =
            new ZoomMessengerUI.SimpleZoomMessengerUIListener() {
                @Override
                public void onGroupAction(int result, GroupAction action, String errorMessage) {
                    // The callback is ignored when no conversion is pending, when there is no
                    // action, or when the action is for another group, so other edits to groups
                    // don't end this request.
                    if (!converting || action == null || !ZmStringUtils.isSameString(action.getGroupId(), groupJid)) {
                        return;
                    }
                    // Cleared before posting, so a second callback for the same group is ignored.
                    converting = false;
                    // A result of 0 is SUCCESS with no error code. Any other result is ERROR with
                    // the number as its text; for example, 3 gives "3".
                    post(result == 0 ? Status.SUCCESS : Status.ERROR, result == 0 ? null : String.valueOf(result));
                }
            };

    public MMConvertToChannelViewModel(@NonNull Application application) {
        super(application);
        // The app label is fixed for the model's life, so it is set once here.
        chatAppName.setValue(application.getApplicationInfo().loadLabel(application.getPackageManager()).toString());
        // Registered for the model's whole life and removed only in onCleared.
        ZoomMessengerUI.getInstance().addListener(messengerListener);
    }

    public void setGroupJid(@NonNull String groupJid) {
        this.groupJid = groupJid;
        ZoomGroup group = PTApp.getInstance().getZoomMessenger().getGroupById(groupJid);
        // An unknown jid leaves the name null, but the jid is stored either way.
        groupName.setValue(group == null ? null : group.getGroupName());
    }

    @NonNull
    public LiveData<String> getChatAppName() {
        return chatAppName;
    }

    @NonNull
    public LiveData<String> getGroupName() {
        return groupName;
    }

    @NonNull
    public LiveData<UpdateState<UpdateInformation>> getConvertResult() {
        return convertResult;
    }

    /** Sends the conversion; LOADING until the engine answers, ERROR at once when it refuses the request. */
    public void convertToChannel(@NonNull String name) {
        ZoomMessenger messenger = PTApp.getInstance().getZoomMessenger();
        ZoomGroup group = messenger.getGroupById(groupJid);
        // A missing group posts ERROR with no code, and nothing is sent.
        if (group == null) {
            post(Status.ERROR, null);
            return;
        }
        IMProtos.zGroupProperty property = group.getGroupProperty();
        // LOADING is posted before the request, so observers see it before any answer.
        post(Status.LOADING, null);
        // The return value only says whether the request was accepted; the real answer comes later
        // in onGroupAction, which acts only while converting is true.
        converting = messenger.modifyGroupProperty(groupJid, name, group.getGroupDesc(),
                group.getGroupClassificationID(), property.getIsPublic(), property.getIsRestrictSameOrg(),
                property.getIsNewMemberCanSeeMessageHistory(), false, property.getIsExternalUsersCanAddExternalUsers(),
                property.getAnnounceType(), property.getAnnouncersList());
        // A request refused at once posts ERROR with no code, and converting stays false, so no
        // later callback is matched to it.
        if (!converting) {
            post(Status.ERROR, null);
        }
    }

    private void post(@NonNull Status status, @Nullable String errorCode) {
        // Each state is wrapped anew, so a repeated status still reaches observers as a new value;
        // LiveData.setValue must be called on the main thread.
        convertResult.setValue(new UpdateState<>(new UpdateInformation(status, errorCode)));
    }

    @Override
    protected void onCleared() {
        ZoomMessengerUI.getInstance().removeListener(messengerListener);
    }
}

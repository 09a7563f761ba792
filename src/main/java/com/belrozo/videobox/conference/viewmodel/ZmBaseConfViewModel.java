/*
 * Holds a conference activity's models and its ConfLiveDataStore, and routes the engine's
 * callbacks through them. Each callback walks the models in registration order and stops at the
 * first that returns true. After that walk, handleUICommand, onUserStatusChanged and
 * onUsersStatusChanged fall back to the store's slot for the command, while onUserEvents has no
 * fallback. Subclasses register models in their constructors; by then this constructor has already
 * added the view model to ConfViewModelProvider, and onCleared removes it again.
 */
package com.belrozo.videobox.conference.viewmodel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;
import com.belrozo.videobox.conference.viewmodel.model.pip.ConfStatePipModel;

import java.util.LinkedHashMap;
import java.util.List;

import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.core.lifecycle.viewmodel.ZmBaseViewModel;
import us.zoom.proguard.ConfCmdStatus;
import us.zoom.proguard.ConfLiveDataStore;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.UserStatusInfo;
import us.zoom.proguard.UserEvent;
import us.zoom.proguard.UsersStatusInfo;

/**
 * The view model of a conference activity: its models, registered under class-name keys, and the live data they
 * post to. ConfStateManager's dispatcher hands it the engine's commands; each goes to the models in turn until one
 * takes it, else its payload goes to the command's own live-data slot.
 */
public abstract class ZmBaseConfViewModel extends ZmBaseViewModel {
    /** Conference commands whose value observers take as a Long, or as an Integer; all others as a Boolean. */
    private static final int[] LONG_CONF_CMDS = {2, 7, 82, 116, 118, 146, 147, 148, 181};
    private static final int[] INT_CONF_CMDS = {22, 204};

    @NonNull
    private final ConfLiveDataStore liveDataStore = new ConfLiveDataStore();
    /**
     * Insertion-ordered, so the order of the addModel calls is the order in which models see each
     * callback. Putting a second model under an existing key replaces the first one but keeps its
     * position.
     */
    @NonNull
    private final LinkedHashMap<String, BaseConfModel> models = new LinkedHashMap<>();

    protected ZmBaseConfViewModel() {
        // Runs before the subclass constructor, so for a moment the registry lists this view model
        // with no models yet.
        ConfViewModelProvider.getInstance().onViewModelCreated(this);
    }

    protected void addModel(@NonNull BaseConfModel model) {
        // Keyed by the model's runtime class name, which is what lookups by
        // SomeModel.class.getName() match.
        addModel(model.getClass().getName(), model);
    }

    /** Registers a model under the key of the full model it stands for (callers cast to its own class). */
    protected void addModel(@NonNull String key, @NonNull BaseConfModel model) {
        models.put(key, model);
    }

    @Nullable
    public BaseConfModel getModel(@NonNull String key) {
        return models.get(key);
    }

    @NonNull
    public ConfLiveDataStore getLiveDataStore() {
        return liveDataStore;
    }

    public <T> void handleUICommand(@NonNull UICommand<T> cmd) {
        // The first model that returns true consumes the command, and nothing is posted to any
        // slot.
        for (BaseConfModel model : models.values()) {
            if (model.handleUICommand(cmd, cmd.getData())) {
                return;
            }
        }
        T data = cmd.getData();
        // Both the command type and the payload class must match; a status-changed command with
        // any other payload falls through to the per-type slot below.
        if (cmd.getCmdInfo().getType() == ZmConfUICmdType.CONF_CMD_STATUS_CHANGED && data instanceof ConfCmdStatus) {
            ConfCmdStatus status = (ConfCmdStatus) data;
            ZmMutableLiveData liveData = liveDataStore.getConfCmdLiveData(status.getCmd());
            if (liveData != null) {
                // The slot exists only if someone observes that command number; otherwise the
                // status is dropped.
                liveData.setValue(confCmdValue(status.getCmd(), status.getValue()));
            }
            return;
        }
        ZmMutableLiveData liveData = liveDataStore.getLiveData(cmd.getCmdInfo().getType());
        if (liveData != null) {
            liveData.setValue(data);
        }
    }

    public void onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
        ZmMutableLiveData liveData = liveDataStore.getUserCmdLiveData(cmd);
        // Read before the models run. The check below compares by reference, so a model that posts
        // any new object, even an equal one, suppresses the fallback post.
        Object before = liveData == null ? null : liveData.getValue();
        for (BaseConfModel model : models.values()) {
            if (model.onUserStatusChanged(instType, cmd, userId, userAction)) {
                return;
            }
        }
        // A model may have posted the event already and left it to the others too.
        if (liveData != null && liveData.getValue() == before) {
            liveData.setValue(new UserStatusInfo(instType, userId));
        }
    }

    public void onUsersStatusChanged(int instType, boolean isLargeGroup, int cmd, @NonNull List<Long> userIds) {
        for (BaseConfModel model : models.values()) {
            if (model.onUsersStatusChanged(instType, isLargeGroup, cmd, userIds)) {
                return;
            }
        }
        // No model took the batch: its observers get the users of the command's own slot.
        ZmMutableLiveData liveData = liveDataStore.getUserCmdLiveData(cmd);
        if (liveData != null) {
            liveData.setValue(new UsersStatusInfo(instType, userIds));
        }
    }

    public void onUserEvents(int instType, boolean isLargeGroup, int eventType, @NonNull List<UserEvent> userEvents) {
        // User events reach only the models; when none takes them, nothing is posted.
        for (BaseConfModel model : models.values()) {
            if (model.onUserEvents(instType, isLargeGroup, eventType, userEvents)) {
                return;
            }
        }
    }

    /** The meeting screen's view mode changed: the state model publishes it, and every model hears of it. */
    public void onConfViewModeChanged(@NonNull ZmConfViewMode mode) {
        for (BaseConfModel model : models.values()) {
            // There is no early return here: every model is called whatever its type.
            if (model instanceof ConfStatePipModel) {
                ((ConfStatePipModel) model).updateConfViewMode(mode);
            }
            model.onConfViewModeChanged(mode);
        }
    }

    /** The meeting failed with this code: the state model tells the screen. */
    public void onConfFail(long ret) {
        for (BaseConfModel model : models.values()) {
            if (model instanceof ConfStatePipModel) {
                ((ConfStatePipModel) model).onConfFail(ret);
            }
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        ConfViewModelProvider.getInstance().onViewModelCleared(this);
    }

    @NonNull
    private static Object confCmdValue(int cmd, long value) {
        for (int id : LONG_CONF_CMDS) {
            if (id == cmd) {
                return value;
            }
        }
        for (int id : INT_CONF_CMDS) {
            if (id == cmd) {
                return (int) value;
            }
        }
        // Example: cmd 2 with value 5 yields Long 5, cmd 22 with value 3 yields Integer 3, and any
        // unlisted cmd yields false for 0 and true for any other value.
        return value != 0;
    }
}

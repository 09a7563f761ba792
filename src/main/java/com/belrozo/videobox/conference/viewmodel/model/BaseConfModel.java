/*
 * Base of every conference model. Its default callbacks return false, so the view model's dispatch
 * moves on to the next model, and its helpers look up slots in the owning view model's
 * ConfLiveDataStore. Subclasses override only the callbacks they take, and post through the
 * returned slots after a null check.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.data.ZmConfViewMode;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;

import java.util.List;

import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.UICommand;
import us.zoom.proguard.UserEvent;

/**
 * A model of a conference view model: it takes the engine's commands its view model hands on (returning true
 * when it took one) and posts what follows to the view model's live data. A slot that no one observes is null.
 */
public abstract class BaseConfModel {
    @Nullable
    protected ZmBaseConfViewModel viewModel;
    /**
     * The constructor sets it to the same reference as viewModel.
     */
    @Nullable
    protected ZmBaseConfViewModel confViewModel;

    public BaseConfModel(@Nullable ZmBaseConfViewModel viewModel) {
        this.viewModel = viewModel;
        this.confViewModel = viewModel;
    }

    protected abstract String getTag();

    public <T> boolean handleUICommand(@NonNull UICommand<T> cmd, @Nullable T data) {
        return false;
    }

    public boolean onUserStatusChanged(int instType, int cmd, long userId, int userAction) {
        return false;
    }

    public boolean onUsersStatusChanged(int instType, boolean isLargeGroup, int cmd, @NonNull List<Long> userIds) {
        return false;
    }

    public boolean onUserEvents(int instType, boolean isLargeGroup, int eventType, @NonNull List<UserEvent> userEvents) {
        return false;
    }

    /**
     * Called on every model; it has no return value, so no model can consume the event.
     */
    public void onConfViewModeChanged(@NonNull ZmConfViewMode mode) {
    }

    /** The slot of a state key of any channel (conf state, UI command, dialog, leave, ...). */
    @Nullable
    protected ZmMutableLiveData getLiveData(@NonNull Enum<?> key) {
        // A model built with a null view model gets null from every slot helper, so its posts are
        // dropped.
        return viewModel == null ? null : viewModel.getLiveDataStore().getLiveData(key);
    }

    @Nullable
    protected ZmMutableLiveData getUserCmdLiveData(int cmd) {
        return viewModel == null ? null : viewModel.getLiveDataStore().getUserCmdLiveData(cmd);
    }

    @Nullable
    protected ZmMutableLiveData getConfCmdLiveData(int cmd) {
        return viewModel == null ? null : viewModel.getLiveDataStore().getConfCmdLiveData(cmd);
    }

    @Nullable
    protected ZmMutableLiveData getLiveDataById(int cmd) {
        // Looks up the conf command slots, the same ones handleUICommand posts
        // CONF_CMD_STATUS_CHANGED values to.
        return getConfCmdLiveData(cmd);
    }
}

/*
 * Buffers the engine's app-icon and learn-more-link replies for the screen's sheets and signals
 * each arrival. handleUICommand claims both command types even when their data is not a
 * ConfAppLinkResult. An icon result is appended to two lists, so each sheet drains its own list
 * independently, while a link result goes to one list. The live data is keyed by the command type
 * itself, and the getters hand out the backing lists so that consumers clear them in place.
 */
package com.belrozo.videobox.conference.viewmodel.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.conference.model.message.ZmConfUICmdType;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;

import java.util.ArrayList;
import java.util.List;

import us.zoom.core.lifecycle.ZmMutableLiveData;
import us.zoom.proguard.ConfAppLinkResult;
import us.zoom.proguard.UICommand;

/**
 * The engine's replies about the meeting's apps with real-time access: downloaded icons and learn-more links
 * wait here, in order, until the sheet they are kept for takes them (and empties its list): the apps sheet and,
 * over it, an app's users sheet each have their own icon list. Each arrival is posted on its UI command's live
 * data.
 */
public class ConfAppModel extends BaseConfModel {
    @NonNull
    private final List<ConfAppLinkResult> iconUpdates = new ArrayList<>();
    @NonNull
    private final List<ConfAppLinkResult> appIconUpdates = new ArrayList<>();
    @NonNull
    private final List<ConfAppLinkResult> learnMoreLinks = new ArrayList<>();

    public ConfAppModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmConfAppModel";
    }

    @Override
    public <T> boolean handleUICommand(@NonNull UICommand<T> cmd, @Nullable T data) {
        ZmConfUICmdType type = cmd.getCmdInfo().getType();
        // Any other command returns false and is left for other models.
        if (type != ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED && type != ZmConfUICmdType.ON_REQUEST_CONF_APP_LEARN_MORE_LINK) {
            return false;
        }
        if (data instanceof ConfAppLinkResult) {
            if (type == ZmConfUICmdType.ON_CONF_APP_ICON_UPDATED) {
                iconUpdates.add((ConfAppLinkResult) data);
                // The same object goes into both lists: clearing one list leaves the other
                // untouched, but both refer to the same instance.
                appIconUpdates.add((ConfAppLinkResult) data);
            } else {
                learnMoreLinks.add((ConfAppLinkResult) data);
            }
            @SuppressWarnings("unchecked")
            ZmMutableLiveData<ConfAppLinkResult> liveData = getLiveData(type);
            if (liveData != null) {
                liveData.setValue((ConfAppLinkResult) data);
            }
        }
        // Returns true for both owned types even when the data was of another type and nothing was
        // stored.
        return true;
    }

    /** The downloaded icons the apps sheet has not taken yet. */
    @NonNull
    public List<ConfAppLinkResult> getIconUpdateList() {
        return iconUpdates;
    }

    /** The downloaded icons an app's users sheet has not taken yet. */
    @NonNull
    public List<ConfAppLinkResult> getAppIconUpdates() {
        return appIconUpdates;
    }

    /** The learn-more links not taken yet. */
    @NonNull
    public List<ConfAppLinkResult> getLearnMoreLinkList() {
        return learnMoreLinks;
    }
}

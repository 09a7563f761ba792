/*
 * Splits the current conference's users who are not in silent mode into pages of a fixed size for
 * the gallery. Both public methods rebuild the filtered list from the current conference instance
 * on each call. A page and the page count therefore reflect the list at the time of their own
 * call, and they can disagree if users change between the two calls.
 */
package com.belrozo.videobox.conference.viewmodel.model.scene;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.CmmUser;
import com.belrozo.videobox.conference.module.confinst.ConfInstManager;
import com.belrozo.videobox.conference.viewmodel.ZmBaseConfViewModel;
import com.belrozo.videobox.conference.viewmodel.model.BaseConfModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The users of the meeting's gallery: everyone in the meeting except those on hold, in the order they joined,
 * cut into pages.
 */
public class UserSceneModel extends BaseConfModel {
    public UserSceneModel(@Nullable ZmBaseConfViewModel viewModel) {
        super(viewModel);
    }

    @Override
    protected String getTag() {
        return "ZmUserSceneModel";
    }

    @NonNull
    private List<CmmUser> getGalleryUsers() {
        List<CmmUser> users = new ArrayList<>();
        // Keeps the user list's own order and only leaves out users in silent mode.
        for (CmmUser user : ConfInstManager.getInstance().getCurrentConfInst().getUserList().getUsers()) {
            if (!user.inSilentMode()) {
                users.add(user);
            }
        }
        return users;
    }

    /**
     * The users on this page (from 0) of pages holding maxCount users each; empty past the last page.
     */
    @NonNull
    public List<CmmUser> getUsersInPage(int pageIndex, int maxCount) {
        List<CmmUser> users = getGalleryUsers();
        int from = pageIndex * maxCount;
        // A maxCount of 0 or less, a negative page or a start past the end gives an empty list.
        // For example, with 5 users, maxCount 2 and page 3, the start is 6, which is past the end.
        if (maxCount <= 0 || pageIndex < 0 || from >= users.size()) {
            return new ArrayList<>();
        }
        // Copied out of subList so the result does not depend on the temporary list. For example,
        // 5 users with maxCount 2 and page 2 gives indexes 4 to 5, which is only the last user.
        return new ArrayList<>(users.subList(from, Math.min(from + maxCount, users.size())));
    }

    /**
     * How many pages of maxCount users the gallery has (at least one).
     */
    public int getPageCount(int maxCount) {
        int count = getGalleryUsers().size();
        // Ceiling division: 5 users with maxCount 2 gives (5 + 1) / 2 = 3 pages. No users, or a
        // maxCount of 0 or less, still gives 1.
        return maxCount <= 0 ? 1 : Math.max(1, (count + maxCount - 1) / maxCount);
    }
}

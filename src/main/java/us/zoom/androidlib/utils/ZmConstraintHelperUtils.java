/*
 * Keeps, for each ConstraintLayout helper (Group or Flow), a SparseIntArray stored as a view tag
 * that maps each referenced member id to that member's own wanted visibility. initTag snapshots
 * the members' current visibility the first time a helper is touched, and the three-argument
 * member setter updates the map. When a helper is made visible with refresh requested, a posted
 * pass restores each member to its recorded visibility, recursing into nested helpers of the same
 * type. This way members the caller hid stay hidden. Problems are reported through
 * ZmExceptionDumpUtils.
 */
package us.zoom.androidlib.utils;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintHelper;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import us.zoom.androidlib.R;

public class ZmConstraintHelperUtils {

    public static void setVisibility(Group helper, int visibility, boolean reFreshSubView) {
        // The tag must exist before the helper's visibility changes, so the snapshot records the
        // members' visibility from before this call.
        SparseIntArray tag = (SparseIntArray) helper.getTag(R.id.zm_tag_constraint_helper);
        if(tag == null) {
            initTag(helper);
        }
        helper.setVisibility(visibility);
        if(reFreshSubView && visibility == View.VISIBLE){
            // The restore is posted so it runs later from the view's message queue, after this
            // call has returned, instead of inside setVisibility.
            helper.post(new Runnable() {
                @Override
                public void run() {
                    postReFreshSubView(helper, visibility);
                }
            });
        }

    }

    public static void setVisibility(Flow helper, int visibility, boolean reFreshSubView) {
        SparseIntArray tag = (SparseIntArray) helper.getTag(R.id.zm_tag_constraint_helper);
        if(tag == null) {
            initTag(helper);
        }

        helper.setVisibility(visibility);
        if(reFreshSubView && visibility == View.VISIBLE){
            helper.post(new Runnable() {
                @Override
                public void run() {
                    postReFreshSubView(helper, visibility);
                }
            });
        }
    }

    private static void postReFreshSubView(@NonNull Flow helper, int visibility) {
        // The posted pass may run after the view has been detached, and then it does nothing.
        if(!helper.isAttachedToWindow()) {
            return;
        }

        ViewParent viewParent = helper.getParent();
        if (viewParent == null || !(viewParent instanceof ConstraintLayout)) {
            return;
        }
        ConstraintLayout parent = (ConstraintLayout) viewParent;
        int[] referencedIds = helper.getReferencedIds();
        if (referencedIds == null || referencedIds.length == 0) {

            return;
        }
        SparseIntArray tag = (SparseIntArray) helper.getTag(R.id.zm_tag_constraint_helper);
        if (tag == null) {

            ZmExceptionDumpUtils.throwNullPointException("setVisibility");
            return;
        }

        if(tag.size() > 0) {
            for (int subId : referencedIds) {
                // Example: a member recorded as GONE in a Group just set VISIBLE gets GONE back.
                // Members with no record (-1), or already recorded as the requested visibility,
                // are skipped.
                int subVisibility = tag.get(subId, -1);
                View subView = parent.findViewById(subId);
                if (subView == null || subVisibility == -1 || subVisibility == visibility) {
                    continue;
                }
                if (subView instanceof Flow) {
                    // A nested Flow is made visible through the same path with refresh, so its own
                    // members are restored too.
                    setVisibility((Flow) subView, visibility, true);
                } else {
                    subView.setVisibility(subVisibility);
                }
            }
        }
    }

    private static void postReFreshSubView(@NonNull Group helper, int visibility) {
        if(!helper.isAttachedToWindow()) {
            return;
        }
        ViewParent viewParent = helper.getParent();
        if (viewParent == null || !(viewParent instanceof ConstraintLayout)) {
            return;
        }
        ConstraintLayout parent = (ConstraintLayout) viewParent;
        int[] referencedIds = helper.getReferencedIds();
        if (referencedIds == null || referencedIds.length == 0) {

            return;
        }
        SparseIntArray tag = (SparseIntArray) helper.getTag(R.id.zm_tag_constraint_helper);
        if (tag == null) {

            ZmExceptionDumpUtils.throwNullPointException("setVisibility");
            return;
        }
        if (tag.size() > 0) {
            for (int subId : referencedIds) {
                int subVisibility = tag.get(subId, -1);
                View subView = parent.findViewById(subId);
                if (subView == null || subVisibility == -1 || subVisibility == visibility) {
                    continue;
                }
                if (subView instanceof Group) {
                    // A nested Group is handled the same way, so restoring cascades through any
                    // depth of nested Groups.
                    setVisibility((Group) subView, visibility, true);
                } else {
                    subView.setVisibility(subVisibility);
                }
            }
        }

    }

    /**
     * The member's wish is always recorded, but it is applied at once only if the helper is
     * visible or already has the same visibility. Example: with the helper GONE, asking for
     * VISIBLE only stores the value, and the member becomes visible on the next refresh after the
     * helper is shown.
     */
    public static void setVisibility(@Nullable Flow helper, @Nullable View member, int visibility) {
        if (helper == null) {
            ZmExceptionDumpUtils.throwNullPointException("setVisibility");
            return;
        }

        SparseIntArray tag = (SparseIntArray) helper.getTag(R.id.zm_tag_constraint_helper);
        if (tag == null) {
            // Re-reading is needed because initTag stores its new map on the view instead of
            // returning it.
            initTag(helper);
            tag = (SparseIntArray) helper.getTag(R.id.zm_tag_constraint_helper);
        }
        if (tag == null) {
            ZmExceptionDumpUtils.throwNullPointException("setVisibility");
            return;
        }
        tag.put(member.getId(), visibility);

        if (helper.getVisibility() == visibility || helper.getVisibility() == View.VISIBLE) {
            member.setVisibility(visibility);
        }
    }

    private static void initTag(@Nullable ConstraintHelper helper) {
        if (helper == null) {
            ZmExceptionDumpUtils.throwNullPointException("initTag");
            return;
        }
        SparseIntArray tag = (SparseIntArray) helper.getTag(R.id.zm_tag_constraint_helper);
        // The map is stored before the early returns. A helper with no referenced ids, or with a
        // parent that is not a ConstraintLayout, therefore keeps an empty map and is never
        // snapshotted again, and an empty map makes the refresh pass do nothing.
        if (tag == null) {
            tag = new SparseIntArray();
            helper.setTag(R.id.zm_tag_constraint_helper, tag);

            int[] referencedIds = helper.getReferencedIds();
            if (referencedIds == null || referencedIds.length == 0) {
                return;
            }
            ViewParent viewParent = helper.getParent();
            if (viewParent == null || !(viewParent instanceof ConstraintLayout)) {
                return;
            }
            ConstraintLayout parent = (ConstraintLayout) viewParent;
            for (int id : referencedIds) {
                View subView = parent.findViewById(id);
                // Ids with no view in the parent get no entry, so the refresh pass skips them.
                if (subView != null) {
                    tag.put(id, subView.getVisibility());
                }
            }
        }
    }
}

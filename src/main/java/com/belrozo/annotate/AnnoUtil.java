/*
 * Static helpers around the open session. Each looks up ZmAnnotationMgr.getInstance() and returns
 * null, false or nothing when no session is open. packBundle and unpackBundle carry a render
 * command's arguments as one array inside a Bundle, by reference through a Binder wrapper, so the
 * renderer reads the very objects the sender passed. Rights derive from the role of the current
 * user as reported by the UI controller, and saveImageToAlbum writes an exported page through the
 * media store.
 */
package com.belrozo.annotate;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.annotate.enums_auto.AnnoUserAccessLevel;
import com.belrozo.annotate.protos.AnnotationProtos;
import com.belrozo.annotate.viewmodel.ZmAnnoViewModel;
import com.belrozo.videobox.conference.jni.annotation.AnnotationSession;

import java.io.IOException;
import java.io.OutputStream;

import us.zoom.androidlib.util.ZMLog;
import us.zoom.androidlib.utils.ZmDeviceUtils;

/**
 * The open annotation session's parts and my rights on it, the packing of render commands, and the saving of
 * exported pages.
 */
public class AnnoUtil {
    private static final String TAG = "AnnoUtil";
    /**
     * The only key packBundle writes and unpackBundle reads.
     */
    private static final String KEY_ARGS = "args";

    /** Background of an annotator's name tag: opaque dark grey. */
    public static final int ANNO_NAME_TAG_BG_COLOR = 0xFF3A3A3A;

    /** A render command's arguments, carried in the bundle as they are (commands stay in this process). */
    private static final class Args extends Binder {
        /**
         * Indexed by position; the renderer reads each command's arguments at fixed indexes.
         */
        @NonNull
        final Object[] values;

        Args(@NonNull Object[] values) {
            this.values = values;
        }
    }

    @NonNull
    public static Bundle packBundle(Object... args) {
        Bundle bundle = new Bundle();
        // putBinder stores the wrapper object itself, so no argument needs to be parcelable.
        bundle.putBinder(KEY_ARGS, new Args(args));
        return bundle;
    }

    /** The arguments packed by packBundle; none for an empty bundle. */
    @NonNull
    public static Object[] unpackBundle(@Nullable Bundle bundle) {
        Object binder = bundle == null ? null : bundle.getBinder(KEY_ARGS);
        // A bundle holding nothing, or something else, under the key also yields an empty array.
        return binder instanceof Args ? ((Args) binder).values : new Object[0];
    }

    @Nullable
    public static ZmAnnoViewModel getViewModel() {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        return mgr == null ? null : mgr.getViewModel();
    }

    @Nullable
    public static AnnoDataMgr getAnnoDataMgr() {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        return mgr == null ? null : mgr.getAnnoDataMgr();
    }

    @Nullable
    public static AnnoViewMgr getAnnoViewMgr() {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        return mgr == null ? null : mgr.getAnnoViewMgr();
    }

    @Nullable
    public static AnnotationSession getAnnoSession() {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        return mgr == null ? null : mgr.getAnnoSession();
    }

    /**
     * False when no session is open.
     */
    public static boolean isPresenter() {
        AnnoDataMgr dataMgr = getAnnoDataMgr();
        return dataMgr != null && dataMgr.isPresenter();
    }

    public static boolean isTablet(@NonNull Context context) {
        return ZmDeviceUtils.isTabletNew(context);
    }

    /** My role on the open whiteboard; AnnoUserAccessLevel.ANNO_USER_ACCESS_LEVEL_NULL when none is open. */
    private static int getMyRole() {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        if (mgr == null) {
            return AnnoUserAccessLevel.ANNO_USER_ACCESS_LEVEL_NULL;
        }
        AnnotationProtos.UserInfoAndPrivilege me = mgr.getAnnoUIControllerMgr().getCDCUser();
        // No reported current user counts as no role, which denies every right below.
        return me == null ? AnnoUserAccessLevel.ANNO_USER_ACCESS_LEVEL_NULL : me.getUserRole();
    }

    /** Owners and editors change the board's content. */
    public static boolean canModifyContent() {
        int role = getMyRole();
        // Viewers and any other role get false.
        return role == AnnoUserAccessLevel.ANNO_USER_ACCESS_LEVEL_OWNER || role == AnnoUserAccessLevel.ANNO_USER_ACCESS_LEVEL_EDITOR;
    }

    /**
     * Follows the content rule, so a role change affects editing, adding and deleting pages
     * together.
     */
    public static boolean canAddPage() {
        return canModifyContent();
    }

    public static boolean canDeletePage() {
        return canModifyContent();
    }

    /** Anyone with a role on the board sees its pages. */
    public static boolean canViewPage() {
        // Unlike editing, a viewer role is enough.
        return getMyRole() != AnnoUserAccessLevel.ANNO_USER_ACCESS_LEVEL_NULL;
    }

    /** Saves an exported page as a PNG in the photo album. */
    public static void saveImageToAlbum(long pageId, @Nullable Bitmap bitmap) {
        ZmAnnotationMgr mgr = ZmAnnotationMgr.getInstance();
        if (mgr == null || bitmap == null) {
            return;
        }
        ContentValues values = new ContentValues();
        // Named after the page; for example, page 42 becomes whiteboard_42.png.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "whiteboard_" + pageId + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // A null uri means the media store made no entry, and nothing is saved.
        Uri uri = mgr.getContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return;
        }
        try (OutputStream out = mgr.getContext().getContentResolver().openOutputStream(uri)) {
            if (out != null) {
                // PNG is lossless, so the quality of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } catch (IOException e) {
            // Failure is only logged; the caller is not told.
            ZMLog.e(TAG, e, "saveImageToAlbum failed");
        }
    }
}

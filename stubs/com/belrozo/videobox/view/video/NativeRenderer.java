// Stand-in for the native video renderer behind VideoSessionMgr / ShareSessionMgr's render calls: per render info
// (one render unit's renderer) it keeps what it was asked to show - user, session (conference instance), area,
// pictures by slot, z-order within its group, aspect mode, background colour, video effects - and answers queries
// about it.
// It draws nothing itself: RenderSurfaceView fills each unit's area plainly from this state.
package com.belrozo.videobox.view.video;

import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belrozo.videobox.confapp.meeting.scene.ZmRenderUnitArea;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class NativeRenderer {
    private static final NativeRenderer instance = new NativeRenderer();

    /** A picture put in a slot (media id) of a render info. */
    public static class Picture {
        public final int width;
        public final int height;
        public final int alpha;
        public final int type;
        @NonNull
        public Rect area;

        Picture(int width, int height, int alpha, int type, @NonNull Rect area) {
            this.width = width;
            this.height = height;
            this.alpha = alpha;
            this.type = type;
            this.area = area;
        }
    }

    /** What one render info was asked to show. */
    public static class RenderInfo {
        public final long handle;
        public final boolean share;
        public final boolean keyUnit;
        public final int groupIndex;
        public final int unitIndex;
        @NonNull
        ZmRenderUnitArea area;
        int viewWidth;
        int viewHeight;
        @Nullable
        Object session;
        long userId;
        boolean showing;
        boolean hasBackgroundColor;
        int backgroundColor;
        int aspectMode;
        int mirrorEffect;
        int rotation;
        boolean annotating;
        @Nullable
        Rect destArea;
        @NonNull
        final Map<Integer, Picture> pictures = new LinkedHashMap<>();
        /** The effect put on the picture by kind (background, filter, studio effect). */
        @NonNull
        final Map<Integer, String> videoEffects = new HashMap<>();

        RenderInfo(long handle, boolean share, boolean keyUnit, int groupIndex, int unitIndex,
                   @NonNull ZmRenderUnitArea area, int viewWidth, int viewHeight) {
            this.handle = handle;
            this.share = share;
            this.keyUnit = keyUnit;
            this.groupIndex = groupIndex;
            this.unitIndex = unitIndex;
            this.area = area;
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
        }

        @NonNull
        public ZmRenderUnitArea getArea() {
            return area;
        }

        public int getViewWidth() {
            return viewWidth;
        }

        public int getViewHeight() {
            return viewHeight;
        }

        /** The session manager (of a conference instance) that prepared the renderer; null while not prepared. */
        @Nullable
        public Object getSession() {
            return session;
        }

        public boolean isPrepared() {
            return session != null;
        }

        /** The user whose video or share it shows, 0 for none. */
        public long getUserId() {
            return showing ? userId : 0;
        }

        public boolean hasBackgroundColor() {
            return hasBackgroundColor;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getAspectMode() {
            return aspectMode;
        }

        /** 0: my picture mirrored, 3: as the camera sees it. */
        public int getMirrorEffect() {
            return mirrorEffect;
        }

        public int getRotation() {
            return rotation;
        }

        public boolean isAnnotating() {
            return annotating;
        }

        @Nullable
        public Rect getDestArea() {
            return destArea;
        }

        @NonNull
        public Map<Integer, Picture> getPictures() {
            return pictures;
        }

        @Nullable
        public String getVideoEffect(int kind) {
            return videoEffects.get(kind);
        }
    }

    private long nextHandle = 0x1000;
    @NonNull
    private final Map<Long, RenderInfo> infos = new HashMap<>();
    /** Render infos of each group, bottom first. */
    @NonNull
    private final Map<Integer, List<Long>> zOrders = new HashMap<>();
    @NonNull
    private final List<RenderSurfaceView> surfaces = new ArrayList<>();

    @NonNull
    public static NativeRenderer getInstance() {
        return instance;
    }

    @Nullable
    public RenderInfo getRenderInfo(long handle) {
        return infos.get(handle);
    }

    /** The render infos of a group, bottom first. */
    @NonNull
    public List<Long> getRenderInfosInGroup(int groupIndex) {
        List<Long> order = zOrders.get(groupIndex);
        return order == null ? new ArrayList<>() : new ArrayList<>(order);
    }

    //region calls of the session managers
    public long create(boolean share, boolean keyUnit, int groupIndex, int unitIndex, int viewWidth, int viewHeight,
                @NonNull ZmRenderUnitArea area) {
        long handle = nextHandle++;
        infos.put(handle, new RenderInfo(handle, share, keyUnit, groupIndex, unitIndex, area, viewWidth, viewHeight));
        List<Long> order = zOrders.get(groupIndex);
        if (order == null) {
            order = new ArrayList<>();
            zOrders.put(groupIndex, order);
        }
        order.add(handle);
        changed(groupIndex);
        return handle;
    }

    public boolean prepare(long handle, @NonNull Object session) {
        RenderInfo info = infos.get(handle);
        if (info == null) {
            return false;
        }
        info.session = session;
        changed(info.groupIndex);
        return true;
    }

    /** Only the session that prepared a renderer acts on it. */
    @Nullable
    private RenderInfo of(long handle, @NonNull Object session) {
        RenderInfo info = infos.get(handle);
        return info != null && info.session == session ? info : null;
    }

    public boolean destroyRenderer(long handle, @NonNull Object session) {
        RenderInfo info = of(handle, session);
        if (info == null) {
            return false;
        }
        info.session = null;
        info.showing = false;
        info.pictures.clear();
        changed(info.groupIndex);
        return true;
    }

    public void destroyInfo(long handle) {
        RenderInfo info = infos.remove(handle);
        if (info != null) {
            List<Long> order = zOrders.get(info.groupIndex);
            if (order != null) {
                order.remove(handle);
            }
            changed(info.groupIndex);
        }
    }

    public void update(long handle, int viewWidth, int viewHeight, @NonNull ZmRenderUnitArea area) {
        RenderInfo info = infos.get(handle);
        if (info != null) {
            info.viewWidth = viewWidth;
            info.viewHeight = viewHeight;
            info.area = area;
            changed(info.groupIndex);
        }
    }

    public boolean show(long handle, @NonNull Object session, long userId) {
        RenderInfo info = of(handle, session);
        if (info == null) {
            return false;
        }
        info.userId = userId;
        info.showing = true;
        changed(info.groupIndex);
        return true;
    }

    public boolean stopShow(long handle, @NonNull Object session) {
        RenderInfo info = of(handle, session);
        if (info == null || !info.showing) {
            return false;
        }
        info.showing = false;
        changed(info.groupIndex);
        return true;
    }

    /** Forgets the last user shown, so nothing of them stays drawn. */
    public void clear(long handle, @NonNull Object session) {
        RenderInfo info = of(handle, session);
        if (info != null && !info.showing) {
            info.userId = 0;
            changed(info.groupIndex);
        }
    }

    public boolean bringToTop(long handle, @NonNull Object session) {
        RenderInfo info = of(handle, session);
        if (info == null) {
            return false;
        }
        List<Long> order = zOrders.get(info.groupIndex);
        order.remove(handle);
        order.add(handle);
        changed(info.groupIndex);
        return true;
    }

    /** Puts the renderer right below the one of the unit with this index, in the same group. */
    public boolean insertUnder(long handle, @NonNull Object session, int otherUnitIndex) {
        RenderInfo info = of(handle, session);
        if (info == null) {
            return false;
        }
        List<Long> order = zOrders.get(info.groupIndex);
        for (Long other : order) {
            RenderInfo otherInfo = infos.get(other);
            if (other != handle && otherInfo != null && otherInfo.unitIndex == otherUnitIndex) {
                order.remove(handle);
                order.add(order.indexOf(other), handle);
                changed(info.groupIndex);
                return true;
            }
        }
        return false;
    }

    public boolean setAspectMode(long handle, @NonNull Object session, int aspectMode) {
        RenderInfo info = of(handle, session);
        if (info == null) {
            return false;
        }
        info.aspectMode = aspectMode;
        return true;
    }

    public boolean setMirrorEffect(long handle, @NonNull Object session, int mirrorEffect) {
        RenderInfo info = of(handle, session);
        if (info == null) {
            return false;
        }
        info.mirrorEffect = mirrorEffect;
        changed(info.groupIndex);
        return true;
    }

    public boolean setVideoEffect(long handle, @NonNull Object session, int kind, @NonNull String name) {
        RenderInfo info = of(handle, session);
        if (info == null) {
            return false;
        }
        info.videoEffects.put(kind, name);
        changed(info.groupIndex);
        return true;
    }

    public void setBackgroundColor(long handle, @NonNull Object session, int color) {
        RenderInfo info = of(handle, session);
        if (info != null) {
            info.backgroundColor = color;
            info.hasBackgroundColor = true;
            changed(info.groupIndex);
        }
    }

    public void surfaceSizeChanged(long handle, @NonNull Object session, int width, int height) {
        RenderInfo info = of(handle, session);
        if (info != null) {
            info.viewWidth = width;
            info.viewHeight = height;
        }
    }

    public void rotate(long handle, @NonNull Object session, int rotation) {
        RenderInfo info = of(handle, session);
        if (info != null) {
            info.rotation = rotation;
        }
    }

    public void setDestArea(long handle, @NonNull Object session, @NonNull Rect area) {
        RenderInfo info = of(handle, session);
        if (info != null) {
            info.destArea = area;
        }
    }

    public void setAnnotating(long handle, @NonNull Object session, boolean annotating) {
        RenderInfo info = of(handle, session);
        if (info != null) {
            info.annotating = annotating;
        }
    }

    public long addPic(long handle, @NonNull Object session, int mediaId, int width, int height, int alpha, int type,
                @NonNull Rect area) {
        RenderInfo info = of(handle, session);
        if (info == null) {
            return 0;
        }
        info.pictures.put(mediaId, new Picture(width, height, alpha, type, area));
        changed(info.groupIndex);
        return handle * 100 + mediaId;
    }

    public long movePic(long handle, @NonNull Object session, int mediaId, @NonNull Rect area) {
        RenderInfo info = of(handle, session);
        Picture picture = info == null ? null : info.pictures.get(mediaId);
        if (picture == null) {
            return 0;
        }
        picture.area = area;
        return handle * 100 + mediaId;
    }

    public boolean removePic(long handle, @NonNull Object session, int mediaId) {
        RenderInfo info = of(handle, session);
        return info != null && info.pictures.remove(mediaId) != null;
    }
    //endregion

    void addSurface(@NonNull RenderSurfaceView surface) {
        if (!surfaces.contains(surface)) {
            surfaces.add(surface);
        }
    }

    void removeSurface(@NonNull RenderSurfaceView surface) {
        surfaces.remove(surface);
    }

    private void changed(int groupIndex) {
        for (RenderSurfaceView surface : surfaces) {
            if (surface.getGroupIndex() == groupIndex) {
                surface.requestRender();
            }
        }
    }
}

/*
 * Abstract base that only holds the attached proxy and host. Subclasses implement the render calls
 * and reach both sides through getTarget and getHost, which return null before attach or after
 * detach.
 */
package us.zoom.proguard;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Hands the scene's render requests to a view proxy (the target) that a fragment (the host) owns, for as long as
 * both are attached.
 */
public abstract class ProxyListener<P, H> {
    @Nullable
    private P target;
    @Nullable
    private H host;

    /**
     * Attaching one side does not touch the other, and passing null clears just that side.
     */
    public void attachProxy(@Nullable P proxy) {
        target = proxy;
    }

    public void attachFragment(@Nullable H fragment) {
        host = fragment;
    }

    /** Later requests reach nobody until a proxy and a fragment are attached again. */
    public void detach() {
        target = null;
        host = null;
    }

    @Nullable
    protected P getTarget() {
        return target;
    }

    @Nullable
    protected H getHost() {
        return host;
    }

    public abstract void setUserId(int confInstType, long userId, boolean isShare);

    public abstract void stopRender(boolean force);

    public abstract void restartRender();

    public abstract void onUiClick();

    public abstract void setRenderList(List<RenderOperation> list);
}

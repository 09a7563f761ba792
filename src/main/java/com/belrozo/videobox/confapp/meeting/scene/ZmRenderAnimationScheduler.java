/*
 * Keeps a singleton set of render animations and runs each one once per schedule() call. Because
 * the set is an ArraySet, registering the same animation twice keeps one entry. Unregistering
 * terminates the animation before removing it, even if it was never registered.
 */
package com.belrozo.videobox.confapp.meeting.scene;

import androidx.collection.ArraySet;

public class ZmRenderAnimationScheduler {

    private ZmRenderAnimationScheduler() {
    }
    private static ZmRenderAnimationScheduler sInstance = new ZmRenderAnimationScheduler();

    public static ZmRenderAnimationScheduler getInstance() {
        return sInstance;
    }

    private ArraySet<ZmRenderAnimation> mAnimations = new ArraySet<>();

    public void registerAnim(ZmRenderAnimation anim) {
        mAnimations.add(anim);
    }

    public void schedule() {
        for (ZmRenderAnimation animation : mAnimations) {
            animation.run();
        }
    }

    public void unregisterAnim(ZmRenderAnimation anim) {
        anim.terminate();
        mAnimations.remove(anim);
    }
}

/*
 * Callback pair that is signalled when an animation starts and when it ends.
 */
package com.norlatra.animation;

public interface AnimationCallbacks {
    void onAnimationStart();
    void onAnimationEnd();
}

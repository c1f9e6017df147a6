/*
 * Builds a StateListDrawable from one vector resource, with a fresh copy of the drawable for the
 * disabled, pressed and normal states so that each color filter tints only its own state. The
 * color arguments are color resource ids, read through ContextCompat.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

/**
 * Contains helper functions for applying color states to drawables.
 */
public class ColorStateDrawables {

    /**
     * A color argument of 0 or below skips that state's tint: disabled and pressed then get no
     * entry, and the normal copy stays untinted. With no disabled entry, a disabled view matches
     * none of the states.
     */
    public static StateListDrawable createTintedStateList(Context ctx, int drawableId,
                                                          int regularColor, int pressedColor, int disabledColor) {
        StateListDrawable states = new StateListDrawable();
        states.setExitFadeDuration(300);

        // StateListDrawable uses the first entry whose states match, so the enabled-only normal
        // entry is added last; placed first, it would also catch the pressed state.
        if (disabledColor > 0) {
            Drawable tintedDisabledState = VectorDrawableCompat.create(ctx.getResources(), drawableId, null);
            tintedDisabledState.setColorFilter(ContextCompat.getColor(ctx, disabledColor),
                    PorterDuff.Mode.SRC_ATOP);
            states.addState(new int[]{-android.R.attr.state_enabled}, tintedDisabledState);
        }

        if (pressedColor > 0) {
            Drawable tintedPressedState = VectorDrawableCompat.create(ctx.getResources(), drawableId, null);
            tintedPressedState.setColorFilter(ContextCompat.getColor(ctx, pressedColor),
                    PorterDuff.Mode.SRC_ATOP);
            states.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed}, tintedPressedState);
        }

        Drawable tintedRegularState = VectorDrawableCompat.create(ctx.getResources(), drawableId, null);
        if (regularColor > 0) {
            tintedRegularState.setColorFilter(ContextCompat.getColor(ctx, regularColor),
                    PorterDuff.Mode.SRC_ATOP);
        }
        states.addState(new int[]{android.R.attr.state_enabled}, tintedRegularState);

        return states;
    }
}

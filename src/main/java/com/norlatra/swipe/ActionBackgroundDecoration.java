package com.norlatra.swipe;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.ToolsAndConstants.SwipeItemConfig;

/**
 * Fills the strip that vertically moving rows uncover, using the last swipe action's drawable or a
 * theme colour when no action is set.
 */
public class ActionBackgroundDecoration extends RecyclerView.ItemDecoration {
    private SwipeItemConfig.SwipeGesture currentAction = SwipeItemConfig.SwipeGesture.NO_ACTION;
    private SwipeItemConfig.SwipeItemSet actions;
    private Drawable background;

    /**
     * Only the dark/light choice is read here; the fallback colour is fixed for the object's
     * lifetime.
     */
    public ActionBackgroundDecoration(SwipeItemConfig.SwipeItemSet actions, boolean isDarkTheme) {
        this.actions = actions;
        if (isDarkTheme) {
            background = new ColorDrawable(Color.parseColor("#1C1C1E"));
        } else {
            background = new ColorDrawable(Color.WHITE);
        }
    }

    /**
     * Sets bounds on the shared drawable before drawing, so every call must pass its own full
     * rectangle.
     */
    private void drawBackground(Canvas canvas, Drawable background, int left, int top, int right, int bottom) {
        background.setBounds(left, top, right, bottom);
        background.draw(canvas);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        View aboveItemChild = null;
        View belowItemChild = null;

        int parentWidth = parent.getWidth();
        int backgroundTop = 0; // top edge of the area to fill
        int backgroundBottom = 0; // bottom edge of the area to fill

        // Fills only while the animator's isRunning() is true; on any other frame the stored action is
        // cleared, so one swipe colours only the animation that follows it.
        if (parent.getItemAnimator() != null && parent.getItemAnimator().isRunning()) {
            int childCount = parent.getLayoutManager().getChildCount();

            // Ends with the last child moving up and the first child moving down, which are the
            // two rows bordering the gap.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getLayoutManager().getChildAt(i);
                if (child.getTranslationY() < 0) {
                    aboveItemChild = child;
                } else if (child.getTranslationY() > 0) {
                    if (belowItemChild == null) {
                        belowItemChild = child;
                    }
                }
            }


            // Example: above row bottom 500 with translation -100 and below row top 600 with
            // translation +50 give a fill from 400 to 650.
            if (aboveItemChild != null && belowItemChild != null) {
                //Two views are moving up or down. Fill the gap/top to bottom based on their top/bottom.
                //if views are going up (negative translation) bottom should be their current bottom,
                //if they are going down (positive trans) top should be their current top.
                backgroundTop = aboveItemChild.getBottom() + (int) aboveItemChild.getTranslationY();
                backgroundBottom = belowItemChild.getTop() + (int) belowItemChild.getTranslationY();
            } else if (aboveItemChild != null) {
                // only views moving up: fill from their shifted bottom to their original bottom
                backgroundTop = aboveItemChild.getBottom() + (int) aboveItemChild.getTranslationY();
                backgroundBottom = aboveItemChild.getBottom();
            } else if (belowItemChild != null) {
                // only views moving down: fill from their original top to their shifted top
                backgroundTop = belowItemChild.getTop();
                backgroundBottom = belowItemChild.getTop() + (int) belowItemChild.getTranslationY();
            }

            // Switching on NO_ACTION reaches only the default case, so it is handled by the
            // theme-background branch instead.
            if (currentAction != SwipeItemConfig.SwipeGesture.NO_ACTION) {
                switch (currentAction) {
                    case ACTION_LEFT_SHORT:
                        drawBackground(canvas, actions.getLeftShort().getIcon(), 0, backgroundTop, parentWidth, backgroundBottom);
                        break;
                    case ACTION_LEFT_LONG:
                        drawBackground(canvas, actions.getLeftLong().getIcon(), 0, backgroundTop, parentWidth, backgroundBottom);
                        break;
                    case ACTION_RIGHT_SHORT:
                        drawBackground(canvas, actions.getRightShort().getIcon(), 0, backgroundTop, parentWidth, backgroundBottom);
                        break;
                    case ACTION_RIGHT_LONG:
                        drawBackground(canvas, actions.getRightLong().getIcon(), 0, backgroundTop, parentWidth, backgroundBottom);
                        break;
                    default:
                        break;

                }
            } else {
                drawBackground(canvas, background, 0, backgroundTop, parentWidth, backgroundBottom);
            }
        } else {
            currentAction = SwipeItemConfig.SwipeGesture.NO_ACTION;
        }

        super.onDraw(canvas, parent, state);
    }

    /**
     * Called from SwipeActionCallback.onSwiped before its listener runs, so the colour is already in
     * place when the next animation starts.
     */
    public void setCurrentAction(SwipeItemConfig.SwipeGesture swipeGesture) {
        this.currentAction = swipeGesture;

    }

}

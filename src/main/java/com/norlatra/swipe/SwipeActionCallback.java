/*
 * Classifies and draws horizontal swipes on list rows for ItemTouchHelper. While the finger moves,
 * onChildDraw turns the swiped fraction and direction into a short or long left or right gesture,
 * stores it on the row's ActionModel, and paints the uncovered strip and a growing icon. When a
 * swipe completes, onSwiped reads that stored gesture, passes it to the
 * ActionBackgroundDecoration, and then reports the position and the action type from settings to
 * the listener. The model's action field is the only link between drawing and the swipe result, so
 * onSwiped depends on the value the last onChildDraw left there.
 */
package com.norlatra.swipe;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import com.norlatra.Adapters.ClickThrottleAdapter;
import com.norlatra.Model.ActionModel;
import com.norlatra.ToolsAndConstants.SwipeItemConfig;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.telmex.R;

import androidx.core.view.ViewCompat;

public class SwipeActionCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives the adapter position, the action type the gesture maps to in settings, and the raw
     * gesture that produced it.
     */
    public interface OnSwipeActionListener {
        void onSwipeAction(int position, SwipeItemConfig.SwipeActionType swipeActionType, SwipeItemConfig.SwipeGesture actionKey);
    }

    /**
     * Optional; when it is null, onSwiped only notifies the listener.
     */
    private ActionBackgroundDecoration actionDecoration = null;
    /**
     * Shared drawables whose bounds are reset before every draw, so one instance serves every row.
     */
    private Drawable whiteBackground, greyBackground;
    private Context context;
    private ClickThrottleAdapter adapter;
    private SwipeItemConfig.SwipeItemSet actionIcons;
    private int iconMargin;
    private OnSwipeActionListener swipeActionListener = null;

    public SwipeActionCallback(Context context, ClickThrottleAdapter adapter, SwipeItemConfig.SwipeItemSet actions, ActionBackgroundDecoration actionBackgroundDecoration) {
        // No drag directions are given, so rows cannot be reordered; both horizontal swipe
        // directions are enabled.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT); // swipe left and right
        this.context = context;
        this.adapter = adapter;
        this.actionIcons = actions;
        this.actionDecoration = actionBackgroundDecoration;

        this.whiteBackground = new ColorDrawable(Color.WHITE);
        this.greyBackground = new ColorDrawable(Color.parseColor("#303036"));

        // computed margin
        this.iconMargin = (int) (this.context.getResources().getDimension(R.dimen.item_swipe_ic_margin) * 3);
    }

    /**
     * Maps each of the four gestures to the action type read through M2WUserSettingsWrapper for
     * this context; any other gesture maps to NONE.
     */
    private SwipeItemConfig.SwipeActionType resolveSwipeAction(SwipeItemConfig.SwipeGesture key) {
        switch (key) {
            case ACTION_LEFT_SHORT:
                return M2WUserSettingsWrapper.getLSSwipeAction(context);
            case ACTION_LEFT_LONG:
                return M2WUserSettingsWrapper.getLLSwipeAction(context);
            case ACTION_RIGHT_SHORT:
                return M2WUserSettingsWrapper.getRSSwipeAction(context);
            case ACTION_RIGHT_LONG:
                return M2WUserSettingsWrapper.getRLSwipeAction(context);
            default:
                return SwipeItemConfig.SwipeActionType.NONE;
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The gesture comes from the model as onChildDraw last recorded it, not from the direction argument.
        int position = viewHolder.getAdapterPosition();
        // The row is cast to ActionModel; its action field is the value onChildDraw wrote during
        // this swipe.
        ActionModel model = (ActionModel) adapter.getItem(position);
        // A missing model ends the swipe silently, and neither the decoration nor the listener is
        // told.
        if (model == null) {
            return;
        }

        switch (model.action) {
            case ACTION_LEFT_SHORT:
            case ACTION_LEFT_LONG:
            case ACTION_RIGHT_SHORT:
            case ACTION_RIGHT_LONG:
                break;
            case NO_ACTION:
            default:
        }


        // The decoration is updated before the listener runs, so if the listener changes the list,
        // the item animation that follows already has this gesture to colour.
        if (actionDecoration != null) {
            actionDecoration.setCurrentAction(model.action);
        }

        // With no listener set, the swipe still colours the decoration but nothing else reacts.
        if (swipeActionListener != null) {
            swipeActionListener.onSwipeAction(position, resolveSwipeAction(model.action), model.action);
        }
    }

    // icon of the given action item, or null when there is no item
    protected Drawable getActionIcon(int position, SwipeItemConfig currentActionItem) {
        if (currentActionItem == null) {
            return null;
        }
        return currentActionItem.getIconAt(0);
    }

    /**
     * Replaces any earlier listener; passing null stops swipe reports.
     */
    public void setSwipeActionListener(OnSwipeActionListener swipeActionListener) {
        this.swipeActionListener = swipeActionListener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning false keeps row order fixed, which matches the zero drag flags passed to the
        // constructor.
        return false;
    }

    /**
     * Bounds are set right before drawing because the same drawable is reused for different
     * rectangles.
     */
    private void drawBackground(Canvas canvas, Drawable background, int left, int top, int right, int bottom) {
        background.setBounds(left, top, right, bottom);
        background.draw(canvas);
    }

    /**
     * ItemTouchHelper completes the swipe when the row is released beyond this fraction of its
     * width; otherwise the row settles back.
     */
    @Override
    public float getSwipeThreshold(RecyclerView.ViewHolder viewHolder) {
        // Matches the 0.25 fraction onChildDraw uses to switch from the grey background to the action
        // background and to stop growing the icon.
        return 0.25f;
    }

    @Override
    public void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY,
                  int actionState, boolean isCurrentlyActive) {

        // The base call shifts the row view by dX, uncovering the strip that the background and
        // icon below fill.
        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        View itemView = viewHolder.itemView;

        int itemPosition = viewHolder.getAdapterPosition();
        // A holder that is being removed has no adapter position, so nothing is drawn for it on
        // such frames.
        if (itemPosition == RecyclerView.NO_POSITION) {
            return;
        }

        // While the finger is down, the stored gestures of both neighbours are cleared so that a
        // gesture left over from an earlier swipe is not drawn on them.
        if (isCurrentlyActive) {
            final int previous = viewHolder.getAdapterPosition() - 1;
            final int next = viewHolder.getAdapterPosition() + 1;

            if (previous >= 0) {
                ((ActionModel) adapter.getItem(previous)).action = SwipeItemConfig.SwipeGesture.NO_ACTION;
            }

            // These bounds checks keep the first and last rows from reaching outside the adapter.
            if (next < adapter.getItemCount()) {
                ((ActionModel) adapter.getItem(next)).action = SwipeItemConfig.SwipeGesture.NO_ACTION;
            }
        }

        ActionModel actionModel = (ActionModel) adapter.getItem(viewHolder.getAdapterPosition());
        if (actionModel == null) {
            return;
        }

        // Stays null when the gesture is NO_ACTION, which leaves step 2 without an icon.
        SwipeItemConfig currentActionItem = null;

        int backgroundBottom = itemView.getBottom();
        int backgroundTop = itemView.getTop();
        int iconLeft, iconRight, iconTop, iconBottom;
        int backgroundLeft, backgroundRight;
        // The background covers only the uncovered strip: for dX = -300 on a row whose right edge
        // is 1000 it spans 700..1000, and dX = 0 gives an empty strip.
        if (dX <= 0) { // swiping to the left
            backgroundLeft = itemView.getRight() + (int) dX;
            backgroundRight = itemView.getRight();
        } else { //swiping to the right
            backgroundLeft = itemView.getLeft();
            backgroundRight = itemView.getLeft() + (int) dX;
        }
        double absDX = (dX >= 0) ? dX : -dX;

        // The fraction of the width swiped; for example, 300 px of a 1000 px row gives 0.3.
        double percentSwiped = absDX / itemView.getWidth();
        if (isCurrentlyActive) {
            // A swipe of up to half the width is a short gesture and anything beyond is a long
            // one: on a 1000 px row, dX = -300 gives LEFT_SHORT and dX = -700 gives LEFT_LONG.
            if (percentSwiped >= 0.001 && percentSwiped <= 0.5)
            {
                if (dX < 0) {
                    actionModel.action = SwipeItemConfig.SwipeGesture.ACTION_LEFT_SHORT;
                } else {
                    actionModel.action = SwipeItemConfig.SwipeGesture.ACTION_RIGHT_SHORT;
                }

            } else {
                if (dX < 0) {
                    actionModel.action = SwipeItemConfig.SwipeGesture.ACTION_LEFT_LONG;
                } else {
                    actionModel.action = SwipeItemConfig.SwipeGesture.ACTION_RIGHT_LONG;
                }
            }

        } else {
            // After release, the stored gesture is kept while the row animates out or back and is
            // cleared only when dX returns to 0, so the frames after release still show the chosen
            // action and onSwiped can read it.
            if ((int) dX == 0) {
                actionModel.action = SwipeItemConfig.SwipeGesture.NO_ACTION;
            }
        }
        // STEP 1 : draw appropriate background depending on swipe direction & action
        if (percentSwiped < 0.25 && actionModel.action != SwipeItemConfig.SwipeGesture.NO_ACTION) {
            // show grey background
            drawBackground(canvas, greyBackground, backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);

            // pick the action item for the current gesture
            switch (actionModel.action) {
                // Below a quarter of the width, the item is looked up only for its icon, and the
                // grey strip stays as the background.
                case ACTION_LEFT_SHORT:
                    currentActionItem = actionIcons.getLeftShort();
                    break;
                case ACTION_LEFT_LONG:
                    currentActionItem = actionIcons.getLeftLong();
                    break;
                case ACTION_RIGHT_SHORT:
                    currentActionItem = actionIcons.getRightShort();
                    break;
                case ACTION_RIGHT_LONG:
                    currentActionItem = actionIcons.getRightLong();
                    break;

            }

        } else { // show background of specific action

            // pick the action item for the current gesture
            switch (actionModel.action) {
                // Past a quarter of the width, the item's getIcon() drawable fills the whole
                // strip; with NO_ACTION the strip is filled white at any fraction and no item is
                // chosen.
                case ACTION_LEFT_SHORT:
                    currentActionItem = actionIcons.getLeftShort();
                    drawBackground(canvas, currentActionItem.getIcon(), backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);
                    break;
                case ACTION_LEFT_LONG:
                    currentActionItem = actionIcons.getLeftLong();
                    drawBackground(canvas, currentActionItem.getIcon(), backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);
                    break;
                case ACTION_RIGHT_SHORT:
                    currentActionItem = actionIcons.getRightShort();
                    drawBackground(canvas, currentActionItem.getIcon(), backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);
                    break;
                case ACTION_RIGHT_LONG:
                    currentActionItem = actionIcons.getRightLong();
                    drawBackground(canvas, currentActionItem.getIcon(), backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);
                    break;
                case NO_ACTION:
                    // show white background
                    drawBackground(canvas, whiteBackground, backgroundLeft, backgroundTop, backgroundRight, backgroundBottom);
                    break;
            }
        }

        // STEP 2 : draw the actual icon based on percent covered.

        Drawable icon = getActionIcon(viewHolder.getAdapterPosition(), currentActionItem);
        // The icon keeps its intrinsic size and is centred vertically: for a row 120 high and an
        // icon 48 high, its top sits 36 below the row top.
        if (icon != null) {
            int itemHeight = itemView.getBottom() - itemView.getTop();
            int intrinsicWidth = icon.getIntrinsicWidth();
            int intrinsicHeight = icon.getIntrinsicHeight();

            // Past a quarter, the icon moves with the inner edge of the strip, iconMargin inside
            // it (three times item_swipe_ic_margin, in pixels): right edge 1000, dX -400, margin
            // 30 and an icon 48 wide give 630..678.
            if (percentSwiped >= 0.25) {
                // once the threshold is passed, keep the icon at a fixed distance from the swiped edge
                if (dX <= 0) { // swiping to the left
                    iconLeft = itemView.getRight() + (int) dX + this.iconMargin;
                    iconRight = iconLeft + intrinsicWidth;
                    iconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    iconBottom = iconTop + intrinsicHeight;
                } else { //swiping to the right
                    iconRight = itemView.getLeft() + (int) dX - this.iconMargin;
                    iconLeft = iconRight - intrinsicWidth;
                    iconTop = itemView.getTop() + (itemHeight - intrinsicHeight) / 2;
                    iconBottom = iconTop + intrinsicHeight;
                }
            } else {
                // grow the icon along with the swipe
                int startingFixedLeft = (int) (itemView.getWidth() * 0.25f) - intrinsicWidth - this.iconMargin;
                // Below a quarter, the icon is scaled by percentSwiped / 0.25 from a fixed anchor:
                // for width 1000, icon 48 and margin 30, startingFixedLeft is 172, so a left swipe
                // anchors the right edge at 828, and at 0.125 the icon is 24 px wide, spanning
                // 804..828.
                if (dX <= 0) { // swiping to the left
                    iconRight = itemView.getRight() - startingFixedLeft;
                    iconLeft = (int) (iconRight - intrinsicWidth * (percentSwiped / 0.25f));
                    iconTop = (int) (itemView.getTop() + (itemHeight - intrinsicHeight * (percentSwiped / 0.25f)) / 2.0);
                    iconBottom = (int) (iconTop + intrinsicHeight * (percentSwiped / 0.25f));
                } else { //swiping to the right
                    // A right swipe anchors the left edge instead; at exactly 0.25 both
                    // right-swipe formulas give a right edge of 220 and both left-swipe formulas
                    // give a left edge of 780, so the icon does not jump when the branch changes.
                    iconLeft = startingFixedLeft + itemView.getLeft();
                    iconRight = (int) (iconLeft + intrinsicWidth * (percentSwiped / 0.25f));
                    iconTop = (int) (itemView.getTop() + (itemHeight - intrinsicHeight * (percentSwiped / 0.25f)) / 2.0);
                    iconBottom = (int) (iconTop + intrinsicHeight * (percentSwiped / 0.25f));
                }
            }
            // final displaying
            icon.setBounds(iconLeft, iconTop, iconRight, iconBottom);
            // The icon is drawn after the background so it sits on top of it.
            icon.draw(canvas);
        }

        // This runs after the base call, so from Lollipop on the row ends each frame at zero
        // elevation, whatever that call set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ViewCompat.setElevation(viewHolder.itemView, 0.0f);
        }

    }
}

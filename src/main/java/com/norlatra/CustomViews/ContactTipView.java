/*
 * Builds one search-result row for a contact tip by inflating a layout into this FrameLayout,
 * forcing its inner container to the screen width, and sizing the avatar and the row's minimum
 * height from the chosen avatar size. refresh() recomputes the height first and then the avatar
 * style, and layoutTexts() later places the one or two text lines against that stored row height.
 * Because the text positions depend on rowHeight, refresh must run before layoutTexts.
 * setupIfNeeded repeats the refresh only when the avatar size really changes.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.telmex.R;

public class ContactTipView extends FrameLayout{

    private AppPreferences2.AvatarSize avatarSize = AppPreferences2.AvatarSize.NORMAL;
    /**
     * Full row height in pixels, set by updateMinHeight and read by layoutTexts; it is zero only
     * until the constructor's refresh runs.
     */
    private int rowHeight = 0;

    /**
     * Found in inflateAndAttach before refresh; updateMinHeight and layoutTexts dereference it, so
     * it must not be null by then.
     */
    private FrameLayout container = null;

    public ContactTipView(Context context, AppPreferences2.AvatarSize avatarSize) {
        super(context);
        this.avatarSize = avatarSize;

        inflateAndAttach(context);
    }

    /**
     * Row height is the avatar dimension plus the top and bottom avatar margins, for example 40 +
     * 8 + 8 = 56 px, stored in rowHeight and applied as the container's minimum height.
     */
    private void updateMinHeight() {
        int height = 0;
        // A null avatarSize throws NullPointerException at this switch; a value not listed leaves
        // the base at 0, so only the margins count.
        switch (avatarSize) {
            case NONE:
                height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_none_size);
                break;
            case NORMAL:
                height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_normal_size);
                break;
            case LARGE:
                height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_large_size);
                break;
        }

        int marginTop = getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_margin_top);
        int marginBottom = getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_margin_bottom);
        height += marginTop + marginBottom;
        rowHeight = height;

        container.setMinimumHeight(height);
    }

    private void inflateAndAttach(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the layout's children findable through this view's
        // findViewById.
        inflater.inflate(R.layout.item_search_contact_tip, this, true);

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Pixel width of the default display, used as the row's fixed width.
        int screenWidth = displayMetrics.widthPixels;

        container = (FrameLayout) findViewById(R.id.FrameLayoutContactTipListItemContainer);
        // The cast holds only while the container's parent is a FrameLayout, since the parent
        // decides the params type.
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        layoutParams.width = screenWidth;
        container.setLayoutParams(layoutParams);


        refresh();
    }

    /**
     * Makes the avatar image and its letters the same square size with matching letter text size;
     * NONE shrinks both to 0x0 so the avatar takes no width.
     */
    private void applyAvatarStyle(){
        CircleCustomImageView ivAvatar = (CircleCustomImageView) findViewById(R.id.ivAvatar);
        TextView tvAvatarLetters = (TextView) findViewById(R.id.tvAvatarLetters);

        switch (avatarSize) {
            case NONE: {
                float textSize = getContext().getResources().getDimension(R.dimen.item_search_contact_tip_avatar_letters_none_text_size);
                tvAvatarLetters.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                ViewGroup.LayoutParams layoutParams = tvAvatarLetters.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.height = 0;
                tvAvatarLetters.setLayoutParams(layoutParams);

                layoutParams = ivAvatar.getLayoutParams();
                layoutParams.width = 0;
                layoutParams.height = 0;
                ivAvatar.setLayoutParams(layoutParams);

                break;
            }
            case NORMAL: {
                float textSize = getContext().getResources().getDimension(R.dimen.item_search_contact_tip_avatar_letters_normal_text_size);
                tvAvatarLetters.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

                ViewGroup.LayoutParams layoutParams = tvAvatarLetters.getLayoutParams();
                int wh = getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_normal_size);
                layoutParams.width = wh;
                layoutParams.height = wh;
                tvAvatarLetters.setLayoutParams(layoutParams);

                layoutParams = ivAvatar.getLayoutParams();
                wh = getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_normal_size);
                layoutParams.width = wh;
                layoutParams.height = wh;
                ivAvatar.setLayoutParams(layoutParams);

                break;
            }
            case LARGE: {
                float textSize = getContext().getResources().getDimension(R.dimen.item_search_contact_tip_avatar_letters_large_text_size);
                tvAvatarLetters.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                ViewGroup.LayoutParams layoutParams = tvAvatarLetters.getLayoutParams();
                int wh = getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_large_size);
                layoutParams.width = wh;
                layoutParams.height = wh;
                tvAvatarLetters.setLayoutParams(layoutParams);

                layoutParams = ivAvatar.getLayoutParams();
                wh = getContext().getResources().getDimensionPixelOffset(R.dimen.item_search_contact_tip_avatar_large_size);
                layoutParams.width = wh;
                layoutParams.height = wh;
                ivAvatar.setLayoutParams(layoutParams);

                break;
            }
        }
    }

    /**
     * Does not move the texts; layoutTexts must be called afterwards to place them against the new
     * rowHeight.
     */
    public void refresh() {
        updateMinHeight();
        applyAvatarStyle();

    }

    /**
     * Offsets both text lines past the avatar; with two lines the first ends at the row's vertical
     * middle and the second starts there, and with the first line GONE the second is centred
     * alone.
     */
    public void layoutTexts() {

        TextView tvFirstLine = (TextView) findViewById(R.id.tvFirstLine);
        TextView tvSecondLine = (TextView) findViewById(R.id.tvSecondLine);

        CircleCustomImageView ivAvatar = (CircleCustomImageView) findViewById(R.id.ivAvatar);

        //May not be measured yet
        if (container.getMeasuredWidth() == 0) {
            // A 0 spec means UNSPECIFIED with size 0, so children get measured sizes even before
            // any layout pass.
            this.measure(0,0);
        }
        LayoutParams avatarParams = (LayoutParams) ivAvatar.getLayoutParams();
        int avatarWidth = ivAvatar.getMeasuredWidth();
        // Text starts after the avatar plus its start and end margins; with NONE only the margins
        // remain.
        avatarWidth += avatarParams.getMarginStart() + avatarParams.getMarginEnd();

        if (tvFirstLine.getVisibility() != GONE) {
            int tvFirstLineHeight = tvFirstLine.getMeasuredHeight();
            if (tvFirstLineHeight == 0) {
                tvFirstLine.measure(0,0);
                tvFirstLineHeight = tvFirstLine.getMeasuredHeight();
            }


            LayoutParams paramsFirstLine = (LayoutParams) tvFirstLine.getLayoutParams();
            paramsFirstLine.setMarginStart(avatarWidth);
            // For rowHeight 56 and a 20 px line, the top margin is 28 - 20 = 8, so the line's
            // bottom meets the middle.
            paramsFirstLine.topMargin = rowHeight / 2 - tvFirstLineHeight;
            tvFirstLine.setLayoutParams(paramsFirstLine);


            LayoutParams paramsSecondLine = (LayoutParams) tvSecondLine.getLayoutParams();
            paramsSecondLine.setMarginStart(avatarWidth);
            // The second line starts exactly at the middle, 28 px for a 56 px row.
            paramsSecondLine.topMargin = rowHeight / 2;
            paramsSecondLine.bottomMargin = 0;
            tvSecondLine.setLayoutParams(paramsSecondLine);

        } else {

            //Check if measured
            int tvSecondLineHeight = tvSecondLine.getMeasuredHeight();
            if (tvSecondLineHeight == 0) {
                tvSecondLine.measure(0,0);
                tvSecondLineHeight = tvSecondLine.getMeasuredHeight();
            }


            LayoutParams paramsSecondLine = (LayoutParams) tvSecondLine.getLayoutParams();
            paramsSecondLine.setMarginStart(avatarWidth);
            // For rowHeight 56 and a 20 px line, (56 - 20) / 2 = 18 above and below; a line taller
            // than the row gives negative margins.
            paramsSecondLine.topMargin = (rowHeight - tvSecondLineHeight) / 2;
            paramsSecondLine.bottomMargin = paramsSecondLine.topMargin;
            tvSecondLine.setLayoutParams(paramsSecondLine);
        }

    }

    /**
     * Equal sizes skip refresh, so repeated calls with the same size cost nothing.
     */
    public void setupIfNeeded(AppPreferences2.AvatarSize avatarSize) {
        //Do Only if its different
        if (this.avatarSize != avatarSize) {
            this.avatarSize = avatarSize;
            refresh();
        }
    }
}

package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.telmex.R;

/**
 * A side menu button showing a counter badge
 */
public class CustomNavigationDrawerButtonWithCounter extends FrameLayout {
    /* Variable to track the count of the current button */
    private long count = 0;

    /* Counter view reference of the custom button */
    private TextView counterView = null;

    public CustomNavigationDrawerButtonWithCounter(Context context, AttributeSet attrs) {
        // Call the super constructor
        super(context, attrs);

        // Load the view
        initView(context);
    }

    /**
     * counterView is assigned in initView from the constructor, so it is set before any public
     * method runs.
     */
    public void hideCounter() {
        counterView.setVisibility(GONE);
    }

    protected void initView(Context context) {
        // Load the view from the custom inflating container
        LayoutInflater.from(context).inflate(R.layout.custom_side_menu_button, this, true);
        counterView = findViewById(R.id.TextViewCounterSideMenuButton);

        // Apply custom fonts
        TypefaceHelper.applyTypeface(this, "fonts/roboto-medium.ttf",
                new int[]{R.id.TextViewCounterSideMenuButton});
    }

    public void showCounter() {
        counterView.setVisibility(VISIBLE);
    }

    public long getCount() {
        return count;
    }

    public void setCount(long numberOfMessages) {
        count = numberOfMessages;

        // Zero or negative hides the badge and leaves its text as it was.
        if (count <= 0) {
            hideCounter();
        } else {
            showCounter();

            String countString;
            // Counts above 99 show the placeholder string instead of digits. For example, 99 shows
            // "99" and 100 shows the placeholder.
            if (count > 99) {
                countString = getContext()
                        .getString(R.string.naw_btn_counter_view_holder);
            } else {
                countString = String.valueOf(count);
            }

            counterView.setText(countString);
        }
    }

    public void setCounterBackground(int resourceId) {
        counterView.setBackgroundResource(resourceId);
    }

}

/*
 * Reports the start and end of scrolling to a single listener by watching scroll positions, not
 * touch gestures. On each scroll callback, onScrollChanged compares the new position with the last
 * one it recorded. The first repeated position fires onScrollStarted. The next repeated position
 * fires onScrollFinished and resets the tracking. Lifting the finger also fires onScrollFinished
 * and resets the same shared fields.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView
{
    public interface ScrollStatusListener
    {
        void onScrollStarted();
        void onScrollFinished();
    }

    /**
     * A value of -1 means no position is recorded; both the touch-up path and the finish path
     * reset it to this.
     */
    protected int  lastScrollY = -1;
    protected boolean scrollPaused = false;

    protected ScrollStatusListener statusListener = null;

    @SuppressWarnings("unused")
    public CustomScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setupTouchListener();
    }

    /**
     * Fires onScrollFinished on every finger lift, even when no start was reported, and resets
     * tracking. It returns false so ScrollView still handles the event itself.
     */
    private boolean handleTouch(View v, MotionEvent ev)
    {
        if (ev.getAction() == MotionEvent.ACTION_UP)
        {
            if (statusListener != null)
                statusListener.onScrollFinished();

            scrollPaused = false;
            lastScrollY = -1;
        }

        return false;
    }

    protected void setupTouchListener()
    {
        this.setOnTouchListener((v, ev) -> {

            return handleTouch(v, ev);
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt)
    {
        // The first callback after a reset records the position, so the equality check below fires
        // onScrollStarted right away.
        if (lastScrollY == -1)
        {
            lastScrollY = t;
            scrollPaused = false;
        }

        // Example: t=100 after a reset reports a start; t=140 only updates lastScrollY; a second
        // t=140 reports the finish and resets to -1.
        if (t == lastScrollY)
        {
            if (scrollPaused)
            {
                if (statusListener != null)
                    statusListener.onScrollFinished();

                scrollPaused = false;
                lastScrollY = -1;
            }
            else
            {
                if (statusListener != null)
                    statusListener.onScrollStarted();

                scrollPaused = true;
            }
        }
        else
            lastScrollY = t;

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setOnScrollStatusListener(ScrollStatusListener listener)
    {
        statusListener = listener;
    }
}

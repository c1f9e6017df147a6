package com.norlatra;

import android.view.View;
import android.widget.FrameLayout;

import com.norlatra.CustomViews.CustomUndoActionView;
import com.telmex.R;

/**
 * Shows one pending operation at a time on a {@link CustomUndoActionView}: a text, an action
 * button and the countdown of the undo timeout. When the timeout passes without a click the bar
 * hides by itself and tells the host. The controller outlives configuration changes; attach hands
 * it the views of the new activity and restore shows a bar that was still pending.
 */
public class UndoBarController {

    /**
     * The screen that owns the bar.
     */
    public interface UndoHost {
        /**
         * Called when the bar hid itself after the undo timeout.
         */
        void onBarHidden();
    }

    private CustomUndoActionView undoView;
    private FrameLayout container;
    private View smartButtonContainer;
    private UndoHost host;

    private CharSequence text = null;
    private CharSequence buttonTitle = null;
    private long operationId = -1L;
    private View.OnClickListener undoListener = null;
    private boolean showing = false;
    private int smartButtonVisibility = View.VISIBLE;

    public UndoBarController(CustomUndoActionView undoView, FrameLayout container, View smartButtonContainer, UndoHost host) {
        this.undoView = undoView;
        this.container = container;
        this.smartButtonContainer = smartButtonContainer;
        this.host = host;
    }

    /**
     * Shows the bar with the default undo button.
     */
    public void show(CharSequence text, long operationId, View.OnClickListener undoListener) {
        CharSequence title = undoView != null ? undoView.getContext().getString(R.string.undo) : null;
        showWithTitle(text, title, operationId, undoListener);
    }

    /**
     * Shows the bar with the given button title. A bar already showing is replaced.
     */
    public void showWithTitle(CharSequence text, CharSequence buttonTitle, long operationId, View.OnClickListener undoListener) {
        this.text = text;
        this.buttonTitle = buttonTitle;
        this.operationId = operationId;
        this.undoListener = undoListener;
        this.showing = true;
        display();
    }

    /**
     * Hides the bar at once and forgets the pending operation. The host is not called.
     */
    public void hide() {
        boolean wasShowing = showing;
        showing = false;
        operationId = -1L;
        undoListener = null;
        if (undoView != null) {
            undoView.cancelPending();
            undoView.setIsShowing(false);
            undoView.setOperationId(-1L);
            undoView.setOnClickListener(null);
            undoView.setVisibility(View.GONE);
        }
        if (wasShowing && smartButtonContainer != null) {
            smartButtonContainer.setVisibility(smartButtonVisibility);
        }
    }

    /**
     * Gives the controller the views of a recreated screen.
     */
    public void attach(CustomUndoActionView undoView, FrameLayout container) {
        if (this.undoView != null && this.undoView != undoView) {
            this.undoView.cancelPending();
        }
        this.undoView = undoView;
        this.container = container;
        if (container != null && container.getContext() instanceof UndoHost) {
            this.host = (UndoHost) container.getContext();
        }
    }

    /**
     * Shows again a bar that was pending when the views were replaced.
     */
    public void restore() {
        if (showing) {
            display();
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public long getOperationId() {
        return operationId;
    }

    private void display() {
        if (undoView == null) {
            return;
        }
        undoView.cancelPending();
        undoView.setInfo(text);
        if (buttonTitle != null) {
            undoView.setBtnName(buttonTitle);
        }
        undoView.setOperationId(operationId);
        final View.OnClickListener listener = undoListener;
        undoView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClick(v);
            }
        });
        undoView.setIsShowing(true);
        undoView.setVisibility(View.VISIBLE);
        if (smartButtonContainer != null && smartButtonContainer.getVisibility() != View.GONE) {
            smartButtonVisibility = smartButtonContainer.getVisibility();
            smartButtonContainer.setVisibility(View.GONE);
        }
        final long shownOperationId = operationId;
        undoView.showWithDelay(() -> onTimeout(shownOperationId));
    }

    /**
     * The undo time ran out: the operation stays done, the host refreshes and the bar goes away.
     */
    private void onTimeout(long shownOperationId) {
        if (!showing || shownOperationId != operationId) {
            return;
        }
        // The host hears it while the bar still shows, so its refresh finishes the pending
        // operation first (as a refresh during the undo time does) rather than syncing a list
        // that does not have the change yet.
        if (host != null) {
            host.onBarHidden();
        }
        hide();
    }
}

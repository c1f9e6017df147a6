/*
 * An undo bar with an info text and one action button. Clicks on the button go to a listener that
 * callers set through setOnClickListener. showWithDelay schedules a runnable after the undo
 * timeout held in CancelableOperationsService and shows that timeout on the circular progress bar.
 * cancelPending drops everything that was scheduled. isShowing and operationId are only stored
 * here for callers to read back.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.cancalableoperation.CancelableOperationsService;
import com.telmex.R;

public class CustomUndoActionView extends FrameLayout implements View.OnClickListener {

	private TextView infoView = null;
	private Button actionButton = null;
	private Handler handler = null;
	/**
	 * Holds the listener given to the overridden setOnClickListener; it receives only clicks on
	 * the action button.
	 */
	private android.view.View.OnClickListener clickListener = null;
	boolean isShowing = false;
	/**
	 * Stays -1 until setOperationId is called.
	 */
	long operationId = -1;
	CircularProgressBar progressBar;

	public CustomUndoActionView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context)
	{
		LayoutInflater.from(context).inflate(R.layout.custom_undo_action_view, this, true);

		// Set fonts
		infoView = (TextView) findViewById(R.id.TextViewSnackBarInfoMainActivity);
		infoView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf"));
		actionButton = (Button) findViewById(R.id.ButtonSnackBarActionMainActivity);
		actionButton.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf"));

		actionButton.setOnClickListener(this);
		handler = new Handler();
	}

	public boolean getIsShowing()
	{
		return isShowing;
	}

	/**Posts the runnable after the undo timeout and sets the progress bar to the timeout in seconds.
	 * @param runnable - Runnable that will be called after the undo timeout*/
	public void showWithDelay(Runnable runnable)
	{
		// The timeout is read when this runs. The progress shows whole seconds by integer
		// division, so 3500 ms shows as 3.
		handler.postDelayed(runnable, CancelableOperationsService.undoTimeoutMillis);
		progressBar = (CircularProgressBar) findViewById(R.id.circularProgress);
		progressBar.setProgress( CancelableOperationsService.undoTimeoutMillis/1000);
	}

	public void cancelPending()
	{
		// A null token removes every callback and message on this handler, including all runnables
		// posted by earlier showWithDelay calls.
		handler.removeCallbacksAndMessages( null );
	}

	public android.view.View.OnClickListener getOnClickListener()
	{
		return clickListener;
	}

	public long getOperationId()
	{
		return operationId;
	}

	@Override
	public void onClick(View v)
	{
		if ( getOnClickListener() != null )
			getOnClickListener().onClick( v );
	}

	/**Sets action button name.*/
	public void setBtnName(CharSequence name)
	{
		actionButton.setText(name);
	}

	/**Sets the undo timeout*/
	public void setDelayedTime(int delayedTime)
	{
		// Writes the service's static timeout, so it changes the delay for every later
		// showWithDelay call, not just this view's.
		CancelableOperationsService.undoTimeoutMillis = delayedTime;
	}


	public void setInfo(CharSequence info)
	{
		infoView.setText(info);
	}

	public void setIsShowing(boolean isShowing)
	{
		this.isShowing = isShowing;
	}

	/**
	 * Overrides View's method so the listener is stored here and forwarded from the button, rather
	 * than attached to the frame itself.
	 */
	@Override
	public void setOnClickListener(android.view.View.OnClickListener clickListener)
	{
		this.clickListener = clickListener;
	}

	/**Set ID of current pending operation.*/
	public void setOperationId(long operationId)
	{
		this.operationId = operationId;		
	}
}

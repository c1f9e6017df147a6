/*
 * A WebView that passes scroll changes to one listener together with the vertical delta. It also
 * injects JavaScript that sizes the page element with id div_for_header and pads the page body,
 * leaving room for a native header drawn over it. applyHeaderScale stores the page scale, computes
 * the side padding from 18dp, and on its first call makes the view visible 500 ms later.
 * setHeaderHeight reuses the stored startScale and headerScale, so it expects applyHeaderScale to
 * have set them first.
 */
package com.norlatra.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.util.Logger;

public class CustomWebView extends WebView
{
	public interface OnScrollChangedListener
	{
		void onScrolled(int nScrollX, int nScrollY, int nOldScrollY);
	}

	private OnScrollChangedListener scrollListener = null;
	/**
	 * A value of -1 means not yet set; applyHeaderScale sets both, and setNewScale sets
	 * startScale.
	 */
	private float startScale = -1, headerScale = -1;
	private Handler handler = null;
	private boolean isFixedScale = false, pageLoaded = false;

	public CustomWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initSettings(context);
	}

	private void initSettings(Context context)
	{
		M2WUserSettingsWrapper.getIsAutofitMessages(context);
		isFixedScale = false;
	}

	private void showBody()
	{
		setVisibility( View.VISIBLE );
	}


	/**
	 * Screen pixels are divided by the page scale to get page pixels. Example: density 2.0 gives
	 * headerScale 36; with fScale 1.5 the padding is 24; a 90px header gives (90 + 10) / 1.5 = 66
	 * after truncation.
	 */
	public void applyHeaderScale(int nHeaderHeight, float fScale)
	{
		getSettings().setJavaScriptEnabled(true);

		// The handler is created only once, so only the first call schedules the delayed showBody.
		if(null == handler)
		{
			handler = new Handler();
			handler.postDelayed(() -> showBody(), 500);
			Logger.logVerbose("devHTML", "m_handler -> m_fStartScale -> " + startScale);
		}

		startScale = fScale;
		// Converts 18dp to screen pixels for the side padding.
		headerScale = 18.0f * getResources().getDisplayMetrics().density;

		int nPaddingLeftRight = (int) (headerScale / startScale);
		int nHeaderHeightPX = (int) (((nHeaderHeight + 10) / startScale) * 1.0f);

		Logger.logVerbose("setHeaderHeightInWeb", "nHeaderHeightPX " + nHeaderHeightPX);

		loadUrl(
				"javascript:document.getElementById(\"div_for_header\").setAttribute(\"style\", \"background-color:#00FF0000; width: 2px; height: " + nHeaderHeightPX
						+ "px;\"); document.body.setAttribute(\"style\", \"padding-left: " + nPaddingLeftRight + "px; padding-right: " + nPaddingLeftRight
						+ "px; margin:0px;\");");
	}

	public boolean getIsPageLoaded()
	{
		return pageLoaded;
	}

	@Override
	public void loadData(String data, String mimeType, String encoding)
	{
		super.loadData(data, mimeType, encoding);
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if ((scrollListener != null)) {
			// The third value is oldt - t, which is positive when the vertical scroll position
			// decreases.
			scrollListener.onScrolled(getScrollX(), getScrollY(), oldt - t);
		}
	}

	/**Set header height in WebView body*/
	@SuppressLint("SetJavaScriptEnabled")
	public void setHeaderHeight(int nHeaderHeight)
	{
		Logger.logVerbose("devHTML", "setHeaderHeight -> m_fStartScale -> " + startScale);
		getSettings().setJavaScriptEnabled(true);

		int nPaddingLeftRight = (int) (headerScale / startScale);
		// Uses the same formula as applyHeaderScale, but with whatever scale is currently stored.
		int nHeaderHeightPX = (int) (((nHeaderHeight + 10) / startScale));

		loadUrl(
				"javascript:document.getElementById(\"div_for_header\").setAttribute(\"style\", \"background-color:#00FF0000; width: 2px; height: " + nHeaderHeightPX
						+ "px;\"); document.body.setAttribute(\"style\", \"padding-left: " + nPaddingLeftRight + "px; padding-right: " + nPaddingLeftRight
						+ "px; margin:0px;\");");
	}

	public void setIsFixedScale(boolean isFixedScale)
	{
		this.isFixedScale = isFixedScale;
	}

	public void setIsPageLoaded(boolean isPageLoaded)
	{
	}

	/**
	 * Only the first call takes effect until setIsFixedScale(false) clears the flag;
	 * applyHeaderScale still overwrites startScale whatever the flag.
	 */
	public void setNewScale(float fNewScale)
	{

		if (isFixedScale)
			return;

		isFixedScale = true;
		startScale = fNewScale;

	}

	public void setOnScrollChangedListener(OnScrollChangedListener listener)
	{
		this.scrollListener = listener;
	}
}

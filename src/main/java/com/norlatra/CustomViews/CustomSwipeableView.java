/*
 * Inflates a message-list row, stretches its main part to the full display width, and restyles it
 * from two preference values: avatar size and number of snippet lines. setStyle stores new values
 * and calls updateContent only when one of them changed. updateContent first sets the row's
 * minimum height to the taller of the avatar column and the text column. It then resizes the
 * avatar container and fixes the body text to the chosen line count. The constructor runs the same
 * path with the default values, so a row is sized before any style is set.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.telmex.R;

public class CustomSwipeableView extends RelativeLayout
{

	/**
	 * Container taken from the inflated layout; initView sets its width and applyContentHeight
	 * sets its minimum height.
	 */
	private RelativeLayout mainPart;

	/*Avatar size: NONE, NORMAL or LARGE*/
	private AppPreferences2.AvatarSize avatarSize = AppPreferences2.AvatarSize.NORMAL;
	
	/*Number of snippet lines, shown as ordinal() + 1 lines of text*/
	private AppPreferences2.SnippetLines textLineCount = AppPreferences2.SnippetLines.LINE_3;

	/**Shows current content height*/
	private int contentHeight = 0;
	
	/**
	 * initView runs with the field defaults (NORMAL avatar, LINE_3), so a new row is styled before
	 * setStyle is called.
	 */
	public CustomSwipeableView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		initView(context);
	}
	
	/**
	 * Builds two column heights from dimension resources. The avatar column is the avatar height
	 * plus its top and bottom padding, the three-dot margin and height, minus the dots' bottom
	 * padding. The text column is the snippet top margin plus the text size times the line count,
	 * where the count is ordinal() + 1. Example: a 4px margin, a 14px text size and LINE_3 give 4
	 * + 14 * 3 = 46.
	 */
	private void applyContentHeight()
	{
		int avatarHeight = 0;
		int textHeight = 0;

		// Switching on a null avatarSize throws NullPointerException, so setStyle must be given
		// non-null values.
		switch(avatarSize)
		{
			case NONE:
				avatarHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_height);
				break;
				
			case NORMAL:
				avatarHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_normal_height);
				break;
				
			case LARGE:
				avatarHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_large_height);
				break;
		}
		
		//Avatar paddings and three dots
		avatarHeight += getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_top) +
						getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_bottom) +
						getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_three_dots_margin_top) +
						getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_three_dots_height) - getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_three_dots_padding_bottom) ;

		//Body: one line height * number of lines
		textHeight += getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_snippet_margin_top) +  	
							getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_snippet_text_size) * (textLineCount.ordinal() + 1);

		// The row must fit whichever column is taller; with the 46px text column and a 60px avatar
		// column the result is 60.
		contentHeight = avatarHeight > textHeight ? avatarHeight : textHeight;
		
		// This is a minimum, so content taller than the estimate can still grow the row.
		mainPart.setMinimumHeight(contentHeight);
	}
	
	private void initView(Context context)
	{
		// Passing this with attachToRoot true makes the layout's views children of this view,
		// which is why findViewById works below.
		LayoutInflater.from(context).inflate(R.layout.item_msg_swipeable, this, true);

		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();				
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);		
		// The width comes from the default display in pixels, so the main part spans the whole
		// screen regardless of the parent's width.
		int viewWidth = metrics.widthPixels;
		
		mainPart = (RelativeLayout)findViewById(R.id.LinearLayoutMainPartSwipeableView);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = viewWidth;
		mainPart.setLayoutParams(layoutParams);
		
		// Both fields have non-null defaults here, so the initial updateContent call runs from the
		// constructor.
		if ((avatarSize != null) && (textLineCount != null))
			updateContent();
	}
	
	/**
	 * Sets the avatar letters' text size, the container's width and height, and its start and end
	 * padding for the current size. Top and bottom padding are kept. NONE uses its own padding
	 * dimensions, while NORMAL and LARGE share one pair. getDimension already returns pixels,
	 * hence COMPLEX_UNIT_PX.
	 */
	private void applyAvatarStyle()
	{		
		FrameLayout frameLayoutImageContainer = (FrameLayout)findViewById(R.id.image_container);
		TextView textViewAvatarContainer = (TextView)findViewById(R.id.TextViewAvatarItemListOfMsg); 
		ViewGroup.LayoutParams layoutParams;
		
		switch(avatarSize)
		{
		case NONE:
			textViewAvatarContainer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.item_msg_avatar_letters_none_text_size));
			// The existing layout params are edited in place and then set again, so the new size
			// is applied to the container.
			layoutParams = frameLayoutImageContainer.getLayoutParams();
			layoutParams.width = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_width);
			layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_height);
			
			frameLayoutImageContainer.setLayoutParams(layoutParams);
			
			frameLayoutImageContainer.setPaddingRelative(getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_padding_left), 
					frameLayoutImageContainer.getPaddingTop(), 
					getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_none_padding_right), 
					frameLayoutImageContainer.getPaddingBottom());
			
			break;
			
		case NORMAL:
			textViewAvatarContainer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.item_msg_avatar_letters_normal_text_size));
			layoutParams = frameLayoutImageContainer.getLayoutParams();
			layoutParams.width = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_normal_width);
			layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_normal_height);
			
			frameLayoutImageContainer.setLayoutParams(layoutParams);
			
			frameLayoutImageContainer.setPaddingRelative(getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_left), 
					frameLayoutImageContainer.getPaddingTop(), 
					getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_right), 
					frameLayoutImageContainer.getPaddingBottom());
			
			break;
			
		case LARGE:
			textViewAvatarContainer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.item_msg_avatar_letters_large_text_size));
			layoutParams = frameLayoutImageContainer.getLayoutParams();
			layoutParams.width = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_large_width);
			layoutParams.height = getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_large_height);
			
			frameLayoutImageContainer.setLayoutParams(layoutParams);
			
			frameLayoutImageContainer.setPaddingRelative(getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_left), 
					frameLayoutImageContainer.getPaddingTop(), 
					getContext().getResources().getDimensionPixelOffset(R.dimen.item_msg_avatar_padding_right), 
					frameLayoutImageContainer.getPaddingBottom());
			
			break;
		}
	}
	
	/**
	 * Setting both max lines and exact lines keeps the body at a fixed height; with LINE_3 it
	 * always takes three lines, even for a one-line snippet.
	 */
	public void updateContent()
	{	
		applyContentHeight();
		applyAvatarStyle();
		TextView body = (TextView)findViewById(R.id.TextViewPartOfBodyItemListOfMsg);
		body.setMaxLines(textLineCount.ordinal() + 1);
		body.setLines(textLineCount.ordinal() + 1);
	}

	/**
	 * Zero width and height specs mean MeasureSpec.UNSPECIFIED, so the view measures at its wanted
	 * size. This happens only while the main part has not been measured yet.
	 */
	public void ensureLaidOut()
	{
		//Lay view out
		if (mainPart.getMeasuredWidth() == 0)
			measure(0, 0);
	}
	
	/**
	 * Skips the resource lookups and relayout when both values are unchanged, for example when a
	 * row is reused with the same preferences.
	 */
	public void setStyle(AppPreferences2.AvatarSize avatar_size, AppPreferences2.SnippetLines number_of_lines)
	{
		if ((avatarSize != avatar_size) || (textLineCount != number_of_lines))
		{
			avatarSize = avatar_size;
			textLineCount = number_of_lines;
			
			updateContent();
		}
	}
}

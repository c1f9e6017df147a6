/*
 * Shows a full-width dialog anchored to the bottom of the screen, with an optional title, a
 * message and a row of buttons defined through Builder. Builder collects button texts and
 * listeners in two parallel lists, and the dialog takes those lists directly. onCreate inflates
 * one button per text and tags it with that text. onClick finds the matching listeners by
 * comparing the tag with the texts, applies a 500 ms debounce shared by all buttons, and dismisses
 * the dialog when dismissOnClick is set.
 */
package com.norlatra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Calendar;

public class BottomSheetDialog extends Dialog implements View.OnClickListener {
	private static final String TAG = "LogDialog";
	private String title = null;
	private String message = null;
	/**
	 * Time of the last accepted tap, in milliseconds, shared by every button. A tap on any button
	 * soon after an accepted tap on another is ignored.
	 */
	private long lastClickTime = 0;
	private ArrayList<String> buttonTexts;
	private ArrayList<View.OnClickListener> buttonListeners;
	private boolean dismissOnClick = false;
	private boolean cancelable = false;

	private BottomSheetDialog(Context context, Builder builder) {
		super(context, R.style.AppTheme_BottomSheetDialogTheme);

		this.title = builder.title;
		this.message = builder.message;
		// The builder's lists are stored by reference, so buttons added to the same builder after
		// create also change this dialog.
		this.buttonTexts = builder.buttonTexts;
		this.buttonListeners = builder.buttonListeners;
		this.dismissOnClick = builder.dismissOnClick;
		this.cancelable = builder.cancelable;
	}

	public static class Builder {
		private String title = null;
		private String message = null;
		private boolean dismissOnClick = false;
		private boolean cancelable = false;
		private ArrayList<String> buttonTexts = new ArrayList<String>();
		private ArrayList<View.OnClickListener> buttonListeners = new ArrayList<View.OnClickListener>();

		public Builder setMessage(String message){
			this.message = message;

			return this;
		}

		/**
		 * The text at index i pairs with the listener at index i. A null listener is allowed;
		 * tapping that button then only dismisses the dialog, and only when dismissOnClick is set.
		 */
		public Builder addButton(String buttonText, View.OnClickListener listener) {
			this.buttonTexts.add(buttonText);
			this.buttonListeners.add(listener);
			return this;
		}

		public Builder setDismissOnClick(boolean dismissOnClick) {
			this.dismissOnClick = dismissOnClick;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public BottomSheetDialog create(Context context) {
			return new BottomSheetDialog(context, this);
		}
	}

	/**
	 * Example: after a tap is accepted at 1000, a tap at 1400 is rejected (400 is not over 500)
	 * and does not move the timer, and a tap at 1501 is accepted. A gap of exactly 500 is
	 * rejected.
	 */
	private boolean isClickAllowed() {
		long currentTime = Calendar.getInstance().getTimeInMillis();
	    if (currentTime - lastClickTime > 500){ 
	    	lastClickTime = currentTime;
	        return true;
	    }
	    return false;
	}

	@Override
	public void onClick(View v) {
		if (isClickAllowed()) {
			// The tag is the button text, so buttons with the same text run every matching
			// listener. Listeners always run before any dismiss.
			String tag = (String) v.getTag();
			Logger.logWarning(TAG, "Tap on button " + tag);

			if (this.buttonTexts != null) {
				for (int i = 0; i < buttonTexts.size(); i++) {
					if (this.buttonTexts.get(i).equals(tag) && this.buttonListeners.get(i) != null) {
						this.buttonListeners.get(i).onClick(v);
					}
				}
			}

			// With dismissOnClick false, the dialog stays open after a button tap; the cancel icon
			// always dismisses it.
			if (this.dismissOnClick) {
				dismiss();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, which Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		// Full width, content height and bottom gravity make the window sit as a sheet along the
		// bottom edge.
		WindowManager.LayoutParams lParam = getWindow().getAttributes();
		lParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lParam.gravity = Gravity.BOTTOM;

		getWindow().setAttributes(lParam);
		// Defaults to false, so back presses and outside touches do not close the dialog unless
		// the builder enabled it.
		setCancelable(cancelable);

		setContentView(R.layout.dialog_botom_sheet);
		TextView tvTitle = findViewById(R.id.tvTitleDialog);
		// An empty or null title hides the title view entirely.
		if (!TextUtils.isEmpty(title)) {
			tvTitle.setText(title);
			tvTitle.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
		}else tvTitle.setVisibility(View.GONE);

		TextView tvDialogInfo = findViewById(R.id.tvDialogInfo);
		tvDialogInfo.setText(message);
		tvDialogInfo.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-regular.ttf"));

		ImageView ivLeftIcon = findViewById(R.id.ivLeftIcon);

		((ImageView) findViewById(R.id.ivIconCancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		LinearLayout llButtons = findViewById(R.id.llButtons);
		if (this.buttonTexts != null && this.buttonListeners != null) {
			for (int i = 0; i < this.buttonTexts.size(); i++) {
				// The button is inflated with no parent, so its XML layout params are dropped and
				// replaced by the params built below.
				TextView btn = (TextView) getLayoutInflater().inflate(R.layout.btn_common_dialog, null);
				btn.setText(buttonTexts.get(i));
				btn.setTag(buttonTexts.get(i));
				btn.setTypeface(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-medium.ttf"));
				btn.setOnClickListener(this);

				LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Every button gets the left margin, including the first one.
				lParams.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_btn_margin);
				llButtons.addView(btn, lParams);
			}
		}
	}
}

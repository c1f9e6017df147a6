/*
 * A LinearLayout action bar that inflates one layout holding the button groups for every screen,
 * then shows or hides those groups for the screen type passed to setActionBarType. Most buttons
 * route their clicks to onClick, which maps the clicked view's id to an ActionBarEvent and hands
 * it to a single OnActionBarEventListener. The up and navigation drawer buttons instead forward
 * the view to their own click listeners. Search text edits go to a StringCallback, while Enter or
 * the search icon send SEARCH_ON_SERVER. The constructor runs initViews, so every view field is
 * set before any setter runs, and setActionBarType stores darkMode, which later color choices in
 * setBackgroundColor and setSelectionMode read.
 */
package com.norlatra.CustomViews;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.ToolsAndConstants.ColorStateDrawables;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.animation.StringCallback;
import com.norlatra.util.Logger;
import com.telmex.R;

/**
 * This class represents a custom action bar.
 */
public class CustomActionBar extends LinearLayout implements View.OnClickListener {
	/**
	 * Starts as NONE and changes only in setActionBarType; setSelectionMode reads it to decide
	 * whether the up button stays visible when selection ends.
	 */
	private ActionBarType actionBarType = ActionBarType.NONE;

	/**
	 * Written only by setSelectionMode and exposed through isSelectionMode.
	 */
	private boolean selectionMode = false;
	/**
	 * Written by setSelectionMode's sibling setSearchAllMode; setSelectionMode reads it so that
	 * leaving selection mode in search-all mode keeps the up button visible.
	 */
	private boolean searchAllMode = false;
	/**
	 * Chooses both the icon set by setReadMode and the event (MARK_AS_UNREAD or MARK_AS_READ) that
	 * the selection-mode read/unread button sends from onClick.
	 */
	private boolean readMode = false;
	/**
	 * Null until setOnActionBarEventListener is called; onClick and onSearchClicked check it
	 * first, so their clicks before then are silently dropped.
	 */
	private OnActionBarEventListener onActionBarEventListener = null;
	private View.OnClickListener onNavDrawerButtonClickListener = null;
	private View.OnClickListener onUpButtonClickListener = null;
	private ImageButton upButton = null;
	private ImageButton menuButton = null;
	private CustomNavigationDrawerButtonWithCounter navigationDrawerButton = null;
	private TextView titleView = null;
	private TextView titleCountView = null;
	private TextView subtitleView = null;
	private android.widget.LinearLayout normalModeContainer = null;
	private android.widget.LinearLayout selectionModeContainer = null;
	private LinearLayout titleContainer = null;
	private android.widget.LinearLayout composerContainer = null;
	private ImageButton keyboardPaneSwitcherButton = null;
	private ImageButton attachButton = null;
	private ImageButton sendButton = null;
	private LinearLayout messagePreviewContainer = null;
	private ImageButton markAsUnreadButton = null;
	private FrameLayout addFolderContainer = null;
	private TextView saveAddFolderButton = null;
	private android.widget.FrameLayout messageListContainer = null;
	private ImageButton quickViewButton = null;

	private LinearLayout titleNormalModeContainer = null;
	private ImageButton moveToButton = null;
	private ImageButton addStarSelectionButton = null;
	private ImageButton addStarPreviewButton = null;

	private ImageButton selectionMarkAsUnreadButton = null;
	private ImageButton deleteSignatureButton = null;
	private ImageButton checkSignatureButton = null;

	private TextView selectionModeCounterView = null;
	private FrameLayout searchModeContainer = null;
	private ImageView searchButton = null;
	private ImageView cancelSearchButton = null;
	private EditText searchEditText = null;
	/**
	 * Receives the trimmed search text on each edit; setSearchString clears it for the length of
	 * one setText so that programmatic text is not reported.
	 */
	private StringCallback searchListener = null;
	/**
	 * Set by setActionBarType; setBackgroundColor and setSelectionMode use it to pick the _dark
	 * variant of the light and gray bar colors.
	 */
	private boolean darkMode = false;

	private ImageButton deleteAccountButton = null;

	private com.norlatra.Model.data.AccountRepository sessionStore;

	/**
	 * Every value except NONE has its own branch in setActionBarType; NONE falls to the default
	 * and keeps only the base state that the method sets first.
	 */
	public enum ActionBarType {
		COMPOSER,
		REPLY,
		MSG_LIST,
		MSG_PREVIEW,
		ADD_FOLDER,
		CHOOSE_FOLDER_LOCATION,
		NONE,
		VIEWER,
		SEARCH_ACTIVITY,
		SETTINGS,
		SETTINGS_ACCOUNT,
		SETTINGS_SIGNATURE,
		EDIT_SIGNATURE_SCREEN,
		LIST_OF_SPECIFIC_SENDERS,
		LIST_OF_SPECIFIC_FOLDERS,
		RING_TONES_SELECTING,
		LIST_OF_SPECIFIC_SOUNDS
	}

	/**
	 * The listener gets only the value, so buttons that share a value are indistinguishable:
	 * DELETE comes from the selection delete, preview delete and delete-account buttons alike.
	 */
	public enum ActionBarEvent {
		ADD_FOLDER,
		SEND,
		DELETE,
		ATTACH,
		MARK_AS_UNREAD,
		MARK_AS_READ, MOVE_TO, MARK_STAR, TO_SPAM, NOT_SPAM, DONE, OVERFLOW_MENU, FILTER_MENU, SELECT_ALL, SHARE_MSG, MSG_LIST_SEARCH, PRINT_MSG, SEARCH_ON_SERVER, CHANGE_KEYBOARD_PANE, LOAD_NEXT_MESSAGE, ADD_SIGNATURE, DELETE_SIGNATURE, CHECK_SIGNATURE, SNOOZE_MSG, UN_SNOOZE_MSG
	}

	/**
	 * Called on whichever thread runs the click or key callback, which for view listeners is the
	 * UI thread.
	 */
	public interface OnActionBarEventListener {
		void onActionBarEvent(ActionBarEvent actionBarEvent);
	}

	/**
	 * The two-argument constructor is the one used when the view is declared in an XML layout;
	 * initViews runs here, so all view fields are non-null once construction returns.
	 */
	public CustomActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Bound to the search icon by method reference, so this click bypasses onClick and only emits
	 * SEARCH_ON_SERVER when a listener is set.
	 */
	private void onSearchClicked(View view) {
		if (getOnActionBarEventListener() != null)
			getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.SEARCH_ON_SERVER);
	}
	/**
	 * Setting empty text runs afterTextChanged, so the search callback receives "" before focus
	 * returns to the field and the soft keyboard is toggled.
	 */
	private void clearSearchText(View view){
		searchEditText.setText("");
		searchEditText.requestFocus();
		InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);


	}
	/**
	 * Returning false on every path leaves the key to the EditText's own handling as well, so
	 * Enter is not consumed here.
	 */
	private boolean onSearchKey(View view, int keyCode, KeyEvent event) {
		// Reacting only to key release means one Enter press emits one event.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if (keyCode == KeyEvent.KEYCODE_ENTER) {
				getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.SEARCH_ON_SERVER);
				if(searchEditText.getText().toString().isEmpty()){
					// With an empty field, for example right after the user cleared it, focus is
					// requested again 500 ms later by posting to the field's own message queue.
					searchEditText.postDelayed(this::delayedFocusSearch, 500);
				}
			}
		}
		return false;
	}
	/**
	 * Posted from onSearchKey; identical in effect to focusSearchField but kept as a separate
	 * target for the delayed post.
	 */
	private void delayedFocusSearch() {
		searchEditText.requestFocus();
	}
	private void focusSearchField() {
		searchEditText.requestFocus();
	}
	/**
	 * Posted 500 ms after a read/unread tap in onClick to reattach this as the button's click
	 * listener, ending the lockout.
	 */
	private void bindMarkAsUnreadButton() {
		selectionMarkAsUnreadButton.setOnClickListener(this);
	}
	/**
	 * Requires the view's context to be an Activity, because the cast is unchecked; the focus
	 * request is then queued on the UI thread.
	 */
	private void scheduleSearchFocus() {
		((Activity)getContext()).runOnUiThread(this::focusSearchField);
	}
	/**
	 * @param title The text to show as title.
	 * @param titleCount The text to show as count of the title.
	 */
	public void setTitleWithCount(CharSequence title, CharSequence titleCount) {
		// Shows the count view, which setTitle(CharSequence) and setTitle(int) both hide again, so
		// a later plain setTitle drops the count.
		titleView.setText(title);
		titleCountView.setVisibility(View.VISIBLE);
		titleCountView.setText(titleCount);
	}

	public void showSubtitle() {
		subtitleView.setVisibility(VISIBLE);
	}
	public void showTitleContainer() {
		titleContainer.setVisibility(VISIBLE);
	}
	/**
	 * Keeps exactly one of the two icons visible: true shows cancel and hides search, false does
	 * the reverse.
	 */
	public void setSearchCancelVisible(boolean isVisible){
		if(isVisible){
			cancelSearchButton.setVisibility(View.VISIBLE);
			searchButton.setVisibility(View.GONE);
		} else {
			cancelSearchButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.VISIBLE);
		}
	}

	public void hideSubtitle() {
		subtitleView.setVisibility(GONE);
	}

	public void hideTitleContainer() {
		titleContainer.setVisibility(GONE);
	}

	/**
	 * Order matters: the layout must be inflated into this view before any findViewById call,
	 * because every lookup below searches the inflated children.
	 */
	protected void initViews(Context context) {
		sessionStore = new AccountRepository();
		if(sessionStore.getActive()!=null && sessionStore.getActive()!=null){
			Member member = new Member(sessionStore.getActive().getMemberId());
		}
		// attachToRoot is true, so the inflated layout becomes a child of this LinearLayout rather
		// than a detached tree.
		LayoutInflater.from(context).inflate(R.layout.custom_view_actoin_bar, this, true);

		upButton = findViewById(R.id.ImageButtonUpButtonCustomActionBar);
		upButton.setOnClickListener(this);
		Drawable drawable = ContextCompat.getDrawable(context, R.drawable.white_back_arrow);
		// White is opaque. SRC_ATOP draws it over every visible pixel, so the whole
		// arrow becomes white.
		drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		upButton.setImageDrawable(drawable);
		// Both start and end padding use the left-padding dimension here; the settings branches of
		// setActionBarType later replace the end with the right-padding dimension.
		upButton.setPaddingRelative(getResources()
						.getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
				upButton.getPaddingTop(),
				getResources()
						.getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
				upButton.getPaddingBottom());

		menuButton = findViewById(R.id.ImageButtonMenuButtonCustomActionBar);
		menuButton.setOnClickListener(this);
		// VectorDrawableCompat.create can return null, which is why the tint is guarded;
		// setImageDrawable(null) then leaves the button without an icon.
		Drawable menuIcon = VectorDrawableCompat.create(context.getResources(), R.drawable.svg_3dot, null);
		if (menuIcon != null) {
			menuIcon.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		}
		menuButton.setImageDrawable(menuIcon);
		titleNormalModeContainer = findViewById(R.id.llTitleNormalMode);
		// The title row is routed to onClick, where it shares the quick view button's branch and
		// sends FILTER_MENU.
		titleNormalModeContainer.setOnClickListener(this);
		navigationDrawerButton = findViewById(R.id.ImageButtonNavigationDrawerButtonCustomActionBar);
		navigationDrawerButton.setOnClickListener(this);
		// Consuming ACTION_UP and calling callOnClick directly makes the click fire on a release
		// inside the button. Because ACTION_UP never reaches the view's own touch handling, onClick
		// cannot also fire from it, so there is at most one click per release. A cancel event is
		// passed to the view instead so its pressed state is cleared. Other actions return false
		// and still get the default handling.
		navigationDrawerButton.setOnTouchListener((view, motionEvent) -> {
			if(motionEvent.getAction()==MotionEvent.ACTION_UP){
				MotionEvent cancelEvent = MotionEvent.obtain(motionEvent);
				cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
				view.onTouchEvent(cancelEvent);
				cancelEvent.recycle();
				// Coordinates are relative to the view, so with a 48 px wide button a release at x
				// = 50 falls outside and sends no click, while x = 47 does.
				if (motionEvent.getX() >= 0 && motionEvent.getX() < view.getWidth()
						&& motionEvent.getY() >= 0 && motionEvent.getY() < view.getHeight()) {
					view.callOnClick();
				}
				return true;
			}
			return false;
		});

		keyboardPaneSwitcherButton = findViewById(R.id.ibKeyboardPaneSwitcherCustomActionBar);
		attachButton = findViewById(R.id.ImageButtonComposerAttachButtonCustomActionBar);
		sendButton = findViewById(R.id.ImageButtonComposerSendButtonCustomActionBar);
		keyboardPaneSwitcherButton.setOnClickListener(this);
		attachButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		// Send starts disabled and only becomes clickable after setSendButtonEnabled(true).
		sendButton.setEnabled(false);
		addStarPreviewButton = findViewById(R.id.IBAddStarMsgPreviewCustomActionBar);
		addStarPreviewButton.setImageDrawable(ColorStateDrawables.createTintedStateList(context, R.drawable.svg_star, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
		addStarPreviewButton.setOnClickListener(this);

		markAsUnreadButton = findViewById(R.id.ImageButtonMsgPreviewMarkAsUnReadButtonCustomActionBar);
		markAsUnreadButton.setOnClickListener(this);
		markAsUnreadButton.setImageDrawable(ColorStateDrawables.createTintedStateList(context, R.drawable.svg_unread, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
		// Held only in a local; its clicks still reach onClick because the switch matches its id.
		ImageButton deleteButton = findViewById(R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar);
		deleteButton.setOnClickListener(this);
		deleteButton.setImageDrawable(ColorStateDrawables.createTintedStateList(context, R.drawable.svg_trash, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));


		messageListContainer = findViewById(R.id.LinearLayoutMessageListContainerCustomActionBar);
		// The message-list search button is not kept in a field; onClick recognizes it by id and
		// sends MSG_LIST_SEARCH.
		findViewById(R.id.ImageButtonMessageListSearchButtonCustomActionBar).setOnClickListener(this);

		quickViewButton = findViewById(R.id.ImageButtonQuickViewCustomActionBar);
		quickViewButton.setOnClickListener(this);

		//Signature screen buttons
		findViewById(R.id.iv_btn_add).setOnClickListener(this);
		// Kept in a field so setDeleteButtonVisibility can show or hide it later.
		deleteSignatureButton = findViewById(R.id.iv_btn_delete);
		deleteSignatureButton.setOnClickListener(this);

		checkSignatureButton = findViewById(R.id.iv_btn_check);
		checkSignatureButton.setOnClickListener(this);

		// This listener is removed and re-added around each tap in onClick to suppress quick
		// repeated taps.
		selectionMarkAsUnreadButton = findViewById(R.id.ImageButtonSelectionModeMsgListMarkAsUnReadButtonCustomActionBar);
		selectionMarkAsUnreadButton.setOnClickListener(this);
		selectionMarkAsUnreadButton.setImageDrawable(ColorStateDrawables.createTintedStateList(context, R.drawable.svg_unread, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
		addStarSelectionButton = findViewById(R.id.IBAddStarSelectionModeMsgListCustomActionBar);
		addStarSelectionButton.setOnClickListener(this);
		addStarSelectionButton.setImageDrawable(ColorStateDrawables.createTintedStateList(context, R.drawable.svg_star, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
		moveToButton = findViewById(R.id.IBMoveToSelectionModeMsgListCustomActionBar);
		moveToButton.setOnClickListener(this);
		moveToButton.setImageDrawable(ColorStateDrawables.createTintedStateList(context, R.drawable.svg_move, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));
		ImageButton selectionDeleteButton = findViewById(R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar);
		selectionDeleteButton.setOnClickListener(this);
		selectionDeleteButton.setImageDrawable(ColorStateDrawables.createTintedStateList(context, R.drawable.svg_trash, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));

		// The title, count and subtitle views are read by the title setters and by
		// setActionBarType, which also resizes the title in settings screens.
		titleView = findViewById(R.id.TextViewTitleCustomActionBar);

		titleCountView = findViewById(R.id.TextViewTitleCountCustomActionBar);

		subtitleView = findViewById(R.id.TextViewSubtitleCustomActionBar);

		normalModeContainer = findViewById(R.id.LinearLayoutNormalModeCustomActionBar);
		selectionModeContainer = findViewById(R.id.LinearLayoutSelectionModeCustomActionBar);
		composerContainer = findViewById(R.id.LinearLayoutComposerContainerCustomActionBar);
		messagePreviewContainer = findViewById(R.id.LinearLayoutMessagePreviewContainerCustomActionBar);
		selectionModeCounterView = findViewById(R.id.TextViewSelectionModeCounterCustomActionBar);
		selectionModeCounterView.setTypeface(TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf"));
		titleContainer = findViewById(R.id.LinearLayoutTitleContainerCustomActionBar);

		addFolderContainer = findViewById(R.id.FrameLayoutAddFolderContainerCustomActionBar);

		// Starts disabled until setAddFolderButtonEnabled(true).
		saveAddFolderButton = findViewById(R.id.TextViewSaveAddFolderCustomActionBar);
		saveAddFolderButton.setOnClickListener(this);
		saveAddFolderButton.setEnabled(false);
		searchModeContainer = findViewById(R.id.FrameLayoutSearchMode);
		searchButton = findViewById(R.id.ImageViewSearchActivitySearch);
		// Search and cancel use method references, so their clicks never pass through onClick's id
		// switch.
		searchButton.setOnClickListener(this::onSearchClicked);
		cancelSearchButton = findViewById(R.id.ImageViewCancelActivitySearch);
		cancelSearchButton.setOnClickListener(this::clearSearchText);
		ImageView micButton = findViewById(R.id.ImageViewMicActivitySearch);
		searchEditText = findViewById(R.id.EditTextSearchActivitySearch);
		// The LengthFilter caps the field at 1000 characters; pasting 1200 characters keeps the
		// first 1000.
		searchEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(1000)});
		searchEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Trimming means "  inbox " is reported as "inbox"; the callback fires on every
				// edit, including setText calls made by clearSearchText.
				String searchText = editable.toString().trim();
				int query_min_length = editable.length();
				// Null while setSearchString is writing text, so that write reaches no callback.
				if (searchListener != null) {
					searchListener.onResult(searchText);
				}
			}
		});
		// Handles Enter through onSearchKey; other keys pass through since it returns false.
		searchEditText.setOnKeyListener(this::onSearchKey);
		deleteAccountButton = findViewById(R.id.ibDeleteAccountCustomActionBar);
		deleteAccountButton.setOnClickListener(this);
		deleteAccountButton.setImageDrawable(ColorStateDrawables.createTintedStateList(context, R.drawable.svg_trash, android.R.color.white, R.color.custom_actionbar_item_pressed_color, 0));

		// Applies the medium font to the five TextViews listed by id in one call.
		TypefaceHelper.applyTypeface(this, "fonts/roboto-medium.ttf", new int[] {R.id.TextViewSelectionModeCounterCustomActionBar, R.id.TextViewSubtitleCustomActionBar, R.id.TextViewTitleCustomActionBar, R.id.TextViewTitleCountCustomActionBar, R.id.TextViewSaveAddFolderCustomActionBar});
	}

	public boolean isSelectionMode() {
		return selectionMode;
	}

	public ActionBarType getActionBarType() {
		return actionBarType;
	}

	/**
	 * Round-trips through the counter TextView: after setCounter(7) the text is "7" and this
	 * returns 7; Integer.valueOf throws NumberFormatException if the text is not an integer.
	 */
	public int getCounter() {
		return Integer.valueOf(selectionModeCounterView.getText().toString());
	}

	public OnActionBarEventListener getOnActionBarEventListener() {
		return onActionBarEventListener;
	}

	public View.OnClickListener getOnNavDrawerButtonClickListener() {
		return onNavDrawerButtonClickListener;
	}

	public View.OnClickListener getOnUpButtonClickListener() {
		return onUpButtonClickListener;
	}

	public boolean getReadMode() {
		return readMode;
	}
	public boolean getSearchAllMode() {
		return searchAllMode;
	}


	/**
	 * Dispatches by view id: the up and drawer buttons forward the view to their own listeners,
	 * and every other known id maps to one ActionBarEvent; unknown ids do nothing.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ImageButtonUpButtonCustomActionBar:
				if (getOnUpButtonClickListener() != null) {
					getOnUpButtonClickListener().onClick(view);
				}
				break;
			case R.id.ImageButtonNavigationDrawerButtonCustomActionBar:
				if (getOnNavDrawerButtonClickListener() != null) {
					getOnNavDrawerButtonClickListener().onClick(view);
				}
				break;
			case R.id.ImageButtonMenuButtonCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.OVERFLOW_MENU);
				}
				break;
			case R.id.ImageButtonComposerSendButtonCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.SEND);
				}
				break;
			case R.id.ImageButtonMessageListSearchButtonCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.MSG_LIST_SEARCH);
				}
				break;
			case R.id.ImageButtonQuickViewCustomActionBar:
			// Both the quick view button and the title row send FILTER_MENU only while the quick
			// view button is VISIBLE, so after setSearchAllMode(true) or hideQuickView, tapping
			// the title does nothing.
			case R.id.llTitleNormalMode:
				if (getOnActionBarEventListener() != null && quickViewButton.getVisibility() == VISIBLE) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.FILTER_MENU);
				}
				break;
			case R.id.ImageButtonSelectionModeMsgListMarkAsUnReadButtonCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					// Detached briefly so repeated taps don't fire twice
					selectionMarkAsUnreadButton.setOnClickListener(null);
					// readMode true means the button shows svg_unread (see setReadMode), so the
					// tap sends MARK_AS_UNREAD; otherwise it sends MARK_AS_READ.
					if (readMode)
						getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.MARK_AS_UNREAD);
					else
						getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.MARK_AS_READ);
					// Taps within the next 500 ms find no listener; bindMarkAsUnreadButton
					// restores it afterwards.
					selectionMarkAsUnreadButton.postDelayed(this::bindMarkAsUnreadButton, 500);
				}
				break;
			// In message preview this button always sends MARK_AS_UNREAD, unlike the
			// selection-mode button which depends on readMode.
			case R.id.ImageButtonMsgPreviewMarkAsUnReadButtonCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.MARK_AS_UNREAD);
				}
				break;
			case R.id.IBAddStarSelectionModeMsgListCustomActionBar:
			case R.id.IBAddStarMsgPreviewCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.MARK_STAR);
				}
				break;
			case R.id.ImageButtonSelectionModeMsgListDeleteButtonCustomActionBar:
			// Selection and preview delete share DELETE, and the delete-account case below sends
			// the same value.
			case R.id.ImageButtonMsgPreviewDeleteButtonCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.DELETE);
				}
				break;
			case R.id.TextViewSaveAddFolderCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.ADD_FOLDER);
				}
				break;
			case R.id.IBMoveToSelectionModeMsgListCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.MOVE_TO);
				}
				break;
			case R.id.ImageButtonComposerAttachButtonCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.ATTACH);
				}
				break;
			case R.id.ibKeyboardPaneSwitcherCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.CHANGE_KEYBOARD_PANE);
				}
				break;
			case R.id.ibDeleteAccountCustomActionBar:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.DELETE);
				}
				break;
			case R.id.iv_btn_add:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.ADD_SIGNATURE);
				}
				break;
			case R.id.iv_btn_delete:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.DELETE_SIGNATURE);
				}
				break;
			case R.id.iv_btn_check:
				if (getOnActionBarEventListener() != null) {
					getOnActionBarEventListener().onActionBarEvent(ActionBarEvent.CHECK_SIGNATURE);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Enables the save text button of the add-folder screen, which starts disabled in initViews.
	 */
	public void setAddFolderButtonEnabled(boolean isEnabled) {
		saveAddFolderButton.setEnabled(isEnabled);
	}

	public void setAttachButtonEnabled(boolean isEnabled) {
		attachButton.setEnabled(isEnabled);
	}

	/**
	 * Colors the inner root layout rather than this view, then picks the drawer counter background
	 * by exact int match against three resource colors; any other color leaves the counter
	 * background as it was.
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		findViewById(R.id.LinearLayoutRootViewCustomActionBar).setBackgroundColor(backgroundColor);
		int redBgColor = ContextCompat.getColor(getContext(), R.color.custom_actionbar_red_bg_color);
		// The light and gray comparisons follow darkMode, so the dark variants match only after
		// setActionBarType stored isDarkMode true; red has a single variant.
		int lightBgColor = ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color);
		int grayBgColor = ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color);
		if (backgroundColor == redBgColor) {
			navigationDrawerButton.setCounterBackground(R.drawable.side_menu_button_counter_red);
		} else if (backgroundColor == lightBgColor) {
			navigationDrawerButton.setCounterBackground(R.drawable.side_menu_button_counter_light);
		} else if (backgroundColor == grayBgColor) {
			navigationDrawerButton.setCounterBackground(R.drawable.side_menu_button_counter_gray);
		}
	}

	/**
	 * A positive id loads the drawable, tints it fully white and shows the button; 0 skips loading
	 * and hides it, and any value at or below 0 hides it.
	 */
	public void setComposerKeyboardPaneSwitcherDrawable(int drawableResId) {
		if (drawableResId != 0) {
			Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);
			drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
			keyboardPaneSwitcherButton.setImageDrawable(drawable);
		}
		keyboardPaneSwitcherButton.setVisibility(drawableResId <= 0 ? GONE : VISIBLE);
	}

	/**
	 * Stores the count as text; getCounter parses it back and setSelectionMode resets it to 0.
	 */
	public void setCounter(int counter) {
		selectionModeCounterView.setText(String.valueOf(counter));
	}

	/**
	 * Shows or removes the signature delete button; GONE also frees its layout space.
	 */
	public void setDeleteButtonVisibility(boolean isVisible) {
		deleteSignatureButton.setVisibility(isVisible ? VISIBLE : GONE);
	}
	/**
	 * Builds a new drawable on every call. DST_IN keeps the icon's own colors and multiplies its
	 * alpha by the filter color's alpha. White has full alpha, so the enabled icon is
	 * left unchanged, while the disabled icon takes the pressed color's alpha.
	 */
	public void setMoveToBtnEnable(boolean isEnable) {
		Drawable drawable = VectorDrawableCompat.create(getContext().getResources(), R.drawable.svg_move, null);

		if (isEnable) {
			if (drawable != null) {
				drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.DST_IN);
			}
			moveToButton.setEnabled(true);

		} else {
			moveToButton.setEnabled(false);
			if (drawable != null) {
				int clrPorterDuff=ContextCompat.getColor(getContext(), R.color.custom_actionbar_item_pressed_color);
				drawable.setColorFilter(clrPorterDuff, PorterDuff.Mode.DST_IN);
			}

		}
		moveToButton.setImageDrawable(drawable);
	}

	/**
	 * Enables or disables up, drawer and both read/unread buttons together with the same flag.
	 */
	public void setNavDrawAndReadUnreadEnabled(boolean enabled) {
		upButton.setEnabled(enabled);
		navigationDrawerButton.setEnabled(enabled);
		selectionMarkAsUnreadButton.setEnabled(enabled);
		markAsUnreadButton.setEnabled(enabled);
	}

	public void setOnActionBarEventListener(OnActionBarEventListener onActionBarEventListener) {
		this.onActionBarEventListener = onActionBarEventListener;
	}

	public void setOnNavDrawerButtonClickListener(View.OnClickListener onNavDrawerButtonClickListener) {
		this.onNavDrawerButtonClickListener = onNavDrawerButtonClickListener;
	}
	public void setOnSearchListener(StringCallback stringCallback) {
		this.searchListener = stringCallback;
	}

	public void setOnUpButtonClickListener(View.OnClickListener onUpButtonClickListener) {
		this.onUpButtonClickListener = onUpButtonClickListener;
	}

	/**
	 * Updates the mode and the icon together: true shows svg_unread and makes the next
	 * selection-mode tap send MARK_AS_UNREAD; false shows svg_read and sends MARK_AS_READ.
	 */
	public void setReadMode(boolean isReadMode) {
		readMode = isReadMode;
		int drawableResId = (readMode ? R.drawable.svg_unread : R.drawable.svg_read);
		Drawable drawable = VectorDrawableCompat.create(getContext().getResources(), drawableResId, null);
		if (drawable != null)
			drawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		selectionMarkAsUnreadButton.setImageDrawable(drawable);
	}
	/**
	 * true hides the title (INVISIBLE keeps its space), the quick view and the drawer button and
	 * shows the up button; false restores title, quick view and drawer and hides up.
	 */
	public void setSearchAllMode(boolean isSearchAllMode) {
		searchAllMode = isSearchAllMode;
		if(searchAllMode){
			titleContainer.setVisibility(INVISIBLE);
			quickViewButton.setVisibility(GONE);
			normalModeContainer.setVisibility(VISIBLE);
			navigationDrawerButton.setVisibility(GONE);
			upButton.setVisibility(VISIBLE);
		} else {
			titleContainer.setVisibility(VISIBLE);
			Logger.logVerbose("ListQuickViewButton", "setSearchAllMode");
			quickViewButton.setVisibility(VISIBLE);
			normalModeContainer.setVisibility(VISIBLE);
			navigationDrawerButton.setVisibility(VISIBLE);
			upButton.setVisibility(GONE);
		}
	}

	/**
	 * searchText must be non-null because its length is read; the cursor moves to the end, so
	 * "abc" leaves the selection at index 3.
	 */
	public void setSearchString(String searchText){
		// Detach the listener so setting the text doesn't trigger a search
		StringCallback tempListener = searchListener;
		searchListener = null;
		searchEditText.setText(searchText);
		searchEditText.setSelection(searchText.length());
		searchListener = tempListener;
	}

	/**
	 * The counter is reset to 0 on both entry and exit, so each selection session starts from
	 * zero.
	 */
	public void setSelectionMode(boolean isSelectionMode) {
		//reset counter value
		setCounter(0);

		selectionMode = isSelectionMode;
		if (isSelectionMode) {
			// Entering selection mode re-enables the move button and restores its full-alpha icon,
			// undoing an earlier setMoveToBtnEnable(false).
			setMoveToBtnEnable(true);
			upButton.setVisibility(VISIBLE);
			normalModeContainer.setVisibility(View.GONE);
			selectionModeContainer.setVisibility(VISIBLE);
			menuButton.setVisibility(VISIBLE);
			// Goes through the overridden setBackgroundColor, so the drawer counter background
			// switches to the gray variant together with the bar.
			setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_gray_bg_color_dark : R.color.custom_actionbar_gray_bg_color));
		} else {
			// In the search screen or search-all mode the up button is the visible way back, so it
			// is left as it is when selection ends.
			if(getActionBarType()==ActionBarType.SEARCH_ACTIVITY || searchAllMode){
				//ignored
			} else {
				upButton.setVisibility(GONE);
			}
			normalModeContainer.setVisibility(VISIBLE);
			selectionModeContainer.setVisibility(View.GONE);
			menuButton.setVisibility(View.GONE);
			// Leaving selection mode returns to the light bar color, and setBackgroundColor
			// switches the counter to its light background.
			setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_light_bg_color_dark : R.color.custom_actionbar_light_bg_color));
		}
	}

	public void setSendButtonEnabled(boolean isEnabled) {
		sendButton.setEnabled(isEnabled);
	}

	/**
	 * Toggles the attach and overflow menu buttons together.
	 */
	public void setSettingsItemEnable(boolean isEnabled) {
		attachButton.setEnabled(isEnabled);
		menuButton.setEnabled(isEnabled);
	}

	/**
	 * Forwards the count to the drawer button, which draws it on its counter.
	 */
	public void setSideMenuButtonCounter(long count) {
		navigationDrawerButton.setCount(count);
	}

	/**
	 * Only sets the text; the subtitle stays hidden unless showSubtitle or the VIEWER type made it
	 * visible.
	 */
	public void setSubtitle(String subtitle) {
		subtitleView.setText(subtitle);
	}

	/**
	 * Hides the count view, so use setTitleWithCount when a count should stay shown.
	 */
	public void setTitle(CharSequence title) {
		titleView.setText(title);
		titleCountView.setVisibility(View.GONE);
	}

	public void setLastClickTime(long lastClickTime) {

	}

	/**
	 * hasActions is a Boolean that gets unboxed, so passing null throws NullPointerException;
	 * visibility takes View.VISIBLE, INVISIBLE or GONE and applies to the move and preview
	 * read/unread buttons.
	 */
	public void setMessagePreviewActions(Boolean hasActions, int visibility) {
		addStarPreviewButton.setEnabled(hasActions);
		moveToButton.setVisibility(visibility);
		markAsUnreadButton.setEnabled(hasActions);
		markAsUnreadButton.setVisibility(visibility);
	}

	/**
	 * One flag enables the title row and the selection-mode action buttons, and one visibility
	 * value applies to them and to the quick view button; isOutbox is unboxed, so null throws.
	 */
	public void setOutboxModeEnabled(Boolean isOutbox, int visibility) {
		Logger.logVerbose("ListQuickViewButton", "prepareOutboxMode");
		titleNormalModeContainer.setEnabled(isOutbox);
		moveToButton.setEnabled(isOutbox);
		moveToButton.setVisibility(visibility);
		selectionMarkAsUnreadButton.setEnabled(isOutbox);
		selectionMarkAsUnreadButton.setVisibility(visibility);
		moveToButton.setEnabled(isOutbox);
		moveToButton.setVisibility(visibility);
		moveToButton.setEnabled(isOutbox);
		moveToButton.setVisibility(visibility);
		addStarSelectionButton.setEnabled(isOutbox);
		addStarSelectionButton.setVisibility(visibility);
		quickViewButton.setVisibility(visibility);
	}
	public void hideQuickView(){
		quickViewButton.setVisibility(GONE);
	}

	/**
	 * Resets a base state (normal container shown; up, menu, drawer, selection, composer, preview,
	 * delete-account, title and subtitle hidden) before the switch turns on what the chosen type
	 * needs.
	 */
	public void setActionBarType(ActionBarType actionBarType, boolean isDarkMode) {
		// darkMode is stored before the switch so the setBackgroundColor calls inside it already
		// pick the matching color variants.
		darkMode = isDarkMode;
		Logger.logVerbose("wrong_bar", "setActionBarType");
		this.actionBarType = actionBarType;
		upButton.setVisibility(GONE);
		menuButton.setVisibility(GONE);
		navigationDrawerButton.setVisibility(GONE);
		normalModeContainer.setVisibility(VISIBLE);
		selectionModeContainer.setVisibility(GONE);
		composerContainer.setVisibility(GONE);
		messagePreviewContainer.setVisibility(GONE);
		deleteAccountButton.setVisibility(GONE);
		hideTitleContainer();
		hideSubtitle();

		switch (this.actionBarType) {
			case ADD_FOLDER:
				upButton.setVisibility(VISIBLE);
				addFolderContainer.setVisibility(VISIBLE);
				showTitleContainer();
				setTitle(getContext().getString(R.string.add_folder));
				break;
			case CHOOSE_FOLDER_LOCATION:
				upButton.setVisibility(VISIBLE);
				showTitleContainer();
				break;
			case MSG_LIST:
				Logger.logVerbose("wrong_bar", "setActionBarType : MSG_LIST");
				navigationDrawerButton.setVisibility(VISIBLE);
				menuButton.setVisibility(GONE);
				messageListContainer.setVisibility(VISIBLE);
				Logger.logVerbose("ListQuickViewButton", "setActionBarType");
				showTitleContainer();
				quickViewButton.setVisibility(VISIBLE);
				// Adds the padding dimension to the current end padding rather than setting it: an
				// end of 8 px plus a dimension of 16 px gives 24 px; the (int) cast truncates, so
				// 16.5 becomes 16.
				upButton.setPaddingRelative(upButton.getPaddingStart(), upButton.getPaddingTop(), upButton.getPaddingEnd()+(int) getResources()
						.getDimension(R.dimen.title_action_bar_left_padding), upButton.getPaddingBottom());
				navigationDrawerButton.setPaddingRelative(navigationDrawerButton.getPaddingStart(), navigationDrawerButton.getPaddingTop(),
						navigationDrawerButton.getPaddingEnd()+(int) getResources()
								.getDimension(R.dimen.title_action_bar_left_padding), navigationDrawerButton.getPaddingBottom());
				break;
			case MSG_PREVIEW:
				// The preview bar uses the gray color, which also switches the drawer counter to
				// its gray background through setBackgroundColor.
				setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_gray_bg_color_dark: R.color.custom_actionbar_gray_bg_color));
				upButton.setVisibility(VISIBLE);
				menuButton.setVisibility(VISIBLE);
				messagePreviewContainer.setVisibility(VISIBLE);
				showTitleContainer();
				break;
			case COMPOSER:
				upButton.setVisibility(VISIBLE);
				menuButton.setVisibility(VISIBLE);
				composerContainer.setVisibility(VISIBLE);
				// The composer hides the keyboard pane switcher until
				// setComposerKeyboardPaneSwitcherDrawable is given a positive id.
				keyboardPaneSwitcherButton.setVisibility(GONE);
				showTitleContainer();
				setTitle(getContext().getString(R.string.compose));
				break;
			case REPLY:
				upButton.setVisibility(VISIBLE);
				menuButton.setVisibility(VISIBLE);
				composerContainer.setVisibility(VISIBLE);
				showTitleContainer();
				setTitle(getContext().getString(R.string.reply));
				break;
			case VIEWER:
				upButton.setVisibility(VISIBLE);
				menuButton.setVisibility(VISIBLE);
				showTitleContainer();
				showSubtitle();
				break;
			// The search screen shows no title container; the search field takes its place.
			case SEARCH_ACTIVITY:
				upButton.setVisibility(VISIBLE);
				searchModeContainer.setVisibility(VISIBLE);
				// The Handler is bound to the calling thread's looper; after 500 ms
				// scheduleSearchFocus queues the focus request on the Activity's UI thread.
				new Handler().postDelayed(this::scheduleSearchFocus, 500);
				break;
			case SETTINGS:
				setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_gray_bg_color_dark: R.color.custom_actionbar_gray_bg_color));
				upButton.setVisibility(VISIBLE);
				showTitleContainer();
				// Uses the int overload, which resolves the string resource in the TextView and
				// hides the count view.
				setTitle(R.string.settings_activity_name);
				upButton.setImageResource(R.drawable.white_back_arrow);
				// Unlike MSG_LIST, this sets absolute values: start from the left-padding
				// dimension and end from the right-padding dimension.
				upButton.setPaddingRelative(getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
						upButton.getPaddingTop(),
						getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
						upButton.getPaddingBottom());
				// COMPLEX_UNIT_PX applies the pixel size from
				// getDimensionPixelSize without further scaling.
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
				break;
			case SETTINGS_ACCOUNT:
				setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_gray_bg_color_dark: R.color.custom_actionbar_gray_bg_color));
				upButton.setVisibility(VISIBLE);
				// Adds the delete-account button, whose tap reaches onClick and sends DELETE.
				deleteAccountButton.setVisibility(VISIBLE);
				showTitleContainer();
				setTitle(R.string.settings_activity_name);
				upButton.setImageResource(R.drawable.white_back_arrow);
				upButton.setPaddingRelative(getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
						upButton.getPaddingTop(),
						getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
						upButton.getPaddingBottom());
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
				break;
			case SETTINGS_SIGNATURE:
				setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_gray_bg_color_dark: R.color.custom_actionbar_gray_bg_color));
				upButton.setVisibility(VISIBLE);
				showTitleContainer();
				setTitle(R.string.signatures_settings_activity_name);
				upButton.setImageResource(R.drawable.white_back_arrow);
				upButton.setPaddingRelative(getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
						upButton.getPaddingTop(),
						getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
						upButton.getPaddingBottom());
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
				break;
			// Reuses the composer container but hides attach, send and the keyboard switcher, so
			// among the composer buttons only the check button stays, sending CHECK_SIGNATURE.
			case EDIT_SIGNATURE_SCREEN:
				setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_gray_bg_color_dark: R.color.custom_actionbar_gray_bg_color));
				upButton.setVisibility(VISIBLE);
				checkSignatureButton.setVisibility(VISIBLE);
				composerContainer.setVisibility(VISIBLE);
				attachButton.setVisibility(GONE);
				sendButton.setVisibility(GONE);
				keyboardPaneSwitcherButton.setVisibility(GONE);
				showTitleContainer();
				setTitle(R.string.signatures_settings_activity_name);
				upButton.setImageResource(R.drawable.white_back_arrow);
				upButton.setPaddingRelative(getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
						upButton.getPaddingTop(),
						getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
						upButton.getPaddingBottom());
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
				break;
			case LIST_OF_SPECIFIC_SENDERS:
				setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_gray_bg_color_dark: R.color.custom_actionbar_gray_bg_color));
				upButton.setVisibility(VISIBLE);
				showTitleContainer();
				setTitle(R.string.list_of_specific_senders_settings_activity_name);
				upButton.setImageResource(R.drawable.white_back_arrow);
				upButton.setPaddingRelative(getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
						upButton.getPaddingTop(),
						getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
						upButton.getPaddingBottom());
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
				break;
			case LIST_OF_SPECIFIC_FOLDERS:
				setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_gray_bg_color_dark: R.color.custom_actionbar_gray_bg_color));
				upButton.setVisibility(VISIBLE);
				showTitleContainer();
				setTitle(R.string.list_of_specific_folder_settings_activity_name);
				upButton.setImageResource(R.drawable.white_back_arrow);
				upButton.setPaddingRelative(getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
						upButton.getPaddingTop(),
						getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
						upButton.getPaddingBottom());
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
				break;
			case LIST_OF_SPECIFIC_SOUNDS:
				setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_gray_bg_color_dark: R.color.custom_actionbar_gray_bg_color));
				upButton.setVisibility(VISIBLE);
				showTitleContainer();
				setTitle(R.string.list_of_specific_sounds_settings_activity_name);
				upButton.setImageResource(R.drawable.white_back_arrow);
				upButton.setPaddingRelative(getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
						upButton.getPaddingTop(),
						getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
						upButton.getPaddingBottom());
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
				break;
			case RING_TONES_SELECTING:
				setBackgroundColor(ContextCompat.getColor(getContext(), darkMode ? R.color.custom_actionbar_gray_bg_color_dark: R.color.custom_actionbar_gray_bg_color));
				upButton.setVisibility(VISIBLE);
				// Shows both the delete-account and check buttons, which send DELETE and
				// CHECK_SIGNATURE through onClick.
				deleteAccountButton.setVisibility(VISIBLE);
				checkSignatureButton.setVisibility(VISIBLE);
				showTitleContainer();
				setTitle(R.string.list_of_specific_sounds_selecting_ringtone_settings_activity_name);
				upButton.setImageResource(R.drawable.white_back_arrow);
				upButton.setPaddingRelative(getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_left_padding),
						upButton.getPaddingTop(),
						getResources()
								.getDimensionPixelSize(R.dimen.activity_settings_up_button_right_padding),
						upButton.getPaddingBottom());
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources()
						.getDimensionPixelSize(R.dimen.activity_settings_toolbar_title_text_size));
				break;
			// Reached only by NONE, which keeps the base state set before the switch.
			default:
				break;
		}
	}

	/**
	 * Like setTitle(CharSequence), it hides the count view after setting the text.
	 */
	public void setTitle(int titleId) {
		titleView.setText(titleId);
		titleCountView.setVisibility(View.GONE);
	}

	public void reset() {
	}

	public void setOnClearSearchListener(View.OnClickListener onClearSearchListener) {
	}

	public void clearState() {
	}
}

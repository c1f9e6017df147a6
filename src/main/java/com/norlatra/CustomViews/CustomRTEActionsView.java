/*
 * Works as a formatting toolbar for a RichTextEditor and switches between two states: a collapsed
 * "Aa" preview label that shows the current bold, italic, underline, text color and highlight, and
 * an opened list of five format toggles. Tapping a toggle calls the matching editor setter and
 * records the choice in boolean flags and two color fields. Color choices go through a
 * ColorPickerDialog whose callback restores the editor selection saved before the dialog opened.
 * Opening the list hides the soft keyboard and, after short delays, stretches the root container
 * to the full display; closing the list shrinks it back and brings the keyboard up. setEditor must
 * be called before any toggle, color or keyboard action, because those paths dereference the
 * editor.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.dialogs.ColorPickerDialog;
import com.norlatra.emoji.richtext.RichTextEditor;
import com.telmex.R;

public class CustomRTEActionsView extends FrameLayout {
    /**
     * Receives a callback when the list opens, which fires after the keyboard-hide delay, and when
     * it closes, whether by the state button or by a tap on the expanded container.
     */
    public interface RteActionsListener
    {
        public void onActionsListOpened();
        public void onActionsListClosed();
    }

    /**
     * Receives every formatting call. It stays null until setEditor, and initViews only pushes
     * saved state to it when it is non-null.
     */
    private RichTextEditor editor = null;
    private LinearLayout actionsLayout = null;
    private LinearLayout boldLayout = null;
    private LinearLayout italicLayout = null;
    private LinearLayout underlineLayout = null;
    private LinearLayout textColorLayout = null;
    private LinearLayout highlightLayout = null;
    /**
     * The frames are the views whose selected state applyPreviewStyles, reinit and
     * readSelectionFromViews read or write, while toggle clicks flip the inner layouts.
     */
    private FrameLayout boldFrame = null;
    private FrameLayout italicFrame = null;
    private FrameLayout underlineFrame = null;
    private FrameLayout textColorFrame = null;
    private FrameLayout highlightFrame = null;
    private FrameLayout actionsFrame = null;
    private TextView highlightTitle = null;
    /**
     * Its background is cast to GradientDrawable and recolored with selectedTextColor in several
     * places, so the layout must give this view a shape drawable background.
     */
    private ImageView selectedColorBg = null;
    private TextView boldTitle = null;
    private TextView italicTitle = null;
    private TextView underlineTitle = null;
    private TextView textColorTitle = null;
    /**
     * Holds the collapsed preview label. applyFonts sets it to plain "Aa", and applyPreviewStyles
     * rebuilds its spans from that text.
     */
    private TextView stateTitle = null;

    /**
     * Kept so that reinit can pass a new orientation to a picker that is still showing. A new
     * dialog replaces it each time a color action starts.
     */
    private ColorPickerDialog textColorDialog = null;
    private ColorPickerDialog highlightDialog = null;

    /**
     * These flags are fields, so they survive reinit. Toggle clicks and readSelectionFromViews
     * write them; restoreSelectionViews and pushStateToEditor read them.
     */
    private boolean boldSelected = false;
    private boolean italicSelected = false;
    private boolean underlineSelected = false;
    private boolean textColorSelected = false;
    private boolean highlightSelected = false;

    /**
     * Holds the color used for the swatch and the preview. It starts from the light default and is
     * replaced by setDarkMode, by a picked color, or by the compose-input text color on reset.
     */
    private int selectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.rte_default_selected_text_color);
    /**
     * Transparent stands for no highlight. The value is applied as a background span on both the
     * preview and the highlight glyph.
     */
    private int highlightColor = Color.TRANSPARENT;

    /**
     * Only setIsActionsListOpened writes this flag, and openActionsList and closeActionsList call
     * it as their last step.
     */
    private boolean actionsListOpened = false;
    private boolean rteEnabled = false;

    private RteActionsListener actionsListener = null;

    /**
     * Set by reinit before initViews runs, so that initViews pushes the saved flags and colors to
     * the editor.
     */
    private boolean restoreState;
    private boolean darkMode;
    /**
     * Chooses the portrait or landscape layout in initViews and is passed to each color dialog.
     */
    private int orientation;

    /**
     * On down it returns false, so the view's own handling still sets the pressed state. On up it
     * calls the click handler directly and returns true, so the click fires exactly once, on
     * release.
     */
    private OnTouchListener rteActionViewsTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    return false;
                }

                case MotionEvent.ACTION_UP:
                {
                    v.callOnClick();
                    return true;
                }

                default:
                    break;
            }

            return false;
        }
    };

    /**
     * When the list is open, this closes it, notifies the listener and shows the keyboard 200 ms
     * later. When it is closed, it copies the flags onto the toggles and hides the keyboard after
     * 100 ms, and hideKeyboard then opens the list 300 ms after that.
     */
    private OnClickListener rteActionViewsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.FrameLayoutRTEActions:
                    if (isActionsListOpened()) {
                        closeActionsList();

                        if (actionsListener != null) {
                            actionsListener.onActionsListClosed();
                        }
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showKeyboard();
                            }
                        }, 200);
                    } else {
                        // Puts the saved choices back on the toggle layouts so the list shows them
                        // when it becomes visible.
                        restoreSelectionViews();
                        postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideKeyboard();
                            }
                        }, 100);
                    }
                    // The touch listener consumes the up event, so the view never clears its
                    // pressed state on its own; this line clears it.
                    actionsFrame.setPressed(false);
                    actionsFrame.setSelected(false);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Attached to the root container, which covers the display while the list is open. A tap that
     * reaches it closes the list, toggles the keyboard on the editor's view after 200 ms and
     * notifies the listener. Returning true on down is what lets the up event arrive.
     */
    private OnTouchListener rteActionsMainViewTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getActionMasked())
            {
                case MotionEvent.ACTION_DOWN:
                {
                    return true;
                }

                case MotionEvent.ACTION_UP:
                {
                    closeActionsList();

                    editor.getView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            toggleKeyboard();
                        }
                    }, 200);

                    if (actionsListener != null) {
                        actionsListener.onActionsListClosed();
                    }
                    return true;
                }

                default:
                    break;
            }

            return false;
        }
    };

    /**
     * Bold, italic and underline flip the tapped layout's selected state, send that state to the
     * editor and store it in the matching flag. Text color and highlight are cleared on a second
     * tap. Otherwise they save the editor selection and open a picker whose callback restores the
     * selection and applies the color.
     */
    private OnClickListener rteActionsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.LinearLayoutRTEActionBold: {
                    v.setSelected(!v.isSelected());
                    editor.setBold(v.isSelected());
                    boldSelected = v.isSelected();
                    break;
                }

                case R.id.LinearLayoutRTEActionItalic: {
                    v.setSelected(!v.isSelected());
                    editor.setItalic(v.isSelected());
                    italicSelected = v.isSelected();
                    break;
                }

                case R.id.LinearLayoutRTEActionUderline: {
                    v.setSelected(!v.isSelected());
                    editor.setUnderline(v.isSelected());
                    underlineSelected = v.isSelected();
                    break;
                }

                case R.id.LinearLayoutRTEActionTextColor: {
                    // Unselect and reset the text color
                    if (v.isSelected())
                    {
                        v.setSelected(false);
                        textColorSelected = false;

                        resetTextColor();

                        break;
                    }

                    // Saved before the dialog shows, so that the callback's restoreSelection
                    // applies the color to the same range.
                    editor.saveSelection();

                    ColorPickerDialog.ColorCallback colorCallback =
                            new ColorPickerDialog.ColorCallback() {
                                @Override
                                public void run() {

                                    super.run();

                                    textColorLayout.setSelected(true);
                                    textColorSelected = true;

                                    editor.restoreSelection();
                                    // Updates the swatch and selectedTextColor before the editor
                                    // call, so that the preview refresh below uses the new color.
                                    setSelectedTextColor(getColor());
                                    editor.setTextColor(getColor());

                                    applyPreviewStyles();
                                }
                            };

                    textColorDialog = null;
                    textColorDialog = new ColorPickerDialog(getContext(), colorCallback, 0, orientation, darkMode);
                    textColorDialog.show();

                    break;
                }

                case R.id.LinearLayoutRTEActionTextHighlight: {
                    // Unselect and reset the highlight
                    if (v.isSelected())
                    {
                        v.setSelected(false);
                        highlightSelected = false;

                        resetHighlight();

                        break;
                    }

                    editor.saveSelection();

                    ColorPickerDialog.ColorCallback highlightCallback =
                            new ColorPickerDialog.ColorCallback() {
                                @Override
                                public void run() {

                                    super.run();

                                    // Marks the toggle selected only once a color is picked; if no
                                    // color is picked, the highlight stays unselected.
                                    highlightLayout.setSelected(true);
                                    highlightSelected = true;

                                    editor.restoreSelection();
                                    setSelectedHighlightTextColor(getColor());
                                    editor.setHighlightColor(getColor());

                                    applyPreviewStyles();
                                }
                            };

                    highlightDialog = null;
                    highlightDialog = new ColorPickerDialog(getContext(), highlightCallback, 1, orientation, darkMode);
                    highlightDialog.show();

                    break;
                }

                default:
                    break;
            }

            // Runs for every click, including right after a dialog opens, and the dialog callback
            // runs it again once a color is chosen.
            applyPreviewStyles();
        }
    };

    /**
     * Reads the orientation from the application context rather than from the passed context, then
     * inflates. The editor is still null here and restoreState is false, so no state is pushed.
     */
    public CustomRTEActionsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        orientation = Mail2WorldApplication.getAppContext().getResources().getConfiguration().orientation;

        initViews(context);
    }

    /**
     * Selects both the frame and the layout but changes neither the flag nor the editor.
     * readSelectionFromViews copies this into the flags and refreshes the preview.
     */
    public void selectBold(){
        boldFrame.setSelected(true);
        boldLayout.setSelected(true);
    }

    public void selectItalic(){
        italicFrame.setSelected(true);
        italicLayout.setSelected(true);
    }

    public void selectUnderline(){
        underlineFrame.setSelected(true);
        underlineLayout.setSelected(true);
    }

    /**
     * Starts from the label's plain string, so earlier spans are dropped, then adds one span per
     * selected frame plus the color and highlight fields. For example, with only bold selected and
     * a transparent highlight, "Aa" gets a roboto-black span, a foreground span in
     * selectedTextColor and a transparent background span.
     */
    public void applyPreviewStyles() {
        SpannableString text = new SpannableString(stateTitle.getText().toString());

        if (boldFrame.isSelected()) {
            text.setSpan(new CustomTypefaceSpan(TypefaceHelper.getTypeface(getContext(), "fonts/roboto-black.ttf")), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (italicFrame.isSelected()) {
            text.setSpan(new StyleSpan(Typeface.ITALIC), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (underlineFrame.isSelected()) {
            text.setSpan(new UnderlineSpan(), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        ((GradientDrawable)selectedColorBg.getBackground()).setColor(selectedTextColor);
        text.setSpan(new ForegroundColorSpan(selectedTextColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new BackgroundColorSpan(highlightColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        stateTitle.setText(text);
    }

    /**
     * Sets each button glyph with its typeface: "B", "I", an underlined "U", "A" for text color
     * and "A" over the current highlight. It also resets the preview to unstyled "Aa", so
     * applyPreviewStyles must run afterwards to show the active styles again.
     */
    public void applyFonts(Context context)
    {
        Typeface robotoBlackTypeface = TypefaceHelper.getTypeface(context, "fonts/roboto-black.ttf");

        SpannableString boldActionTitle = buildStyledText("B", robotoBlackTypeface);
        boldTitle.setText(boldActionTitle);

        Typeface robotoBlackItalicTypeface = TypefaceHelper.getTypeface(context, "fonts/roboto-black-italic.ttf");

        SpannableString italicActionTitle = buildStyledText("I", robotoBlackItalicTypeface);
        italicTitle.setText(italicActionTitle);

        SpannableString underlineActionTitle = buildStyledText("U", robotoBlackTypeface);
        underlineActionTitle.setSpan(new UnderlineSpan(), 0, underlineActionTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        underlineTitle.setText(underlineActionTitle);

        SpannableString textColorActionTitle = buildStyledText("A", robotoBlackTypeface);
        textColorTitle.setText(textColorActionTitle);

        ((GradientDrawable)selectedColorBg.getBackground()).setColor(selectedTextColor);

        SpannableString highlightActionTitle = buildStyledText("A", robotoBlackTypeface);
        highlightActionTitle.setSpan(new BackgroundColorSpan(highlightColor), 0, highlightActionTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        highlightTitle.setText(highlightActionTitle);

        Typeface robotoRegularTypeface = TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf");

        SpannableString stateActionTitle = buildStyledText("Aa", robotoRegularTypeface);
        stateTitle.setText(stateActionTitle);
    }

    /**
     * Keeps each label string taken from the inflated layout and replaces its spans with the bold,
     * bold-italic or underlined bold styling.
     */
    public void applyLabelFonts(Context context)
    {
        TextView boldActionLabel = (TextView) findViewById(R.id.TextViewRTEActionLabelBold);
        String boldActionLabelText = boldActionLabel.getText().toString();
        Typeface robotoBoldTypeface = TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf");
        SpannableString boldLabelStyledText = buildStyledText(boldActionLabelText, robotoBoldTypeface);
        boldActionLabel.setText(boldLabelStyledText);

        TextView italicActionLabel = (TextView) findViewById(R.id.TextViewRTEActionLabelItalic);
        String italicActionLabelText = italicActionLabel.getText().toString();
        Typeface robotoBoldItalicTypeface = TypefaceHelper.getTypeface(context, "fonts/roboto-boldItalic.ttf");
        SpannableString italicLabelStyledText = buildStyledText(italicActionLabelText, robotoBoldItalicTypeface);
        italicActionLabel.setText(italicLabelStyledText);

        TextView underlineActionLabel = (TextView) findViewById(R.id.TextViewRTEActionLabelUnderline);
        String underlineActionLabelText = underlineActionLabel.getText().toString();
        SpannableString underlineLabelStyledText = buildStyledText(underlineActionLabelText, robotoBoldTypeface);
        underlineLabelStyledText.setSpan(new UnderlineSpan(), 0, underlineLabelStyledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        underlineActionLabel.setText(underlineLabelStyledText);
    }

    /**
     * Returns a new spannable with a single CustomTypefaceSpan over the whole text; callers add
     * further spans to the result.
     */
    public SpannableString buildStyledText(CharSequence text, Typeface face)
    {
        SpannableString styledText = new SpannableString(text);
        styledText.setSpan(new CustomTypefaceSpan(face), 0, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    /**
     * Clears only the flags; the views, colors and editor keep their state.
     */
    public void clearSelections()
    {
        boldSelected = false;
        italicSelected = false;
        underlineSelected = false;
        textColorSelected = false;
        highlightSelected = false;
    }

    /**
     * Collapses the view to the preview label and shrinks the root container back to wrap_content
     * with a transparent background. It neither notifies the listener nor touches the keyboard;
     * callers do both.
     */
    public void closeActionsList()
    {
        actionsLayout.setVisibility(View.GONE);
        stateTitle.setVisibility(View.VISIBLE);

        actionsFrame.setSelected(false);
        actionsFrame.setBackgroundResource(R.drawable.rte_action_state_item_default_bg_selector);

        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.RTEViewRootContainer);
        mainContainer.setBackgroundColor(Color.TRANSPARENT);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();

        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;

        mainContainer.setLayoutParams(params);

        setIsActionsListOpened(false);
    }

    /**
     * Only resets selectedTextColor to that mode's default; the swatch and preview change on the
     * next applyPreviewStyles or refreshTheme. A color dialog takes darkMode when it is created,
     * so this must be set before the dialog opens.
     */
    public void setDarkMode(boolean mode) {
        this.darkMode = mode;
        if(darkMode) {
            selectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.rte_default_selected_text_color_dark);
        } else {
            selectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.rte_default_selected_text_color);
        }
    }

    /**
     * Shows the toggles, hides the preview and stretches the root container to the display size,
     * anchored bottom-right, so that taps outside the toggles reach
     * rteActionsMainViewTouchListener.
     */
    public void openActionsList()
    {
        actionsLayout.setVisibility(View.VISIBLE);
        stateTitle.setVisibility(View.GONE);

        actionsFrame.setSelected(false);
        actionsFrame.setBackgroundResource(R.drawable.rte_action_state_item_opened_bg_selector);

        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.RTEViewRootContainer);
        if(darkMode) {
            mainContainer.setBackgroundColor(getResources().getColor(R.color.rte_default_selected_background_color_dark));
        } else {
            mainContainer.setBackgroundColor(getResources().getColor(R.color.rte_default_selected_background_color));
        }

        // Uses the default display's pixel metrics; for example, a 1080 x 2340 display makes the
        // container 1080 by 2340 pixels with zero margins.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displaymetrics);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainContainer.getLayoutParams();

        params.width = displaymetrics.widthPixels;
        params.height = displaymetrics.heightPixels;

        params.setMargins(0, 0, 0, 0);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        mainContainer.setLayoutParams(params);

        setIsActionsListOpened(true);
    }

    /**
     * Removes all children and inflates the layout for the new orientation, then reattaches the
     * listeners. Flags and colors are fields and survive; the new views start unselected unless
     * restoreState is set, which reselects the bold, italic and underline frames from the flags.
     */
    public void reinit(Context context, int orientation, boolean restoreState)
    {
        this.restoreState = restoreState;
        this.orientation = orientation;

        // Removes the children without requesting a layout pass; initViews then inflates the new
        // layout into this view.
        removeAllViewsInLayout();

        initViews(context);

        // Only the bold, italic and underline frames are reselected; the text color and highlight
        // frames stay unselected, though their colors reach the editor through pushStateToEditor
        // in initViews.
        if (restoreState)
        {
            boldFrame.setSelected(boldSelected);
            italicFrame.setSelected(italicSelected);
            underlineFrame.setSelected(underlineSelected);
        }

        applyPreviewStyles();

        // A picker left open across a rotation is told the new orientation rather than being
        // recreated.
        if (textColorDialog != null && textColorDialog.isShowing())
        {
            textColorDialog.setOrientation(this.orientation);
        }

        if (highlightDialog != null && highlightDialog.isShowing())
        {
            highlightDialog.setOrientation(this.orientation);
        }
    }

    /**
     * The order matters: applyFonts resets every glyph and the label, resetFormatting clears the
     * selections and resets the colors for the current mode, and applyPreviewStyles redraws the
     * preview last.
     */
    public void refreshTheme() {
        applyFonts(getContext());
        resetFormatting();
        applyPreviewStyles();
    }

    /**
     * Clears the highlight in the field, on the glyph and in the editor; highlightSelected is left
     * for the caller to change.
     */
    public void resetHighlight()
    {
        highlightColor = Color.TRANSPARENT;

        SpannableString highlightActionTitle = buildStyledText("A", TypefaceHelper.getTypeface(getContext(),
                "fonts/roboto-black.ttf"));

        highlightActionTitle.setSpan(new BackgroundColorSpan(highlightColor), 0, highlightActionTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        highlightTitle.setText(highlightActionTitle);
        editor.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Resets to the compose-input text color of the current mode, which differs from the default
     * color setDarkMode uses, and sends that color to the editor.
     */
    public void resetTextColor()
    {
        SpannableString textColorActionTitle = buildStyledText("A", TypefaceHelper.getTypeface(getContext(),
                "fonts/roboto-black.ttf"));
        textColorTitle.setText(textColorActionTitle);
        GradientDrawable gd = (GradientDrawable) selectedColorBg.getBackground();
        if (darkMode) {
            // The assignment inside the call gives the field and the swatch the same value.
            gd.setColor(selectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.activity_compose_input_text_color_dark));
        } else {
            gd.setColor(selectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.activity_compose_input_text_color));
        }

        editor.setTextColor(selectedTextColor);
    }

    /**
     * Clears the selected state of every frame and layout and resets both colors, but leaves the
     * flags and the editor unchanged. Unlike applyPreviewStyles it keeps stateTitle's existing
     * spans and lays the color spans over them, so bold or italic spans remain until the label is
     * rebuilt.
     */
    public void resetFormatting() {
        boldFrame.setSelected(false);
        italicFrame.setSelected(false);
        underlineFrame.setSelected(false);
        textColorFrame.setSelected(false);
        highlightFrame.setSelected(false);

        boldLayout.setSelected(false);
        italicLayout.setSelected(false);
        underlineLayout.setSelected(false);
        textColorLayout.setSelected(false);
        highlightLayout.setSelected(false);

        SpannableString text = new SpannableString(stateTitle.getText());

        if (darkMode) {
            selectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.activity_compose_input_text_color_dark);
        } else {
            selectedTextColor = ContextCompat.getColor(Mail2WorldApplication.getAppContext(), R.color.activity_compose_input_text_color);
        }

        ((GradientDrawable)selectedColorBg.getBackground()).setColor(selectedTextColor);
        text.setSpan(new ForegroundColorSpan(selectedTextColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        highlightColor = Color.TRANSPARENT;
        SpannableString highlightText = new SpannableString(highlightTitle.getText());
        highlightText.setSpan(new BackgroundColorSpan(highlightColor), 0, highlightText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new BackgroundColorSpan(highlightColor), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        highlightTitle.setText(highlightText);

        stateTitle.setText(text);
    }

    public boolean isActionsListOpened()
    {
        return actionsListOpened;
    }

    public boolean isRTEEnabled()
    {
        return rteEnabled;
    }

    public void setIsActionsListOpened(boolean opened)
    {
        actionsListOpened = opened;
    }

    public void setIsRTEEnabled(boolean enabled)
    {
        rteEnabled = enabled;
    }

    /**
     * Stores the color and redraws the highlight glyph over it; the caller updates the editor.
     */
    public void setSelectedHighlightTextColor(int highlightColor)
    {
        this.highlightColor = highlightColor;

        SpannableString highlightActionTitle = buildStyledText("A", TypefaceHelper.getTypeface(getContext(),
                "fonts/roboto-black.ttf"));
        highlightActionTitle.setSpan(new BackgroundColorSpan(highlightColor), 0, highlightActionTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        highlightTitle.setText(highlightActionTitle);
    }

    /**
     * Redraws the text-color glyph and recolors the swatch while storing textColor in
     * selectedTextColor; the editor is not touched.
     */
    public void setSelectedTextColor(int textColor)
    {
        SpannableString textColorActionTitle = buildStyledText("A", TypefaceHelper.getTypeface(getContext(),
                "fonts/roboto-black.ttf"));
        textColorTitle.setText(textColorActionTitle);

        ((GradientDrawable)selectedColorBg.getBackground()).setColor(selectedTextColor = textColor);
    }

    /**
     * Only stores the reference. The saved state reaches the editor later, through reinit with
     * restoreState set.
     */
    public void setEditor(RichTextEditor editor)
    {
        this.editor = editor;
    }

    /**
     * Copies the selection state of the format views into the selection flags and refreshes the preview.
     */
    public void readSelectionFromViews()
    {
        boldSelected = boldFrame.isSelected();
        italicSelected = italicFrame.isSelected();
        underlineSelected = underlineFrame.isSelected();
        textColorSelected = textColorFrame.isSelected();
        highlightSelected = highlightFrame.isSelected();

        applyPreviewStyles();
    }

    /**
     * Only ORIENTATION_PORTRAIT selects the portrait layout; landscape and undefined both get the
     * landscape layout. After inflating, it looks up the views, wires the listeners and restyles
     * the texts.
     */
    protected void initViews(Context context)
    {
        int layoutID = orientation == Configuration.ORIENTATION_PORTRAIT ? R.layout.custom_view_rte_actions_portrait : R.layout.custom_view_rte_actions_landscape;

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(layoutID, this, true);

        actionsLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActions);

        boldLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActionBold);
        boldLayout.setOnClickListener(rteActionsClickListener);

        italicLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActionItalic);
        italicLayout.setOnClickListener(rteActionsClickListener);

        underlineLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActionUderline);
        underlineLayout.setOnClickListener(rteActionsClickListener);

        textColorLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActionTextColor);
        textColorLayout.setOnClickListener(rteActionsClickListener);

        highlightLayout = (LinearLayout) findViewById(R.id.LinearLayoutRTEActionTextHighlight);
        highlightLayout.setOnClickListener(rteActionsClickListener);

        boldFrame = (FrameLayout) findViewById(R.id.FrameLayoutRTEActionBold);
        italicFrame = (FrameLayout) findViewById(R.id.FrameLayoutRTEActionItalic);
        underlineFrame = (FrameLayout) findViewById(R.id.FrameLayoutRTEActionUnderline);
        textColorFrame = (FrameLayout) findViewById(R.id.FrameLayoutRTEActionTextColor);
        highlightFrame = (FrameLayout) findViewById(R.id.FrameLayoutRTEActionTextHighlight);

        // Restore the formatting state on the editor
        if (editor != null && restoreState)
        {
            // Runs before the views are styled; it reads only fields, so the lookups above do not
            // affect it.
            pushStateToEditor();
        }

        actionsFrame = (FrameLayout) findViewById(R.id.FrameLayoutRTEActions);

        highlightTitle = (TextView) findViewById(R.id.TextViewRTEActionTextHighlightTitle);

        selectedColorBg = (ImageView) findViewById(R.id.ImageViewRTESelectedTextColorBg);

        boldTitle = (TextView) findViewById(R.id.TextViewRTEActionBoldTitle);
        italicTitle = (TextView) findViewById(R.id.TextViewRTEActionItalicTitle);
        underlineTitle = (TextView) findViewById(R.id.TextViewRTEActionUderlineTitle);
        textColorTitle = (TextView) findViewById(R.id.TextViewRTEActionTextColorTitle);
        stateTitle = (TextView) findViewById(R.id.TextViewRTEActionStateTitle);

        // The text color and highlight labels get plain roboto-bold here, while the bold, italic
        // and underline labels are styled by applyLabelFonts.
        TypefaceHelper.applyTypeface(this, "fonts/roboto-bold.ttf", new int[]{
                R.id.TextViewRTEActionLabelTextColor,
                R.id.TextViewRTEActionLabelTextHighlight
        });

        applyLabelFonts(context);
        // Leaves the preview as unstyled "Aa", which reinit then refreshes through
        // applyPreviewStyles.
        applyFonts(context);

        actionsFrame.setOnTouchListener(rteActionViewsTouchListener);
        actionsFrame.setOnClickListener(rteActionViewsClickListener);

        LinearLayout mainContainer = (LinearLayout) findViewById(R.id.RTEViewRootContainer);
        mainContainer.setOnTouchListener(rteActionsMainViewTouchListener);
    }

    /**
     * Sends all five saved values; the two colors go out regardless of textColorSelected and
     * highlightSelected.
     */
    private void pushStateToEditor() {
        editor.setBold(boldSelected);
        editor.setItalic(italicSelected);
        editor.setUnderline(underlineSelected);
        editor.setTextColor(selectedTextColor);
        editor.setHighlightColor(highlightColor);
    }

    /**
     * Writes to the layouts only; the frames that the preview reads are not changed.
     */
    private void restoreSelectionViews() {
        boldLayout.setSelected(boldSelected);
        italicLayout.setSelected(italicSelected);
        underlineLayout.setSelected(underlineSelected);
        textColorLayout.setSelected(textColorSelected);
        highlightLayout.setSelected(highlightSelected);
    }

    /**
     * Hides the keyboard using the editor view's window token, then opens the list 300 ms later,
     * which is when the opened callback fires.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editor.getView().getApplicationWindowToken(), 0);

        postDelayed(new Runnable() {
            @Override
            public void run() {
                openActionsList();

                if (actionsListener != null) {
                    actionsListener.onActionsListOpened();
                }
            }
        }, 300);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Requests the keyboard for the editor's view with no flags.
        imm.showSoftInput(editor.getView(), 0);
    }

    private void toggleKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles rather than shows, so if the keyboard is already visible this call hides it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
}

/*
 * Shows a dialog for choosing a text color or a background color, either from fixed swatches or by
 * touching a palette image. The chosen values live in static fields shared by every instance, so a
 * pick outlasts the dialog and the next one starts from it. Each pick goes through
 * ColorCallback.setColor, which records the color and also writes it into the static current color
 * for the active target. OK copies the current color into the matching original and runs the
 * callback. Cancel copies the original back into the current color.
 */
package com.norlatra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.telmex.R;

import java.util.ArrayList;

public class ColorPickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Target codes for the static target field. They select which pair of static colors
     * setCurrentColor, bindViews and the OK and Cancel branches read and write.
     */
    private static final int TARGET_TEXT_COLOR = 0;
    private static final int TARGET_BACKGROUND_COLOR = 1;
    /**
     * Current text color, updated by every pick while the dialog is open. It is static, so all
     * instances share it and it is kept between dialogs.
     */
    private static int textColor;
    /**
     * Text color last confirmed with OK; Cancel restores textColor from it.
     */
    private static int originalTextColor;
    private static int backgroundColor;
    private static int originalBackgroundColor;
    /**
     * Static, so the most recently constructed dialog decides which color every later
     * setCurrentColor call changes, including calls made from any ColorCallback.
     */
    private static int target = TARGET_TEXT_COLOR;
    /**
     * Theme flag from the last constructor call. applyDefaultColors reads it, so calling that
     * before any dialog is built gives the light defaults.
     */
    private static boolean darkMode;
    private String title;
    private ColorCallback callback;

    private ImageView colorPalette;
    /**
     * Filled in onCreate with 18 views in id order. The last one gets no click listener and serves
     * as the preview of the current color.
     */
    private ArrayList<ImageView> colorSwatches = new ArrayList<>();
    /**
     * Display size in pixels, read at construction and by setOrientation. layoutSwatches uses one
     * dimension or the other depending on orientation.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Expected to be a Configuration orientation constant; any other value makes layoutSwatches
     * fall back to the screen height.
     */
    private int orientation;

    public ColorPickerDialog(@NonNull Context context, ColorCallback callback, int target, int orientation, boolean darkMode) {
        super(context);
        ColorPickerDialog.darkMode = darkMode;
        this.orientation = orientation;
        this.callback = callback;

        // The target is stored before any callback.setColor call below. That matters because
        // setColor goes through setCurrentColor, which writes the field chosen by target.
        ColorPickerDialog.target = target;
        switch (target) {
            case TARGET_TEXT_COLOR:
                title = getContext().getString(R.string.rte_txt_color);
                // A stored text color of -1 makes the callback receive the theme default, which
                // through setCurrentColor also becomes textColor.
                if (textColor == -1) {
                    if (ColorPickerDialog.darkMode)
                        this.callback.setColor(ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark));
                    else
                        this.callback.setColor(ContextCompat.getColor(context, R.color.activity_compose_input_text_color));
                }
                // An original of -1 is replaced by the theme default so that Cancel has a color to
                // restore.
                if (originalTextColor == -1) {
                    if (ColorPickerDialog.darkMode)
                        originalTextColor = ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark);
                    else
                        originalTextColor = ContextCompat.getColor(context, R.color.activity_compose_input_text_color);
                }
                break;
            case TARGET_BACKGROUND_COLOR:
                title = getContext().getString(R.string.rte_bg_color);
                // Same handling for the background: black in dark mode and white otherwise. This
                // applies to the current color set through the callback and to the original.
                if (backgroundColor == -1) {
                    if (ColorPickerDialog.darkMode)
                        this.callback.setColor(ContextCompat.getColor(context, R.color.black));
                    else
                        this.callback.setColor(ContextCompat.getColor(context, R.color.white));
                }
                if (originalBackgroundColor == -1) {
                    if (ColorPickerDialog.darkMode)
                        originalBackgroundColor = ContextCompat.getColor(context, R.color.black);
                    else
                        originalBackgroundColor = ContextCompat.getColor(context, R.color.white);
                }
                break;
        }

        // layoutSwatches needs the screen size later, when it runs from onCreate.
        updateScreenSize(context);
    }

    /**
     * Reads the default display's size in pixels into screenWidth and screenHeight.
     */
    private void updateScreenSize(Context context) {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
    }

    /**
     * Must run after onCreate has filled colorSwatches, because it indexes the last swatch; an
     * empty list would throw here.
     */
    private void bindViews() {
        findViewById(R.id.btnOk).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        TextView tvTitle = findViewById(R.id.tvTitleDialog);
        tvTitle.setText(title);
        // The last swatch shows the currently selected color
        switch (target) {
            case TARGET_TEXT_COLOR:
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(textColor);
                break;
            case TARGET_BACKGROUND_COLOR:
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(backgroundColor);
                break;
        }

        colorPalette = findViewById(R.id.ivColorPalette);
        // Picks the palette bitmap pixel under the touch point
        colorPalette.setOnTouchListener((view, motionEvent) -> {
            int x = (int) motionEvent.getX();
            int y = (int) motionEvent.getY();

            // Assumes the palette drawable is a BitmapDrawable. The bitmap can differ in size from
            // the view, which is why the touch point is scaled below.
            Bitmap bitmap = ((BitmapDrawable) colorPalette.getDrawable()).getBitmap();
            int viewHeight = colorPalette.getHeight();
            int viewWidth = colorPalette.getWidth();
            // Scales the touch point from view coordinates to bitmap pixels. For example, a 300 px
            // bitmap in a 600 px view with x = 450 gives bitmapX = 225.
            int bitmapX = (bitmap.getWidth() * x) / viewWidth;
            int bitmapY = (bitmap.getHeight() * y) / viewHeight;

            // Touches that move past the view edges give coordinates outside the bitmap. They are
            // clamped to the range 0 to size minus 1 before getPixel.
            if (bitmapX >= bitmap.getWidth())
                bitmapX = bitmap.getWidth() - 1;
            if (bitmapX < 0)
                bitmapX = 0;

            if (bitmapY >= bitmap.getHeight())
                bitmapY = bitmap.getHeight() - 1;
            if (bitmapY < 0)
                bitmapY = 0;

            int pixel = bitmap.getPixel(bitmapX, bitmapY);

            // Only red, green and blue are kept, so the picked color is always opaque whatever the
            // pixel's alpha.
            int red = Color.red(pixel);
            int blue = Color.blue(pixel);
            int green = Color.green(pixel);

            String redHex = Integer.toHexString(red);
            String blueHex = Integer.toHexString(blue);
            String greenHex = Integer.toHexString(green);

            // Builds a #rrggbb string with each channel padded to two hex digits. For example, red
            // 10, green 200 and blue 5 give #0ac805, which parseColor turns back into an opaque
            // color int.
            String colorCode = "#";
            if (redHex.length() == 1)
                redHex = "0" + redHex;
            colorCode = colorCode + redHex;

            if (greenHex.length() == 1)
                greenHex = "0" + greenHex;
            colorCode = colorCode + greenHex;

            if (blueHex.length() == 1)
                blueHex = "0" + blueHex;
            colorCode = colorCode + blueHex;

            // Updates the callback, and through it the static current color, then the preview
            // swatch. This runs for every touch event, including moves, so dragging keeps updating
            // the pick.
            callback.setColor(Color.parseColor(colorCode));
            colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(Color.parseColor(colorCode));
            // Returning true consumes the event, so the view keeps receiving the move events of
            // the same gesture.
            return true;
        });

        // Stops one short of the end so the preview swatch gets no click listener.
        for (int i = 0; i < colorSwatches.size() - 1; i++) {
            colorSwatches.get(i).setOnClickListener(this);
        }

        layoutSwatches();
    }

    /**
     * Resets the current and original colors of both targets to the theme defaults chosen by the
     * static darkMode. It does not change target or repaint any open dialog.
     */
    public static void applyDefaultColors(Context context) {
        if (darkMode) {
            backgroundColor = ContextCompat.getColor(context, R.color.black);
            originalBackgroundColor = ContextCompat.getColor(context, R.color.black);
            textColor = ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark);
            originalTextColor = ContextCompat.getColor(context, R.color.activity_compose_input_text_color_dark);
        } else {
            backgroundColor = ContextCompat.getColor(context, R.color.white);
            originalBackgroundColor = ContextCompat.getColor(context, R.color.white);
            textColor = ContextCompat.getColor(context, R.color.activity_compose_input_text_color);
            originalTextColor = ContextCompat.getColor(context, R.color.activity_compose_input_text_color);
        }
    }

    /**
     * Sizes every swatch as a square. The available length is the screen width in portrait and the
     * height otherwise, minus eight small margins and four margins, split nine ways, less one
     * pixel. For example, a 1080 px width with 8 px and 16 px margins gives 1080 - (64 + 64) =
     * 952, then 952 / 9 = 105, then 104.
     */
    private void layoutSwatches() {
        int remainingSpace = screenHeight - ((getContext().getResources().getDimensionPixelSize(R.dimen.activity_compose_small_margin) * 8) + (getContext().getResources().getDimensionPixelSize(R.dimen.activity_compose_margin) * 4));

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                remainingSpace = screenWidth - ((getContext().getResources().getDimensionPixelSize(R.dimen.activity_compose_small_margin) * 8) + (getContext().getResources().getDimensionPixelSize(R.dimen.activity_compose_margin) * 4));
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                remainingSpace = screenHeight - ((getContext().getResources().getDimensionPixelSize(R.dimen.activity_compose_small_margin) * 8) + (getContext().getResources().getDimensionPixelSize(R.dimen.activity_compose_margin) * 4));
                break;
        }
        remainingSpace /= 9;
        remainingSpace -= 1;

        for (ImageView iv : colorSwatches) {
            // Each swatch's layout params must be LinearLayout.LayoutParams, or this cast throws.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
            layoutParams.height = remainingSpace;
            layoutParams.width = remainingSpace;
            iv.setLayoutParams(layoutParams);
        }
    }

    /**
     * Writes into whichever current color matches the static target. ColorCallback.setColor calls
     * it, so any callback instance changes the active target's color.
     */
    public static void setCurrentColor(int color) {
        switch (target) {
            case TARGET_TEXT_COLOR:
                textColor = color;
                break;
            case TARGET_BACKGROUND_COLOR:
                backgroundColor = color;
                break;
        }
    }

    /**
     * Stores the new orientation and rereads the screen size. Swatch sizes change only the next
     * time layoutSwatches runs, which happens from bindViews in onCreate.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
        updateScreenSize(getContext());
    }

    @Override
    public void onClick(View view) {
        @ColorInt int selectedColor = 0;
        switch (view.getId()) {
            // OK makes the current color the new original, passes it to the callback, runs the
            // callback and closes the dialog.
            case R.id.btnOk:
                switch (target) {
                    case TARGET_TEXT_COLOR:
                        originalTextColor = textColor;
                        callback.setColor(originalTextColor);
                        break;
                    case TARGET_BACKGROUND_COLOR:
                        originalBackgroundColor = backgroundColor;
                        callback.setColor(originalBackgroundColor);
                        break;
                }
                callback.run();
                dismiss();
                break;
            // Cancel restores the current color from the original without telling the callback, so
            // the callback's own color keeps the last pick.
            case R.id.btnCancel:
                switch (target) {
                    case TARGET_TEXT_COLOR:
                        textColor = originalTextColor;
                        break;
                    case TARGET_BACKGROUND_COLOR:
                        backgroundColor = originalBackgroundColor;
                        break;
                }
                dismiss();
                break;
            // Each of the 17 clickable swatches maps to its own color resource. The pick goes to
            // the callback, and through it to the static current color, and is shown on the
            // preview swatch while the dialog stays open.
            case R.id.ivColor1:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color1);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor2:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color2);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor3:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color3);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor4:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color4);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor5:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color5);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor6:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color6);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor7:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color7);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor8:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color8);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor9:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color9);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor10:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color10);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor11:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color11);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor12:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color12);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor13:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color13);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor14:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color14);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor15:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color15);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor16:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color16);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            case R.id.ivColor17:
                selectedColor = ContextCompat.getColor(getContext(), R.color.text_edit_color17);
                callback.setColor(selectedColor);
                colorSwatches.get(colorSwatches.size() - 1).setBackgroundColor(selectedColor);
                break;
            // Any other view whose clicks are routed here just closes the dialog.
            default:
                dismiss();
                break;
        }
    }

    /**
     * Receives each picked color and forwards it to setCurrentColor. Its run method does nothing
     * here. OK calls setColor and then run, so a subclass that overrides run can read the
     * confirmed color with getColor.
     */
    public static class ColorCallback implements Runnable {

        /**
         * Opaque black until the first setColor.
         */
        private int color = 0xff000000;

        public ColorCallback() {
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            ColorPickerDialog.setCurrentColor(color);
            this.color = color;
        }

        @Override
        public void run() {

        }
    }

    /**
     * The no-title feature must be requested before setContentView. The dialog spans the screen
     * width and wraps its height. Because it is not cancelable, back presses and outside touches
     * do not close it; only its own listeners do.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_color_picker);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCancelable(false);

        // Order matters here: the last view added, ivColor18, is the preview swatch that bindViews
        // and the pickers repaint.
        colorSwatches.add(findViewById(R.id.ivColor1));
        colorSwatches.add(findViewById(R.id.ivColor2));
        colorSwatches.add(findViewById(R.id.ivColor3));
        colorSwatches.add(findViewById(R.id.ivColor4));
        colorSwatches.add(findViewById(R.id.ivColor5));
        colorSwatches.add(findViewById(R.id.ivColor6));
        colorSwatches.add(findViewById(R.id.ivColor7));
        colorSwatches.add(findViewById(R.id.ivColor8));
        colorSwatches.add(findViewById(R.id.ivColor9));
        colorSwatches.add(findViewById(R.id.ivColor10));
        colorSwatches.add(findViewById(R.id.ivColor11));
        colorSwatches.add(findViewById(R.id.ivColor12));
        colorSwatches.add(findViewById(R.id.ivColor13));
        colorSwatches.add(findViewById(R.id.ivColor14));
        colorSwatches.add(findViewById(R.id.ivColor15));
        colorSwatches.add(findViewById(R.id.ivColor16));
        colorSwatches.add(findViewById(R.id.ivColor17));
        colorSwatches.add(findViewById(R.id.ivColor18));

        // Runs last because it needs the content view and the filled swatch list.
        bindViews();
    }
}

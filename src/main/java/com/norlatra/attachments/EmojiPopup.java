/*
 * Connects an EmojiconsPopup to the mail composer: emoji clicks and the popup's backspace key go
 * to whichever of up to four text fields has focus, with the composer body as the default. Icon
 * changes go out through IconChangeListener, so the caller can switch its toggle button between
 * the face and keyboard drawables. initPopup must run before hidePopup, isPopupShowing or
 * togglePopup, since only initPopup creates the popup. togglePopup raises a one-shot needSkip
 * flag, which needSkip() reports once and then clears.
 */
package com.norlatra.attachments;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.widget.ComposerEditText;
import com.telmex.R;

import github.ankushsachdeva.emojicon.EmojiconsPopup;
import github.ankushsachdeva.emojicon.emoji.Emojicon;

public class EmojiPopup {
    public interface IconChangeListener {
        void onIconChanged(int iconChanged);
    }

    /**
     * Null until initPopup, which is the only place it is assigned.
     */
    private EmojiconsPopup mEmojiconsPopup;
    private EditText mEditTextToInsert;
    private ComposerEditText mComposerBody;
    private ComposerEditText mEditComposerSubject;
    private ComposerEditText mReplyBody;
    private EditText mExportAccountEditText;
    private IconChangeListener listener;
    /**
     * Set by every togglePopup call and cleared by the first needSkip() read after it.
     */
    private boolean needSkip;

    public EmojiPopup(IconChangeListener listener, ComposerEditText composerBody,
                      ComposerEditText editComposerSubject,
                      ComposerEditText replyBody, EditText exportAccountEditText) {
        super();
        this.listener = listener;
        this.mComposerBody = composerBody;
        this.mEditComposerSubject = editComposerSubject;
        this.mReplyBody = replyBody;
        this.mExportAccountEditText = exportAccountEditText;

    }

    private void setIcon(int icon) {
        if (listener != null) {
            listener.onIconChanged(icon);
        }
    }

    /**
     * Checks focus in a fixed order: body, subject, reply body, export field. The body is
     * dereferenced without a null check, so a non-null body is required; when nothing is focused
     * the body is returned.
     */
    private EditText getItemToInsert() {
        if (mComposerBody.isFocused()) {
            return mComposerBody;
        } else if (mEditComposerSubject != null && mEditComposerSubject.isFocused()) {
            return mEditComposerSubject;
        } else if (mReplyBody != null && mReplyBody.isFocused()) {
            return mReplyBody;
        } else if (mExportAccountEditText != null && mExportAccountEditText.isFocused()) {
            return mExportAccountEditText;
        } else {
            return mComposerBody;// по дефолту
        }
    }

    private void insertText(Emojicon emoji) {
        // The target is resolved again on every click, so an emoji lands in the field focused at
        // that moment and not in the one focused when the popup opened.
        mEditTextToInsert = getItemToInsert();
        if (emoji == null) {
            return;
        }
        if (mEditTextToInsert != null) {
            int selectionEnd;
            int selectionStart;
            selectionStart = mEditTextToInsert.getSelectionStart();
            selectionEnd = mEditTextToInsert.getSelectionEnd();
            // A negative selection means there is no cursor, and then nothing is inserted; start
            // and end are ordered so a backwards selection such as 7→3 is replaced as 3..7, and a
            // collapsed cursor becomes a plain insertion.
            if (selectionStart >= 0 && selectionEnd >= 0) {
                if (selectionStart < selectionEnd) {
                    mEditTextToInsert.getEditableText().replace(selectionStart, selectionEnd, emoji.getEmoji());
                } else {
                    mEditTextToInsert.getEditableText().replace(selectionEnd, selectionStart, emoji.getEmoji());
                }
            }
        }
    }

    private void backSpace(View v) {
        mEditTextToInsert = getItemToInsert();
        // A synthetic DEL key-down sent to the focused field makes it delete the way a
        // soft-keyboard backspace would, removing the selection or the character before the
        // cursor.
        KeyEvent event = new KeyEvent(0L, 0L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
        mEditTextToInsert.dispatchKeyEvent(event);
    }

    private void tryToShowPopup() {
        try {
            // A BadTokenException, thrown when the window the popup attaches to is not ready, is
            // logged and the popup stays hidden.
            mEmojiconsPopup.showAtBottom();
        } catch (WindowManager.BadTokenException e) {
            Log.d("mEmojiconsPopup", "mEmojiconsPopup " + e.getLocalizedMessage());
        }
    }

    public void hidePopup() {
        if (mEmojiconsPopup.isShowing()) {
            mEmojiconsPopup.dismiss();
            // The icon is reset only when the popup was actually showing.
            setIcon(R.drawable.svg_ic_face);
        }
    }

    /**
     * The keyboard-close callback closes the popup through hidePopup, so the icon is reset there
     * too.
     */
    public void initPopup(View view) {
        mEmojiconsPopup = new EmojiconsPopup(view, view.getContext());
        // Sizes the popup to match the soft keyboard, so it can take the keyboard's place at the
        // bottom of the screen.
        mEmojiconsPopup.setSizeForSoftKeyboard();
        mEmojiconsPopup.setOnSoftKeyboardOpenCloseListener(new EmojiconsPopup.OnSoftKeyboardOpenCloseListener() {
            @Override
            public void onKeyboardClose() {
                hidePopup();
            }

            @Override
            public void onKeyboardOpen(int height) {
            }
        });

        //Set on emojicon click listener
        mEmojiconsPopup.setOnEmojiconClickedListener(emojicon -> insertText(emojicon));
        //Set on backspace click listener
        mEmojiconsPopup.setOnEmojiconBackspaceClickedListener(v -> backSpace(v));
    }

    public boolean isPopupShowing() {
        return mEmojiconsPopup.isShowing();
    }

    /**
     * Read-once flag: returns true on the first call after togglePopup and false after that until
     * the next toggle.
     */
    public boolean needSkip() {
        boolean tmp = needSkip;
        needSkip = false;
        return tmp;
    }

    public void togglePopup(final boolean onCreateNewItem) {
        mEditTextToInsert = getItemToInsert();
        needSkip = true;
        if (!mEmojiconsPopup.isShowing()) {
            // If isKeyBoardOpen() is true the popup is shown at once. Otherwise the target is focused and the
            // soft keyboard requested first.
            if (mEmojiconsPopup.isKeyBoardOpen()) {
                mEmojiconsPopup.showAtBottom();
                setIcon(R.drawable.svg_keyboard);
            } else {
                mEditTextToInsert.setFocusableInTouchMode(true);
                mEditTextToInsert.requestFocus();
                InputMethodManager imm = (InputMethodManager) Mail2WorldApplication.getAppContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditTextToInsert, InputMethodManager.SHOW_IMPLICIT);
                if (onCreateNewItem) {
                    setIcon(R.drawable.svg_keyboard);
                    // The 120 ms delay gives the soft keyboard time to open before the popup is
                    // shown over it; the default Handler posts to the looper of the calling
                    // thread.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            tryToShowPopup();
                        }
                    }, 120);
                } else {
                    // Without onCreateNewItem only the keyboard is requested and the popup stays
                    // closed, so the face icon is kept.
                    setIcon(R.drawable.svg_ic_face);
                }
            }
        } else {
            //Will dismiss popup if showing
            mEmojiconsPopup.dismiss();
            setIcon(R.drawable.svg_ic_face);
        }
    }
}

package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Text field that turns each entered item into a token drawn by a view of its own (a recipient
 * chip). Each token stands in the text as its token text followed by ", "; a span draws the view
 * over it. A token is made when a suggestion is picked, when a comma or semicolon is typed, on the
 * keyboard's done action and when the field loses focus. Deleting into a token removes it whole.
 */
public abstract class TokenAutoCompleteView extends AppCompatMultiAutoCompleteTextView
        implements TextView.OnEditorActionListener {

    /**
     * Hears tokens come and go, whether typed, picked, deleted or set by code.
     */
    public interface TokenListener {
        void onTokenAdded(Object token);

        void onTokenRemoved(Object token);
    }

    private static final String SEPARATOR = ", ";

    private TokenListener tokenListener;
    /**
     * The suggestion last turned into text by convertSelectionToString; replaceText makes it a
     * token.
     */
    private Object selectedObject;
    /**
     * Set by a subclass to use this object instead of createDefaultObject for the next commit.
     */
    private Object replacedObject;
    /**
     * True while the field edits its own text, so the watcher leaves those edits alone.
     */
    private boolean internalEdit;
    private int separatorTypedAt = -1;

    public TokenAutoCompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setTokenizer(new SeparatorTokenizer());
        setOnEditorActionListener(this);
        addTextChangedListener(new TokenWatcher());
    }

    /**
     * The object for text that matched no suggestion.
     */
    protected abstract Object createDefaultObject(String completionText);

    /**
     * The view that draws the token of object.
     */
    protected abstract View createTokenView(Object object);

    /**
     * The text a token stands for in the field (and in copies of it).
     */
    protected String getTokenText(Object object) {
        return String.valueOf(object);
    }

    public void setTokenListener(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    protected void setReplacedObject(Object object) {
        this.replacedObject = object;
    }

    /**
     * The tokens in the order they stand in the field.
     */
    public List<Object> getObjects() {
        TokenSpan[] spans = sortedSpans();
        List<Object> objects = new ArrayList<>(spans.length);
        for (TokenSpan span : spans) {
            objects.add(span.token);
        }
        return objects;
    }

    /**
     * Adds a token after the existing ones; text still being typed stays after it.
     */
    public void addObject(Object object) {
        if (object == null) {
            return;
        }
        Editable text = getText();
        if (text == null) {
            return;
        }
        int position = 0;
        for (TokenSpan span : sortedSpans()) {
            position = Math.max(position, text.getSpanEnd(span));
        }
        // Past the space that follows the last token.
        while (position < text.length() && text.charAt(position) == ' ') {
            position++;
        }
        insertToken(object, position, position);
    }

    public void removeObject(Object object) {
        Editable text = getText();
        if (text == null) {
            return;
        }
        for (TokenSpan span : sortedSpans()) {
            if (span.token.equals(object)) {
                removeToken(text, span);
                return;
            }
        }
    }

    /**
     * Removes every token and all typed text.
     */
    public void clear() {
        List<Object> removed = getObjects();
        internalEdit = true;
        try {
            setText("");
        } finally {
            internalEdit = false;
        }
        if (tokenListener != null) {
            for (Object token : removed) {
                tokenListener.onTokenRemoved(token);
            }
        }
    }

    /**
     * The text typed after the last token, trimmed.
     */
    protected String getCurrentCompletionText() {
        Editable text = getText();
        if (text == null) {
            return "";
        }
        int end = completionEnd(text);
        int start = completionStart(text, end);
        return text.subSequence(start, end).toString().trim();
    }

    @Override
    protected CharSequence convertSelectionToString(Object object) {
        selectedObject = object;
        return super.convertSelectionToString(object);
    }

    /**
     * A picked suggestion replaces the typed text as a token.
     */
    @Override
    protected void replaceText(CharSequence text) {
        Object object = selectedObject != null ? selectedObject : createDefaultObject(text.toString());
        selectedObject = null;
        Editable editable = getText();
        if (editable == null) {
            return;
        }
        int end = completionEnd(editable);
        int start = completionStart(editable, end);
        insertToken(object, start, end);
    }

    /**
     * Done turns the typed text into a token; it is consumed only when a token was made.
     */
    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            return commitTypedText();
        }
        return false;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (!focused) {
            commitTypedText();
        }
    }

    /**
     * Turns the typed text (or the object set by setReplacedObject) into a token. Returns false
     * when there was nothing to turn.
     */
    protected boolean commitTypedText() {
        Editable text = getText();
        if (text == null) {
            return false;
        }
        int end = completionEnd(text);
        int start = completionStart(text, end);
        String typed = text.subSequence(start, end).toString().trim();
        Object object = replacedObject;
        replacedObject = null;
        if (object == null) {
            if (typed.isEmpty()) {
                return false;
            }
            object = createDefaultObject(typed);
        }
        if (object == null) {
            return false;
        }
        dismissDropDown();
        insertToken(object, start, end);
        return true;
    }

    private int completionEnd(Editable text) {
        int end = getSelectionEnd();
        if (end < 0 || end > text.length()) {
            end = text.length();
        }
        return end;
    }

    /**
     * Start of the typed text before end: after the last separator and never inside a token.
     */
    private int completionStart(Editable text, int end) {
        int start = new SeparatorTokenizer().findTokenStart(text, end);
        for (TokenSpan span : text.getSpans(0, end, TokenSpan.class)) {
            start = Math.max(start, Math.min(end, text.getSpanEnd(span)));
        }
        while (start < end && text.charAt(start) == ' ') {
            start++;
        }
        return start;
    }

    private void insertToken(Object object, int start, int end) {
        Editable text = getText();
        if (text == null) {
            return;
        }
        String tokenText = getTokenText(object);
        String inserted = tokenText + SEPARATOR;
        internalEdit = true;
        try {
            text.replace(start, end, inserted);
            // The span covers the token text and its comma; the space after it stays plain.
            TokenSpan span = new TokenSpan(object, createTokenView(object), tokenText + ",");
            text.setSpan(span, start, start + tokenText.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setSelection(Math.min(text.length(), start + inserted.length()));
        } finally {
            internalEdit = false;
        }
        if (tokenListener != null) {
            tokenListener.onTokenAdded(object);
        }
    }

    /**
     * Removes the token's text, and the space after it, with its span.
     */
    private void removeToken(Editable text, TokenSpan span) {
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        text.removeSpan(span);
        internalEdit = true;
        try {
            if (start >= 0 && end >= start) {
                if (end < text.length() && text.charAt(end) == ' ') {
                    end++;
                }
                text.delete(start, end);
            }
        } finally {
            internalEdit = false;
        }
        if (tokenListener != null) {
            tokenListener.onTokenRemoved(span.token);
        }
    }

    private TokenSpan[] sortedSpans() {
        final Editable text = getText();
        if (text == null) {
            return new TokenSpan[0];
        }
        TokenSpan[] spans = text.getSpans(0, text.length(), TokenSpan.class);
        Arrays.sort(spans, new Comparator<TokenSpan>() {
            @Override
            public int compare(TokenSpan a, TokenSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return spans;
    }

    private int maxTokenWidth() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return width;
    }

    /**
     * Splits at commas and semicolons.
     */
    private static class SeparatorTokenizer implements MultiAutoCompleteTextView.Tokenizer {
        private static boolean isSeparator(char c) {
            return c == ',' || c == ';';
        }

        @Override
        public int findTokenStart(CharSequence text, int cursor) {
            int i = cursor;
            while (i > 0 && !isSeparator(text.charAt(i - 1))) {
                i--;
            }
            while (i < cursor && text.charAt(i) == ' ') {
                i++;
            }
            return i;
        }

        @Override
        public int findTokenEnd(CharSequence text, int cursor) {
            int i = cursor;
            while (i < text.length() && !isSeparator(text.charAt(i))) {
                i++;
            }
            return i;
        }

        @Override
        public CharSequence terminateToken(CharSequence text) {
            return text + SEPARATOR;
        }
    }

    /**
     * Removes tokens whose text was partly deleted, and makes a token when a separator is typed.
     */
    private class TokenWatcher implements TextWatcher {
        private final List<TokenSpan> spansBefore = new ArrayList<>();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            spansBefore.clear();
            if (!internalEdit && s instanceof Spanned) {
                Spanned spanned = (Spanned) s;
                spansBefore.addAll(Arrays.asList(spanned.getSpans(0, spanned.length(), TokenSpan.class)));
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (internalEdit || count != 1) {
                return;
            }
            char typed = s.charAt(start);
            if (typed == ',' || typed == ';') {
                separatorTypedAt = start;
            }
        }

        @Override
        public void afterTextChanged(Editable text) {
            if (internalEdit) {
                return;
            }
            // Spans that the edit emptied are dropped by the text itself.
            for (TokenSpan span : spansBefore) {
                if (text.getSpanStart(span) < 0 && tokenListener != null) {
                    tokenListener.onTokenRemoved(span.token);
                }
            }
            spansBefore.clear();
            for (TokenSpan span : text.getSpans(0, text.length(), TokenSpan.class)) {
                int start = text.getSpanStart(span);
                int end = text.getSpanEnd(span);
                if (start < 0 || !text.subSequence(start, end).toString().equals(span.text)) {
                    removeToken(text, span);
                }
            }
            int separator = separatorTypedAt;
            separatorTypedAt = -1;
            if (separator >= 0 && separator < text.length()
                    && (text.charAt(separator) == ',' || text.charAt(separator) == ';')
                    && text.getSpans(separator, separator + 1, TokenSpan.class).length == 0) {
                int start = completionStart(text, separator);
                String typed = text.subSequence(start, separator).toString().trim();
                if (!typed.isEmpty()) {
                    Object object = createDefaultObject(typed);
                    if (object != null) {
                        dismissDropDown();
                        insertToken(object, start, separator + 1);
                    }
                } else {
                    // A separator with nothing before it is dropped.
                    internalEdit = true;
                    try {
                        text.delete(separator, separator + 1);
                    } finally {
                        internalEdit = false;
                    }
                }
            }
        }
    }

    /**
     * Draws the token's view in place of its text, centred on the line.
     */
    private class TokenSpan extends ReplacementSpan {
        final Object token;
        final View view;
        final String text;

        TokenSpan(Object token, View view, String text) {
            this.token = token;
            this.view = view;
            this.text = text;
        }

        private void layoutView() {
            int widthSpec = View.MeasureSpec.makeMeasureSpec(maxTokenWidth(), View.MeasureSpec.AT_MOST);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(widthSpec, heightSpec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            if (view == null) {
                return (int) paint.measureText(text, start, end);
            }
            layoutView();
            if (fm != null) {
                // The line grows to fit the view, split evenly above and below the text.
                int need = view.getMeasuredHeight() - (fm.descent - fm.ascent);
                if (need > 0) {
                    int half = need / 2;
                    fm.descent += need - half;
                    fm.ascent -= half;
                    fm.bottom += need - half;
                    fm.top -= half;
                }
            }
            return view.getMeasuredWidth();
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            if (view == null) {
                canvas.drawText(text, start, end, x, y, paint);
                return;
            }
            canvas.save();
            int offset = Math.max(0, (bottom - top - view.getMeasuredHeight()) / 2);
            canvas.translate(x, top + offset);
            view.draw(canvas);
            canvas.restore();
        }
    }
}

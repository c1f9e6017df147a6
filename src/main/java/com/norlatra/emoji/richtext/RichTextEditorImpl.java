/*
 * Runs the composer's rich text editing on Android Editable text: bold, italic, underline, text
 * colour and highlight are stored as BreakSpan subclasses on whichever field bindEditor last made
 * active. The formatting toolbar is kept in step through selection callbacks. Turning a style on
 * at a collapsed cursor inserts an invisible separator character so the new span has a character
 * to cover, and editState coordinates that insertion with onSelectionChanged so the selection
 * events it causes are ignored. Before HTML export the separators are stripped and
 * EditableTextTask converts the text, with the result, or an empty string on error, passed to a
 * TextListener. Most methods dereference activeEditor, so bindEditor, or a method that calls it
 * such as setHtmlContent, setSubject or resetEditor, has to run first.
 */
package com.norlatra.emoji.richtext;

import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.AppPreferences2;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.listeners.TextListener;
import com.norlatra.task.EditableTextTask;
import com.norlatra.util.Logger;
import com.norlatra.widget.ComposerEditText;
import com.telmex.R;

import app.html.HtmlConverter;
import app.html.spans.BackgroundColorSpan2;
import app.html.spans.BoldSpan;
import app.html.spans.ForegroundColorSpan2;
import app.html.spans.ItalicSpan;
import app.html.spans.UnderlineSpan2;
import app.html.spans.marker.BreakSpan;

import rx.Subscriber;

public class RichTextEditorImpl implements RichTextEditor, ComposerEditText.SelectionChangeListener {
    public static final String TAG = RichTextEditorImpl.class.getName();
    private ComposerEditText mainEditor;
    /**
     * The field that formatting, selection, insertion and export work on; it stays null until
     * bindEditor is called.
     */
    private EditText activeEditor;
    private ComposerEditText subjectEditor;
    private ComposerEditText plainEditor;
    /**
     * When true, setHtmlContent removes up to two trailing newlines after loading content.
     */
    private boolean trimNewlines;
    private CustomRTEActionsView actionsView;
    private EditableTextTask htmlConverter;
    /**
     * Written by saveSelection and read by restoreSelection; both are 0 until saved.
     */
    private int savedSelectionStart;
    private int savedSelectionEnd;
    private WebView webView;
    /**
     * Shared between insertInvisibleSymbol and onSelectionChanged so that separator insertions do
     * not move the toolbar state.
     */
    private InsertionState editState;

    /**
     * NONE is normal editing; INSERTING_INVISIBLE_SYMBOL lasts only while the separator is being
     * written; ADDED_ITEM blocks further separator inserts until the next selection event, which
     * is consumed and resets the state to NONE.
     */
    enum InsertionState {
        NONE,
        ADDED_ITEM,
        INSERTING_INVISIBLE_SYMBOL
    }

    public RichTextEditorImpl(ComposerEditText editor, ComposerEditText subject, ComposerEditText plainEditor, boolean trimNewlines,
                              CustomRTEActionsView actionsView, WebView webView) {
        super();
        this.mainEditor = editor;
        this.subjectEditor = subject;
        this.plainEditor = plainEditor;
        this.trimNewlines = trimNewlines;
        this.actionsView = actionsView;
        this.editState = InsertionState.NONE;
        this.webView = webView;
        htmlConverter = new EditableTextTask();
    }

    private void clearSpansOfType(Class cls) {
        // At a collapsed cursor only spans touching the cursor are affected, which turns a style
        // off for text typed there without changing text already formatted.
        splitSpansInRange(activeEditor.getSelectionStart(), activeEditor.getSelectionEnd(), cls);
    }

    private void insertInvisibleSymbolAtCursor() {
        int position = activeEditor.getSelectionStart();
        insertInvisibleSymbol(activeEditor.getEditableText(), position);
    }

    /**
     * Creates a new span of the same type (and colour) as the given formatting span.
     */
    private BreakSpan cloneSpan(Object span) {
        // Any BreakSpan type other than these five yields null; the colour is copied so both
        // pieces of a split span keep the original colour.
        BreakSpan newSpan = null;
        if (span instanceof BoldSpan) {
            newSpan = new BoldSpan();
        }
        if (span instanceof UnderlineSpan2) {
            newSpan = new UnderlineSpan2();
        }
        if (span instanceof ItalicSpan) {
            newSpan = new ItalicSpan();
        }
        if (span instanceof ForegroundColorSpan2) {
            newSpan = new ForegroundColorSpan2(((ForegroundColorSpan2) span).getForegroundColor());
        }
        if (span instanceof BackgroundColorSpan2) {
            newSpan = new BackgroundColorSpan2(((BackgroundColorSpan2) span).getBackgroundColor());
        }
        return newSpan;
    }

    private boolean isFormattingSpan(Object span) {
        // getSpans is always queried with BreakSpan.class by the callers, so this check is true
        // for every span they pass in.
        return span instanceof BreakSpan;
    }

    /**
     * Lets a style that ends at the cursor extend over text typed there, which is what the user
     * expects after placing the cursor at the end of bold text.
     */
    private void reopenSpansAt(int position) {
        try {
            Editable editable = activeEditor.getEditableText();
            // The range [position-1, position] also returns spans that end exactly at the cursor.
            Object spans[] = editable.getSpans(position - 1, position, BreakSpan.class);
            for (int i = 0; i < spans.length; i++) {
                if (isFormattingSpan(spans[i])) {
                    int end = editable.getSpanEnd(spans[i]);
                    int start = editable.getSpanStart(spans[i]);
                    // Zero-length spans carry no text and are dropped so they do not mark
                    // formatting at the cursor.
                    if (end == start) {
                        editable.removeSpan(spans[i]);
                    } else {
                        // Reopen the span if it ends at the reference position
                        if (end == position)
                            editable.setSpan(spans[i], start, end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }
            }
        } catch (IndexOutOfBoundsException ioobe) {
            Logger.logVerbose("openClosedSpans", "IndexOutOfBoundsException " + ioobe.getLocalizedMessage());
        }
    }

    private void trimTrailingNewlines(ComposerEditText editText) {
        Editable editable = editText.getEditableText();
        // Two passes remove at most two newlines; for example "Hi\n\n\n" becomes "Hi\n".
        for (int i = 0; i <= 1; i++) {
            int length = editable.length();
            if (editable.toString().endsWith("\n")) {
                try {
                    editable.replace(length - 1, length, "");
                } catch (IndexOutOfBoundsException ioobe) {
                }
            }
        }
    }

    private void applySpan(BreakSpan span) {
        int selectionStart = activeEditor.getSelectionStart();
        int selectionEnd = activeEditor.getSelectionEnd();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21+ this stops the soft keyboard from opening when the editor regains focus
            // after a toolbar tap.
            activeEditor.setShowSoftInputOnFocus(false);
        }
        try {


            // Spans of the same class are split out of the range first, so a new colour replaces
            // the old one there instead of stacking on it.
            splitSpansInRange(selectionStart, selectionEnd, span.getClass());


            Editable editable = activeEditor.getEditableText();

            // Collapsed cursor: with "Hello" and the cursor at 5, a separator goes in at 5 and the
            // span covers [5,6) with an inclusive end, so text typed at 6 grows the span.
            if (selectionStart == selectionEnd) {
                if (insertInvisibleSymbol(editable, selectionStart)) {
                    editable.setSpan(span, selectionStart, selectionStart + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    // When no separator could be added, the span covers the previous character
                    // instead; at position 0 this clamps to the empty range [0,0].
                    editable.setSpan(span, selectionStart - 1 >= 0 ? selectionStart - 1 : 0, selectionStart, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }
            } else if (selectionStart < selectionEnd) {
                // A real selection gets exclusive ends, so typing at either edge does not extend
                // the style.
                editable.setSpan(span, selectionStart, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                editable.setSpan(span, selectionEnd, selectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException ioobe) {
            Logger.logVerbose("useSpan", "IndexOutOfBoundsException " + ioobe.getLocalizedMessage());
        }
    }

    /***
     * Inserts an invisible separator at the given position
     * @return true - if symbol was added
     *         false -  if symbol was not added
     */
    private boolean insertInvisibleSymbol(Editable editable, int position) {
        Logger.logVerbose("removeInvisibleSymbol", "addInvisibleSymbol remove symbol at position = " + position);
        // ADDED_ITEM is cleared only by the next onSelectionChanged, so a second formatting call
        // before any selection event returns false and applySpan falls back to the previous
        // character.
        if (editState != InsertionState.ADDED_ITEM) {
            try {
                // The state is set before replace, so the selection callback fired by the edit
                // returns at once and leaves the toolbar unchanged.
                editState = InsertionState.INSERTING_INVISIBLE_SYMBOL;
                editable.replace(position, position, "\u2063");
                editState = InsertionState.ADDED_ITEM;
                return true;
            } catch (IndexOutOfBoundsException ioobe) {
                // A failed insert resets the state so later calls can try again.
                editState = InsertionState.NONE;
                return false;
            }
        } else {
            return false;
        }
    }

    private void updateActionsForRange(int selectionStart, int selectionEnd) {

        Object[] spans = activeEditor.getEditableText().getSpans(selectionStart, selectionEnd, BreakSpan.class);
        // The toolbar is cleared and then rebuilt from the spans found; when several colour spans
        // overlap the range, the last one in the array decides the shown colour.
        actionsView.resetFormatting();
        for (Object span : spans) {
            if (isFormattingSpan(span)) {
                Logger.logVerbose(TAG, "Span = " + span.getClass().getName());
                if (span instanceof BoldSpan) {
                    actionsView.selectBold();
                } else if (span instanceof ItalicSpan) {
                    actionsView.selectItalic();
                } else if (span instanceof UnderlineSpan2) {
                    actionsView.selectUnderline();
                } else if (span instanceof ForegroundColorSpan2) {
                    actionsView.setSelectedTextColor(((ForegroundColorSpan2) span).getForegroundColor());
                } else if (span instanceof BackgroundColorSpan2) {
                    actionsView.setSelectedHighlightTextColor(((BackgroundColorSpan2) span).getBackgroundColor());
                }
            }
        }
        actionsView.readSelectionFromViews();
    }

    private void splitSpansInRange(int selectionStart, int selectionEnd, Class classSpan) {
        Editable editable = activeEditor.getEditableText();
        Object[] spans;
        spans = editable.getSpans(selectionStart, selectionEnd, classSpan);
        for (Object span : spans) {
            int start = editable.getSpanStart(span);
            int end = editable.getSpanEnd(span);
            // A negative start, which getSpanStart reports for a detached span, is treated as 0.
            start = start < 0 ? 0 : start;
            // A span ending exactly where the selection starts is reset to [start, selectionEnd)
            // with exclusive ends; at a collapsed cursor the bounds stay the same and only the
            // inclusive end is lost, so new text there is no longer styled.
            if ((start < selectionStart && end == selectionStart)) {
                if (start < selectionEnd) {
                    editable.setSpan(span, start, selectionEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (start < selectionStart && end > selectionStart) {
                // The selection starts inside an existing span, so the span is split around it
                editable.removeSpan(span);
                editable.setSpan(cloneSpan(span), start, selectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (end > selectionEnd) {
                    editable.setSpan(cloneSpan(span), selectionEnd, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }


            } else if (start >= selectionStart && end <= selectionEnd) {
                //удалить спан
                editable.removeSpan(span);
            } else if (start < selectionStart && end < selectionEnd) {
                editable.setSpan(span, start, selectionStart, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (start > selectionStart && end > selectionEnd) {
                editable.setSpan(span, selectionEnd, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (start == selectionStart && end > selectionEnd) {
                editable.setSpan(span, selectionEnd, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    @Override
    public void cancelPreview() {
        if (htmlConverter != null) {
            // Stops a conversion started by either export method or the preview.
            htmlConverter.cancel();
        }
    }

    @Override
    public void exportHtmlAsync(final TextListener listener) {
        // Separators are removed first so they do not reach the HTML output.
        removeInvisibleSymbols();
        htmlConverter.setText(activeEditor.getText());
        htmlConverter.executeWith(new Subscriber<String>() {
            @Override
            public void onNext(final String text) {
                listener.onTextSubmitted(text);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(final Throwable e) {
                Logger.logErrorWithCause(TAG, e.getMessage(), e);
                // On failure the listener still gets a call, with an empty string, so callers
                // waiting for a result are always answered.
                listener.onTextSubmitted("");
            }
        });
    }

    @Override
    public View getView() {
        // Null before the first bindEditor call.
        return activeEditor;
    }

    @Override
    public void bindEditor(final View editText) {

        // Only a ComposerEditText reports selection changes, so a plain EditText is formatted and
        // exported without toolbar updates.
        if (editText instanceof ComposerEditText) {
            ComposerEditText editor = (ComposerEditText) editText;
            activeEditor = editor;
            editor.setSelectionChangeListener(this);
        } else if (editText instanceof EditText) {
            activeEditor = (EditText) editText;
        }
    }

    @Override
    public void restoreSelection() {
        try {
            // Saved offsets that now fall outside shorter text throw and are skipped.
            activeEditor.setSelection(savedSelectionStart, savedSelectionEnd);
        } catch (IndexOutOfBoundsException ioobe) {
            // A selection that no longer fits the text is not restored
        }
    }

    @Override
    public void saveSelection() {
        savedSelectionStart = activeEditor.getSelectionStart();
        savedSelectionEnd = activeEditor.getSelectionEnd();
    }

    @Override
    public void setSubject(String subject) {
        // The subject is cleared first, so a null or empty subject leaves it blank.
        subjectEditor.setText("");
        if (TextUtils.isEmpty(subject)) {
            return;
        }
        // As a side effect activeEditor switches to the body, whichever field was active before.
        bindEditor(mainEditor);
        subjectEditor.getEditableText().insert(0, HtmlConverter.fromHtml(subject));
        // Trailing newlines are trimmed here whatever trimNewlines says.
        trimTrailingNewlines(subjectEditor);
    }

    @Override
    public void setAddressFields(final String to, final String cc, final String bcc, final String replyTo) {
    }

    @Override
    public void resetEditor() {
        bindEditor(mainEditor);
        // The cursor goes to the end of the body, so the reset calls below act on a collapsed
        // cursor there: styles are turned off and black text with transparent highlight is applied
        // to what is typed next.
        mainEditor.setSelection(mainEditor.getText().length());
        setBold(false);
        setUnderline(false);
        setItalic(false);
        setTextColor(Color.BLACK);
        setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void onSelectionChanged(int selectionStart, int selectionEnd) {
        Logger.logVerbose(TAG, "onSelectionChange start = " + selectionStart + " end = " + selectionEnd);
        // Ignores the event fired while a separator is being written.
        if (InsertionState.INSERTING_INVISIBLE_SYMBOL == editState) {
            return;
        }
        // With the cursor at the very start there is no previous character to inherit a style
        // from, so the toolbar is reset and preview styles applied.
        if (selectionStart == 0 && selectionEnd == 0) {
            actionsView.resetFormatting();
            actionsView.applyPreviewStyles();
            Logger.logVerbose(TAG, "onSelectionChange finished 1 ");
            return;
        }
        // In this time we were changed state of editText and should skip one redundant event of selection changes
        if (InsertionState.ADDED_ITEM == editState) {
            // listen events
            editState = InsertionState.NONE;
        } else {
            // Cursor without a selected range
            if (selectionStart == selectionEnd) {
                Editable editable = activeEditor.getEditableText();
                int cursor = activeEditor.getSelectionStart();
                // For each span at the cursor the style is reopened and read from the preceding
                // character, or from the following one when the span ends at 0.
                Object[] spansAtCursor = editable.getSpans(cursor, cursor, BreakSpan.class);
                for (Object span : spansAtCursor) {
                    if (editable.getSpanEnd(span) != 0) {
                        reopenSpansAt(selectionStart);
                        updateActionsForRange(selectionStart - 1, selectionStart);
                    } else {
                        reopenSpansAt(selectionStart);
                        updateActionsForRange(selectionStart, selectionStart + 1);
                    }
                }
                // This last call resets the toolbar again and reads spans over the zero-length
                // cursor range, so its result is what remains displayed.
                updateActionsForRange(selectionStart, selectionEnd);
            } else {
                updateActionsForRange(selectionStart, selectionEnd);
            }
        }
        Logger.logVerbose(TAG, "onSelectionChange finished 2 ");
    }

    @Override
    public String getFullText() {
        // Body and subject are joined with one space; body "Hi" and subject "Lunch" give "Hi
        // Lunch".
        try {
            if (TextUtils.isEmpty(subjectEditor.getText().toString())) {
                return mainEditor.getText().toString();
            } else {
                return mainEditor.getText().toString() + " " + subjectEditor.getText().toString();
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void exportEditableAsync(Editable editable, final TextListener listener) {
        // Separators are stripped from activeEditor, while the text converted is the editable
        // passed in; these match only when the caller passes the active editor's text.
        removeInvisibleSymbols();
        htmlConverter.setText(editable);
        htmlConverter.executeWith(new Subscriber<String>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable t) {
                Logger.logErrorWithCause(TAG, t.getMessage(), t);
                listener.onTextSubmitted("");

            }

            @Override
            public void onNext(final String s) {
                listener.onTextSubmitted(s);
            }
        });
    }

    @Override
    public void insertText(final String contentValue) {

        // Negative offsets, reported when there is no cursor, become 0, so the text is inserted at
        // the start; start and end are ordered so a backwards selection is replaced as a forward
        // one.
        int start = activeEditor.getSelectionStart();
        if (start < 0) {
            start = 0;
        }
        int end = activeEditor.getSelectionEnd();
        if (end < 0) {
            end = 0;
        }
        if (start < end) {
            activeEditor.getEditableText().replace(start, end, contentValue);
        } else {
            activeEditor.getEditableText().replace(end, start, contentValue);
        }
    }

    @Override
    public void appendPlainText(String addition) {
        // The text is appended at the end, and the cursor is put back where it was before the
        // append.
        int position = plainEditor.getSelectionStart();
        plainEditor.getEditableText().append(AppUtils.fromHtml(addition));
        plainEditor.setSelection(position);
    }

    @Override
    public void setHtmlContent(String content) {
        // Binding the body first is what makes the later cast to ComposerEditText hold.
        bindEditor(mainEditor);
        activeEditor.setText(HtmlConverter.fromHtml(content), TextView.BufferType.SPANNABLE);
        if (trimNewlines) {
            trimTrailingNewlines((ComposerEditText) activeEditor);
        }
    }

    @Override
    public void showHtmlPreview(String content) {
        // Without an application context nothing is loaded.
        if (Mail2WorldApplication.getAppContext() != null) {
            StringBuilder htmlContent =
                    new StringBuilder("<!DOCTYPE html PUBLIC \"-//WAPFORUM//DTD XHTML Mobile 1.0//EN\" \"http://www.wapforum.org/DTD/xhtml-mobile10.dtd\">\n");
            htmlContent.append("<html><head>");
            // With autofit on, the viewport uses the device width and images are scaled down to
            // fit it.
            if (M2WUserSettingsWrapper.getIsAutofitMessages(Mail2WorldApplication.getAppContext())) {
                htmlContent.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">");
                htmlContent.append("<style>img{max-width: 100%; width:auto; height: auto;}</style>");
            } else {
                htmlContent.append("<meta name=\"viewport\" content=\"initial-scale=1\">");
            }

            // Определяем кастомную тему
            int nightMode;
            AppPreferences2.Theme theme = M2WUserSettingsWrapper.getTheme(Mail2WorldApplication.getAppContext());
            Configuration configuration = Mail2WorldApplication.getAppContext().getResources().getConfiguration();
            // Keeps only the night bits of uiMode for comparison with UI_MODE_NIGHT_YES.
            nightMode = configuration.uiMode & Configuration.UI_MODE_NIGHT_MASK;

            // Dark rendering applies for the DARK theme, or for SYSTEM when the device is in night
            // mode.
            if (theme == AppPreferences2.Theme.DARK || (theme == AppPreferences2.Theme.SYSTEM && nightMode == Configuration.UI_MODE_NIGHT_YES)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // Inverting and hue-rotating the whole page darkens it, and applying the same
                    // filter again to images, video, elements with a background attribute and
                    // emoji spans cancels it, so they keep their colours. Once the DOM is ready
                    // the script wraps each regExp match in the body in a span with that class.
                    // The two branches differ only in the page background colour.
                    htmlContent.append("<style> \n" +
                            "html{ filter: invert(1)  hue-rotate(.5turn); background-color: #E3E3E1;} \n" +
                            "img, video, *[background] { filter: invert(1)  hue-rotate(.5turn); }\n" +
                            ".mail-two-world-emoji {filter: invert(1)  hue-rotate(.5turn); }\n" +
                            "</style>\n" +
                            "<script>\n" +
                            "var regExp = /(\\u00a9|\\u00ae|[\\u2000-\\u3300]|\\ud83c[\\ud000-\\udfff]|\\ud83d[\\ud000-\\udfff]|\\ud83e[\\ud000-\\udfff])/g;\n" +
                            "function customReplace (obj){\n" +
                            "var replacement = '<span class=\"mail-two-world-emoji\">'+obj+'</span>';\n" +
                            "return replacement;\n" +
                            "}\n" +
                            "var ready = (callback) => {\n" +
                            "if (document.readyState != \"loading\") callback();\n" +
                            "else document.addEventListener(\"DOMContentLoaded\", callback);\n" +
                            "}\n" +
                            "ready(() => { \n" +
                            "var bodyArr = document.getElementsByTagName(\"body\");\n" +
                            "var body = bodyArr[0];\n" +
                            "var html = body.innerHTML;\n" +
                            "html = html.replace(regExp,customReplace);\n" +
                            "body.innerHTML = html;\n" +
                            "});\n" +
                            "</script>");
                } else {
                    htmlContent.append("<style> \n" +
                            "html{ filter: invert(1)  hue-rotate(.5turn); background-color: #1C1C1E;} \n" +
                            "img, video, *[background]  { filter: invert(1)  hue-rotate(.5turn); }\n" +
                            ".mail-two-world-emoji {filter: invert(1)  hue-rotate(.5turn); }\n" +
                            "</style>\n" +
                            "<script>\n" +
                            "var regExp = /(\\u00a9|\\u00ae|[\\u2000-\\u3300]|\\ud83c[\\ud000-\\udfff]|\\ud83d[\\ud000-\\udfff]|\\ud83e[\\ud000-\\udfff])/g;\n" +
                            "function customReplace (obj){\n" +
                            "var replacement = '<span class=\"mail-two-world-emoji\">'+obj+'</span>';\n" +
                            "return replacement;\n" +
                            "}\n" +
                            "var ready = (callback) => {\n" +
                            "if (document.readyState != \"loading\") callback();\n" +
                            "else document.addEventListener(\"DOMContentLoaded\", callback);\n" +
                            "}\n" +
                            "ready(() => { \n" +
                            "var bodyArr = document.getElementsByTagName(\"body\");\n" +
                            "var body = bodyArr[0];\n" +
                            "var html = body.innerHTML;\n" +
                            "html = html.replace(regExp,customReplace);\n" +
                            "body.innerHTML = html;\n" +
                            "});\n" +
                            "</script>");


                }

            }

            htmlContent.append("</head><body style=\"padding-left: 0px; padding-right: 0px; margin:0px;\">")
                    .append("<div id=\"div_for_header\" style=\"background-color:#FF0000;\"></div>")
                    .append("<div id=\"body_text\" style=\"font-size: 14px !important; color:#757575; word-wrap: break-word; word-break: break-word; ")
                    .append("overflow-wrap: break-word;\">");

            String editedContent = content;
            // show the quoted text expanded
            if (!M2WUserSettingsWrapper.getIsHideQuotedTextMsgPreview(Mail2WorldApplication.getAppContext())) {
                editedContent = editedContent.replace("<div id=\"m2w_original_1\" class = \"m2whide\">", "<div id=\"m2w_original_1\" class=\"m2wshow\">");
                editedContent = editedContent.replace(">\u25b8 Show quoted text</div>", ">\u25be Hide quoted text</div>");
            }
            // localize the quoted text labels
            editedContent = editedContent.replace("Show quoted text", Mail2WorldApplication.getAppContext().getString(R.string.show_quoted_text));
            editedContent = editedContent.replace("Hide quoted text", Mail2WorldApplication.getAppContext().getString(R.string.hide_quoted_text));

            htmlContent.append(editedContent)
                    .append("</div></body></html>");

            // Base64 data avoids the percent-encoding loadData otherwise needs for characters such
            // as '#' and '%'; getBytes uses the platform charset, UTF-8 on Android, which matches
            // the declared charset.
            final String encodedHtml = Base64.encodeToString(htmlContent.toString().getBytes(), Base64.DEFAULT);
            webView.loadData(encodedHtml, "text/html; charset=UTF-8", "base64");
        }
    }

    @Override
    public void setBold(boolean value) {
        // true wraps the cursor or selection in a new span. false drops the style over the
        // selection, leaving text typed at a collapsed cursor unstyled, and then inserts a
        // separator. Italic and underline work the same way.
        if (value) {
            Logger.logVerbose("openActionsList", "useBold " + value);
            applySpan(new BoldSpan());
        } else {
            clearSpansOfType(BoldSpan.class);
            insertInvisibleSymbolAtCursor();
        }
    }

    @Override
    public void setItalic(boolean value) {
        if (value) {
            applySpan(new ItalicSpan());
        } else {
            clearSpansOfType(ItalicSpan.class);
            insertInvisibleSymbolAtCursor();
        }
    }

    @Override
    public void setUnderline(boolean value) {
        if (value) {
            applySpan(new UnderlineSpan2());
        } else {
            clearSpansOfType(UnderlineSpan2.class);
            insertInvisibleSymbolAtCursor();
        }
    }

    @Override
    public void setHighlightColor(final int color) {
        // Colours have no off branch; applySpan's split makes the new colour replace any colour of
        // the same class in the range.
        applySpan(new BackgroundColorSpan2(color));
    }

    @Override
    public void setTextColor(final int color) {
        applySpan(new ForegroundColorSpan2(color));
    }

    @Override
    public void removeInvisibleSymbols() {
        try {
            Editable editable = activeEditor.getEditableText();
            String text = editable.toString();
            int nextPos = text.length();

            while ((nextPos = text.lastIndexOf("\u2063", nextPos)) != -1) {
                Logger.logVerbose("removeInvisibleSymbol", "onSelectionChange remove symbol at position = " + nextPos + " length=" + editable.length());
                if (editable.length() > nextPos + 1) {
                    try {
                        editable.replace(nextPos, nextPos + 1, "");
                    } catch (Exception ne) {
                        Logger.logVerbose("removeInvisibleSymbol:", ne.getLocalizedMessage());
                        ne.printStackTrace();
                    }
                }
                nextPos = nextPos - 1;
            }
            Logger.logVerbose("removeInvisibleSymbol", "finished ok");
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            Logger.logVerbose("removeInvisibleSymbol::", e.getLocalizedMessage());
        }
    }

    @Override
    public void clearFormatting() {
        // Removes every BreakSpan across the whole text; nothing happens when no editor has been
        // bound.
        if (activeEditor != null) {
            Editable editable = activeEditor.getEditableText();
            int length = editable.length();

            Object spans[] = editable.getSpans(0, length, BreakSpan.class);
            for (int i = 0; i < spans.length; i++) {
                if (isFormattingSpan(spans[i])) {
                    editable.removeSpan(spans[i]);
                }
            }
        }
    }
    @Override
    public void onDestroyView() {
    }
}

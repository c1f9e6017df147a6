/*
 * Provides a recipient field in which typed addresses become tokens, each backed by a MailItem
 * whose email stands in the text. Typed text that is not picked from the list is turned into an
 * item by createDefaultObject. createTokenView inflates a chip for each item, looking the address
 * up among the active account's contacts and picking a name, colour and avatar, initials or domain
 * icon. The chip layout depends on which activity hosts the field, and gravity and layout
 * direction follow the right-to-left setting.
 */
package com.norlatra.CustomViews;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Adapters.FilterableArrayAdapter;
import com.norlatra.Adapters.TokenAutocompleteAdapter;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.ContactSearcher;
import com.norlatra.Model.items.MailItem;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.EmailUtils;
import com.norlatra.ToolsAndConstants.ImageFileUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.util.MessageEnricher;
import com.telmex.R;

import java.util.List;

public class ContactsAutocompleteView extends TokenAutoCompleteView {
    private boolean inHeaderPager = false;
    private Context context = null;
    private boolean gravityPending = true;

    public ContactsAutocompleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    /**
     * The empty check comes before the address check, so an empty string is rejected without
     * calling EmailUtils.
     */
    private boolean isValidEmail(String email) {
        return !email.isEmpty() && EmailUtils.isValidEmail(email);
    }

    @Override
    protected CharSequence convertSelectionToString(Object object) {
        return super.convertSelectionToString(object);
    }

    /**
     * A recipient token stands in the text as its email address.
     */
    @Override
    protected String getTokenText(Object object) {
        return ((MailItem) object).getEmail();
    }

    protected void initContext(Context context) {
        this.context = context;
        // Matches on the runtime class name of the context the view was built with; Class.toString
        // adds a "class " prefix, which contains() tolerates. A wrapping context has a different
        // class and leaves the flag false.
        if (context.getClass().toString().contains("com.norlatra.Activities.HeaderMessageDetailPagerActivity")) {
            inHeaderPager = true;
        } else {
            inHeaderPager = false;
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // Set after super so the keyboard always offers the email-address layout, whatever the
        // parent class filled in.
        outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        return conn;
    }

    @Override
    public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
        // handle the action
        boolean handled = false;

        // Only the Done action is processed; for any other action the method returns false without
        // reaching super.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            // get the string to be processed
            String correctedString = getCurrentCompletionText();

            // Get the items of the autocomplete view, if anyone have the string as
            // displayname then use that one and not create a new one
            FilterableArrayAdapter adapter = (TokenAutocompleteAdapter) getAdapter();
            if (adapter != null) {

                // Iterate all the items to find the string
                for (MailItem item : (List<MailItem>) adapter.getItems()) {

                    // Only flagged items are compared, and the match is exact and case-sensitive
                    // on the display name; the first match is handed to setReplacedObject before
                    // super completes the token.
                    if (item.isFlagged()) {
                        if (item.getDisplayName().equals(correctedString)) {

                            // get the object to fix it into the view
                            setReplacedObject(item);
                            break;
                        }
                    }
                }
            }
            handled = super.onEditorAction(tv, actionId, event);
        }

        return handled;
    }

    @Override
    @SuppressLint("RtlHardcoded")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {

            // The flag is cleared first, so gravity is rewritten on the first measure pass only
            // and later passes keep it.
            if (gravityPending) {
                gravityPending = false;

                int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                int horizontalGravity = getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK;

                // Mirrors the horizontal gravity for right-to-left languages while keeping the
                // vertical part; for example, left alignment becomes RIGHT in an RTL locale.
                // Centred gravity is left as it is.
                if (horizontalGravity == Gravity.START || horizontalGravity == Gravity.LEFT) {

                    if (AppUtils.isRightToLeftLanguage(getContext())) {
                        setGravity(Gravity.RIGHT | verticalGravity);
                    } else {
                        setGravity(Gravity.LEFT | verticalGravity);
                    }

                } else if (horizontalGravity == Gravity.END || horizontalGravity == Gravity.RIGHT) {

                    if (AppUtils.isRightToLeftLanguage(getContext())) {
                        setGravity(Gravity.LEFT | verticalGravity);
                    } else {
                        setGravity(Gravity.RIGHT | verticalGravity);
                    }
                }
            }

            // An IndexOutOfBoundsException thrown while measuring is discarded, and that pass ends
            // without further handling.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        } catch (IndexOutOfBoundsException ignored) {

        }
    }

    @Override
    protected Object createDefaultObject(String completeText) {

        // create a MailItem to be returned based on the string detected
        MailItem item = new MailItem("", completeText, isValidEmail(completeText));

        // Update the country code
        item.setInitials(AppUtils.getInitials(item.getDisplayName(), item.getEmail()));

        return item;
    }

    @Override
    protected View createTokenView(Object object) {
        // Cast the object as a MailItem
        MailItem item = (MailItem) object;

        // Inflate the view to create
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated layout
        LinearLayout view;

        // Use the detail pager layout when hosted in HeaderMessageDetailPagerActivity
        if (inHeaderPager) {
            // Inflate the item to create layout
            view = (LinearLayout) inflater
                    .inflate(R.layout.item_autocomplete_token_dp, (ViewGroup) getParent(), false);
        } else {
            // Inflate the item to create layout
            view = (LinearLayout) inflater
                    .inflate(R.layout.item_autocomplete_token, (ViewGroup) getParent(), false);
        }

        // A disabled item gets the invalid-token background on the chip's root layout.
        if (!item.isEnabled()) {
            View root = view
                    .findViewById(R.id.LinearLayoutTokenAutoCompleteView);
            root.setBackground(
                    ContextCompat
                            .getDrawable(getContext(), R.drawable.compose_autocomplete_invalid_token_bg));
        }

        // Check for RTL
        if (AppUtils.isRightToLeftLanguage(getContext())) {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        } else {
            view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // Get the control references
        TextView nameView = view
                .findViewById(R.id.TextViewNameTokenAutocompleteView);
        CircleCustomImageView avatarView = view
                .findViewById(
                        R.id.CustomRoundedCornersImageViewAvatarTokenAutocompleteView);
        TextView avatarContent = view
                .findViewById(R.id.TextViewAvatarTokenAutocompleteView);

        // Retrieve accountEmail
        AccountRepository accountRepository = new AccountRepository();
        // The active account may be null; its email then falls back to an empty string, and the
        // contact lookup below is skipped.
        Member activeAccount = accountRepository.getActive();
        String accountEmail = (activeAccount != null) ? activeAccount.getAccountEmail() : "";

        // Get type of contact
        int typeOfContact = AppUtils.getDomainType(item.getEmail());

        if (!item.isEnabled()) {
            // Remove the image as it must be a plain string
            avatarView.setVisibility(View.GONE);

            // Remove avatar text as it must be a plain string
            avatarContent.setVisibility(View.GONE);

            // Instantiate name view with the email as item's name
            nameView.setText(item.getEmail());
        } else {
            // The searcher is built with the context stored at construction, while the lookup call
            // uses the application context.
            ContactSearcher contactSearcher = new ContactSearcher(context);
            MailItem contactItem = item;

            // Without an active account, contactItem stays the item itself.
            if (activeAccount != null) {
                contactItem = contactSearcher
                        .findFirstContact(Mail2WorldApplication.getAppContext(), item.getEmail(),
                                activeAccount.getMemberId());
            }

            // A stored contact replaces the item only when the item has no display name and the
            // emails match exactly, so names chosen or typed by the user are kept.
            if ((item.getDisplayName().isEmpty()) && contactItem != null && item.getEmail()
                    .equals(contactItem.getEmail())) {
                item = contactItem;
            }

            // The account's own address, compared ignoring case, is shown as the localised "me"
            // word in the primary colour, with its first letter upper-cased as initials.
            if (item.getEmail().equalsIgnoreCase(accountEmail)) {
                // Instantiate name view with me word
                Context context = nameView.getContext();
                String meString = context.getString(R.string.me);

                Spannable stringSpan = new SpannableString(meString);
                stringSpan.setSpan(
                        new ForegroundColorSpan(
                                ContextCompat
                                        .getColor(getContext(), R.color.primaryDef)),
                        0, stringSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameView.setText(stringSpan);

                // Update avatar content
                item.setInitials(String.valueOf(Character.toUpperCase(meString.charAt(0))));

                avatarContent.setVisibility(View.VISIBLE);
                avatarContent.setText(item.getInitials());
            } else {
                accountEmail.equalsIgnoreCase("helpdesk@mailprovider.example");

                // Update the name view
                if (!item.getDisplayName().isEmpty()) {
                    nameView.setText(item.getDisplayName());
                } else {
                    nameView.setText(item.getEmail());
                }
            }

            // Avatar precedence: a stored image file, then initials on a colour derived from the
            // email if the file cannot be loaded, then an icon for a recognised domain type, then
            // initials on a colour.
            if (item.getAvatarUrl() != null) {
                // Load the bitmap from the filesystem
                Bitmap bmp = ImageFileUtils
                        .loadBitmap(getContext(), Uri.parse(item.getAvatarUrl()));

                if (bmp != null) {
                    avatarView.setImageBitmap(bmp);
                } else {
                    avatarContent.setVisibility(View.VISIBLE);
                    avatarContent.setText(item.getInitials());

                    // Update the view with the avatar color
                    avatarView.setColor(MessageEnricher.getAvatarColor(item.getEmail()));
                }
            } else if (typeOfContact != 0) {
                int idIconSpecialAcc;

                // Type 404 and type 1 have fixed icons; other types are looked up in
                // AppUtils.EmailDomain, and an unknown type falls back to resource id 0.
                if (typeOfContact == 404) {
                    idIconSpecialAcc = R.drawable.postmaster;
                } else if (typeOfContact == 1) {
                    idIconSpecialAcc = R.drawable.calendar;
                } else if (AppUtils.EmailDomain.findByType(typeOfContact) != null) {
                    idIconSpecialAcc = AppUtils.EmailDomain.findByType(typeOfContact).getIconRes();
                } else {
                    idIconSpecialAcc = 0;
                }

                avatarView.setImageResource(idIconSpecialAcc);

            } else {
                avatarContent.setVisibility(View.VISIBLE);
                avatarContent.setText(item.getInitials());

                avatarView.setColor(MessageEnricher.getAvatarColor(item.getEmail()));
            }

            accountEmail.equalsIgnoreCase("helpdesk@mailprovider.example");
        }

        // Apply custom fonts
        TypefaceHelper
                .applyTypeface(view, "fonts/roboto-medium.ttf",
                        new int[]{R.id.TextViewAvatarTokenAutocompleteView});
        TypefaceHelper
                .applyTypeface(view, "fonts/roboto-regular.ttf",
                        new int[]{R.id.TextViewNameTokenAutocompleteView});

        return view;
    }
}

/*
 * Shows the account that was just added (its email, a display name and an avatar) and lets the
 * user finish to the main screen or add another account. bindAccountInfo reads the active member
 * from AccountRepository and looks it up through ContactSearcher. It runs from onCreate, again
 * from onResume whenever READ_CONTACTS is granted, and from the permission result for request code
 * 102030. onResume asks for the permission through the mayRequestPermission flag. When there is no
 * active member, binding sends the user to account settings instead of filling the views.
 */
package com.norlatra.Activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Activities.Settings.AddAccountSettingsActivity;
import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Member;
import com.norlatra.Model.data.AccountRepository;
import com.norlatra.Model.data.ContactSearcher;
import com.norlatra.Model.items.MailItem;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.SyncAccountUtils;
import com.norlatra.util.MessageEnricher;
import com.norlatra.util.ShortcutUtils;
import com.telmex.R;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class PostAddAccountActivity extends MailBaseActivity implements View.OnClickListener {
    private CircleCustomImageView avatarImage;

    private TextView avatarLetters;

    private TextView nameText;

    private TextView emailText;

    /**
     * Starts true and is cleared just before the request, so a denial followed by further resumes
     * does not re-trigger the permission dialog.
     */
    private boolean mayRequestPermission = true;

    /**
     * Registers the active member as a sync account before moving to AddAccountSettingsActivity.
     */
    private void openAddAccountSettings() {
        Member member = (new AccountRepository()).getActive();
        SyncAccountUtils.createSyncAccount(Mail2WorldApplication.getAppContext(), member);
        openActivity(AddAccountSettingsActivity.class);
    }

    private void openMainActivity() {
        // App shortcuts are created only on API 25 (N_MR1) and above, the level that introduced
        // the platform shortcut API.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
            ShortcutUtils.createShortcuts();
        openActivity(MainActivity.class);
    }

    /**
     * With a contact match, the name falls back from "first last" to the contact's display name
     * and then to the username, and the initials come from that name plus the email. A contact
     * avatar URL replaces the initials with an image. Without a match, "first last" falls back to
     * the username, and the initials come from the first name, last name and email.
     */
    private void bindAccountInfo() {
        Member member = (new AccountRepository()).getActive();
        if (member != null) {
            String str = member.getAccountEmail();
            this.emailText.setText(str);
            MailItem mailItem = (new ContactSearcher(this)).findContact(this, member.getAccountEmail(), member.getMemberId());
            // The colour depends only on the email, so it is the same in both branches.
            final int avatarColor = MessageEnricher.getAvatarColor(str);
            this.avatarImage.setColor(avatarColor);
            if (mailItem != null) {
                // trim is used only for the emptiness test. For example, first "Ana" and last ""
                // give "Ana ", which is not empty after trimming and is shown with its trailing
                // space. Both parts empty give " ", which triggers the fallback.
                String displayName = member.getFirstName() + " " + member.getLastName();
                if (displayName.trim().isEmpty()) {
                    displayName = mailItem.getDisplayName();
                    if (displayName.trim().isEmpty())
                        displayName = member.getUsername();
                }
                this.nameText.setText(displayName);
                str = AppUtils.getInitials(displayName, member.getAccountEmail());
                this.avatarLetters.setText(str);
                if (mailItem.getAvatarUrl() != null) {
                    // The letters are cleared so they do not overlay the loaded picture, and
                    // noFade shows the image without a fade-in.
                    this.avatarLetters.setText("");
                    RequestCreator requestCreator = Picasso.with(this).load(mailItem.getAvatarUrl());
                    requestCreator.noFade();
                    requestCreator.into(this.avatarImage);
                }
            } else {
                str = member.getFirstName() + " " + member.getLastName();
                if (str.trim().isEmpty())
                    str = member.getUsername();
                this.nameText.setText(str);
                str = AppUtils.getFullNameInitials(member.getFirstName(), member.getLastName(), member.getAccountEmail());
                this.avatarLetters.setText(str);
            }
        } else {
            openActivity(AddAccountSettingsActivity.class);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Clicks on any other view id are ignored.
        if (id == R.id.done_button) {
            openMainActivity();
        } else if (id == R.id.llAddAnotherEmailAccount) {
            openAddAccountSettings();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_post_add_account);
        this.avatarImage = findViewById(R.id.ivAvatar);
        this.avatarLetters = findViewById(R.id.tvAvatarLetters);
        this.nameText = findViewById(R.id.tvName);
        this.emailText = findViewById(R.id.tvEmail);
        ImageView imageView = findViewById(R.id.bgImage);
        if (isDarkTheme) {
            imageView.setBackgroundResource(R.drawable.png_login_bg_dark);
        } else {
            imageView.setBackgroundResource(R.drawable.png_post_login_bg);
        }
        findViewById(R.id.done_button).setOnClickListener(this);
        findViewById(R.id.llAddAnotherEmailAccount).setOnClickListener(this);
        // StateListDrawable picks the first state that matches. The empty state array matches
        // everything, so it is added after the pressed entry; otherwise the pressed tint would
        // never show.
        StateListDrawable stateListDrawable = new StateListDrawable();
        Drawable drawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_add_another_acc, null);
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.post_add_acc_screen_add_account_pressed), PorterDuff.Mode.SRC_ATOP);
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        // A second instance is created rather than reusing the first, because setColorFilter
        // changes the drawable itself and one shared object would give both states the same tint.
        drawable = VectorDrawableCompat.create(getResources(), R.drawable.svg_add_another_acc, null);
        drawable.setColorFilter(ContextCompat.getColor(this, R.color.post_add_acc_screen_add_account_normal), PorterDuff.Mode.SRC_ATOP);
        stateListDrawable.addState(new int[0], drawable);
        ((ImageView) findViewById(R.id.ivPlus)).setImageDrawable(stateListDrawable);
        // Binds right away, whether or not the contacts permission is held.
        bindAccountInfo();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 102030 is the code sent from onResume; binding runs again whether or not the permission
        // was granted.
        if (requestCode == 102030)
            bindAccountInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            bindAccountInfo();
            return;
        }
        // The contacts permission is requested at most once per screen instance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && this.mayRequestPermission) {
            this.mayRequestPermission = false;
            // requestPermissions exists only from API 23 (M), so older versions skip the request.
            // The string is the same permission as Manifest.permission.READ_CONTACTS.
            requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 102030);
        }
    }
}

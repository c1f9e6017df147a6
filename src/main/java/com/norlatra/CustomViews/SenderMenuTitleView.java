/*
 * Builds a horizontal title row showing a sender's avatar, name and email address, laid out
 * right-to-left or left-to-right to match the app's language. All work happens once, in the
 * constructor. The three typefaces are static, so they are loaded on the first construction and
 * shared by later instances. The avatar comes from a URL if one is given, otherwise from a
 * positive resource id, otherwise from coloured initials.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.telmex.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

public class SenderMenuTitleView extends LinearLayout {

    /**
     * Shared by every instance; loaded together when any of the three is still null.
     */
    private static Typeface mediumTypeface;
    private static Typeface boldTypeface;
    private static Typeface regularTypeface;

    private CharSequence nameText = "";
    private String emailText = "";

    private String avatarUrl;
    /**
     * -1 marks "no colour given"; it is used only when there is neither a URL nor a resource id.
     */
    private int avatarColor = -1;
    private String avatarLetters = "";
    /**
     * Only values above zero count as a resource id, so the default -1 falls through to the
     * initials.
     */
    private int avatarResId = -1;

    public SenderMenuTitleView(Context context, CharSequence nameText, String emailText, String avatarUrl, int avatarColor, String avatarLetters, int resId) {
        super(context);
        this.nameText = nameText;
        this.emailText = emailText;
        this.avatarColor = avatarColor;
        this.avatarUrl = avatarUrl;
        this.avatarLetters = avatarLetters;
        this.avatarResId = resId;

        bindViews();

    }

    private void bindViews() {
        Context context = this.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        inflater.inflate(R.layout.custom_view_title_sender_menu, this, true);

        if (AppUtils.isRightToLeftLanguage(context)) {
            this.setLayoutDirection(LAYOUT_DIRECTION_RTL);
        } else {
            this.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        }
        this.setOrientation(LinearLayout.HORIZONTAL);


        if (mediumTypeface == null || boldTypeface == null || regularTypeface == null) {
            mediumTypeface = TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf");
            boldTypeface = TypefaceHelper.getTypeface(context, "fonts/roboto-bold.ttf");
            regularTypeface = TypefaceHelper.getTypeface(context, "fonts/roboto-regular.ttf");
        }

        TextView tvName = (TextView) findViewById(R.id.TextViewNameTitleSenderMenu);
        TextView tvMail = (TextView) findViewById(R.id.TextViewMailTitleSenderMenu);
        CircleCustomImageView ivAvatar = (CircleCustomImageView) findViewById(R.id.CustomRoundedCornersImageViewAvatarTitleSenderMenu);
        TextView tvAvatar = (TextView) findViewById(R.id.TextViewAvatarTitleSenderMenu);

        tvAvatar.setTypeface(boldTypeface);
        tvMail.setTypeface(regularTypeface);
        tvName.setTypeface(mediumTypeface);

        tvName.setText(nameText);
        // TextUtils.equals compares characters, so a styled name with the same text as the email
        // still hides the email line.
        if (TextUtils.equals(nameText, emailText)) {
            tvMail.setText("");
        } else {
            tvMail.setText(emailText);
        }

        // TextUtils.isEmpty treats null and "" alike, so either one skips the network load.
        if (!TextUtils.isEmpty(avatarUrl)) {
            RequestCreator imageRequest = Picasso.with(context).load(avatarUrl);
            // noFade shows the loaded image without Picasso's fade-in animation.
            imageRequest.noFade();
            imageRequest.into(ivAvatar);
            // The initials are cleared so they do not draw over the image.
            tvAvatar.setText("");
        } else if (avatarResId > 0) {
            ivAvatar.setImageResource(avatarResId);
            tvAvatar.setText("");
        }
        else {
            // With no image, the avatar circle is tinted and the initials show on top.
            ivAvatar.setColor(avatarColor);
            tvAvatar.setText(avatarLetters);
        }

    }

}

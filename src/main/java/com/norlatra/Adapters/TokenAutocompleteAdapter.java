package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.Model.items.MailItem;
import com.norlatra.ToolsAndConstants.ImageFileUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.util.MessageEnricher;
import com.telmex.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Dropdown for recipient tokens. Contacts whose email has already been added are filtered out.
 */
public class TokenAutocompleteAdapter extends FilterableArrayAdapter {

	//DATA--------------------------------------------------------------------------------
	private Context context = null; // the context
	/**
	 * Holds lower-cased emails. Adding one twice keeps two entries.
	 */
	private ArrayList<String> addedEmails = new ArrayList<>(); // the added email addresses
	private final Typeface mediumFont;
	private final Typeface boldFont;
	private final Typeface regularFont;
	//-------------------------------------------------------------------------------------

	//CONSTRUCTORS-----------------------------------------------------------------------

	public TokenAutocompleteAdapter(final Context context) {

		//Forward
		super(context, R.layout.item_autocomplete_dropdown, new ArrayList<>());

		//Get arguments
		this.context = context;

		//Get the typefaces
		this.mediumFont = TypefaceHelper.getTypeface(context, "fonts/roboto-medium.ttf");
		this.boldFont   = TypefaceHelper.getTypeface(this.context, "fonts/roboto-bold.ttf");
		this.regularFont = TypefaceHelper.getTypeface(this.context, "fonts/roboto-regular.ttf");
	}

	//-----------------------------------------------------------------------------------

	//UTILS--------------------------------------------------------------------------------

	private int getColorForName(final String name)
    {
		return MessageEnricher.getAvatarColor(name);
	}

	@Override
	protected boolean matches(Object token, String queryText) {

		// The match is a case-insensitive prefix test on email, display name, first or last name.
		// After trim an empty query matches every contact not yet added, since startsWith("") is
		// true.
		queryText = queryText.trim().toLowerCase();
		MailItem item = (MailItem) token;
		String email = item.getEmail().toLowerCase();
		String name = item.getDisplayName().toLowerCase();
		String firstName = item.getFirstName().toLowerCase();
		String surName = item.getLastName().toLowerCase();
		return !addedEmails.contains(email) && (email.startsWith(queryText) || name.startsWith(queryText)  || firstName.startsWith(queryText) || surName.startsWith(queryText));
	}

	//-----------------------------------------------------------------------------------

	//FUNCTIONS--------------------------------------------------------------------------

	public void addEmail(final String email) {

		this.addedEmails.add(email.toLowerCase());
	}

	public void removeEmail(final String email) {

		// Removing with a singleton drops every duplicate entry.
		this.addedEmails.removeAll(Collections.singleton(email.toLowerCase()));
	}

	//-----------------------------------------------------------------------------------

	//ADAPTER----------------------------------------------------------------------------
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {

		// Inflate view if necessary
		TokenViewHolder item = null;
		// Recycled rows keep their holder in the view tag.
		if (view == null) {
			view = View.inflate(this.context, R.layout.item_autocomplete_dropdown, null);
			item = new TokenViewHolder();
			item.nameView = view.findViewById(R.id.TextViewNameTokenAutocompleteView);
			item.emailView = view.findViewById(R.id.TextViewEmailTokenAutocompleteView);
			item.avatarLetterView = view.findViewById(R.id.TextViewAvatarLetterTokenAutocompleteView);
			item.avatarImage = view.findViewById(R.id.CustomRoundedCornersImageViewAvatarTokenAutocompleteView);
			item.groupIcon = view.findViewById(R.id.groupView);
			view.setTag(item);
		} else {
			item = (TokenViewHolder) view.getTag();
		}
		// Bind data to view
		final MailItem mailItem  = (MailItem) this.getItem(position);
		item.nameView.setTypeface(mediumFont);
		item.emailView.setTypeface(regularFont);

		item.avatarLetterView.setTypeface(boldFont);
		// The letter view stays hidden unless no avatar bitmap is available.
		item.avatarLetterView.setVisibility(View.GONE);

		// Without a display name the email goes in the name line and the second line is hidden.
		if (!mailItem.getDisplayName().isEmpty()) {
		    item.nameView.setText(mailItem.getDisplayName()); //set display name
			item.emailView.setVisibility(View.VISIBLE);
			item.emailView.setText(mailItem.getEmail()); //set email address
        } else {
			item.nameView.setText(mailItem.getEmail()); //set email address
			item.emailView.setVisibility(View.GONE);
		}

		// Flagged items show the group icon instead of an avatar.
		if (mailItem.isFlagged()) {
			item.avatarImage.setVisibility(View.GONE);
			item.groupIcon.setVisibility(View.VISIBLE);
        } else {
			item.avatarImage.setVisibility(View.VISIBLE);
			item.groupIcon.setVisibility(View.GONE);

			Bitmap bitmap;
			//set avatar
			if (mailItem.getAvatarUrl() != null) {
				// The bitmap is loaded synchronously while binding. When it fails, the row falls
				// back to the country code on a colour derived from the email.
				if ((bitmap = ImageFileUtils.loadBitmap(this.context, Uri.parse(mailItem.getAvatarUrl()))) != null) {
					item.avatarImage.setVisibility(View.VISIBLE);
					item.avatarImage.setImageBitmap(bitmap);
				} else {
					item.avatarLetterView.setVisibility(View.VISIBLE);
					item.avatarLetterView.setText(mailItem.getCountryCode());
					//set avatar color for the avatarView;
					item.avatarImage.setColor(getColorForName(mailItem.getEmail()));
				}

			} else {
				// Clears any bitmap left over from a recycled row.
				item.avatarImage.setImageBitmap(null);
				item.avatarLetterView.setVisibility(View.VISIBLE);
				item.avatarLetterView.setText(mailItem.getCountryCode());
				//set avatar color for the avatarView;
				item.avatarImage.setColor(getColorForName(mailItem.getEmail()));
			}
		}
		return view;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class TokenViewHolder {
		TextView nameView = null;
		TextView emailView = null;
		TextView avatarLetterView = null;
		CircleCustomImageView avatarImage = null;
		ImageView groupIcon = null;
	}
	//------------------------------------------------------------------------------------
}

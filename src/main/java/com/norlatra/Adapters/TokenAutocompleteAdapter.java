/*
 * Supplies the dropdown rows for a recipient autocomplete, where each MailItem is tested against
 * the typed prefix and drawn with name, email and avatar. Addresses recorded with addEmail are
 * left out of matches until removeEmail drops them, so recipients already chosen do not come back
 * as suggestions. Rows reuse their views through a holder kept in the view tag.
 */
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

public class TokenAutocompleteAdapter extends FilterableArrayAdapter {

	//DATA--------------------------------------------------------------------------------
	private Context context = null; // the context
	/**
	 * Stored lowercased; duplicates are kept, and removeEmail clears every copy.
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
		// Callers pass the email address as the name.
		return MessageEnricher.getAvatarColor(name);
	}

	@Override
	protected boolean matches(Object token, String queryText) {

		// The query and all four fields are lowercased, so matching ignores case, and the query is
		// trimmed, so " an " still matches "Anna". Each getter must return a non-null string,
		// because toLowerCase is called on it.
		queryText = queryText.trim().toLowerCase();
		MailItem item = (MailItem) token;
		String email = item.getEmail().toLowerCase();
		String name = item.getDisplayName().toLowerCase();
		String firstName = item.getFirstName().toLowerCase();
		String surName = item.getLastName().toLowerCase();
		// Any field that starts with the query counts, so "smi" matches a last name of "Smith"
		// unless that address is already in addedEmails.
		return !addedEmails.contains(email) && (email.startsWith(queryText) || name.startsWith(queryText)  || firstName.startsWith(queryText) || surName.startsWith(queryText));
	}

	//-----------------------------------------------------------------------------------

	//FUNCTIONS--------------------------------------------------------------------------

	public void addEmail(final String email) {

		this.addedEmails.add(email.toLowerCase());
	}

	public void removeEmail(final String email) {

		// Removes every copy, so an address added twice is cleared by a single call.
		this.addedEmails.removeAll(Collections.singleton(email.toLowerCase()));
	}

	//-----------------------------------------------------------------------------------

	//ADAPTER----------------------------------------------------------------------------
	@Override
	public View getView(final int position, View view, final ViewGroup parent) {

		// Inflate view if necessary
		TokenViewHolder holder = null;
		// Inflates and wires a holder only for a new row; a recycled row brings its holder back
		// from the tag.
		if (view == null) {
			view = View.inflate(this.context, R.layout.item_autocomplete_dropdown, null);
			holder = new TokenViewHolder();
			holder.nameView = view.findViewById(R.id.TextViewNameTokenAutocompleteView);
			holder.emailView = view.findViewById(R.id.TextViewEmailTokenAutocompleteView);
			holder.avatarLetterView = view.findViewById(R.id.TextViewAvatarLetterTokenAutocompleteView);
			holder.avatarImage = view.findViewById(R.id.CustomRoundedCornersImageViewAvatarTokenAutocompleteView);
			holder.groupIcon = view.findViewById(R.id.groupView);
			view.setTag(holder);
		} else {
			holder = (TokenViewHolder) view.getTag();
		}
		// Bind data to view
		final MailItem mailItem  = (MailItem) this.getItem(position);
		// Fonts are set on every bind, including reused rows.
		holder.nameView.setTypeface(mediumFont);
		holder.emailView.setTypeface(regularFont);

		holder.avatarLetterView.setTypeface(boldFont);
		// The initials view starts hidden and is shown only when no avatar bitmap is displayed.
		holder.avatarLetterView.setVisibility(View.GONE);

		// With an empty display name, the email fills the name line and the second line is hidden.
		if (!mailItem.getDisplayName().isEmpty()) {
		    holder.nameView.setText(mailItem.getDisplayName()); //set display name
			holder.emailView.setVisibility(View.VISIBLE);
			holder.emailView.setText(mailItem.getEmail()); //set email address
        } else {
			holder.nameView.setText(mailItem.getEmail()); //set email address
			holder.emailView.setVisibility(View.GONE);
		}

		// Flagged items show the group icon instead of an avatar.
		if (mailItem.isFlagged()) {
			holder.avatarImage.setVisibility(View.GONE);
			holder.groupIcon.setVisibility(View.VISIBLE);
        } else {
			holder.avatarImage.setVisibility(View.VISIBLE);
			holder.groupIcon.setVisibility(View.GONE);

			Bitmap bitmap;
			//set avatar
			if (mailItem.getAvatarUrl() != null) {
				// The bitmap is loaded synchronously inside getView; a null result falls back to
				// colored initials.
				if ((bitmap = ImageFileUtils.loadBitmap(this.context, Uri.parse(mailItem.getAvatarUrl()))) != null) {
					holder.avatarImage.setVisibility(View.VISIBLE);
					holder.avatarImage.setImageBitmap(bitmap);
				} else {
					holder.avatarLetterView.setVisibility(View.VISIBLE);
					holder.avatarLetterView.setText(mailItem.getInitials());
					//set avatar color for the avatarView;
					holder.avatarImage.setColor(getColorForName(mailItem.getEmail()));
				}

			} else {
				// Clears any bitmap the recycled row still holds before the initials are drawn.
				holder.avatarImage.setImageBitmap(null);
				holder.avatarLetterView.setVisibility(View.VISIBLE);
				holder.avatarLetterView.setText(mailItem.getInitials());
				//set avatar color for the avatarView;
				holder.avatarImage.setColor(getColorForName(mailItem.getEmail()));
			}
		}
		return view;
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, as in the attachment adapter.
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

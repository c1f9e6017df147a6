/*
 * Builds one chip per MailItem. Each chip is labeled "me" when its email matches the current user,
 * otherwise by display name or email, and its avatar comes from a URL, a domain icon or colored
 * initials. addRecipients appends the chips in order and wires each chip's click to the token
 * listener together with its item. The label is fixed when the chip is created, so setCurrentUser
 * must be called before addRecipients for the "me" label to appear.
 */
package com.norlatra.CustomViews;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlatra.Adapters.CircleCustomImageView;
import com.norlatra.Model.Member;
import com.norlatra.Model.items.MailItem;
import com.norlatra.ToolsAndConstants.AppUtils;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.listeners.adapter.ViewItemListener;
import com.norlatra.util.MessageEnricher;
import com.telmex.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Horizontal list of recipient views, one inflated per added item. Tapping an item reports it
 * through tokenCompleteListener.onItemClick.
 */
public class CustomRecipientsListLayout extends LinearLayout implements View.OnClickListener {
	/**
	 * This is the listener that onClick forwards to when this layout itself is used as a click
	 * listener.
	 */
	private OnClickListener allItemClickListener = null;

	private ViewItemListener tokenCompleteListener;

	/**
	 * Read only while chips are created; changing it later does not relabel existing chips.
	 */
	private Member currentUser = null;
	
	public CustomRecipientsListLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }	

	private View createItemView(MailItem object)
	{
		View view = View.inflate(getContext(), R.layout.item_recipient_msg_preview, null);
		ViewHolder viewHolder = new ViewHolder(view);

		// Initials start hidden and are shown only in the two fallback branches below.
		viewHolder.avatarText.setVisibility(View.GONE);

		// Compares the item's email with the account email, ignoring case. A match also overwrites
		// the item's initials with the uppercased first letter of the "me" string.
		if (currentUser != null && object.getEmail().equalsIgnoreCase(currentUser.getAccountEmail())) {
			Spannable spannableText = new SpannableString(getContext().getString(R.string.me));
			spannableText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.primaryDef)), 0, spannableText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHolder.nameText.setText(spannableText);
			object.setInitials(String.valueOf(Character.toUpperCase(getContext().getString(R.string.me).charAt(0))));
		} else if(!object.getDisplayName().isEmpty()) {
			viewHolder.nameText.setText(object.getDisplayName());
		} else {
			viewHolder.nameText.setText(object.getEmail());
		}

		int domainType = AppUtils.getDomainType(object.getEmail());

		// A non-null URL decides the path: a non-empty URL is loaded with Picasso and fitted to
		// the avatar, and an empty one shows initials. Only a null URL falls through to the domain
		// check.
		if(object.getAvatarUrl() != null) {
			if(!TextUtils.isEmpty(object.getAvatarUrl())) {
				RequestCreator ref = Picasso.with(getContext()).load(object.getAvatarUrl());
				ref.fit();
				ref.into(viewHolder.avatar);
			} else {
				viewHolder.avatarText.setVisibility(VISIBLE);
				viewHolder.avatarText.setText(object.getInitials());
				viewHolder.avatar.setColor(MessageEnricher.getAvatarColor(object.getEmail()));
			}
		} else {
			if (domainType != 0) {
				int resourceID = 0;

				// Type 404 maps to the postmaster icon and 1 to the calendar icon. Any other
				// nonzero type uses its EmailDomain icon, or resource 0 when findByType returns
				// null.
				if (domainType == 404) {
					resourceID = R.drawable.postmaster;
				} else if (domainType == 1) {
					resourceID = R.drawable.calendar;
				} else if (AppUtils.EmailDomain.findByType(domainType) != null) {
					resourceID = AppUtils.EmailDomain.findByType(domainType).getIconRes();
				}

				viewHolder.avatar.setImageResource(resourceID);
			} else {
				viewHolder.avatarText.setVisibility(VISIBLE);
				viewHolder.avatarText.setText(object.getInitials());
				viewHolder.avatar.setColor(MessageEnricher.getAvatarColor(object.getEmail()));
			}
		}

		// The name view appears in both calls, and the roboto-regular call comes second.
		TypefaceHelper.applyTypeface(view, "fonts/roboto-medium.ttf", new int[]{
				R.id.TextViewAvatarTokenAutocompleteView,
				R.id.TextViewNameTokenAutocompleteView
		});

		TypefaceHelper.applyTypeface(view, "fonts/roboto-regular.ttf", new int[]{
				R.id.TextViewNameTokenAutocompleteView
		});

		return view;
	}

	private void onItemClicked(MailItem object, View view)
	{
		if (tokenCompleteListener != null)
		{
			tokenCompleteListener.onItemClick(view, object);
		}
	}

	/**
	 * Null or empty input does nothing, and repeated items are added again as separate chips.
	 */
	public void addRecipients(MailItem... object)
	{
		if (object == null || object.length == 0)
		{
			return;
		}

		for(MailItem item : object)
		{
			View view = createItemView(item);
			
			View itemView = view.findViewById(R.id.LinearLayoutTokenAutoCompleteView);
			// The lambda captures the item, so a click reports the MailItem without reading the
			// tag; the tag stores the item under the layout's id.
			itemView.setOnClickListener(clickedView -> onItemClicked(item, clickedView));
			itemView.setTag(R.id.LinearLayoutTokenAutoCompleteView, item);

			if(view.getParent() != null)
			{
				((ViewGroup) view.getParent()).removeView(view);
			}
			
			addView(view);
		}
	}

	/**
	 * Holds the avatar image, the initials text and the name text that createItemView fills.
	 */
	class ViewHolder
	{
		public CircleCustomImageView avatar = null;
		public TextView nameText = null;
		public TextView avatarText = null;

		public ViewHolder(View view) {
			LinearLayout layout = (LinearLayout) view.findViewById(R.id.LinearLayoutTokenAutoCompleteView);
			FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.FrameLayoutTokenAutoCompleteView);
			avatar = (CircleCustomImageView) view.findViewById(R.id.CustomRoundedCornersImageViewAvatarTokenAutocompleteView);
			avatarText = (TextView) view.findViewById(R.id.TextViewAvatarTokenAutocompleteView);
			nameText = (TextView) view.findViewById(R.id.TextViewNameTokenAutocompleteView);
		}
	}

	public View.OnClickListener getOnClickListener() {
		return this.allItemClickListener;
	}

	/**
	 * Forwards to the listener set by setOnAllItemClickListener, and does nothing when none is
	 * set.
	 */
	@Override
	public void onClick(View v)
	{
		if (getOnClickListener() != null)
		{
			getOnClickListener().onClick(v);
		}
	}

	public void setCurrentUser(Member currentUser) {
		this.currentUser = currentUser;
	}

	public void setOnAllItemClickListener(View.OnClickListener listener)
	{
		this.allItemClickListener = listener;
	}

	public void setTokenCompleteListener(ViewItemListener tokenCompleteListener) {
		this.tokenCompleteListener = tokenCompleteListener;
	}


}

package com.norlatra.Adapters.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.state.FileMetadata;
import com.norlatra.dialogs.SnoozeDialog;
import com.norlatra.util.Logger;
import com.telmex.R;

/**
 * Row in the snooze dialog built from FileMetadata. The name is the title, timeText is the
 * subtitle, and iconRes is the icon resource.
 */
public class SnoozeViewHolder extends RecyclerView.ViewHolder{

	public RelativeLayout holderLayout = null;
	public ImageView iconView = null;
	public TextView titleView = null;
	public TextView subtitleView = null;

	public SnoozeViewHolder(final View itemView){
		super(itemView);
		this.holderLayout = (RelativeLayout) itemView.findViewById(R.id.rl_snooze);

		this.iconView = (ImageView) itemView.findViewById(R.id.iv_snooze);
		this.titleView = (TextView) itemView.findViewById(R.id.tv_snooze_1);
		this.subtitleView = (TextView) itemView.findViewById(R.id.tv_snooze_2);

	}

	public void bind(final FileMetadata metadata,
					 final SnoozeDialog.SnoozeListener listener){

		Logger.logVerbose("SnoozeDialogItem", "SnoozeDialogItem " + metadata.getName());

		this.titleView.setText(metadata.getName());
		this.subtitleView.setText(metadata.getTimeText());
		// getIconRes must return a drawable resource id.
		this.iconView.setImageResource(metadata.getIconRes());

		holderLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order. A name equal to the localized unsnooze string calls
				// onUnsnooze. Otherwise a snoozeAt other than -1 goes to onSnoozeUntil, and -1
				// calls onSnoozeCustom.
				if(metadata.getName().equals(Mail2WorldApplication.getAppContext().getString(R.string.unsnooze))){
					listener.onUnsnooze();
				} else if(metadata.getSnoozeAt() != -1) {
						listener.onSnoozeUntil(metadata.getSnoozeAt());
				} else {
					listener.onSnoozeCustom();
				}
			}
		});

	}
}

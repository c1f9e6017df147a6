/*
 * Backs a RecyclerView of message attachments, keeping the raw Attachment list, an AttachmentItem
 * display object per localId that is built lazily, and decoded thumbnails per localId. Binding
 * resets each recycled row, then shows either a thumbnail or a file-type icon, and finally
 * overlays progress, cancel or retry views from the item's upload and download state. Thumbnails
 * load on a background thread through ThumbnailCache and reach the views and the bitmap map only
 * through the handler. Row clicks and long clicks send the attachment to AttachmentActionListener
 * by state, and several branches then remove the row from both the list and the item map.
 * updateDownloadState and updateUploadState change both the Attachment and its item and then
 * re-bind the row, while cancelLoading sets a flag shared with every running loader.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.items.AttachmentItem;
import com.norlatra.ToolsAndConstants.AttachmentTypes;
import com.norlatra.ToolsAndConstants.ThumbnailCache;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.animation.AttachmentActionListener;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * onClick asks isClickAllowed from the ClickThrottleAdapter base before it acts on a tap, while
 * onLongClick does not.
 */
public class AttachmentListAdapter extends ClickThrottleAdapter {

	//DATA--------------------------------------------------------------------------------
	private Context                      context      = null; // the context
	private AttachmentActionListener     listener     = null; // the action listener
	private ArrayList<Attachment>        attachments  = null; // the model of the list
	/**
	 * Decoded thumbnails keyed by attachment localId. Entries are written only inside the runnable
	 * that loadThumbnail posts to the handler, and they are read during bind, so a row whose
	 * bitmap is cached shows it at once without starting a loader.
	 */
	private HashMap<Long,Bitmap>         thumbnailCache  = null;
	/**
	 * Display state per localId, created with prepareDisplay on the first bind or the first state
	 * update. clearItems, replaceItem and removeItem change only attachments, so the entries stay
	 * here unless removeItemByLocalId is called.
	 */
	private HashMap<Long, AttachmentItem> itemsByLocalId = null;
	/**
	 * Starts false and is set only by cancelLoading; nothing in this class resets it. Loaders read
	 * it between tries and again before posting a result.
	 */
	private AtomicBoolean stopped      = null;
	/**
	 * Posted runnables touch views and thumbnailCache, so its looper has to be the UI thread.
	 */
	private Handler handler;
	private final Typeface mediumFont;
	private final Typeface boldFont;
	/**
	 * Each row view stores its holder under this key with setTag.
	 */
	private static int tagKey = R.id.RecyclerViewAttachmentsListMessageDetailsActivity;
	//-------------------------------------------------------------------------------------

	//UTILS--------------------------------------------------------------------------------

	private void storeItem(AttachmentItem item) {
		// Replaces any earlier item stored under the same localId.
		itemsByLocalId.put(item.getLocalId(), item);
	}

	/**
	 * Fills the icon layout that is used when there is no thumbnail: background color, mime label,
	 * extension, file name and size-label colors. The caller sets the size text afterwards.
	 */
	private void bindFileInfo(AttachmentViewHolder attHolder, AttachmentItem item) {

		attHolder.letterView.setVisibility(View.VISIBLE);
		attHolder.backgroundImage.setColor(item.getIconColor());
		attHolder.letterView.setText(item.getMimeLabel());
		attHolder.extensionView.setText(item.getExtension());
		attHolder.letterView.setTextColor(item.getLabelColor());
		attHolder.fileNameView.setText(item.getOriginalFileName());
		attHolder.fileSizeView.setBackgroundColor(item.getSizeBgColor());
		attHolder.fileSizeView.setTextColor(item.getSizeTextColor());
	}

	/**
	 * @return null if no item with such cache key found.
	 */
	private AttachmentItem getItemByLocalId(long localId) {
		// Returns null for an unknown localId; bind and both update methods test for that and then
		// build the item.
		return itemsByLocalId.get(localId);
	}

	// The numbers are the attachment's uploading / downloading state codes
	private void updateStateViews(AttachmentItem item, AttachmentViewHolder attHolder) {

		// Tests run in order and the first match wins. An item that is uploading and also has a
		// download error therefore shows progress and cancel, not retry.
		if (item.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IS_UPLOADING || item.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
			if (attHolder.progressWheel.getVisibility() != View.VISIBLE) {
				attHolder.progressWheel.setVisibility(View.VISIBLE);
			}
			if (attHolder.cancelView.getVisibility() != View.VISIBLE) {
				attHolder.cancelView.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(item.getPercentText())) {
				// Progress is set only when the item has percent text. It is given as a fraction,
				// so a percent of 45 becomes 0.45.
				attHolder.progressWheel.setInstantProgress(((float) item.getPercent() / 100));
			}
		} else if (item.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE || item.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_NOT_UPLOADED || item.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
			if (attHolder.progressWheel.getVisibility() != View.VISIBLE) {
				attHolder.progressWheel.setVisibility(View.VISIBLE);
			}
			if (attHolder.cancelView.getVisibility() != View.VISIBLE) {
				attHolder.cancelView.setVisibility(View.VISIBLE);
			}
			// Queued, or not yet uploaded, items get the cancel icon and a spinning wheel with no
			// percent.
			attHolder.progressWheel.spin();
		} else if (item.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING || item.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING) {
			// The wheel stays hidden here because bind already set it to GONE.
			attHolder.retryView.setVisibility(View.VISIBLE);
		} else if (item.getAttachmentUploadingState() == 9) {
			// State code 9 hides the info container and shows the wheel, without a cancel icon.
			attHolder.infoContainer.setVisibility(View.GONE);
			attHolder.progressWheel.setVisibility(View.VISIBLE);
		} else {
			// Any other state, such as a finished upload, keeps only the bind's defaults.
			attHolder.progressWheel.setVisibility(View.GONE);
		}
	}

	private void removeItemByLocalId(long localId) {
		// Drops only the display item; a bitmap stored in thumbnailCache for that localId stays.
		itemsByLocalId.remove(localId);
	}

	/**
	 * Runs on a worker thread, so the bitmap is handed to handler for the view update. The
	 * selected flag, set by the bind before it starts this loader, marks a load in progress so
	 * binds do not start a second loader for the same item.
	 */
	private void loadThumbnail(final AttachmentItem item, final AttachmentViewHolder attHolder){

		Bitmap thumb = null;
		// At most three rounds. Each round uses the disk copy when ThumbnailCache reports one, and
		// otherwise downloads and then decodes.
		int tries = 3;
		while (thumb==null) {
			if (ThumbnailCache.hasThumbnail(context, item.getMessageId(), item.getServerId())) {
				thumb = ThumbnailCache.loadThumbnailBitmap(context, item.getServerId());
			} else {
				if (ThumbnailCache.downloadThumbnail(context, item.getThumbnailUrl(), item.getMemberId(), item.getServerId())) {
					thumb = ThumbnailCache.loadThumbnailBitmap(context, item.getServerId());
				}
			}
			// The pre-decrement counts 3 to 2 to 1 to 0, so after the third failed round the loop
			// ends with thumb still null. It also ends early on a decoded bitmap or after
			// cancelLoading.
			if (thumb!=null || stopped.get() || --tries==0) {
				break;
			}
		}
		// After cancelLoading nothing is posted, even when a bitmap was decoded.
		if (thumb != null && !stopped.get()) {
			final Bitmap finalThumb = thumb;
			handler.post(() -> {
				thumbnailCache.put(item.getLocalId(), finalThumb);
				int pos = attHolder.getAdapterPosition();
				// While the bitmap loaded, the holder may have been recycled for another row. The
				// bitmap is applied only when the holder's current position still holds this
				// localId, but it is cached in every case, so the next bind of that row shows it.
				if (pos != RecyclerView.NO_POSITION && pos == indexOfLocalId(item.getLocalId())) {
					attHolder.thumbnailView.setImageBitmap(finalThumb);
				}
			});
		}
		// Cleared whether or not a bitmap was found, so a later bind with no cached bitmap may
		// start a fresh loader.
		item.setSelected(false);
	}

	//-----------------------------------------------------------------------------------

	//CONSTRUCTORS-----------------------------------------------------------------------

	public AttachmentListAdapter(Context context, Handler handler) {

		//Forward
		super();
		// The context is used for the fonts, for ThumbnailCache reads and downloads, and for
		// prepareDisplay.
		this.context = context;
		this.handler = handler;

		//Model
		this.attachments = new ArrayList<Attachment>();
		this.thumbnailCache = new HashMap<>();
		this.itemsByLocalId = new HashMap<>();

		//Get the typefaces
		this.mediumFont = TypefaceHelper.getTypeface(this.context, "fonts/roboto-medium.ttf");
		this.boldFont   = TypefaceHelper.getTypeface(this.context, "fonts/roboto-bold.ttf");

		this.stopped = new AtomicBoolean(false);
	}

	//-----------------------------------------------------------------------------------

	//LISTENER HANDLING------------------------------------------------------------------

	public AttachmentActionListener getListener() {
		return listener;
	}

	public void setListener(AttachmentActionListener listener) {
		this.listener = listener;
	}

	//-----------------------------------------------------------------------------------

	//DATA HANDLING----------------------------------------------------------------------

	@Override
	public Attachment getItem(int position)
	{
		// Throws for a position outside the list, as ArrayList.get does.
		return attachments.get(position);
	}

	public int indexOfLocalId(long localId)
	{
		// The probe Attachment carries only localId. List.indexOf compares with equals, so the
		// match depends on how Attachment.equals treats localId. It returns -1 when nothing
		// matches, and the update methods test for that.
		Attachment dummyAtt = new Attachment();
		dummyAtt.setLocalId(localId);
		return attachments.indexOf(dummyAtt);
	}

	public int indexOfServerId(String serverId)
	{
		// Same probe lookup as indexOfLocalId, using serverId instead.
		Attachment dummyAtt = new Attachment();
		dummyAtt.setServerId(serverId);
		return attachments.indexOf(dummyAtt);
	}

	public List<Attachment> getItems() {
		// Returns the adapter's own list, so edits made through it skip every notify call.
		return this.attachments;
	}

	public void addItem(final Attachment att) {
		// The insert notification gets the index of the appended element: a size of 5 after the
		// add gives 4.
		this.attachments.add(att);
		// The insert notification gets the index of the appended element: a size of 5 after the add gives 4.
		notifyItemInserted(this.attachments.size() - 1);
	}

	public void addItems(final List<Attachment> atts) {
		// Taken before addAll, so the notification gets the first new position and the number
		// added: 3 existing plus 2 added gives (3, 2).
		int oldCount = getItemCount();
		this.attachments.addAll(atts);
		notifyItemRangeInserted(oldCount, getItemCount() - oldCount);
	}

	public void clearItems() {
		this.attachments.clear();
		// Only attachments is cleared. Re-added attachments with the same localId reuse their old
		// display items and cached thumbnails.
		notifyDataSetChanged();
	}

	public void replaceItem(int index, Attachment att) {
		// The display item stored for this localId is kept, so a replacement with the same localId
		// is bound with the old item's state.
		this.attachments.set(index, att);
		notifyItemChanged(index);
	}

	public void removeItem(int index) {
		this.attachments.remove(index);
		notifyItemRemoved(index);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so an attachment's id shifts whenever rows above it are inserted or
		// removed.
		return position;
	}

	@Override
	public int getItemCount() {
		// Reports 0 while attachments is null.
		return this.attachments!=null ? this.attachments.size() : 0;
	}

	//-----------------------------------------------------------------------------------

	//VIEW HANDLING----------------------------------------------------------------------

	@Override
	public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.item_list_of_attacments,parent,false);
        return new AttachmentViewHolder(view);
    }

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		final AttachmentViewHolder attHolder = (AttachmentViewHolder) holder;
		attHolder.position = position;
		// A recycled holder may still show the previous row's thumbnail, progress or retry icon,
		// so every bind first returns it to these defaults.
		attHolder.infoContainer.setVisibility(View.VISIBLE);
		attHolder.thumbnailView.setVisibility(View.GONE);
		attHolder.thumbnailView.setImageResource(R.drawable.no_image);
		attHolder.cancelView.setVisibility(View.GONE);
		attHolder.retryView.setVisibility(View.GONE);
		attHolder.progressWheel.setVisibility(View.GONE);

		// Bind data to view
		final Attachment	att 		= this.getItem(position);

		final AttachmentItem item;
		// The item is created and cached on first bind only; later binds reuse its prepared
		// display data.
		if (getItemByLocalId(att.getLocalId()) == null) {
			item = new AttachmentItem(att);
			item.prepareDisplay(this.context);
			storeItem(item);
		} else {
			item = getItemByLocalId(att.getLocalId());
		}

		// Both branches below run the same steps. The outer test only separates original or drive
		// attachments from all the others.
		if (item.isOrigAttachment() || item.isM2WDriveAttachment()) {
			// Thumbnail-capable attachments show the image view; the others use the
			// letter-and-extension icon layout.
			if (AttachmentTypes.isThumbnailAttachment(this.context, item)) {

				attHolder.thumbnailView.setVisibility(View.VISIBLE); //display thumbnail

				// In the thumbnail layout only the size colors are set here; bindFileInfo sets
				// them for the icon layout.
				attHolder.fileSizeView.setBackgroundColor(item.getSizeBgColor());
				attHolder.fileSizeView.setTextColor(item.getSizeTextColor());

				if(thumbnailCache.containsKey(item.getLocalId())) {
					attHolder.thumbnailView.setImageBitmap(thumbnailCache.get(item.getLocalId()));
				} else {
					// selected doubles as the in-flight marker. The first bind without a cached
					// bitmap sets it and starts exactly one worker thread, and later binds made
					// while it is set keep the placeholder.
					if (!item.isSelected()) {
						item.setSelected(true);
						new Thread(){
							@Override
							public void run() {
								loadThumbnail(item, attHolder);
							}
						}.start();
					} else {
						attHolder.thumbnailView.setImageResource(R.drawable.no_image);
					}
				}
			} else {
				bindFileInfo(attHolder, item);
			}
			// The size label text comes from getSizeText in both the thumbnail and the file
			// layout.
			attHolder.fileSizeView.setText(item.getSizeText());
			// State overlays are applied last, so they sit on top of whichever layout was chosen.
			updateStateViews(item, attHolder);
		} else {
			if (AttachmentTypes.isThumbnailAttachment(this.context, item)) {

				attHolder.thumbnailView.setVisibility(View.VISIBLE); //display thumbnail

				attHolder.fileSizeView.setBackgroundColor(item.getSizeBgColor());
				attHolder.fileSizeView.setTextColor(item.getSizeTextColor());

				if(thumbnailCache.containsKey(item.getLocalId())) {
					attHolder.thumbnailView.setImageBitmap(thumbnailCache.get(item.getLocalId()));
				} else {
					if (!item.isSelected()) {
						item.setSelected(true);
						new Thread(){
							@Override
							public void run() {
								loadThumbnail(item, attHolder);
							}
						}.start();
					} else {
						attHolder.thumbnailView.setImageResource(R.drawable.no_image);
					}
				}
			} else {
				bindFileInfo(attHolder, item);
			}
			attHolder.fileSizeView.setText(item.getSizeText());
			updateStateViews(item, attHolder);
		}
	}

	//-----------------------------------------------------------------------------------

	//EVENT HANDLING---------------------------------------------------------------------

	public class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{


		//DATA------------------------------------------------------------------------------
		FrameLayout  		infoContainer = null; // the container frame layout to hold the info views
		TextView     		fileNameView  = null; // txv containing the file name (if thumbnail is not available)
		TextView     		letterView    = null; // txv containing the icon first letter if thumbnail is not available
		TextView     		extensionView = null; // txv containing the extension if first letter is not available
		TextView     		fileSizeView  = null; // txtv containing my size label
		CustomImageView 	backgroundImage = null; // the background image for the icon
		CustomImageView 	thumbnailView = null; // the background for the thumbnail view
		ImageView           cancelView    = null; // the cancel progress view icon
		ImageView           retryView     = null; // the retry progress icon view
		ProgressWheel progressWheel = null; // the progress view icon
		/**
		 * Set by onBindViewHolder. The click handlers read getAdapterPosition instead of this
		 * field.
		 */
		int 				position = 0;
		//----------------------------------------------------------------------------------

		//CONSTRUCTOR-----------------------------------------------------------------------
		AttachmentViewHolder(View view) {

			super(view);

			this.infoContainer	= view.findViewById(R.id.InfoContainerAttachmentsListItem);
			this.fileNameView   = view.findViewById(R.id.TextViewFileNameAttachmentsListItem);
			this.fileNameView.setTypeface(AttachmentListAdapter.this.mediumFont);
			this.letterView     = view.findViewById(R.id.TextViewLetterAttachmentsListItem);
			this.letterView.setTypeface(AttachmentListAdapter.this.boldFont);
			this.extensionView = view.findViewById(R.id.TextViewExtensionAttachmentsListItem);
			this.extensionView.setTypeface(AttachmentListAdapter.this.boldFont);
			this.fileSizeView   = view.findViewById(R.id.TextViewFileSizeAttachmentsListItem);
			this.fileSizeView.setTypeface(AttachmentListAdapter.this.mediumFont);
			this.backgroundImage = view.findViewById(R.id.CustomImageViewBGAttachmentsListItem);
			this.thumbnailView  = view.findViewById(R.id.CustomRoundedCornersImageViewThumbnailAttachmentsListItem);
			this.cancelView    = view.findViewById(R.id.ImageViewCancelAttachmentsListItem);
			this.retryView     = view.findViewById(R.id.ImageViewRetryAttachmentsListItem);
			this.progressWheel = view.findViewById(R.id.ProgressBarAttachmentsListItem);

			// The tag lets code holding only the row view reach its holder.
			view.setTag(tagKey, this);
			view.setOnClickListener(this);
			view.setOnLongClickListener(this);
		}
		//----------------------------------------------------------------------------------

		//LISTENER------------------------------------------------------------------------------------
		@Override
		public void onClick(View view) {

			// NO_POSITION (-1) comes back while the row is being removed or re-laid out.
			int index = getAdapterPosition();
			// Clicks are ignored when there is no listener, when index is -1, or when
			// isClickAllowed refuses.
			if (AttachmentListAdapter.this.getListener() != null && index != RecyclerView.NO_POSITION && AttachmentListAdapter.this.isClickAllowed()) {

				final Attachment	att  = AttachmentListAdapter.this.getItem(index);

				// At most one branch runs, checked in order. A failed upload or download goes to
				// onDelete and the row stays.
				if (att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING || att.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING) {

					AttachmentListAdapter.this.getListener().onDelete(AttachmentListAdapter.this, this, att);

				} else if (att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IS_UPLOADING || att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {

					// An upload in progress or queued goes to onForward, then leaves the list, the
					// item map and the view. The callback runs first, so the listener still finds
					// the attachment at index.
					AttachmentListAdapter.this.getListener().onForward(AttachmentListAdapter.this, this, att);
					attachments.remove(index);
					removeItemByLocalId(att.getLocalId());
					AttachmentListAdapter.this.notifyItemRemoved(index);

				} else if (att.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING || att.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
					// A download in progress or queued also goes to onForward, but its row stays.
					AttachmentListAdapter.this.getListener().onForward(AttachmentListAdapter.this, this, att);

				} else if (att.getAttachmentDownloadingState() != Attachment.ATTACHMENT_STATE_IS_DOWNLOADING && att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_UPLOADED) {
					// Uploaded and not downloading opens the attachment.
					AttachmentListAdapter.this.getListener().onOpen(AttachmentListAdapter.this, this, att);

				} else if (att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_NOT_UPLOADED) {
					// A not-uploaded attachment goes to onShare and is then removed the same way
					// as the forwarded upload.
					AttachmentListAdapter.this.getListener().onShare(AttachmentListAdapter.this,this, att);
					attachments.remove(index);
					removeItemByLocalId(att.getLocalId());
					AttachmentListAdapter.this.notifyItemRemoved(index);
				} else if (att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_UNKNOWN) {
					// Unknown upload state also opens; any state not listed does nothing.
					AttachmentListAdapter.this.getListener().onOpen(AttachmentListAdapter.this, this, att);
				}
			}
		}
		//------------------------------------------------------------------------------------

		@Override
		public boolean onLongClick(View v) {
			// Long clicks skip the throttle, so they are handled even when isClickAllowed would
			// refuse.
			int index = getAdapterPosition();
			// Unlike onClick, long clicks do not go through isClickAllowed.
			if (AttachmentListAdapter.this.getListener() != null && index != RecyclerView.NO_POSITION) {
				final Attachment att = AttachmentListAdapter.this.getItem(index);
				Logger.logWarning("LogAttListener", "AttListener item Downloading state: "+att.getAttachmentDownloadingState());
				Logger.logWarning("LogAttListener", "AttListener item Uploading state: "+att.getAttachmentUploadingState());
				// Every long-click branch sends the attachment to the listener and then removes
				// the row. A failed upload, state code 9 or an unknown state is shared and removed
				// at the clicked index.
				if (att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING || att.getAttachmentUploadingState() == 9 ||  att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_UNKNOWN) {
					AttachmentListAdapter.this.getListener().onShare(AttachmentListAdapter.this,this, att);
					attachments.remove(index);
					removeItemByLocalId(att.getLocalId());
					AttachmentListAdapter.this.notifyItemRemoved(index);
					return true;
				} else if (att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IS_UPLOADING || att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
					// An upload in progress or queued is forwarded and then removed at the clicked
					// index.
					AttachmentListAdapter.this.getListener().onForward(AttachmentListAdapter.this, this, att);
					attachments.remove(index);
					removeItemByLocalId(att.getLocalId());
					AttachmentListAdapter.this.notifyItemRemoved(index);
					return true;
				} else if (att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_UPLOADED) {
					AttachmentListAdapter.this.getListener().onShare(AttachmentListAdapter.this, this, att);
					// Uploaded rows are removed at the index found by serverId, through
					// removeItem, which also sends the removal notice.
					AttachmentListAdapter.this.removeItem(AttachmentListAdapter.this.indexOfServerId(att.getServerId()));
					removeItemByLocalId(att.getLocalId());
					return true;
				} else if (att.getAttachmentUploadingState() == Attachment.ATTACHMENT_STATE_NOT_UPLOADED) {
					AttachmentListAdapter.this.getListener().onShare(AttachmentListAdapter.this, this, att);
					// Not-uploaded rows take the same serverId lookup as uploaded ones.
					AttachmentListAdapter.this.removeItem(AttachmentListAdapter.this.indexOfServerId(att.getServerId()));
					removeItemByLocalId(att.getLocalId());
					return true;
				}
			}
			// Returning false leaves the long click unconsumed, for a missing listener, an index
			// of NO_POSITION or any state not listed.
			return false;
		}
	}
	//-----------------------------------------------------------------------------------

	public void cancelLoading() {
		// There is no way back in this class; after this call no loader posts a thumbnail for the
		// rest of the adapter's life.
		this.stopped.set(true);
	}

	public void updateDownloadState(long localId, int downloadingState, Object... args) {
		// Does nothing when localId is not in the list. Otherwise it writes the new state to both
		// the Attachment and its display item, so later binds and clicks agree.
		int index = indexOfLocalId(localId);
		if (index != -1) {
			Attachment attachment = getItem(index);
			AttachmentItem item = getItemByLocalId(attachment.getLocalId());
			// An item missing from the map is built here and stored below, as in bind.
			if (item == null) {
				item = new AttachmentItem(attachment);
				item.prepareDisplay(this.context);
			}
			// A state not listed leaves both objects unchanged, but the item is still stored and
			// the row still re-bound.
			switch (downloadingState) {
				case Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED:
					attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
					item.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
					item.setPercent(0);
					break;
				case Attachment.ATTACHMENT_STATE_IS_DOWNLOADING:
					attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IS_DOWNLOADING);
					item.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IS_DOWNLOADING);
					// For this state args[0] must hold the percent as an Integer; the cast unboxes
					// it, so 45 shows as 0.45 on the wheel.
					item.setPercent((int) args[0]);
					break;
				case Attachment.ATTACHMENT_STATE_DOWNLOADED:
					attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_DOWNLOADED);
					item.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_DOWNLOADED);
					item.setPercent(0);
					break;
				case Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING:
					attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING);
					item.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING);
					item.setPercent(0);
					break;
				case Attachment.ATTACHMENT_STATE_IN_QUEUE:
					attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
					item.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
					item.setPercent(0);
					break;
			}
			// Storing here puts items built just above into the map as well.
			storeItem(item);
			notifyItemChanged(index);
		}
	}

	public void updateUploadState(long localId, int uploadingState, Object... args) {
		// Same lookup, item creation and trailing store-and-notify as updateDownloadState, applied
		// to the upload state.
		int index = indexOfLocalId(localId);
		if (index != -1) {
			Attachment attachment = getItem(index);
			AttachmentItem item = getItemByLocalId(attachment.getLocalId());
			if (item == null) {
				item = new AttachmentItem(attachment);
				item.prepareDisplay(this.context);
			}
			switch (uploadingState) {
				case Attachment.ATTACHMENT_STATE_NOT_UPLOADED:
					attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_NOT_UPLOADED);
					item.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_NOT_UPLOADED);
					item.setPercent(0);
					break;
				case Attachment.ATTACHMENT_STATE_IS_UPLOADING:
					attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_IS_UPLOADING);
					item.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_IS_UPLOADING);
					// args[0] must hold the upload percent as an Integer.
					item.setPercent((int) args[0]);
					break;
				case Attachment.ATTACHMENT_STATE_UPLOADED:
					// For a finished upload, args[0] is a new Attachment that replaces the list
					// entry. A null there returns before anything is stored or the row is
					// notified.
					Attachment updatedAttachment = (Attachment) args[0];
					if (updatedAttachment == null) return;
					updatedAttachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);
					attachments.set(index, updatedAttachment);
					// A fresh item is built from the replacement, so the old item's display state
					// is dropped; it is stored under the replacement's localId.
					item = new AttachmentItem(updatedAttachment);
					item.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_UPLOADED);
					item.setPercent(0);
					item.prepareDisplay(this.context);
					break;
				case Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING:
					attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
					item.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_UPLOADING);
					item.setPercent(0);
					break;
				case Attachment.ATTACHMENT_STATE_IN_QUEUE:
					attachment.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
					item.setAttachmentUploadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
					item.setPercent(0);
					break;
			}
			storeItem(item);
			notifyItemChanged(index);
		}
	}
}

/*
 * Shows a message's attachments in a RecyclerView, one row per Attachment, and turns row taps into
 * calls on an AttachmentActionListener. Each attachment has an AttachmentItem that holds its
 * display values and download state, keyed by local id in stateCache. onBindViewHolder builds that
 * item on first bind, then either draws the file-type icon or shows a thumbnail. Thumbnails come
 * from an in-memory map or are loaded on a worker thread by loadThumbnail, which posts the bitmap
 * back to the UI thread. updateDownloadState changes an attachment's state, caches it and rebinds
 * the row.
 */
package com.norlatra.Adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.items.AttachmentItem;
import com.norlatra.ToolsAndConstants.AttachmentTypes;
import com.norlatra.ToolsAndConstants.StorageChecker;
import com.norlatra.ToolsAndConstants.ThumbnailCache;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.animation.AttachmentActionListener;
import com.norlatra.util.Logger;
import com.telmex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class AttachmentsAdapter extends ClickThrottleAdapter {

    /**
     * Key for the keyed tag that links each item view to its holder; Android requires keyed tags
     * to use a resource id, so a layout id serves as the key.
     */
    static private int viewHolderTagKey = R.id.RecyclerViewAttachmentsListMessageDetailsActivity;

	/**
	 * Bitmaps keyed by server id. The binding thread and worker threads share this map, so every
	 * access to it synchronizes on the map itself.
	 */
	private HashMap<String, Bitmap> thumbnailCache = null;
	/**
	 * Display and download state keyed by local id. It survives row recycling, so a row rebinds
	 * from here instead of rebuilding from the Attachment.
	 */
	private HashMap<Long, AttachmentItem> stateCache = null;
	private Context context = null;
	private Activity activity = null;
	private ArrayList<Attachment> attachments = null;
	/**
	 * Set once by cancelLoading and never cleared, so after that no thumbnail loaded later is
	 * stored or shown.
	 */
	private AtomicBoolean cancelRequested = null;
	private final Typeface mediumTypeface;
	private final Typeface boldTypeface;
	private AttachmentActionListener listener;

	@SuppressLint("UseSparseArrays")
	public AttachmentsAdapter(Context context, Activity activity) {
		super();
		this.context = context;
		this.activity = activity;
		attachments = new ArrayList<Attachment>();
		thumbnailCache = new HashMap<String, Bitmap>();
		stateCache = new HashMap<Long, AttachmentItem>();

		mediumTypeface = TypefaceHelper.getTypeface(this.context, "fonts/roboto-medium.ttf");
		boldTypeface = TypefaceHelper.getTypeface(this.context, "fonts/roboto-bold.ttf");

		cancelRequested = new AtomicBoolean(false);
	}

    /**
     * Replaces any earlier entry for the same local id.
     */
    private void cacheState(AttachmentItem item){
        stateCache.put(item.getLocalId(), item);
    }

    /**
     * Draws the file-type icon, its label and colours, the file name and the size badge colours.
     * Used only for attachments that get no thumbnail.
     */
    private void bindStateToHolder(AttachmentViewHolder viewHolder, AttachmentItem state){
        viewHolder.backgroundView.setColor(state.getIconColor());
        viewHolder.letterView.setText(state.getMimeLabel());
        viewHolder.extensionView.setText(state.getExtension());
        viewHolder.letterView.setTextColor(state.getLabelColor());
        viewHolder.fileNameView.setText(state.getOriginalFileName());
        viewHolder.fileSizeView.setBackgroundColor(state.getSizeBgColor());
        viewHolder.fileSizeView.setTextColor(state.getSizeTextColor());
    }

    private AttachmentActionListener getListener(){
        return listener;
    }

    private AttachmentItem findState(long id){
        return stateCache.get(id);
    }

    // Runs on a worker thread; tries up to three times unless loading was cancelled
    private void loadThumbnail(AttachmentItem state, AttachmentViewHolder viewHolder){
        state.setSelected(true);
        int thumbnailRetries = 3;
        Bitmap localThumbnailBitmap = null;
        while (localThumbnailBitmap == null) {
            if (ThumbnailCache.hasThumbnail(context, state.getMessageId(), state.getServerId())) {
                localThumbnailBitmap = ThumbnailCache.loadThumbnailBitmap(context, state.getServerId());
            }else{
                if (ThumbnailCache.downloadThumbnail(context, state.getThumbnailUrl(), state.getMemberId(), state.getServerId())) {
                    localThumbnailBitmap = ThumbnailCache.loadThumbnailBitmap(context, state.getServerId());
                }
            }
            // A cancel while the bitmap is still null ends the loop at once, with no further
            // attempts.
            if (localThumbnailBitmap == null && !cancelRequested.get()) {
                if (--thumbnailRetries == 0) {
					break;
				}
            }else{
                break;
            }
        }
        if (localThumbnailBitmap != null && !cancelRequested.get()) {
            synchronized (thumbnailCache) {
                thumbnailCache.put(state.getServerId(), localThumbnailBitmap);
            }
            final Bitmap bitmap = localThumbnailBitmap;
            // The holder may have been recycled for another row by the time this runs. The bitmap
            // is therefore set only if the holder still sits at a valid position whose item id
            // equals this attachment's local id.
            activity.runOnUiThread(() -> {
                int pos = viewHolder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < getItemCount() && getItemId(pos) == state.getLocalId()) {
                    viewHolder.thumbnailView.setImageBitmap(bitmap);
                }
            });
        }
        // Cleared even when the load failed, so a later bind can try again.
        state.setSelected(false);
    }

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
		final AttachmentViewHolder viewHolder = (AttachmentViewHolder)holder;
		viewHolder.position = position;

		// Holders are reused, so every view that a state may show is hidden or reset first. The
		// state code below then shows only what applies.
		viewHolder.thumbnailView.setVisibility(View.GONE);
		viewHolder.thumbnailView.setImageResource(R.drawable.no_image);
		viewHolder.cancelButton.setVisibility(View.GONE);
		viewHolder.retryButton.setVisibility(View.GONE);
		viewHolder.progressWheel.setVisibility(View.GONE);
		Attachment attachment = getItem(position);
		AttachmentItem state;

		// The first bind of an attachment builds and caches its display item. Later binds reuse
		// it, so download state set by updateDownloadState is kept.
		if(findState(attachment.getLocalId()) == null){
            state = new AttachmentItem(attachment);
            state.prepareDisplay(context);
            cacheState(state);
        }else{
            state = findState(attachment.getLocalId());
        }

        // Thumbnail rows skip bindStateToHolder and set only the size badge colours.
        if (AttachmentTypes.isThumbnailAttachment(context, state))
        {
            viewHolder.thumbnailView.setVisibility(View.VISIBLE);
            viewHolder.fileSizeView.setBackgroundColor(state.getSizeBgColor());
            viewHolder.fileSizeView.setTextColor(state.getSizeTextColor());

            Bitmap cachedBitmap;
            synchronized (thumbnailCache) {
                cachedBitmap = thumbnailCache.get(state.getServerId());
            }
            if (cachedBitmap != null) {
                viewHolder.thumbnailView.setImageBitmap(cachedBitmap);
            }else{
                int permissionCheckRead = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
                int permissionCheckWrite = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // A thread is started only when no load for this item is running and both storage
                // permissions are granted. Otherwise the placeholder image stays.
                if(!state.isSelected() && permissionCheckRead == PackageManager.PERMISSION_GRANTED && permissionCheckWrite == PackageManager.PERMISSION_GRANTED) {
                    final AttachmentItem finalState = state;
                    Thread thread = new Thread() {
                        @Override
                        public void run() {
                            loadThumbnail(finalState, viewHolder);
                        }
                    };
                    thread.setName(state.getOriginalFileName());
                    // Set here, before start, as well as inside loadThumbnail, so a rebind that
                    // happens before the thread runs does not start a duplicate.
                    finalState.setSelected(true);
                    thread.start();
                }else{
                    viewHolder.thumbnailView.setImageResource(R.drawable.no_image);
                }
            }
        }else{
            bindStateToHolder(viewHolder, state);
		}
		viewHolder.fileSizeView.setText(state.getSizeText());
		if (state.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING) {
			// Doesn't animate from 0 to percent but leaving to it be a default behavior of progressWheel
			if (viewHolder.progressWheel.getVisibility() != View.VISIBLE) {
				viewHolder.progressWheel.setVisibility(View.VISIBLE);
			}
			if (viewHolder.cancelButton.getVisibility() != View.VISIBLE) {
				viewHolder.cancelButton.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(state.getPercentText())) {
				// The percent is scaled to a 0 to 1 fraction; for example, 45 becomes 0.45.
				viewHolder.progressWheel.setInstantProgress(state.getPercent()/100f);
			}
		} else if (state.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
			if (viewHolder.progressWheel.getVisibility() != View.VISIBLE) {
				viewHolder.progressWheel.setVisibility(View.VISIBLE);
			}
			if (viewHolder.cancelButton.getVisibility() != View.VISIBLE) {
				viewHolder.cancelButton.setVisibility(View.VISIBLE);
			}
			viewHolder.progressWheel.startSpinning();
		} else if (state.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING) {
			viewHolder.retryButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.progressWheel.setVisibility(View.GONE);
		}
	}

	/**
	 * Stops thumbnail loads still in progress from storing or showing their results. The flag is
	 * not reset, so it lasts for the life of this adapter.
	 */
	public void cancelLoading(){
		cancelRequested.set(true);
	}

	/**
	 * Updates both the Attachment, which onClick reads, and its AttachmentItem, which
	 * onBindViewHolder reads, then rebinds the row. When no item is cached yet, a new one is built
	 * and then cached.
	 */
	public void updateDownloadState(int position, int state, Object... extras) {
		Attachment attachment = getItem(position);
		AttachmentItem attachmentState = findState(attachment.getLocalId());
		if(attachmentState == null){
			attachmentState = new AttachmentItem(attachment);
			attachmentState.prepareDisplay(context);
		}

		switch (state) {
			case Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED:
				attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
				attachmentState.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED);
				attachmentState.setPercent(0);
				break;
			case Attachment.ATTACHMENT_STATE_IS_DOWNLOADING:
				attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IS_DOWNLOADING);
				attachmentState.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IS_DOWNLOADING);
				// For the downloading state, extras[0] must be an Integer percent. Otherwise the
				// cast or the index fails.
				attachmentState.setPercent((Integer) extras[0]);
				break;
			case Attachment.ATTACHMENT_STATE_DOWNLOADED:
				attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_DOWNLOADED);
				attachmentState.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_DOWNLOADED);
				attachmentState.setPercent(0);
				break;
			case Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING:
				attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING);
				attachmentState.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING);
				attachmentState.setPercent(0);
				break;
			case Attachment.ATTACHMENT_STATE_IN_QUEUE:
				attachment.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
				attachmentState.setAttachmentDownloadingState(Attachment.ATTACHMENT_STATE_IN_QUEUE);
				attachmentState.setPercent(0);
				break;
			// An unknown state changes nothing, but the item is still cached and the row still
			// rebinds.
			default:
				break;
		}

		cacheState(attachmentState);

		notifyItemChanged(position);
	}

	/**
	 * Does nothing when no attachment has the given server id.
	 */
	public void updateDownloadStateByServerId(String serverId, int state, Object... extras) {
		int position = indexOfServerId(serverId);
		if (position != -1) {
			updateDownloadState(position, state, extras);
		}
	}

	@Override
	public Attachment getItem(int position) {
		return attachments.get(position);
	}

	/**
	 * provides attachment by it ID
	 *
	 * @param serverId - unique id of attachment
	 * @return found Attachment or null
	 */
	public Attachment getAttachmentByServerId(String serverId) {
		int position = indexOfServerId(serverId);
		if (position != -1) {
			return attachments.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Finds the first element equal to a probe Attachment that carries only this server id.
	 * Matching therefore depends on how Attachment defines equality. Returns -1 when there is no
	 * match.
	 */
	public int indexOfServerId(String serverId) {
		Attachment attachmentContainer = new Attachment();
		attachmentContainer.setServerId(serverId);

		return attachments.indexOf(attachmentContainer);
	}

	/**
	 * Returns the adapter's own list, not a copy, so changes made through it change what the
	 * adapter shows.
	 */
	public List<Attachment> getAttachments() {
		return attachments;
	}

	@Override
	public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.item_list_of_attacments, parent, false);
		return new AttachmentViewHolder(view);
	}

	public void setListener(AttachmentActionListener listener) {
		this.listener = listener;
	}

	/**
	 * The list must be an ArrayList or the cast throws. Cached display state is dropped because
	 * local ids may now refer to other items. Thumbnails keyed by server id are kept.
	 */
	public void setAttachments(List<Attachment> attachments) {
		this.attachments = (ArrayList<Attachment>) attachments;
        stateCache.clear();
    }

	@Override
	public int getItemCount() {
		// Guards against a null list, which setAttachments could store.
		return attachments != null ? attachments.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return attachments.get(position).getLocalId();
	}

	/**
	 * ViewHolder class for attachment item views
	 */
	public class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		TextView fileNameView = null;
		TextView letterView = null;
		TextView extensionView = null;
		TextView fileSizeView = null;
		CustomImageView backgroundView = null;
		CustomImageView thumbnailView = null;
		ProgressWheel progressWheel = null;
		ImageView cancelButton = null;
		ImageView retryButton = null;
		/**
		 * Written on each bind. onClick reads the live adapter position instead.
		 */
		int position;

		public AttachmentViewHolder(View itemView) {
			super(itemView);

			this.fileNameView =  itemView.findViewById(R.id.TextViewFileNameAttachmentsListItem);
			fileNameView.setTypeface(mediumTypeface);

			this.letterView =  itemView.findViewById(R.id.TextViewLetterAttachmentsListItem);
			letterView.setTypeface(boldTypeface);
			this.extensionView =  itemView.findViewById(R.id.TextViewExtensionAttachmentsListItem);
			extensionView.setTypeface(boldTypeface);

			this.fileSizeView =  itemView.findViewById(R.id.TextViewFileSizeAttachmentsListItem);
			fileSizeView.setTypeface(mediumTypeface);

			this.backgroundView = itemView.findViewById(R.id.CustomImageViewBGAttachmentsListItem);
			this.thumbnailView = itemView.findViewById(R.id.CustomRoundedCornersImageViewThumbnailAttachmentsListItem);

			this.cancelButton = itemView.findViewById(R.id.ImageViewCancelAttachmentsListItem);
			this.retryButton = itemView.findViewById(R.id.ImageViewRetryAttachmentsListItem);
			this.progressWheel = itemView.findViewById(R.id.ProgressBarAttachmentsListItem);

			// Stores the holder under the keyed tag so code that has only the item view can find
			// its holder.
			itemView.setTag(viewHolderTagKey, this);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View view) {
			// The position is read at click time because rows can move after they were bound.
			// NO_POSITION means the row is leaving the list, and the click is ignored.
			final int position = getAdapterPosition();

			if (getListener() != null && position != RecyclerView.NO_POSITION && isClickAllowed()) {
				Attachment attachment = getItem(position);
				Logger.logWarning("LogAttListener", "AttListener Downloading state: "+attachment.getAttachmentDownloadingState());
				// Routes the click by the Attachment's current download state: error goes to
				// onDelete, downloading or queued goes to onForward, and downloaded or not
				// downloaded goes to onOpen.
				if (attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_ERROR_WHILE_DOWNLOADING) {
					// When external storage is low, a toast is shown and the listener is not
					// called. The not-downloaded branch below makes the same check.
					if (StorageChecker.isExternalStorageLow()) {
						Toast.makeText(view.getContext(), R.string.low_storage_could_not_sync_info, Toast.LENGTH_SHORT).show();
						return;
					}
					getListener().onDelete(AttachmentsAdapter.this, this, attachment);
				} else if (attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IS_DOWNLOADING || attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_IN_QUEUE) {
					getListener().onForward(AttachmentsAdapter.this, this, attachment);
				} else if (attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_DOWNLOADED) {
					getListener().onOpen(AttachmentsAdapter.this, this, attachment);
				} else if (attachment.getAttachmentDownloadingState() == Attachment.ATTACHMENT_STATE_NOT_DOWNLOADED) {
					if (StorageChecker.isExternalStorageLow()) {
						Toast.makeText(view.getContext(), R.string.low_storage_could_not_sync_info, Toast.LENGTH_SHORT).show();
						return;
					}
					getListener().onOpen(AttachmentsAdapter.this, this, attachment);
				}
			}

		}
	}

}

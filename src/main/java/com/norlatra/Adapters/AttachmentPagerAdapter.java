package com.norlatra.Adapters;

import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norlatra.Fragments.AttachmentFragment;
import com.norlatra.Model.Attachment;
import com.norlatra.util.Logger;

import java.util.ArrayList;

/**
 * Adapter for the paging image viewer. Creates a new fragment for each of the attachment
 * that the user will be able to swipe through.
 */
public class AttachmentPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter
{
    /**
     * List of attachments that we can page through.
     */
    private ArrayList<Attachment> attachments = null;

    /**
     * Starts with an empty list, so getCount() returns 0 until setAttachments is called.
     */
    public AttachmentPagerAdapter(FragmentManager fm) {
        super(fm);
        attachments = new ArrayList<>();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.logVerbose("VIEWER", "destroyItem -> " + position + " <<>> " + container.getChildCount());
        super.destroyItem(container, position, object);
    }

    @Override
    public int getCount() {
        // One page per attachment.
        return attachments.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.logVerbose("VIEWER", "instantiateItem -> " + position);
        return super.instantiateItem(container, position);
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new AttachmentFragment. The attachment at position is passed to it as
        // a serialized string under "EXTRA_KEY_SERIALIZED_ATTACHMENT". position must be within the
        // list.
        AttachmentFragment attachmentFragment = new AttachmentFragment();
        // Set the attachment as an argument to the fragment.
        Bundle attachmentBundle = new Bundle();

        attachmentBundle.putString("EXTRA_KEY_SERIALIZED_ATTACHMENT", attachments.get(position).serialize());
        attachmentFragment.setArguments(attachmentBundle);

        return attachmentFragment;
    }

    /**
     * Returns null for a null list or an out-of-range position instead of throwing.
     */
    public Attachment getAttachment(int position){
        if(attachments != null && position >= 0 && position < attachments.size()){
            return attachments.get(position);
        }
        else {
            return null;
        }
    }

    /**
     * The list is stored without copying, so later changes the caller makes to it reach this
     * adapter.
     */
    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }
}

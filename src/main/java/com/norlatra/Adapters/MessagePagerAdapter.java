/*
 * Supplies one MessageFragment page per message id, passing the id, member id, position and
 * fromGcm flag in the fragment's arguments. removeMessageId records the id it drops so that
 * getItemPosition can keep a page only while its id is still at the index it was built for. No
 * page state is saved or restored. findFragmentForMessage finds an attached page by the id at a
 * position.
 */
package com.norlatra.Adapters;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norlatra.Fragments.MessageFragment;
import com.norlatra.util.Logger;

import java.util.ArrayList;

public class MessagePagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {

    private ArrayList<String> messageIds = null;
    private FragmentManager fragmentManager = null;
    /**
     * Last id removed, kept after removal; until the first removal getItemPosition returns
     * POSITION_NONE for every page.
     */
    private String removedMessageId;
    private boolean fromGcm;
    private long memberId;

    public MessagePagerAdapter(FragmentManager fm, boolean fromGcm, long memberId) {
        super(fm);
        this.fragmentManager = fm;
        messageIds = new ArrayList<>();
        this.fromGcm = fromGcm;
        this.memberId = memberId;

    }

    /**
     * Adds without notifying; the caller must call notifyDataSetChanged for the pager to see it.
     */
    public void addMessageId(int position, String messageId) {
        if (messageIds != null) {
            this.messageIds.add(position, messageId);
        }
    }

    @Override
    public int getCount() {
        if (messageIds == null) {
            return 0;
        } else {
            return messageIds.size();
        }
    }

    @Override
    public int getItemPosition(Object object) {

        if (object instanceof MessageFragment) {
            MessageFragment msgFrag = (MessageFragment) object;

            // The fragment of the removed message itself always gets POSITION_NONE.
            if (removedMessageId != null && !removedMessageId.equals(msgFrag.getArguments().getString("EXTRA_KEY_MSG_ID"))) {
                int index = messageIds == null ? -1 : messageIds.indexOf(msgFrag.getArguments().getString("EXTRA_KEY_MSG_ID"));
                // Pages are kept by position, so only a page still at its own index stays
                // (POSITION_UNCHANGED); a moved or missing one is rebuilt (POSITION_NONE).
                return index >= 0 && index == msgFrag.getArguments().getInt("EXTRA_KEY_POSITION", -1) ? POSITION_UNCHANGED : POSITION_NONE;
            } else {
                return POSITION_NONE;
            }

        }
        return super.getItemPosition(object);
    }

    @Override
    public MessageFragment getItem(int position) {

        String msgId = messageIds.get(position);

        MessageFragment msgFragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putBoolean("EXTRA_KEY_FROM_GCM", fromGcm);
        args.putString("EXTRA_KEY_MSG_ID", msgId);
        args.putLong("EXTRA_KEY_MEMBER_ID", memberId);
        // The build position is stored so getItemPosition can later compare it with the id's
        // current index.
        args.putInt("EXTRA_KEY_POSITION", position);
        msgFragment.setArguments(args);
        return msgFragment;

    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }


    public MessageFragment findFragmentForMessage(int position) {
        ArrayList<Fragment> fragments = new ArrayList<>();
        if (fragmentManager.getFragments() == null || messageIds.size() == 0) {
            return null;
        }
        fragments.addAll(fragmentManager.getFragments());



        // position must be within the id list; matching is case-insensitive, and null means no
        // attached page shows that id.
        String msgId = messageIds.get(position);
        Logger.logVerbose("getPage", "size" + fragments.size());
        for (Fragment f : fragments) {
            if (f instanceof MessageFragment) {
                MessageFragment frag = (MessageFragment) f;
                if (frag != null && frag.getMessageId().equalsIgnoreCase(msgId)) {
                    return frag;
                }
            }
        }

        return null;
    }

    /**
     * Must be followed by notifyDataSetChanged so getItemPosition runs against the recorded id.
     */
    public void removeMessageId(int index) {
        if (messageIds != null) {
            removedMessageId = messageIds.get(index);
            this.messageIds.remove(index);
        }
    }

    public void setMessageIds(ArrayList<String> ids) {
        // Adopts the caller's list directly, so later changes to it change the pages.
        this.messageIds = ids;
    }
}

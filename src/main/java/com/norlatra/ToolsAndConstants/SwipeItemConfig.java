/*
 * Holds the settings for one swipe item: the gesture it belongs to, the action it triggers and the
 * icons shown for it. SwipeActionType converts list positions to actions and gives each action a
 * localized name. SwipeItemSet groups the four gesture slots and stamps each config with the
 * gesture of its slot.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.telmex.R;

import java.util.ArrayList;

public class SwipeItemConfig {
	
	private SwipeGesture gesture = SwipeGesture.NO_ACTION;
	private SwipeActionType actionType = SwipeActionType.NONE;
	/**
	 * Null until setIcons is called, and getIconAt needs it set.
	 */
	private ArrayList<Drawable> icons = null;
	private Drawable icon = null;
	
	public SwipeItemConfig(){
		
	}
	
	public SwipeGesture getGesture() {
		return gesture;
	}

	public SwipeActionType getActionType() {
		return actionType;
	}
	
	public Drawable getIcon() {
		return icon;
	}

	public void setGesture(SwipeGesture gesture) {
		this.gesture = gesture;
	}

	public void setActionType(SwipeActionType actionType) {
		this.actionType = actionType;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
	
	public void setIcons(ArrayList<Drawable> icons){
		this.icons = icons;
	}
	
	/**
	 * Positions at or past the list size fall back to the first icon, so with three icons position
	 * 5 returns icon 0. The list must be set and non-empty, and the position non-negative, or the
	 * lookup throws.
	 */
	public Drawable getIconAt(int position){
		if (this.icons != null && this.icons.size() <= position)
			return this.icons.get(0);
		else
			return this.icons.get(position);
	}

	public enum SwipeGesture {
		NO_ACTION, ACTION_RIGHT_SHORT, ACTION_RIGHT_LONG, ACTION_LEFT_LONG, ACTION_LEFT_SHORT
	}

	public enum SwipeActionType {
		NONE, STAR_MESSAGE,  DELETE, STATUS_READ_UNREAD, SCHEDULE;

		/**
		 * Matches by ordinal, so 2 gives DELETE and any out-of-range position gives NONE;
		 * reordering the constants changes which action a position means.
		 */
		public static SwipeActionType getByPositionInList(int position) {
			for (SwipeActionType type : SwipeActionType.values()) {
				if (type.ordinal() == position)
					return type;
			}
			return SwipeActionType.NONE;
		}

		public String getName(Context context) {
			switch (this) {
				case NONE: {
					return context.getString(R.string.swipe_action_name_none);
				}
				case STAR_MESSAGE: {
					return context.getString(R.string.swipe_action_name_star_msg);
				}
				case DELETE: {
					return context.getString(R.string.swipe_action_name_delete);
				}
				case STATUS_READ_UNREAD: {
					return context.getString(R.string.swipe_action_name_status_read_unread);
				}
				case SCHEDULE: {
					return context.getString(R.string.swipe_action_name_schedule);
				}
				default:
					return context.getString(R.string.swipe_action_name_none);
			}
		}

		
	}
	
	public static class SwipeItemSet {
		private SwipeItemConfig rightShort;
		private SwipeItemConfig rightLong;
		private SwipeItemConfig leftLong;
		private SwipeItemConfig leftShort;
		
		/**
		 * Each config passed in is modified in place to carry this slot's gesture, overwriting any
		 * earlier value; a null argument throws NullPointerException.
		 */
		public SwipeItemSet(SwipeItemConfig rightShort, SwipeItemConfig rightLong, SwipeItemConfig leftLong, SwipeItemConfig leftShort) {
			this.rightShort = rightShort;
			this.rightShort.setGesture(SwipeGesture.ACTION_RIGHT_SHORT);
			this.rightLong = rightLong;
			this.rightLong.setGesture(SwipeGesture.ACTION_RIGHT_LONG);
			this.leftLong = leftLong;
			this.leftLong.setGesture(SwipeGesture.ACTION_LEFT_LONG);
			this.leftShort = leftShort;
			this.leftShort.setGesture(SwipeGesture.ACTION_LEFT_SHORT);
		}
		
		
		public SwipeItemConfig getLeftLong() {
			return leftLong;
		}

		public SwipeItemConfig getLeftShort() {
			return leftShort;
		}

		public SwipeItemConfig getRightLong() {
			return rightLong;
		}

		public SwipeItemConfig getRightShort() {
			return rightShort;
		}

	}
}

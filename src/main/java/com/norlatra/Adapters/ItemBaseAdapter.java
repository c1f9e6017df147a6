/*
 * Declares no members; only pairs ClickThrottleAdapter with StickyHeaderAdapter over
 * MessageListAdapter2.TitleHolder.
 */
package com.norlatra.Adapters;

abstract class ItemBaseAdapter extends ClickThrottleAdapter implements StickyHeaderAdapter<MessageListAdapter2.TitleHolder> {
}

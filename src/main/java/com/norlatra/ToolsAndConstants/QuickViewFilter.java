/*
 * Holds the state of a quick-view message filter: the selected menu filter type, a start and end
 * time, start and end date texts, and a label format. updateLabel reads the filter type and fills
 * in the time range, texts and format. formatLabel then inserts a count into that format, so
 * updateLabel must run first or the format stays "". getFilterCode separately maps the filter type
 * to a numeric code.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.norlatra.ui.menu.MenuItem.MenuItemType;
import com.telmex.R;

public class QuickViewFilter {
  /**
   * Both times are typed Object, but updateLabel stores and casts them as Long, and sets startTime
   * to -1L when no range applies.
   */
  private Object startTime = null;
  private Object endTime = null;
  private String startText = "";
  private String endText = "";
  private String labelFormat = "";
  private MenuItemType filter = MenuItemType.FILTER_ALL;
  
  

  public QuickViewFilter(MenuItemType filterType) {
    super();
    this.setFilter(filterType);

  }
  
  public QuickViewFilter() {
    super();
  }

public Object getEndTime() {
	return endTime;
  }
  
  public String getEndText() {
	return endText;
  }
  
  public String getStartText() {
	return startText;
  }
  
  public int getFilterCode() {
	  // All five date filters share code 6, so only the stored times tell today from last month.
	  // FILTER_ALL, FILTER_SNOOZE and any other type fall to -1.
	  switch (this.getFilter()) {
		case FILTER_STARRED:
			return 2;
		case FILTER_TODAY:
		case FILTER_YESTERDAY:
		case FILTER_LAST_WEEK:
		case FILTER_LAST_MONTH:
		case FILTER_ANYTIME:
			return 6;
		case FILTER_UNREAD:
			return 1;
		case FILTER_WITH_ATTACHMENTS:
			return 3;
		case FILTER_TO_ME:
			return 8;
		case FILTER_MYSELF_INCLUDED:
			return 7;
		default:
			return -1;
	}
  }

  /** @return the startTime */
  public Object getStartTime() {
	return startTime;
  }
  
  /** @return the filter */
  public MenuItemType getFilter() {
	return filter;
  }
  
  public String formatLabel(long value){
    // For labelFormat "<text> %d" and value 12 this gives "<text> 12". A format without %d, such
    // as the date-range one from FILTER_ANYTIME, ignores the value, and the empty default gives
    // "".
    return String.format(labelFormat, value);
  }

  /** @param endTime the endTime to set */
  public void setEndTime(Object endTime) {
	this.endTime = endTime;
  }
  
  /** @param endText the endText to set */
  public void setEndText(String endText) {
	this.endText = endText;
  }
  
  /** @param startText the startText to set */
  public void setStartText(String startText) {
	this.startText = startText;
  }
  

  /** @param startTime the startTime to set */
  public void setStartTime(Object startTime) {
	this.startTime = startTime;
  }
  
  /** @param filter the filter to set */
  public void setFilter(MenuItemType filter) {
	this.filter = filter;
  }

public void setLabelFormat(String labelStart) {
	  this.labelFormat = labelStart;
  }

  public void updateLabel(Context context){
    // A fresh builder on each call keeps text from an earlier label out of the new format.
    StringBuilder statusBuff = new StringBuilder();
    // Every filter except FILTER_ANYTIME starts with startTime -1L to mark no range; the date
    // cases then overwrite it, while endTime keeps whatever it held before.
    if(getFilter()!= MenuItemType.FILTER_ANYTIME){
      setStartTime(-1L);
    }
    switch (getFilter()) {
    case FILTER_ALL:
        setLabelFormat("");
        this.labelFormat = "";
        break;
    case FILTER_UNREAD:
        this.labelFormat = BuildConstants.getUnreadSceleton(context);
        break;
    case FILTER_STARRED:
        this.labelFormat = statusBuff.append(context.getString(R.string.quickview_filter_starred)).append(" %d").toString();
        break;
    case FILTER_WITH_ATTACHMENTS:
        this.labelFormat = statusBuff.append(context.getString(R.string.quickview_filter_with_attachments)).append(" %d").toString();
        break;
    case FILTER_TO_ME:
        this.labelFormat = statusBuff.append(context.getString(R.string.quickview_filter_to_me)).append(" %d").toString();
        break;
    case FILTER_MYSELF_INCLUDED:
        this.labelFormat = statusBuff.append(context.getString(R.string.quickview_filter_myself_included)).append(" %d").toString();
        break;
   case FILTER_SNOOZE:
        this.labelFormat = statusBuff.append(context.getString(R.string.snoozed_txt)).append(" %d").toString();
        break;
    case FILTER_TODAY:
        // The helpers' results are divided by 1000L before being stored, so 1,700,000,000,000
        // becomes 1,700,000,000; FILTER_ANYTIME multiplies by 1000L before passing stored values
        // back.
        setStartTime(TimeFormatUtils.getStartOfToday()/1000L);
        setEndTime(TimeFormatUtils.getEndOfToday()/1000L);
        labelFormat = statusBuff.append(context.getString(R.string.quickview_filter_today)).append(" %d").toString();
        break;
    case FILTER_YESTERDAY:
        setStartTime(TimeFormatUtils.getStartOfYesterday()/1000L);
        setEndTime(TimeFormatUtils.getEndOfYesterday()/1000L);
        labelFormat = statusBuff.append(context.getString(R.string.quickview_filter_yesterday)).append(" %d").toString();
        break;
    case FILTER_LAST_WEEK:
        setStartTime(TimeFormatUtils.getStartOfLastSevenDays()/1000L);
        // This range ends at the start of the week, and the label puts both date texts around the
        // to_date string.
        setEndTime(TimeFormatUtils.getStartOfWeek()/1000L);
        setStartText(TimeFormatUtils.formatLastSevenDays(context));
        setEndText(TimeFormatUtils.formatStartOfWeek(context));
        labelFormat = statusBuff.append(context.getString(R.string.quickview_filter_last_week)).append(" %d - ").
                append(getStartText()).append(" " + context.getString(R.string.to_date) + " ").append(getEndText()).toString();
        break;
    case FILTER_LAST_MONTH:
        setStartTime(TimeFormatUtils.getStartOfLastMonth()/1000L);
        setEndTime(TimeFormatUtils.getEndOfLastMonth()/1000L);
        setStartText("");
        setEndText("");
        labelFormat = statusBuff.append(context.getString(R.string.quickview_filter_last_month)).append(
                " %d - ").append(TimeFormatUtils.formatLastMonth(context)).toString();
        break;
    case FILTER_ANYTIME:
        // FILTER_ANYTIME relies on startTime and endTime already holding non-null Long values set
        // by the caller. A start today or later gives the today label and keeps the caller's exact
        // times.
        if(TimeFormatUtils.isTodayOrLater((Long)getStartTime()*1000L)){
          setStartText("");
          setEndText("");
          labelFormat = statusBuff.append(context.getString(R.string.quickview_filter_today)).append(" %d").toString();
        } else if (TimeFormatUtils.isYesterday((Long)getStartTime()*1000L) && TimeFormatUtils.isYesterday((Long)getEndTime()*1000L)) {
        	setStartText("");
            setEndText("");
            setStartTime(TimeFormatUtils.getStartOfYesterday()/1000L);
            setEndTime(TimeFormatUtils.getEndOfYesterday()/1000L);
            labelFormat = statusBuff.append(context.getString(R.string.quickview_filter_yesterday)).append(
                    " %d").toString();
        }else{
          // Any other range gets full-date texts and a "start to_date end" label with no %d.
          setStartText(TimeFormatUtils.formatFullDate(context, (Long)getStartTime()*1000L));
          setEndText(TimeFormatUtils.formatFullDate(context, (Long)getEndTime()*1000L));
          labelFormat = statusBuff.append(getStartText()).append(" " + context.getString(R.string.to_date) + " ").append(getEndText()).toString();
        }
        break;
    default:
        break;
    }
  }
}

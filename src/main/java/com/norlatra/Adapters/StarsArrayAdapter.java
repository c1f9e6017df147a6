/*
 * Recycles row views of a star list, setting the layout direction once per new view and the name
 * and icon on every bind.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlatra.ToolsAndConstants.AppUtils;
import com.telmex.R;

/**
 * Lists star names, each with a colored star icon chosen by position. The set of colors depends on
 * the IMAP account flag passed in.
 */
public class StarsArrayAdapter extends ArrayAdapter<String> {

    /**
     * Selects the icon table in getView: five colors when false, two when true.
     */
    private boolean isImapAccount = false;
    
    public StarsArrayAdapter(Context context, int textViewResourceId, String[] objects, boolean isImapAccount) {
        super(context, textViewResourceId, objects);
        this.isImapAccount = isImapAccount;
    }
  
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    
        View view = convertView;
        
        // Layout direction is set only on a newly inflated view; a recycled view keeps the
        // direction chosen when it was created.
        if (view == null) {
    
            view = View.inflate(parent.getContext(), R.layout.item_list_of_stars, null);

            if (AppUtils.isRightToLeftLanguage(getContext())) {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
            } else {
                view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            }
        }
        
        String starName = getItem(position);
        ImageView starImage = (ImageView) view.findViewById(R.id.ImageViewStarItemListOfStars);
        TextView starTextView = (TextView) view.findViewById(R.id.TextViewStarNameItemListOfStars);
        starTextView.setText(starName);
        
        // Positions 0 to 4 map to red, orange, green, blue and gray.
        if(!isImapAccount) {
            switch (position) {
            case 0:
                starImage.setImageResource(R.drawable.red_star);
                break;
                
            case 1:
                starImage.setImageResource(R.drawable.orange_star);
                break;
                
            case 2:
                starImage.setImageResource(R.drawable.green_star);
                break;
                
            case 3:
                starImage.setImageResource(R.drawable.blue_star);
                break;
                
            case 4:
                starImage.setImageResource(R.drawable.gray_star);
                break;
                
            // Positions past 4 set no image, so a recycled view keeps the icon of the row it
            // showed before.
            default:
                break;
            }
        }

        else {
            // The IMAP table has only orange and gray, at positions 0 and 1.
            switch (position) {
            case 0:
                starImage.setImageResource(R.drawable.orange_star);
                break;
                
            case 1:
                starImage.setImageResource(R.drawable.gray_star);
                break;
                
            // Later positions leave any recycled icon in place.
            default:
                break;
            }
        }
        
        return view;
    }
}

/*
 * Lets the user pick a notification sound from a radio list and returns the choice to the calling
 * activity. onCreate reads the model id, position and current ringtone value from the intent.
 * loadRingtones then fills lists from the system notification ringtone cursor, and RingtoneAdapter
 * shows them with one row checked. Rows 0 and 1 are fixed None and Default entries, and the rows
 * after them come from the cursor. The action bar's check event returns the selected value and
 * title with RESULT_OK, and its delete event returns only the model id and position with result
 * code 17.
 */
package com.norlatra.Activities.Settings;

import android.content.Intent;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.telmex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class SettingSoundsActivity extends BaseSettingsActivity implements CustomActionBar.OnActionBarEventListener {

    /**
     * modelId and selectedModelPosition are taken from the intent and sent back unchanged in both
     * results.
     */
    private long modelId;
    private int selectedModelPosition;
    private String selectedRingtone;
    private RingtoneManager ringtoneManager;
    private Cursor cursor;
    private RingtoneAdapter ringtoneAdapter;
    /**
     * The row shown checked at first. loadRingtones sets it and the adapter constructor receives
     * it, so loadRingtones must run before the adapter is built.
     */
    private int selectedIndex;

    /**
     * ringtoneNames holds titles in row order. ringtoneMap maps each title to the returned value:
     * None, Default or a URI string. Two ringtones with the same title keep only the later URI.
     */
    private ArrayList<String> ringtoneNames = new ArrayList<String>();
    private HashMap<String, String> ringtoneMap = new HashMap<String, String>();
    /**
     * Holds only URIs from cursor rows and has no entries for the None and Default rows.
     */
    private final ArrayList<Uri> ringtoneUris = new ArrayList<Uri>();

    private void loadRingtones() {
        // An empty cursor leaves every list empty, so the adapter shows no rows, not even None and
        // Default, and selectedIndex stays 0.
        if (getRingtoneCursor().getCount() != 0 && cursor.moveToFirst()) {
            int listPosition = 2;
            String defaultRingtone = getResources().getString(R.string.settings_default);
            String none = getResources().getString(R.string.settings_none);
            Uri uri;

            // A missing intent extra is treated as Default, so the Default row starts checked.
            if (selectedRingtone == null) {
                selectedRingtone = "Default";
            }

            // None and Default are fixed literals, unlike the localized labels shown. A URI value
            // leaves selectedIndex at 0 unless the loop below matches it.
            if (selectedRingtone.equals("None")) {
                selectedIndex = 0;
            } else if (selectedRingtone.equals("Default")) {
                selectedIndex = 1;
            }

            ringtoneNames.add(none);
            ringtoneMap.put(none, "None");
            ringtoneNames.add(defaultRingtone);
            ringtoneMap.put(defaultRingtone, "Default");

            // listPosition starts at 2 because the two fixed rows come first, so cursor position 0
            // becomes list row 2, position 1 becomes row 3, and so on.
            do {
                int position = cursor.getPosition();

                uri = getRingtoneManager().getRingtoneUri(position);
                if (uri != null) {
                    ringtoneUris.add(uri);
                    ringtoneNames.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
                    ringtoneMap.put(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX), uri.toString());
                    // Matching the incoming URI string marks that row as the first selection.
                    if (selectedRingtone.equals(uri.toString())) {
                        selectedIndex = listPosition;
                    }
                }
                listPosition++;
            } while (cursor.moveToNext());
        }
    }

    private void onUpClicked(View v) {
        onBackPressed();
    }

    /**
     * Created once and cached. loadRingtones calls this first, which also sets the cursor field it
     * then reads directly.
     */
    private Cursor getRingtoneCursor() {
        if (cursor != null) {
            return cursor;
        }

        cursor = getRingtoneManager().getCursor();

        return cursor;
    }

    /**
     * Built lazily and cached. TYPE_NOTIFICATION limits both the cursor and getRingtoneUri to
     * notification sounds.
     */
    private RingtoneManager getRingtoneManager() {
        if (ringtoneManager != null) {
            return ringtoneManager;
        }
        ringtoneManager = new RingtoneManager(this);
        ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
        return ringtoneManager;
    }

    @Override
    public void onActionBarEvent(CustomActionBar.ActionBarEvent actionBarEvent) {

        if (actionBarEvent == CustomActionBar.ActionBarEvent.DELETE) {

            Intent data = new Intent();
            data.putExtra("model_id", modelId);
            data.putExtra("selected_model_position", selectedModelPosition);
            // 17 is a custom result code, distinct from both RESULT_OK and RESULT_CANCELED, so the
            // caller can tell deletion from selection.
            setResult(17, data);
            finish();
            return;

        } else if (actionBarEvent == CustomActionBar.ActionBarEvent.CHECK_SIGNATURE) {

            Intent data = new Intent();
            // These are the adapter's last recorded value and title, set either by binding the
            // checked row or by a click, and null until one of those has happened.
            data.putExtra("selected_ringtone", ringtoneAdapter.getSelectedRingtone());
            data.putExtra("selected_ringtone_name", ringtoneAdapter.getSelectedRingtoneName());
            data.putExtra("model_id", modelId);
            data.putExtra("selected_model_position", selectedModelPosition);
            setResult(RESULT_OK, data);
            finish();
            return;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_sounds_list);

        CustomActionBar customActionBar = findViewById(R.id.CustomActionBar);
        customActionBar.setActionBarType(CustomActionBar.ActionBarType.RING_TONES_SELECTING, appTheme);
        customActionBar.setOnActionBarEventListener(this);
        customActionBar.setOnUpButtonClickListener(view -> onUpClicked(view));

        // -1 stands in for a missing extra and is passed back to the caller as is.
        modelId = getIntent().getLongExtra("model_id", -1);
        selectedModelPosition = getIntent().getIntExtra("selected_model_position", -1);
        selectedRingtone = getIntent().getStringExtra("selected_ringtone");

        RecyclerView recyclerView = findViewById(R.id.recyclerViewStrings);
        RecyclerView.LayoutManager layoutManagerSync = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManagerSync);

        loadRingtones();
        // This listener does nothing; playback and recording the choice happen in the view holder.
        ringtoneAdapter = new RingtoneAdapter(ringtoneNames, ringtoneMap, new RingtoneSelectionListener() {
            @Override
            public void onSelected(int position) {
            }
        }, selectedIndex);
        recyclerView.setAdapter(ringtoneAdapter);
    }


    private interface RingtoneSelectionListener {
        public void onSelected(int position);
    }

    private class RingtoneAdapter extends RecyclerView.Adapter<RingtoneAdapter.RingtoneViewHolder> {

        public class RingtoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            public RadioButton radioButton;
            public LinearLayout contentLayout;

            public RingtoneViewHolder(View itemView) {
                super(itemView);
                radioButton = itemView.findViewById(R.id.radioButtonItem);
                contentLayout = itemView.findViewById(R.id.llContent);
                contentLayout.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // locked starts false and nothing here changes it, so every click is handled.
                if (locked == false) {
                    int oldIndex = selectedPosition;
                    selectedPosition = getAdapterPosition();

                    // Both the old and new rows are rebound, so the old radio button unchecks and
                    // the new one checks in onBindViewHolder.
                    notifyItemChanged(oldIndex);
                    notifyItemChanged(selectedPosition);

                    if (selectionListener != null) {
                        selectionListener.onSelected(getAdapterPosition());
                    }

                    // Rows 0 and 1 have no sound to play. Subtracting 2 skips those two rows, so
                    // row 4 plays ringtoneUris.get(2).
                    if ((selectedPosition - 2) >= 0) {
                        RingtoneManager.getRingtone(SettingSoundsActivity.this.getApplicationContext(), ringtoneUris.get(selectedPosition - 2)).play();
                    }

                    // Records the map value and title that the check action later sends back.
                    selectedUri = itemMap.get(items.get(getAdapterPosition()));
                    selectedName = items.get(getAdapterPosition());
                }
            }
        }


        private int selectedPosition;
        private boolean locked = false;
        private ArrayList<String> items;
        private final HashMap<String, String> itemMap;
        private String selectedUri;
        private String selectedName;
        private RingtoneSelectionListener selectionListener;

        public RingtoneAdapter(ArrayList<String> items, HashMap<String, String> map, RingtoneSelectionListener selectionListener, int selectedIndex) {
            this.items = items;
            this.itemMap = map;
            this.selectedPosition = selectedIndex;
            this.selectionListener = selectionListener;
        }

        public String getSelectedRingtone() {
            return selectedUri;
        }

        public String getSelectedRingtoneName() {
            return selectedName;
        }

        @Override
        public void onBindViewHolder(RingtoneViewHolder holder, int position) {
            holder.radioButton.setText(items.get(position));
            // Binding the checked row also records its value and title, so the starting choice is
            // known once that row is bound, even without a click.
            if (selectedPosition == position) {
                holder.radioButton.setChecked(true);
                selectedUri = itemMap.get(items.get(position));
                selectedName = items.get(position);
            } else {
                holder.radioButton.setChecked(false);
            }
        }

        @Override
        public RingtoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_strings_dialog_recycler_settings, parent, false);
            RingtoneViewHolder ringtoneViewHolder = new RingtoneViewHolder(v);

            // The font is set once when a holder is created, not on every bind, because holders
            // are reused.
            ringtoneViewHolder.radioButton.setTypeface(TypefaceHelper.getTypeface(SettingSoundsActivity.this, "fonts/roboto-regular.ttf"));

            return ringtoneViewHolder;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

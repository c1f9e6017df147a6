/*
 * A borderless list dialog that can show plain strings, a ListView adapter or a RecyclerView
 * adapter, under an optional custom title view. The constructor chosen decides which fields are
 * set, and onCreate picks the view from them. A RecyclerView adapter wins and hides the ListView;
 * otherwise the ListView shows the given adapter or an ArrayAdapter built from the strings.
 */
package com.norlatra.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.SelectableArrayAdapter;
import com.norlatra.Adapters.WrapContentLinearLayoutManager;
import com.telmex.R;

import java.util.ArrayList;

public class ListDialog2 extends Dialog
{
    private AdapterView.OnItemClickListener itemClickListener = null;
    private ArrayList<String> items = null;
    private BaseAdapter adapter = null;
    private RecyclerView.Adapter recyclerAdapter = null;
    private View customTitleView = null;
    private ListView listView = null;
    private RecyclerView recyclerView = null;
    private LinearLayoutManager layoutManager = null;
    private LinearLayout titleLayout = null;

    /**
     * Each constructor fills only its own source fields and leaves the rest null, which is how
     * onCreate tells the modes apart.
     */
    public ListDialog2(Context context, AdapterView.OnItemClickListener itemClickListener, ArrayList<String> items, View customTitleView)
    {
        super(context);
        this.itemClickListener = itemClickListener;
        this.items = items;
        this.customTitleView = customTitleView;
    }

    public ListDialog2(Context context, AdapterView.OnItemClickListener itemClickListener, BaseAdapter adapter, View customTitleView)
    {
        super(context);
        this.itemClickListener = itemClickListener;
        this.adapter = adapter;
        this.customTitleView = customTitleView;
    }

    public ListDialog2(Context context, RecyclerView.Adapter recyclerAdapter, View customTitleView)
    {
        super(context);
        this.recyclerAdapter = recyclerAdapter;
        this.customTitleView = customTitleView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The title feature must be removed before setContentView. The transparent window
        // background lets the layout's own background and margins show.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setContentView(R.layout.dialog_list);

        listView = findViewById(R.id.ListViewMenu);
        recyclerView = findViewById(R.id.RecyclerView);

        // The layout manager is attached regardless of which view ends up visible.
        layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        if (recyclerAdapter != null)
        {
            listView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(recyclerAdapter);
        }
        else
        {
            if (adapter == null)
            {
                // Reached with a null adapter when the dialog is built from strings; each string
                // is then shown with the item_dialog_list row layout.
                adapter = new ArrayAdapter<String>(getContext(), R.layout.item_dialog_list, items);
            }

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // For a SelectableArrayAdapter, a tap only closes the dialog and forwards when
                    // isChecked reports the position as checked; otherwise nothing happens. Any
                    // other adapter makes the cast throw, and the catch branch closes the dialog
                    // and forwards every tap.
                    try {
                        if (((SelectableArrayAdapter) adapter).isChecked(position)) {
                            // In both branches the dialog is dismissed before the caller's
                            // listener runs.
                            ListDialog2.this.dismiss();

                            if (itemClickListener != null) {
                                itemClickListener.onItemClick(parent, view, position, id);
                            }
                        }
                    } catch (ClassCastException e) {
                        ListDialog2.this.dismiss();

                        if (itemClickListener != null)
                        {
                            itemClickListener.onItemClick(parent, view, position, id);
                        }
                    }
                }
            });

            listView.setAdapter(adapter);
        }

        if (customTitleView != null)
        {
            titleLayout = findViewById(R.id.TitleDialogListLinearLayout);
            // addView fails if the title view already has a parent, so each dialog needs its own
            // title view instance.
            titleLayout.addView(customTitleView);
            titleLayout.setVisibility(View.VISIBLE);
        }
    }
}

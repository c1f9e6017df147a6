/*
 * Shows the signature settings list, where each QueueItem's getViewType() selects one of four
 * holders. The four are a state switch, an auto-insert row, a signature name row, and an add
 * holder on the title layout. Every holder receives the SignatureListPresenter and the darkTheme
 * flag when it is created, and binds its own item.
 */
package com.norlatra.Adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Adapters.holders.AutoInsertSignatureViewHolder;
import com.norlatra.Adapters.holders.BaseItemViewHolder;
import com.norlatra.Adapters.holders.SignatureAddViewHolder;
import com.norlatra.Adapters.holders.SignatureNameViewHolder;
import com.norlatra.Adapters.holders.SwitchViewHolder;
import com.norlatra.Model.state.QueueItem;
import com.norlatra.signature.list.SignatureListPresenter;
import com.telmex.R;

import java.util.ArrayList;
import java.util.List;

public class SignatureAdapter extends RecyclerView.Adapter<BaseItemViewHolder> {

    private List<QueueItem> items = new ArrayList<>();
    private SignatureListPresenter listener;
    /**
     * Passed to holders only when they are created. After setDarkTheme, existing holders keep the
     * old value until they are rebuilt.
     */
    public boolean darkTheme = false;

    public SignatureAdapter(SignatureListPresenter listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(BaseItemViewHolder holder, int position) {
        // Binding is left entirely to the holder.
        holder.bind(items.get(position));
    }

    @Override
    public BaseItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseItemViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types must be 0 to 3; any other value returns null.
        switch (viewType) {
            case 0:
                holder = new SwitchViewHolder(inflater.inflate(R.layout.item_signature_change_state, parent, false), listener, darkTheme);
                break;

            case 1:
                holder = new AutoInsertSignatureViewHolder(inflater.inflate(R.layout.item_signature_auto_insert, parent, false), listener, darkTheme);
                break;

            case 2:
                holder = new SignatureNameViewHolder(inflater.inflate(R.layout.item_signature, parent, false), listener, darkTheme);
                break;

            case 3:
                holder = new SignatureAddViewHolder(inflater.inflate(R.layout.item_signature_title, parent, false), listener, darkTheme);
                break;
        }
        return holder;
    }

    public void setDarkTheme(boolean darkTheme) {
        this.darkTheme = darkTheme;
    }

    public void setItems(List<QueueItem> items) {
        // The list is stored by reference without a notify call, so the caller must trigger the
        // redraw; null would fail in getItemCount.
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each item's getViewType() is the viewType switched on in onCreateViewHolder.
        return items.get(position).getViewType();
    }
}

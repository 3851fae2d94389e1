/*
 * Shows a list of POI addresses, each row with a name and a detail line, and reports row taps with
 * the row position to a listener given at construction. RecyclerView calls arrive at
 * onCreateViewHolder and onBindViewHolder, which cast and delegate to the typed create and bind
 * methods.
 */
package com.zenvirix.paotui.adapter.address;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvirix.paotui.R;
import com.zenvirix.paotui.listener.OnItemButtonClickListener;
import com.zenvirix.paotui.model2.PoiAddress;

import java.util.List;

public class AddressSelectAdapter extends RecyclerView.Adapter{
    private Context context;
    private OnItemButtonClickListener itemClickListener;
    /**
     * Shared with the caller; the item count and the bound text are read from it directly.
     */
    private final List<PoiAddress> addresses;
    public AddressSelectAdapter(Context context, List<PoiAddress> addresses, OnItemButtonClickListener listener){
        this.addresses = addresses;
        this.context = context;
        this.itemClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return addresses.size();
    }

    public AddressViewHolder createAddressViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.item_address_select,null);
        return new AddressViewHolder(view);
    }

    public void bindViewHolder(AddressViewHolder holder, int position) {

        // A new listener is set on each bind and holds the position of that bind; the row reports
        // that position when tapped.
        holder.itemView.setOnClickListener(new ItemClickListener(position));
        holder.nameView.setText(addresses.get(position).getName());
        holder.detailView.setText(addresses.get(position).getAddress());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createAddressViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because onCreateViewHolder only makes AddressViewHolder.
        bindViewHolder((AddressViewHolder) viewHolder, i);
    }

    public class AddressViewHolder extends RecyclerView.ViewHolder{
        TextView nameView,detailView;
        public AddressViewHolder(View itemView){
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_address_name);
            detailView = itemView.findViewById(R.id.tv_address_detail);
        }
    }
    /**
     * Holds a fixed position, so a tap reports the row position as of the latest bind; with no
     * listener set, a tap does nothing.
     */
    private class ItemClickListener implements View.OnClickListener {

        int position;

        private ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null)
                itemClickListener.onButtonClick(position, v);
        }
    }
}

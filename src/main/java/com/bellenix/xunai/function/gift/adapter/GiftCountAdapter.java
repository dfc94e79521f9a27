/*
 * Lists the send-count options and marks one as picked through the item view's selected state,
 * which the layout can style. selectedPosition starts at 0, so the first option is marked until
 * setSelectedPosition or a tap moves the mark. A tap rebinds only the old and new rows, then
 * reports the new position.
 */
package com.bellenix.xunai.function.gift.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.function.gift.bean.GiftCountItem;
import com.njct.tcthl.R;

import java.util.List;

/** The count choices of the gift panel's count menu; the picked one is marked. */
public class GiftCountAdapter extends RecyclerView.Adapter<GiftCountAdapter.VH> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Activity activity;
    private final List<GiftCountItem> items;
    private int selectedPosition;
    private OnItemClickListener listener;

    public GiftCountAdapter(Activity activity, List<GiftCountItem> items) {
        this.activity = activity;
        this.items = items;
    }

    /**
     * Only stores the position; rows already bound keep their old mark until they are rebound.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_gift_count, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        GiftCountItem item = items.get(position);
        holder.tvNum.setText(String.valueOf(item.getNum()));
        holder.tvDesc.setText(item.getDesc());
        holder.itemView.setSelected(position == selectedPosition);
        holder.itemView.setOnClickListener(v -> {
            int old = selectedPosition;
            // Reads the holder's position at tap time rather than the position captured at bind,
            // which is stale once items move.
            selectedPosition = holder.getAdapterPosition();
            // The old row is rebound to clear its mark and the new one to set it. For example,
            // moving from 0 to 3 rebinds rows 0 and 3.
            notifyItemChanged(old);
            notifyItemChanged(selectedPosition);
            if (listener != null) {
                listener.onItemClick(v, selectedPosition);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final TextView tvNum;
        final TextView tvDesc;

        VH(View itemView) {
            super(itemView);
            tvNum = itemView.findViewById(R.id.tvCountNum);
            tvDesc = itemView.findViewById(R.id.tvCountDesc);
        }
    }
}

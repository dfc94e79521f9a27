/*
 * Shows gold goods as tiles from the list given at construction and tracks one selected index. The
 * index starts at -1, so no tile is selected at first. A tap moves the selection, rebinds the old
 * and new tiles so their selected state redraws, and reports the new index to the click listener.
 */
package com.bellenix.xunai.function.charge.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.function.charge.bean.GoldGoods;
import com.njct.tcthl.R;

import java.util.List;

import format.ScoreFormatter;

/**
 * Gold goods tiles: gold, price and tag; one tile is selected at a time.
 */
public class ChargeGoldAdapter extends RecyclerView.Adapter<ChargeGoldAdapter.VH> {

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    private final Activity activity;
    private final List<GoldGoods> list;
    private final int scene;
    private int selected = -1;
    private OnItemClickListener listener;

    public ChargeGoldAdapter(Activity activity, List<GoldGoods> list, int scene) {
        this.activity = activity;
        this.list = list;
        this.scene = scene;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_charge_gold, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // The list is read at bind time, so changes to it show only after the adapter is notified.
        GoldGoods goods = list.get(position);
        holder.tvGold.setText(ScoreFormatter.format(goods.getGold()));
        holder.tvMoney.setText(activity.getString(R.string.money_placeholder1, ScoreFormatter.format(goods.getMoney())));
        holder.tvTag.setText(goods.getTag());
        // Visibility is set on every bind, so a null or empty tag hides the view even on a
        // recycled tile.
        holder.tvTag.setVisibility(goods.getTag() == null || goods.getTag().isEmpty() ? View.GONE : View.VISIBLE);
        holder.itemView.setSelected(position == selected);
        holder.itemView.setOnClickListener(v -> {
            int old = selected;
            // The index is read from the holder rather than from position, which can be stale once
            // items move after binding.
            selected = holder.getAdapterPosition();
            // For example, with tile 2 selected, a tap on tile 5 rebinds tile 2 as unselected and
            // tile 5 as selected.
            notifyItemChanged(old);
            notifyItemChanged(selected);
            if (listener != null) {
                listener.onItemClick(selected, v);
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final TextView tvGold;
        final TextView tvMoney;
        final TextView tvTag;

        VH(View itemView) {
            super(itemView);
            tvGold = itemView.findViewById(R.id.tvGold);
            tvMoney = itemView.findViewById(R.id.tvMoney);
            tvTag = itemView.findViewById(R.id.tvTag);
        }
    }
}

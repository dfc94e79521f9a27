/*
 * Shows one page of gifts and tracks the picked gift in a static field shared by every instance. A
 * pick on one page therefore unmarks the gift on other pages once they rebind. The constructor
 * copies the list it is given, so later changes to the source, such as bag counts, reach the page
 * only through setGifts. A tap picks a gift and reports it with its view and the help flag set.
 */
package com.bellenix.xunai.function.gift.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bellenix.xunai.function.gift.GiftSelectListener;
import com.bellenix.xunai.function.gift.bean.BagGift;
import com.bellenix.xunai.function.gift.bean.Gift;
import com.njct.tcthl.R;

import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;

/**
 * The gifts of one category page. One gift is picked across all pages of the panel (kept here until
 * resetSelection); a bag page shows the counts left instead of the prices.
 */
public class GiftsAdapter extends RecyclerView.Adapter<GiftsAdapter.VH> {

    /**
     * Compared by reference when binding, so a row is marked only while this exact object is
     * listed. A new list of equal data shows no mark.
     */
    private static Gift selected;

    private final Activity activity;
    private final List<Gift> gifts = new ArrayList<>();
    private final boolean isBackpack;
    private final GiftSelectListener listener;

    public GiftsAdapter(Activity activity, List<? extends Gift> gifts, boolean isBackpack, GiftSelectListener listener) {
        this.activity = activity;
        this.gifts.addAll(gifts);
        this.isBackpack = isBackpack;
        this.listener = listener;
    }

    /** Forgets the picked gift (a new panel starts with none). */
    public static void resetSelection() {
        selected = null;
    }

    public void setGifts(List<? extends Gift> list) {
        gifts.clear();
        gifts.addAll(list);
        notifyDataSetChanged();
    }

    /** Picks the gift with this id when the page has it (from a link), without the help tip. */
    public void select(int giftId) {
        // When the page lacks the id, nothing changes and the listener is not called.
        for (Gift gift : gifts) {
            if (gift.getId() == giftId) {
                selected = gift;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onGiftSelected(null, gift, isBackpack, false);
                }
            }
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_gift, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Gift gift = gifts.get(position);
        ImageLoader.getInstance().load(gift.getIcon(), holder.ivIcon);
        holder.tvName.setText(gift.getName());
        // A bag page shows a BagGift's count, such as x3. Other pages show the gold price followed
        // by the coin label.
        holder.tvPrice.setText(isBackpack && gift instanceof BagGift
                ? "x" + ((BagGift) gift).getNum() : gift.getGold() + "金币");
        holder.itemView.setSelected(gift == selected);
        holder.itemView.setOnClickListener(v -> {
            selected = gift;
            // The whole list is redrawn because the previously picked row is not tracked by
            // position.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onGiftSelected(v, gift, isBackpack, true);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gifts.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;
        final TextView tvPrice;

        VH(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.ivGiftIcon);
            tvName = itemView.findViewById(R.id.tvGiftName);
            tvPrice = itemView.findViewById(R.id.tvGiftPrice);
        }
    }
}

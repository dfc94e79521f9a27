/*
 * Shows the users a gift can go to and keeps the tick on each UserInfo itself, so rebinding and
 * selectAll read and write the same flag. A tap flips that flag, updates the row at once and
 * reports the new state to the listener. GiftUserListener uses those reports to track the panel's
 * picked users. With showMicMark set, each row also shows its 1-based place in the list.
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

import com.bellenix.xunai.function.account.bean.UserInfo;
import com.njct.tcthl.R;

import java.util.List;

import image.ImageLoader;

/** The users a gift can go to: avatar and name, ticked when picked (a tap toggles). */
public class GiftUserAdapter extends RecyclerView.Adapter<GiftUserAdapter.VH> {

    public interface OnUserSelectListener {
        void onUserSelected(UserInfo user, boolean selected);
    }

    private final Activity activity;
    private final List<UserInfo> users;
    private final boolean showMicMark;
    private OnUserSelectListener listener;

    public GiftUserAdapter(Activity activity, List<UserInfo> users, boolean showMicMark) {
        this.activity = activity;
        this.users = users;
        this.showMicMark = showMicMark;
    }

    public void setOnUserSelectListener(OnUserSelectListener listener) {
        this.listener = listener;
    }

    /** Ticks every user, or none. */
    public void selectAll(boolean selected) {
        // Only changes the flags and redraws. The listener is not told, so anything tracking
        // picked users must be updated by the caller.
        for (UserInfo user : users) {
            user.setSelected(selected);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new VH(LayoutInflater.from(activity).inflate(R.layout.item_gift_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        UserInfo user = users.get(position);
        ImageLoader.getInstance().load(user.getAvatarSrc(), holder.ivAvatar);
        holder.tvMic.setVisibility(showMicMark ? View.VISIBLE : View.GONE);
        // Position 0 shows 1, and position 3 shows 4.
        holder.tvMic.setText(String.valueOf(position + 1));
        holder.itemView.setSelected(user.isSelected());
        holder.itemView.setOnClickListener(v -> {
            user.setSelected(!user.isSelected());
            // Sets the tapped view directly instead of notifying the adapter, so the row is not
            // rebound.
            v.setSelected(user.isSelected());
            if (listener != null) {
                listener.onUserSelected(user, user.isSelected());
            }
        });
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        final ImageView ivAvatar;
        final TextView tvMic;

        VH(View itemView) {
            super(itemView);
            ivAvatar = itemView.findViewById(R.id.ivGiftUserAvatar);
            tvMic = itemView.findViewById(R.id.tvGiftUserMic);
        }
    }
}

// Stands in for com.whodm.devkit.recyclerview.adapter.MultipleItemAdapter (whodm devkit recyclerview): a list adapter whose rows come from ItemProviders.
package com.whodm.devkit.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.whodm.devkit.recyclerview.ViewHolderCreator;
import com.whodm.devkit.recyclerview.provider.ItemProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Rows are header views first, then the data; each data row is drawn by the first provider whose
 * isInstance takes it, in a view built by the creator.
 */
public class MultipleItemAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private static final int HEADER_TYPE_BASE = Integer.MIN_VALUE / 2;

    protected Context mContext;

    private final ViewHolderCreator<? extends VH> creator;
    private final List<ItemProvider<T, VH>> providers = new ArrayList<>();
    private final List<View> headers = new ArrayList<>();
    private List<T> data = new ArrayList<>();
    private int bindingPosition;

    @SuppressWarnings("unchecked")
    public MultipleItemAdapter(ViewHolderCreator<? extends VH> creator, ItemProvider... items) {
        this.creator = creator;
        for (ItemProvider item : items) {
            providers.add((ItemProvider<T, VH>) item);
        }
    }

    public List<ItemProvider<T, VH>> getProviders() {
        return providers;
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setData(List<? extends T> items) {
        data = new ArrayList<>(items);
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyItemInserted(headers.size() + data.size() - 1);
    }

    public void addData(List<? extends T> items) {
        int start = headers.size() + data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void remove(int position) {
        data.remove(position);
        notifyItemRemoved(headers.size() + position);
    }

    public void removeAll() {
        data.clear();
        notifyDataSetChanged();
    }

    public void addHeader(View header) {
        headers.add(header);
        notifyItemInserted(headers.size() - 1);
    }

    public List<View> getHeaders() {
        return headers;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    /** Rebinds the row holding data position position. */
    public void notifyDataItemChanged(int position) {
        notifyItemChanged(headers.size() + position);
    }

    /** Header rows and data rows. */
    @Override
    public int getItemCount() {
        return headers.size() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return HEADER_TYPE_BASE + position;
        }
        return providerFor(position - headers.size()).viewType();
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        View view;
        if (viewType >= HEADER_TYPE_BASE && viewType < HEADER_TYPE_BASE + headers.size()) {
            view = headers.get(viewType - HEADER_TYPE_BASE);
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        } else {
            ItemProvider<T, VH> provider = null;
            for (ItemProvider<T, VH> p : providers) {
                if (p.viewType() == viewType) {
                    provider = p;
                    break;
                }
            }
            if (provider == null) {
                throw new IllegalStateException("No ItemProvider for view type " + viewType);
            }
            view = LayoutInflater.from(mContext).inflate(provider.layout(), parent, false);
        }
        return creator.create(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        if (position < headers.size()) {
            return;
        }
        int dataPosition = position - headers.size();
        T item = data.get(dataPosition);
        ItemProvider<T, VH> provider = providerFor(dataPosition);
        // Set before convert, so a row that handles its own taps replaces this.
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getBindingAdapterPosition();
            if (adapterPosition != RecyclerView.NO_POSITION && adapterPosition >= headers.size()) {
                int index = adapterPosition - headers.size();
                provider.onClick(v.getContext(), holder, data.get(index), index);
            }
        });
        bindingPosition = dataPosition;
        convert(holder, item);
    }

    /** Binds a data row; by default its provider does it. */
    protected void convert(VH holder, T item) {
        providerFor(bindingPosition).convert(mContext, holder, item, bindingPosition);
    }

    private ItemProvider<T, VH> providerFor(int dataPosition) {
        T item = data.get(dataPosition);
        for (ItemProvider<T, VH> provider : providers) {
            if (provider.isInstance(item, dataPosition)) {
                return provider;
            }
        }
        throw new IllegalStateException("No ItemProvider takes " + item + " among "
                + Arrays.toString(providers.toArray()));
    }
}

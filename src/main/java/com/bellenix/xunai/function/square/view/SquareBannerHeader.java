/*
 * Shows ad banners in a horizontal strip used as a list header. setData installs a
 * SquareBannerAdapter over the ads from the given Ads. Each banner loads its image and, when
 * tapped, hands its jump target to DeepLinkRouter. Recycled rows clear their image, and onDestroy,
 * from OnViewDispose, detaches the adapter.
 */
package com.bellenix.xunai.function.square.view;

import util.DensityUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njct.tcthl.R;
import com.bellenix.xunai.function.ad.Ad;
import com.bellenix.xunai.function.ad.Ads;
import com.bellenix.xunai.utils.recyclerview.HuaHuoHolder;
import com.whodm.devkit.recyclerview.DevkitRecyclerView;

import java.util.List;

import deeplink.DeepLinkRouter;

public class SquareBannerHeader extends FrameLayout implements DevkitRecyclerView.OnViewDispose {

    private RecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private SquareBannerAdapter adapter;

    private List<Ad> ads;

    @SuppressLint("ClickableViewAccessibility")
    public SquareBannerHeader(@NonNull Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.layout_square_header, this, true);
        recyclerView = findViewById(R.id.recycler_header);
        layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = params.getViewAdapterPosition();
                // Every bound position is below the item count, so every banner, the first
                // included, gets a 10dp left inset; nothing is added on the right.
                if (position < parent.getAdapter().getItemCount()) {
                    outRect.left = DensityUtil.dp2px(10);
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        recyclerView.setAdapter(null);
    }

    /**
     * adsAll must be non-null. Each call replaces the adapter, so the strip is rebuilt from the
     * new list.
     */
    public void setData(Ads adsAll) {
        ads = adsAll.getList();

        adapter = new SquareBannerAdapter(R.layout.layout_square_banner, ads);
        recyclerView.setAdapter(adapter);
    }

    private class SquareBannerAdapter extends BaseQuickAdapter<Ad, HuaHuoHolder> {

        public SquareBannerAdapter(int layoutResId, @Nullable List<Ad> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(HuaHuoHolder huaHuoHolder, Ad ad) {
            huaHuoHolder.loadImage(R.id.iv_banner, ad.getImgSrc());
            // The listener captures this ad, so it is set again on every bind to keep up with row
            // reuse.
            huaHuoHolder.itemView.setOnClickListener(view -> openAdLink(ad, view));
        }

        private void openAdLink(Ad ad, View view) {
            // The tapped view's own context is used to launch the target.
            DeepLinkRouter.INSTANCE.dispatchUrl(view.getContext(), ad.getProtocolJump());
        }

        @Override
        public void onViewRecycled(@NonNull HuaHuoHolder holder) {
            super.onViewRecycled(holder);

            // Clears the old bitmap so a reused row starts blank until the next loadImage call.
            holder.setImageBitmap(R.id.iv_banner, null);
        }
    }
}

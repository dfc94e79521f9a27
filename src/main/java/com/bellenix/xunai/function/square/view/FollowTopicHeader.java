/*
 * Shows followed topics as a two-column grid header with an optional title and a trailing tile
 * that opens topic management. The constructor inflates the layout into this frame and sets up the
 * grid and its spacing. setData then trims the given list and installs a fresh FollowTopicAdapter.
 * The adapter binds each entry either as a hashtag-style label that opens TopicActivity or, for
 * entries whose isSelection() is true, as a tile that opens TopManageActivity.
 * GridSpacingDecoration spaces the cells by adapter position and assumes two columns.
 */
package com.bellenix.xunai.function.square.view;

import util.DensityUtil;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.njct.tcthl.R;
import com.bellenix.xunai.function.square.TopManageActivity;
import com.bellenix.xunai.function.square.TopicActivity;
import com.bellenix.xunai.function.square.bean.TopicInfo;
import com.bellenix.xunai.utils.recyclerview.HuaHuoHolder;

import java.util.ArrayList;
import java.util.List;

public class FollowTopicHeader extends FrameLayout {

    private RecyclerView recyclerView;

    private TextView momentTitle;

    private GridLayoutManager layoutManager;

    private FollowTopicAdapter adapter;

    /**
     * Trimmed list last handed to the adapter, including the appended entry when one was added.
     */
    private List<TopicInfo> topics;

    public FollowTopicHeader(@NonNull Context context) {
        super(context);

        // Attaching the layout to this frame lets the findViewById calls below find the inflated
        // children directly.
        LayoutInflater.from(context).inflate(R.layout.layout_topic_header, this, true);
        recyclerView = findViewById(R.id.recycler_header);
        momentTitle = findViewById(R.id.tv_moment_title);

        recyclerView.addItemDecoration(new GridSpacingDecoration());
        // Two columns; the even/odd test in GridSpacingDecoration relies on this count.
        layoutManager = new GridLayoutManager(context, 2);
        recyclerView.setLayoutManager(layoutManager);
    }

    public void setTitleVisible(boolean visible) {
        if(visible) {
            momentTitle.setVisibility(VISIBLE);
        } else {
            momentTitle.setVisibility(GONE);
        }
    }

    /**
     * topics must be non-null, because its size is read on the first pass. At most five topics are
     * copied. The extra TopicInfo(true) entry is added only when the loop reaches index 5, that
     * is, when there are at least five topics: 3 topics give 3 cells, 5 give 6, and 8 give the
     * first 5 plus the extra entry.
     */
    public void setData(List<TopicInfo> topics) {
        List<TopicInfo> showTopics = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            // 添加更多选项
            if (i == 5) {
                TopicInfo topic = new TopicInfo(true);
                showTopics.add(topic);
                break;
            }

            // 容错处理
            if (i >= topics.size()) {
                break;
            }

            showTopics.add(topics.get(i));
        }
        this.topics = showTopics;

        // Each call swaps in a new adapter, so the grid is rebuilt from scratch rather than
        // updated in place.
        adapter = new FollowTopicAdapter(R.layout.layout_follow_topic, showTopics);
        recyclerView.setAdapter(adapter);
    }

    private class FollowTopicAdapter extends BaseQuickAdapter<TopicInfo, HuaHuoHolder> {

        public FollowTopicAdapter(int layoutResId, @Nullable List<TopicInfo> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(HuaHuoHolder huaHuoHolder, TopicInfo topic) {
            // The two text views in each cell are toggled so that only the one matching the entry
            // kind is shown and gets a click listener.
            if (topic.isSelection()) {
                huaHuoHolder.setGone(R.id.tv_follow_more, true);
                huaHuoHolder.setGone(R.id.tv_follow_topic, false);
                huaHuoHolder.setClickListener(R.id.tv_follow_more, this::openManage);
            } else {
                huaHuoHolder.setGone(R.id.tv_follow_topic, true);
                huaHuoHolder.setGone(R.id.tv_follow_more, false);
                huaHuoHolder.setText(R.id.tv_follow_topic,
                        String.format(mContext.getString(R.string.str_hash_start),
                                topic.getTopicName()));
                huaHuoHolder.setClickListener(R.id.tv_follow_topic, view -> openTopic(topic, view));
            }
        }

        private void openManage(View view) {
            TopManageActivity.start(FollowTopicHeader.this.getContext());
        }

        private void openTopic(TopicInfo topic, View view) {
            TopicActivity.start(FollowTopicHeader.this.getContext(), topic.getTopicName());
        }
    }

    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
            int position = params.getViewAdapterPosition();
            // Even positions form the left column and odd positions the right, so the two 5dp
            // insets make a 10dp gutter. Positions above 1 are the second row onward; for example,
            // position 4 gets 5dp on the right and 6dp on top.
            if (position % 2 == 0) {
                // 第一列, 靠右侧
                outRect.right = DensityUtil.dp2px(5);
            } else {
                // 第二列, 靠左侧
                outRect.left = DensityUtil.dp2px(5);
            }

            if (position > 1) {
                // 非第一行, 上边留空
                outRect.top = DensityUtil.dp2px(6);
            }
        }
    }
}

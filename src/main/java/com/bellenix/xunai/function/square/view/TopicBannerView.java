/*
 * Builds a standalone topic banner that is not itself a View subclass. The constructor inflates
 * the banner once, bindTopic fills in the name, follow and moment counts, and avatar, and getView
 * hands the view to the caller to place. bindTopic can be called again to rebind the same view.
 */
package com.bellenix.xunai.function.square.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.njct.tcthl.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bellenix.xunai.function.square.bean.TopicInfo;
import com.yinglan.shadowimageview.ShadowImageView;

import x8.AppImageLoader;

public class TopicBannerView {

    private Context context;

    private View bannerView;

    public TopicBannerView(Context context) {
        this.context = context;
        // With a null root, the inflated root's layout_ attributes are ignored; its sizing comes
        // from the parent the caller adds it to.
        bannerView = LayoutInflater.from(context).inflate(R.layout.layout_topic_banner, null);
    }

    public void bindTopic(TopicInfo topic) {
        TextView tvTopicName = bannerView.findViewById(R.id.tv_topic_name);
        TextView tvMomentCount = bannerView.findViewById(R.id.tv_moment_count);
        TextView tvFollowCount = bannerView.findViewById(R.id.tv_follow_count);
        ShadowImageView ivTopic = bannerView.findViewById(R.id.iv_topic);

        tvTopicName.setText(topic.getTopicName());
        // String.format without a locale uses the default locale and adds no grouping, so 1200
        // shows as 1200.
        tvFollowCount.setText(String.format("%d", topic.getFollowCount()));
        tvMomentCount.setText(String.format("%d", topic.getMomentCount()));

        // Caches in memory and on disk; a failed load or an empty source shows the default topic
        // drawable.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .showImageOnFail(R.drawable.ic_topic_default)
                .showImageForEmptyUri(R.drawable.ic_topic_default)
                .build();
        AppImageLoader.getInstance().displayImage(topic.getTopicAvatarSrc(), ivTopic.getRoundImageView(), options);
    }

    public View getView() {
        return bannerView;
    }
}

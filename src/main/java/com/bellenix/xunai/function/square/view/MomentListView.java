/*
 * Renders a vertical list of Moment posts inside a frame, each with author, hashtag-highlighted
 * text, upload progress, and video, voice or image media. The constructor builds an inner
 * RecyclerView whose MomentAdapter creates MomentHolder instances through createHolder, all
 * sharing one momentProvider. Callers add, check and remove moments through the adapter's data.
 * onDestroy, from the OnViewDispose contract, detaches and empties the adapter. Each bind
 * re-points the moment's progress listener at its current holder, so uploads update whichever row
 * shows that moment.
 */
package com.bellenix.xunai.function.square.view;

import util.DensityUtil;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyjingfish.openimagelib.OpenImage;
import com.flyjingfish.openimagelib.enums.MediaType;
import com.njct.tcthl.R;
import com.bellenix.xunai.common.bean.BaseUser;
import com.bellenix.xunai.function.square.bean.ImageInfo;
import com.bellenix.xunai.function.square.bean.Moment;
import com.bellenix.xunai.function.square.bean.MomentInfo;
import com.bellenix.xunai.function.square.holder.MomentHolder;
import com.bellenix.xunai.utils.recyclerview.HuaHuoRecyclerView;
import com.whodm.devkit.recyclerview.DevkitRecyclerView;
import com.whodm.devkit.recyclerview.ViewHolderCreator;
import com.whodm.devkit.recyclerview.adapter.MultipleItemAdapter;
import com.whodm.devkit.recyclerview.provider.ItemProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import span.HashTagSpan;

public class MomentListView extends FrameLayout implements DevkitRecyclerView.OnViewDispose {

    /**
     * Inner adapter bound to the nested list; all public add, contains and remove calls go through
     * it.
     */
    private MomentAdapter adapter;

    private HuaHuoRecyclerView hostList;

    private RecyclerView recyclerView;

    private app.adapter.MomentAdapter momentProvider;

    private String sendingText;

    public MomentListView(@NonNull Context context, HuaHuoRecyclerView recyclerView) {
        super(context);

        hostList = recyclerView;
        sendingText = context.getResources().getString(R.string.str_sending_progress);

        this.recyclerView = new RecyclerView(context);
        addView(this.recyclerView);

        // One app.adapter.MomentAdapter acts as the item provider and is also passed as all three
        // MomentHolder arguments. It also supplies the hashtag regex and color.
        momentProvider = new app.adapter.MomentAdapter(getContext(), 1);
        adapter = new MomentAdapter(this::createHolder, momentProvider);
        this.recyclerView.setAdapter(adapter);
        // Every item gets 10dp above and on both sides and nothing below, so the gap between items
        // comes only from the top inset.
        this.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtil.dp2px(10);
                outRect.left = DensityUtil.dp2px(10);
                outRect.right = DensityUtil.dp2px(10);
            }
        });

        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    /**
     * Passed to the adapter as its ViewHolderCreator, so every row holder shares the same
     * provider.
     */
    private MomentHolder createHolder(View view) {
        return new MomentHolder(view, momentProvider, momentProvider, momentProvider);
    }

    public void addMoment(Moment moment) {
        adapter.addData(moment);
    }

    /**
     * Uses List.contains, so it matches by equals, while removeMoment below matches by reference.
     */
    public boolean containsMoment(Moment moment) {
        return adapter.getData().contains(moment);
    }

    /**
     * Removes only the first item that is the same object as moment. An equal but distinct object
     * is left in place, and nothing happens when there is no match.
     */
    public void removeMoment(Moment moment) {
        for (int i = 0; i < adapter.getItemCount(); i++) {
            Moment m = adapter.getItem(i);
            if (m == moment) {
                adapter.remove(i);
                break;
            }
        }
    }

    private class MomentAdapter extends MultipleItemAdapter<Moment, MomentHolder> {

        public MomentAdapter(ViewHolderCreator<MomentHolder> creator, ItemProvider... items) {
            super(creator, items);
        }

        @Override
        protected void convert(MomentHolder holder, Moment moment) {
            // Any exception is printed and the rest of the bind is skipped, so the holder keeps
            // whatever earlier steps already set. A null user or content binds as empty, and a
            // null momentInfo as no media.
            try {
                BaseUser user = moment.getFromUserInfo();
                final MomentInfo info = moment.getMomentInfo();
                final String text = info == null || info.getContent() == null ? "" : info.getContent();
                holder.loadImage(R.id.iv_author, user == null ? "" : user.getAvatarSrc());
                holder.setText(R.id.tv_name, user == null ? "" : moment.getFromUserInfo().getNickName());
                holder.setGone(R.id.tv_follow, false);

                // The regex is compiled on every bind. group(1) requires the regex to have a
                // capturing group; otherwise the exception ends the bind in the catch below.
                Pattern pattern = Pattern.compile(momentProvider.hashTagRegex);
                Matcher matcher = pattern.matcher(text);
                // 使用 SpannableStringBuilder 设置 SpanString
                SpannableStringBuilder builder = new SpannableStringBuilder(text);
                // matches() covers text that is a single tag in full, and find() then scans for
                // tags inside longer text. Each span covers the whole match, while HashTagSpan
                // receives only the captured group.
                if (matcher.matches()) {
                    String content = matcher.group(1);
                    HashTagSpan span = new HashTagSpan(momentProvider.hashTagColor, content);
                    builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                while (matcher.find()) {
                    String content = matcher.group(1);
                    HashTagSpan span = new HashTagSpan(momentProvider.hashTagColor, content);
                    builder.setSpan(span, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.setTextContent(R.id.tv_content, builder);

                // A reused holder drops the uploading label and bar; progress shows them again.
                holder.setTextContent(R.id.tv_area_time, moment.getHumanTime());
                holder.setGone(R.id.progress_bar, false);
                // Set on every bind so upload progress updates the holder now showing this moment;
                // the moment a reused holder showed before no longer reaches it.
                moment.setProgressObserverListener(progress -> {
                    int position = holder.getBindingAdapterPosition();
                    // A listener can outlive its binding, so it acts only while the holder is
                    // attached and still shows this moment. Subtracting the header count maps an
                    // adapter position to a data index: with one header, adapter position 3 is
                    // data item 2.
                    if (position != RecyclerView.NO_POSITION && getItem(position - getHeaderCount()) == moment) {
                        showUploadProgress(holder, progress);
                    }
                });

                // 3 shows video, 2 shows voice, 1 shows images. Any other type, or no momentInfo,
                // clears the container so a reused holder drops its old media.
                int type = info == null ? 0 : moment.getMomentType();
                switch (type) {
                    case 3:
                        holder.showVideo(R.id.fl_container, info.getVideoInfo());
                        break;
                    case 2:
                        // The voice player needs the author's avatar, so a moment without a user
                        // gets an emptied container instead.
                        if (user != null) {
                            holder.showVoice(R.id.fl_container, user.getAvatarSrc(), moment.getMomentId(),
                                    info.getVoiceInfo());
                        } else {
                            holder.clearContainer(R.id.fl_container);
                        }
                        break;
                    case 1:
                        holder.showImages(R.id.fl_container, info.getImgInfoList(), this::openImagePreview);
                        break;
                    default:
                        holder.clearContainer(R.id.fl_container);
                        break;

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Replaces the time text with the uploading label and shows the bar at the given value;
         * the next bind restores the time and hides the bar.
         */
        private void showUploadProgress(MomentHolder holder, Integer progress) {
            holder.setTextContent(R.id.tv_area_time, holder.getContext().getString(R.string.str_uploading));
            holder.setGone(R.id.progress_bar, true);
            holder.setProgress(R.id.progress_bar, progress);
        }

        /**
         * Sources are collected in list order so that index points at the tapped image; for
         * example, tapping the third of four images passes 2. The preview opens only when the
         * adapter context is an Activity; otherwise the tap does nothing.
         */
        private void openImagePreview(int index, List<ImageInfo> imageInfos) {
            ArrayList<String> imageSrcs = new ArrayList<>();
            for (int i = 0; i < imageInfos.size(); i++) {
                imageSrcs.add(imageInfos.get(i).getSrc());
            }

            if (mContext instanceof Activity) {
                OpenImage.with(mContext).setSrcImageViewScaleType(ImageView.ScaleType.CENTER_CROP, true)
                        .setNoneClickView().setImageUrlList(imageSrcs, MediaType.IMAGE)
                        .setClickPosition(index)
                        .show();
            }
        }
    }

    @Override
    public void onDestroy() {
        // The adapter is detached first so the list stops binding rows, and then removeAll is
        // called on it.
        recyclerView.setAdapter(null);
        adapter.removeAll();
    }
}

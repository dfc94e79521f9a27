/*
 * Lists the moments of the topic passed as the "topic" extra. onCreate binds a MomentAdapter to a
 * HuaHuoRecyclerView and starts the first refresh. refresh asks for page "0" and replaces the
 * adapter's moments, while loadMore asks for nextPage and appends. nextPage is the cursor the two
 * share, taken from each answer. Each status object tells the list whether more can load.
 */
package com.bellenix.xunai.function.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.bellenix.module_base.view.SystemBarTintActivity;
import com.bellenix.xunai.function.square.bean.MomentsPage;
import com.bellenix.xunai.function.square.holder.MomentHolder;
import com.bellenix.xunai.utils.recyclerview.HuaHuoHolder;
import com.bellenix.xunai.utils.recyclerview.HuaHuoRecyclerView;
import com.njct.tcthl.R;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.recyclerview.OnLoadMoreStatus;
import com.whodm.devkit.recyclerview.OnRefreshStatus;
import com.whodm.devkit.schedule.Task;

import app.adapter.MomentAdapter;
import momentapi.TopicMomentsRequest;
import toast.ToastUtils;

/** The moments of one topic ("#name#"), newest first, with pull to refresh and load more. */
public class TopicActivity extends SystemBarTintActivity {
    private static final String EXTRA_TOPIC = "topic";

    private String topic;
    /**
     * A cursor string from the server, "0" for the first page; refresh always asks for "0", and
     * nextPage changes only when a page arrives.
     */
    private String nextPage = "0";
    private MomentAdapter adapter;
    private HuaHuoRecyclerView<Object> list;

    public static void start(Context context, String topic) {
        Intent intent = new Intent(context, TopicActivity.class);
        intent.putExtra(EXTRA_TOPIC, topic);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        topic = getIntent().getStringExtra(EXTRA_TOPIC);
        ((TextView) findViewById(R.id.tv_topic_name)).setText(getString(R.string.str_hash_start, topic));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        list = findViewById(R.id.recycler);
        adapter = new MomentAdapter(this, 0);
        list.bindProvider(adapter);
        // Rows whose view id is ll_moment get a MomentHolder, with the adapter passed in for three
        // roles; every other row gets a plain HuaHuoHolder.
        list.setCreator(view -> view.getId() == R.id.ll_moment ? new MomentHolder(view, adapter, adapter, adapter) : new HuaHuoHolder(view));
        list.setOnRefresh(this::refresh);
        list.setRequestMore(this::loadMore);
        // Starts the first load through the list, so refresh runs with the list's own status
        // object.
        list.callRefresh();
    }

    private void refresh(OnRefreshStatus status) {
        Task.create(this).with(new TopicMomentsRequest(topic, "0", new ResultListener<MomentsPage>() {
            @Override
            public void result(MomentsPage page) {
                // Moments are cleared before the emptiness check, so an empty answer leaves the
                // list empty rather than showing the old rows.
                adapter.clearMoments();
                if (page.getMomentsPage() == null || page.getMomentsPage().getList().isEmpty()) {
                    status.onEmpty();
                    return;
                }
                nextPage = page.getMomentsPage().getNextPage();
                adapter.addMoments(page.getMomentsPage().getList());
                status.onComplete(page.getMomentsPage().getList());
                // The rows of a last page are shown first through onComplete, and onRefreshEnd is
                // called after them.
                if (page.getMomentsPage().isLastPage()) {
                    status.onRefreshEnd();
                }
            }

            @Override
            public void fail(ResultCode code) {
                ToastUtils.show(code.getMsg());
                status.onError();
            }
        })).execute();
    }

    private void loadMore(OnLoadMoreStatus status) {
        Task.create(this).with(new TopicMomentsRequest(topic, nextPage, new ResultListener<MomentsPage>() {
            @Override
            public void result(MomentsPage page) {
                // A missing page ends loading and leaves nextPage unchanged; a last page first
                // appends its moments and then ends.
                if (page.getMomentsPage() == null) {
                    status.onEnd();
                    return;
                }
                nextPage = page.getMomentsPage().getNextPage();
                adapter.addMoments(page.getMomentsPage().getList());
                status.onLoadMoreComplete(page.getMomentsPage().getList());
                if (page.getMomentsPage().isLastPage()) {
                    status.onEnd();
                }
            }

            @Override
            public void fail(ResultCode code) {
                // A failed load keeps nextPage, so the next load-more asks for the same page.
                status.onFail();
            }
        })).execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        list.onDestroy();
    }
}

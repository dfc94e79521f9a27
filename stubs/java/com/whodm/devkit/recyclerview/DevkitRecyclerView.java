// Stands in for com.whodm.devkit.recyclerview.DevkitRecyclerView (whodm devkit recyclerview): a paged list with pull-to-refresh, headers and an empty view.
package com.whodm.devkit.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.whodm.devkit.recyclerview.adapter.MultipleItemAdapter;
import com.whodm.devkit.recyclerview.provider.ItemProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows come from the bound ItemProviders (bindProvider) in holders made by the creator
 * (setCreator). setOnRefresh gives the first page (pull down, callRefresh); setRequestMore gives
 * the next page when the list is scrolled to its end, until a status says onEnd/onRefreshEnd.
 */
public class DevkitRecyclerView<T, VH extends RecyclerView.ViewHolder> extends FrameLayout {

    /** Gives the first page of the list. */
    public interface OnRefreshListener {
        void onRefresh(OnRefreshStatus status);
    }

    /** While canPass() is false, touches go to passThrough instead of the list. */
    public interface OnInterceptListener {
        boolean canPass();

        void passThrough(MotionEvent event);
    }

    /** A header view told when the list is destroyed. */
    public interface OnViewDispose {
        void onDestroy();
    }

    private final SwipeRefreshLayout refreshLayout;
    private final RecyclerView recyclerView;
    private final MultipleItemAdapter<T, VH> adapter;
    private final List<ItemProvider<T, VH>> providers = new ArrayList<>();

    private ViewHolderCreator<? extends VH> creator;
    private View emptyView;
    private OnRefreshListener onRefresh;
    private OnRequestMoreListener requestMore;
    private OnInterceptListener interceptListener;
    private Runnable headerResetHandler;

    /** Counts refreshes, so a status from an earlier one is ignored. */
    private int generation;
    private boolean hasMore = true;
    private boolean loadingMore;
    private boolean paused;
    /** The empty view shows only once some data (maybe none) has been set. */
    private boolean dataSet;

    public DevkitRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public DevkitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DevkitRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshLayout = new SwipeRefreshLayout(context);
        refreshLayout.setEnabled(false);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        refreshLayout.addView(recyclerView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(refreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        adapter = new MultipleItemAdapter<>(this::createHolder);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(this::doRefresh);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void bindProvider(ItemProvider<?, ?>... items) {
        for (ItemProvider<?, ?> item : items) {
            ItemProvider<T, VH> provider = (ItemProvider<T, VH>) item;
            providers.add(provider);
            adapter.getProviders().add(provider);
            provider.setDevkitRecyclerView(this);
        }
    }

    public void setCreator(ViewHolderCreator<? extends VH> creator) {
        this.creator = creator;
    }

    public void addHeader(View header) {
        adapter.addHeader(header);
    }

    /** The view shown instead of the rows while there is no data; null shows none. */
    public void setEmpty(@Nullable View view) {
        if (emptyView != null) {
            removeView(emptyView);
        }
        emptyView = view;
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        updateEmpty();
    }

    public void setOnRefresh(OnRefreshListener listener) {
        this.onRefresh = listener;
        refreshLayout.setEnabled(listener != null);
    }

    public void setRequestMore(OnRequestMoreListener listener) {
        this.requestMore = listener;
    }

    public boolean isRquestMoreSetted() {
        return requestMore != null;
    }

    /** Run each time a refresh has put its first page in. */
    public void setDefaultHeaderResetHandler(Runnable handler) {
        this.headerResetHandler = handler;
    }

    /** The list's RecyclerView scroll state (0 idle). */
    public int getScrollState() {
        return recyclerView.getScrollState();
    }

    public void setOnInterceptListener(OnInterceptListener listener) {
        this.interceptListener = listener;
    }

    /** Asks for the first page with the refresh spinner showing. */
    public void callRefresh() {
        refreshLayout.setRefreshing(true);
        doRefresh();
    }

    /** Asks for the first page without showing the spinner. */
    public void callRefreshWithoutAnimation() {
        doRefresh();
    }

    /** Puts in a first page: paging starts again (a last page is followed by onEnd). */
    public void setData(List<? extends T> items) {
        dataSet = true;
        hasMore = true;
        adapter.setData(items);
        updateEmpty();
        post(this::checkLoadMore);
    }

    public void addData(T item) {
        adapter.addData(item);
        updateEmpty();
    }

    public List<T> getItemList() {
        return adapter.getData();
    }

    /** No more pages are asked for until the next refresh or setData. */
    public void onEnd() {
        hasMore = false;
        loadingMore = false;
    }

    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        updateEmpty();
    }

    /** Rebinds the row of data position position. */
    public void notifyItemChanged(int position) {
        adapter.notifyDataItemChanged(position);
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        recyclerView.addItemDecoration(decoration);
    }

    /** No next page is asked for while paused. */
    public void onPause() {
        paused = true;
    }

    public void onResume() {
        paused = false;
        checkLoadMore();
    }

    /** Destroys the providers and the headers that take it; the list keeps no rows. */
    public void onDestroy() {
        generation++;
        for (ItemProvider<T, VH> provider : providers) {
            provider.onDestroy();
        }
        for (View header : adapter.getHeaders()) {
            if (header instanceof OnViewDispose) {
                ((OnViewDispose) header).onDestroy();
            }
        }
        recyclerView.setAdapter(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (interceptListener != null && !interceptListener.canPass()) {
            interceptListener.passThrough(ev);
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @SuppressWarnings("unchecked")
    private VH createHolder(View view) {
        if (creator != null) {
            return creator.create(view);
        }
        return (VH) new RecyclerView.ViewHolder(view) {
        };
    }

    private void doRefresh() {
        if (onRefresh == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
        final int current = ++generation;
        loadingMore = false;
        onRefresh.onRefresh(new OnRefreshStatus() {
            @Override
            @SuppressWarnings("unchecked")
            public void onComplete(List<?> data) {
                if (current != generation) return;
                refreshLayout.setRefreshing(false);
                hasMore = true;
                setData((List<T>) data);
                if (headerResetHandler != null) {
                    headerResetHandler.run();
                }
            }

            @Override
            public void onComplete() {
                if (current != generation) return;
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onEmpty() {
                if (current != generation) return;
                refreshLayout.setRefreshing(false);
                setData(new ArrayList<>());
                hasMore = false;
            }

            @Override
            public void onRefreshEnd() {
                if (current != generation) return;
                onEnd();
            }

            @Override
            public void onError() {
                if (current != generation) return;
                refreshLayout.setRefreshing(false);
            }
        });
    }

    private void checkLoadMore() {
        if (paused || loadingMore || !hasMore || requestMore == null || adapter.getData().isEmpty()) {
            return;
        }
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (!(manager instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        if (last == RecyclerView.NO_POSITION || last < adapter.getItemCount() - 2) {
            return;
        }
        loadingMore = true;
        final int current = generation;
        requestMore.requestMore(new OnLoadMoreStatus() {
            @Override
            @SuppressWarnings("unchecked")
            public void onLoadMoreComplete(List<?> data) {
                if (current != generation) return;
                loadingMore = false;
                adapter.addData((List<T>) data);
            }

            @Override
            public void onEnd() {
                if (current != generation) return;
                DevkitRecyclerView.this.onEnd();
            }

            @Override
            public void onFail() {
                if (current != generation) return;
                loadingMore = false;
            }
        });
    }

    private void updateEmpty() {
        if (emptyView != null) {
            emptyView.setVisibility(dataSet && adapter.getData().isEmpty() ? VISIBLE : GONE);
        }
    }
}

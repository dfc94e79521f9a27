/*
 * Shows a bottom sheet of text rows with a cancel row below the list. Rows come from string
 * resource ids passed to setItemTitles, which refills the list the adapter holds. Item taps report
 * their position and the cancel row reports onCancel, both to one listener. showAtBottom fades the
 * host activity's window to 0.4 alpha, and the overridden dismiss sets it back to 1, so every
 * close that goes through dismiss restores the activity.
 */
package com.bellenix.xunai.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.njct.tcthl.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 更多界面弹窗
 * Full-width bottom popup listing string items. The host activity is dimmed while it is shown.
 */
public class MorePopupWindow extends PopupWindow {
    private View contentView;
    public TextView cancelTextView;
    private Activity activity;
    private RecyclerView recyclerView;
    private MorePopupAdapter adapter;
    /**
     * The adapter is given this same list, so setItemTitles changes it in place and then notifies
     * the adapter.
     */
    private List<String> items = new ArrayList<>();
    private MorePopupListener listener;

    public MorePopupWindow(Activity context) {
        super(context);
        this.activity = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.layout_more_popupwindow, null);
        cancelTextView = contentView.findViewById(R.id.tv_cancel);
        recyclerView = contentView.findViewById(R.id.rc);
        cancelTextView.setOnClickListener(this::onCancelClick);
        setContentView(contentView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key events, so the back key closes it through dismiss and
        // the alpha is restored.
        setFocusable(true);
        //动画效果
        setAnimationStyle(R.style.PopupAnimation);
        setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.transparent_no_color)));
        contentView.setOnTouchListener(this::onTouchOutside);
        adapter = new MorePopupAdapter(items);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Positions are adapter positions; after setItemTitles, position 0 is the first title id
        // in the array.
        recyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * Resolves each id through the activity in array order; an empty array leaves the list empty.
     */
    public void setItemTitles(int[] titles){
        items.clear();
        for (int i = 0; i < titles.length; i++) {
            items.add(activity.getString(titles[i]));
        }
        adapter.notifyDataSetChanged();
    }

    private void onCancelClick(View v) {
        if(listener != null){
            listener.onCancel();
        }
        dismiss();
    }

    //点击外部消失
    private boolean onTouchOutside(View v, MotionEvent event) {
        View coordinator = contentView.findViewById(R.id.pop_layout);
        int top = coordinator.getTop();
        int y = (int) event.getY();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (y < top) {
                dismiss();
            }
        }
        return true;
    }


    /**
     * 隐藏弹窗
     */
    @Override
    public void dismiss() {
        setWindowAlpha(1f);
        super.dismiss();
    }

    /**
     * 设置窗口的透明度
     */
    public void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.alpha = alpha;
        activity.getWindow().setAttributes(params);
    }

    public void setListener(MorePopupListener listener) {
        this.listener = listener;
    }

    /**
     * The activity window is faded right after the popup is placed, and dismiss sets the alpha
     * back to 1.
     */
    public void showAtBottom(View anchor) {
        showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        setWindowAlpha(0.4f);
    }

    public interface MorePopupListener {
        void onItemClick(int index);

        void onCancel();
    }
}

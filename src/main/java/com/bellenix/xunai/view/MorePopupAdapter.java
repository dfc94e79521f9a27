/*
 * Inflates item_more_popup for each string in the list and writes that string into the row's
 * tv_title view. BaseQuickAdapter creates the holders and calls convert.
 */
package com.bellenix.xunai.view;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njct.tcthl.R;

import java.util.List;

/**
 * The rows of MorePopupWindow: one title a row.
 */
public class MorePopupAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MorePopupAdapter(List<String> items) {
        super(R.layout.item_more_popup, items);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_title, item);
    }
}

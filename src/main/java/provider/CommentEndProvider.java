/*
 * A static end-of-list row, picked for any CommentEnd item; its layout id doubles as its view
 * type.
 */
package provider;

import android.content.Context;

import com.bellenix.xunai.function.square.bean.CommentEnd;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njct.tcthl.R;
import com.whodm.devkit.recyclerview.ItemBean;
import com.whodm.devkit.recyclerview.provider.ItemProvider;

/** The comment list's "no more comments" row. */
public class CommentEndProvider extends ItemProvider<ItemBean, BaseViewHolder> {
    @Override
    public int layout() {
        return R.layout.item_comment_end;
    }

    @Override
    public int viewType() {
        return R.layout.item_comment_end;
    }

    @Override
    public boolean isInstance(Object item, int position) {
        return item instanceof CommentEnd;
    }

    @Override
    public void convert(Context context, BaseViewHolder holder, ItemBean item, int position) {
    }
}

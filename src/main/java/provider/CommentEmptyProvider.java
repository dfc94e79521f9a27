/*
 * A static row shown when a moment has no comments, picked for any CommentEmpty item.
 */
package provider;

import android.content.Context;

import com.bellenix.xunai.function.square.bean.CommentEmpty;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njct.tcthl.R;
import com.whodm.devkit.recyclerview.ItemBean;
import com.whodm.devkit.recyclerview.provider.ItemProvider;

/** The comment list's "no comments yet" row. */
public class CommentEmptyProvider extends ItemProvider<ItemBean, BaseViewHolder> {
    @Override
    public int layout() {
        return R.layout.item_comment_empty;
    }

    @Override
    public int viewType() {
        // Reusing the layout id as the view type keeps it distinct from the other providers, which
        // do the same with their own layouts.
        return R.layout.item_comment_empty;
    }

    @Override
    public boolean isInstance(Object item, int position) {
        return item instanceof CommentEmpty;
    }

    /**
     * The layout holds fixed content, so there is nothing to bind.
     */
    @Override
    public void convert(Context context, BaseViewHolder holder, ItemBean item, int position) {
    }
}

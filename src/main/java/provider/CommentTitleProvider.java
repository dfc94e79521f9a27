/*
 * Binds the header above the comments, showing their count in a formatted string and wiring the
 * sort switch to the screen.
 */
package provider;

import android.content.Context;

import com.bellenix.xunai.function.square.bean.CommentTitle;
import com.bellenix.xunai.function.square.view.TypeSwitchView;
import com.chad.library.adapter.base.BaseViewHolder;
import com.njct.tcthl.R;
import com.whodm.devkit.recyclerview.ItemBean;
import com.whodm.devkit.recyclerview.provider.ItemProvider;

import callback.CommentActionListener;

/** The title row over the comments: their count and the sort switch, which tells the screen. */
public class CommentTitleProvider extends ItemProvider<ItemBean, BaseViewHolder> {
    private final Context context;

    public CommentTitleProvider(Context context) {
        this.context = context;
    }

    @Override
    public int layout() {
        return R.layout.item_comment_title;
    }

    @Override
    public int viewType() {
        return R.layout.item_comment_title;
    }

    @Override
    public boolean isInstance(Object item, int position) {
        return item instanceof CommentTitle;
    }

    @Override
    public void convert(Context context, BaseViewHolder holder, ItemBean item, int position) {
        // The count goes into the str_comment_count format string, using the context passed to
        // convert().
        holder.setText(R.id.tv_comment_title, context.getString(R.string.str_comment_count, ((CommentTitle) item).getCount()));
        TypeSwitchView sort = holder.getView(R.id.type_switch);
        // Checks the constructor's context, not convert()'s argument; when it is not a
        // CommentActionListener, the sort switch gets no listener.
        if (this.context instanceof CommentActionListener) {
            // The method reference passes each switch event straight to onSortChanged; binding
            // again replaces the earlier listener.
            sort.setOnTypeSwitchListener(((CommentActionListener) this.context)::onSortChanged);
        }
    }
}

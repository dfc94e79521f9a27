package callback;

import com.bellenix.xunai.function.square.bean.Comment;

/** The comment list's actions for its screen. */
public interface CommentActionListener {
    /** A reply target was picked (comment), or cleared (isVoice true, comment null). */
    void onReplySelected(boolean isVoice, Comment comment);

    /** The comments' sort order changed (0 hot, 1 new). */
    void onSortChanged(int position);
}

/*
 * Keeps a process-wide list of voice comments and posts each one as it is added. add puts the
 * comment in the list first, so getPending includes it at once, then sends a request, and a
 * successful reply removes it. The list is guarded by the instance lock, and getPending returns a
 * copy so callers can iterate without holding the lock.
 */
package store;

import com.bellenix.xunai.function.square.bean.Comment;
import com.bellenix.xunai.function.square.bean.CommentInfo;
import com.bellenix.xunai.function.square.bean.PostComment;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.schedule.Task;

import java.util.ArrayList;
import java.util.List;

import api.PostCommentRequest;

/**
 * Voice comments recorded here: each is kept (shown at once) and posted to the server; it stays
 * pending until the server has it.
 */
public class CommentStore {
    private static final CommentStore instance = new CommentStore();
    private final List<Comment> pending = new ArrayList<>();

    public static CommentStore getInstance() {
        return instance;
    }

    public synchronized List<Comment> getPending() {
        return new ArrayList<>(pending);
    }

    public void add(Comment comment) {
        synchronized (this) {
            pending.add(comment);
        }
        CommentInfo info = comment.getCommentInfo();
        // A top-level comment sends an empty reply id, and a reply sends the id of the comment it
        // answers.
        String replyId = comment.getReplyTo() == null ? "" : comment.getReplyTo().getCommentId();
        Task.create(this).with(new PostCommentRequest(new ResultListener<PostComment>() {
            @Override
            public void result(PostComment postComment) {
                // Takes the same lock as add and getPending, because the thread this callback runs
                // on is not fixed here.
                synchronized (CommentStore.this) {
                    pending.remove(comment);
                }
            }

            // On failure the comment stays in pending.
            @Override
            public void fail(ResultCode resultCode) {
            }
        }, comment.getMomentId(), replyId, 2, info.getVoiceSrc(), info.getVoicePcmSrc(), info.getVoiceDuration(), null)).execute();
    }
}

/*
 * Posts to moment/comment/like for one comment of a moment and parses the answer as CommentLike.
 */
package request;

import com.bellenix.xunai.function.square.bean.CommentLike;
import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/** Likes a comment, or cancels the like. */
public class CommentLikeRequest extends JsonPostRequest<CommentLike> {
    /**
     * Both ids are fixed at construction, so one request object serves a single comment.
     */
    private final String momentId;
    private final String commentId;

    public CommentLikeRequest(ResultListener<CommentLike> listener, String momentId, String commentId) {
        super(listener);
        this.momentId = momentId;
        this.commentId = commentId;
    }

    @Override
    public String url() {
        return "moment/comment/like";
    }

    @Override
    public Type getObjectType() {
        return CommentLike.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        // Both ids go into the form. Nothing in the request marks like or unlike, so the same call
        // serves both.
        map.put("momentId", momentId);
        map.put("commentId", commentId);
    }
}

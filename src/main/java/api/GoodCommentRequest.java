/*
 * POST to moment/comment/good that sends the moment and comment ids as form fields; the answer is
 * parsed into GoodComment.
 */
package api;

import com.bellenix.xunai.function.square.bean.GoodComment;
import com.whodm.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/** Sets a comment on one's own moment as its good ("god") comment, or cancels that. */
public class GoodCommentRequest extends JsonPostRequest<GoodComment> {
    private final String momentId;
    private final String commentId;

    public GoodCommentRequest(String momentId, String commentId) {
        this.momentId = momentId;
        this.commentId = commentId;
    }

    @Override
    public String url() {
        return "moment/comment/good";
    }

    @Override
    public Type getObjectType() {
        return GoodComment.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        map.put("momentId", momentId);
        map.put("commentId", commentId);
    }
}

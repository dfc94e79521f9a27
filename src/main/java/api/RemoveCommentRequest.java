/*
 * POST to moment/comment/remove with the moment and comment ids as form fields; the answer has no
 * body to parse, so its type is Void.
 */
package api;

import com.whodm.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/** Removes a comment (one's own, or any on one's own moment). */
public class RemoveCommentRequest extends JsonPostRequest<Void> {
    private final String momentId;
    private final String commentId;

    public RemoveCommentRequest(String momentId, String commentId) {
        this.momentId = momentId;
        this.commentId = commentId;
    }

    @Override
    public String url() {
        return "moment/comment/remove";
    }

    @Override
    public Type getObjectType() {
        return Void.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        map.put("momentId", momentId);
        map.put("commentId", commentId);
    }
}

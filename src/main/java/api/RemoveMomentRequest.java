/*
 * POST to moment/remove with the moment id as the only form field; the answer is parsed into a
 * CommentRemove object.
 */
package api;

import com.bellenix.xunai.function.square.bean.CommentRemove;
import com.whodm.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/** Removes one's own moment. */
public class RemoveMomentRequest extends JsonPostRequest<CommentRemove> {
    private final String momentId;

    /**
     * The id is the only input; no listener is passed to the superclass.
     */
    public RemoveMomentRequest(String momentId) {
        this.momentId = momentId;
    }

    @Override
    public String url() {
        return "moment/remove";
    }

    @Override
    public Type getObjectType() {
        return CommentRemove.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        map.put("momentId", momentId);
    }
}

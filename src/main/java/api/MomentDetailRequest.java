/*
 * GET to moment/detail for a MomentDetail, with the moment id, a numeric sort and an optional
 * comment id as query parameters.
 */
package api;

import com.bellenix.xunai.function.square.bean.MomentDetail;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

/** A moment with its good comments; commentId names a comment to show first, if any. */
public class MomentDetailRequest extends JsonGetRequest<MomentDetail> {
    private final String momentId;
    private final int sort;
    private final String commentId;

    /**
     * sort is held as an int and turned into text only when the query is built.
     */
    public MomentDetailRequest(String momentId, int sort, String commentId) {
        this.momentId = momentId;
        this.sort = sort;
        this.commentId = commentId;
    }

    @Override
    public String url() {
        return "moment/detail";
    }

    @Override
    public Type getObjectType() {
        return MomentDetail.class;
    }

    @Override
    public void addParams(Map<String, String> params) {
        params.put("momentId", momentId);
        // For example, sort 1 is sent as "1".
        params.put("sort", String.valueOf(sort));
        params.put("commentId", commentId);
    }
}

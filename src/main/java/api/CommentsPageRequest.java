/*
 * GET to moment/comments for one page of a moment's comments; the answer is parsed into
 * CommentsPageWrapper and handed to the listener.
 */
package api;

import com.bellenix.xunai.function.square.bean.CommentsPageWrapper;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/** One page of a moment's comments in sort order sort ("0" hot, "1" new); page "0" is the first. */
public class CommentsPageRequest extends JsonGetRequest<CommentsPageWrapper> {
    private final String momentId;
    private final String sort;
    private final String page;

    /**
     * All three values are strings and go into the query as given, so sort and page must already
     * be in the server's text form.
     */
    public CommentsPageRequest(String momentId, String sort, String page, ResultListener<CommentsPageWrapper> listener) {
        super(listener);
        this.momentId = momentId;
        this.sort = sort;
        this.page = page;
    }

    @Override
    public String url() {
        return "moment/comments";
    }

    @Override
    public Type getObjectType() {
        return CommentsPageWrapper.class;
    }

    @Override
    public void addParams(Map<String, String> params) {
        params.put("momentId", momentId);
        params.put("sort", sort);
        params.put("page", page);
    }
}

/*
 * Builds the GET for one page of one user's moments. url() gives the relative path "moment/list",
 * and addParams() puts the uid and page strings given at construction into the query map. The
 * reply is typed as MomentsPage and goes to the listener handed to the superclass.
 */
package momentapi;

import com.bellenix.xunai.function.square.bean.MomentsPage;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/** One page of a user's moments; page "0" is the first. */
public class MomentsRequest extends JsonGetRequest<MomentsPage> {
    private final String uid;
    private final String page;

    public MomentsRequest(String uid, String page, ResultListener<MomentsPage> listener) {
        super(listener);
        this.uid = uid;
        this.page = page;
    }

    @Override
    public String url() {
        return "moment/list";
    }

    @Override
    public Type getObjectType() {
        // Must match the MomentsPage type argument, so the parsed reply has the type the listener
        // expects.
        return MomentsPage.class;
    }

    @Override
    public void addParams(Map<String, String> params) {
        params.put("uid", uid);
        params.put("page", page);
    }
}

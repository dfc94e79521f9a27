/*
 * Builds the GET for one page of the moments under a topic, on the path "moment/topic". The topic
 * and page strings from the constructor go into the query map in addParams(). The reply is typed
 * as MomentsPage, the same page type the user moments request uses.
 */
package momentapi;

import com.bellenix.xunai.function.square.bean.MomentsPage;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/** One page of the moments of a topic; page "0" is the first. */
public class TopicMomentsRequest extends JsonGetRequest<MomentsPage> {
    private final String topic;
    private final String page;

    public TopicMomentsRequest(String topic, String page, ResultListener<MomentsPage> listener) {
        super(listener);
        this.topic = topic;
        this.page = page;
    }

    @Override
    public String url() {
        return "moment/topic";
    }

    @Override
    public Type getObjectType() {
        // Kept equal to the MomentsPage type argument, so the reply fits the listener's type.
        return MomentsPage.class;
    }

    @Override
    public void addParams(Map<String, String> params) {
        params.put("topic", topic);
        params.put("page", page);
    }
}

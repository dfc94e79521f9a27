/*
 * Posts a moment's id to moment/favor and parses the answer as MomentFavor.
 */
package request;

import com.bellenix.xunai.function.square.bean.MomentFavor;
import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/** Likes (favors) a moment, or cancels the like. */
public class FavorRequest extends JsonPostRequest<MomentFavor> {
    private final String momentId;

    /**
     * No listener is given; the superclass's no-argument constructor is used implicitly.
     */
    public FavorRequest(String momentId) {
        this.momentId = momentId;
    }

    public FavorRequest(ResultListener<MomentFavor> listener, String momentId) {
        super(listener);
        this.momentId = momentId;
    }

    @Override
    public String url() {
        return "moment/favor";
    }

    @Override
    public Type getObjectType() {
        return MomentFavor.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        // Only the moment id goes into the form.
        map.put("momentId", momentId);
    }
}

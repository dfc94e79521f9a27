/*
 * Fetches the ads of one placement from ad/list and parses the answer as Ads. The placement number
 * is the only parameter.
 */
package request;

import com.bellenix.xunai.function.ad.Ads;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 广告位: the ads of one place of the app (29 the mine tab's banner, 38 the IM banner).
 */
public class AdsRequest extends JsonGetRequest<Ads> {
    private final int position;

    public AdsRequest(ResultListener<Ads> listener, int position) {
        super(listener);
        this.position = position;
    }

    @Override
    public String url() {
        return "ad/list";
    }

    @Override
    public Type getObjectType() {
        return Ads.class;
    }

    @Override
    public void addParams(Map<String, String> params) {
        // Sent as decimal text, so position 38 goes out as "38".
        params.put("position", String.valueOf(position));
    }
}

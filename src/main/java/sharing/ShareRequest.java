/*
 * Asks share/info for the Share of one thing on one channel.
 */
package sharing;

import com.bellenix.xunai.function.share.bean.Share;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;
import java.util.Map;

/** The share of a thing (type 5 a moment, id) for a channel (1 WeChat friends, 2 WeChat moments). */
public class ShareRequest extends JsonGetRequest<Share> {
    private final int channel;
    private final int type;
    private final String id;

    /**
     * Takes no listener; the superclass's no-argument constructor is used implicitly.
     */
    public ShareRequest(int channel, int type, String id) {
        this.channel = channel;
        this.type = type;
        this.id = id;
    }

    @Override
    public String url() {
        return "share/info";
    }

    @Override
    public Type getObjectType() {
        return Share.class;
    }

    @Override
    public void addParams(Map<String, String> params) {
        // channel and type go as decimal text and id as given; for example, channel 1 and type 5
        // send "1" and "5".
        params.put("channel", String.valueOf(channel));
        params.put("type", String.valueOf(type));
        params.put("id", id);
    }
}

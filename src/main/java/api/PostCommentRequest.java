/*
 * POST to moment/comment/post that adds a comment or a reply to a moment. Every field is sent as a
 * form value whatever the type, and the answer is parsed into PostComment.
 */
package api;

import com.bellenix.xunai.function.square.bean.PostComment;
import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Posts a comment on a moment, maybe replying to comment replyId: text content, or (type 2) a voice
 * of voiceDuration ms.
 */
public class PostCommentRequest extends JsonPostRequest<PostComment> {
    private final String momentId;
    private final String replyId;
    private final int type;
    private final String voiceSrc;
    private final String voicePcmSrc;
    private final int voiceDuration;
    private final String content;

    /**
     * The listener goes to the superclass; each remaining argument maps one to one onto a form
     * field.
     */
    public PostCommentRequest(ResultListener<PostComment> listener, String momentId, String replyId, int type,
                              String voiceSrc, String voicePcmSrc, int voiceDuration, String content) {
        super(listener);
        this.momentId = momentId;
        this.replyId = replyId;
        this.type = type;
        this.voiceSrc = voiceSrc;
        this.voicePcmSrc = voicePcmSrc;
        this.voiceDuration = voiceDuration;
        this.content = content;
    }

    @Override
    public String url() {
        return "moment/comment/post";
    }

    @Override
    public Type getObjectType() {
        return PostComment.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        map.put("momentId", momentId);
        map.put("replyId", replyId);
        map.put("type", String.valueOf(type));
        map.put("voiceSrc", voiceSrc);
        map.put("voicePcmSrc", voicePcmSrc);
        map.put("voiceDuration", String.valueOf(voiceDuration));
        map.put("content", content);
    }
}

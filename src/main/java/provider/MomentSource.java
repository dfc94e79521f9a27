/*
 * Lets a list look up a Moment by its id and like one comment of that moment.
 */
package provider;

import com.bellenix.xunai.function.square.bean.Moment;

/** The moments a list shows, and the comment actions on them. */
public interface MomentSource {
    Moment getMomentById(String momentId);

    void likeComment(String momentId, String commentId);
}

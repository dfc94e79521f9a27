/*
 * Styles one topic in text and makes it open the topic screen when tapped.
 */
package span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.bellenix.xunai.function.square.TopicActivity;

/** A "#topic#" in a moment's text: coloured, and a tap opens the topic. */
public class HashTagSpan extends ClickableSpan {
    private final int color;
    private final String key;

    public HashTagSpan(int color, String key) {
        this.color = color;
        this.key = key;
    }

    @Override
    public void onClick(@NonNull View widget) {
        // key is passed to TopicActivity unchanged.
        TopicActivity.start(widget.getContext(), key);
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        ds.setColor(color);
        // Replaces ClickableSpan's default link colour and underline with color and no underline.
        ds.setUnderlineText(false);
    }
}

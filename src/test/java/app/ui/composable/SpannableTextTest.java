/*
 * Checks that converting an Android spanned string to a Compose AnnotatedString turns each image
 * span into one character and moves every other span's range to match. convert calls the Kotlin
 * top-level function by reflection and keeps only the AnnotatedString from the returned pair.
 * emoji builds a sized image span that the test attaches to placeholder text.
 */
package app.ui.composable;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.SpanStyle;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.DensityKt;

import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SpannableText's conversion of Android spans: each image becomes one inline character. */
@RunWith(RobolectricTestRunner.class)
public class SpannableTextTest {
    /**
     * Calls with density 2, font scale 1, a zero packed text unit and no base style. It returns
     * only the first element of the Pair, so whatever the second element holds is never checked
     * here.
     */
    private static AnnotatedString convert(CharSequence text) throws Exception {
        // toAnnotatedString takes a TextUnit (a long here), so its JVM name carries a suffix
        Pair<?, ?> result = (Pair<?, ?>) SpannableTextKt.class
                .getMethod("toAnnotatedString-xMeaFFI", CharSequence.class, Density.class, long.class, SpanStyle.class)
                .invoke(null, text, DensityKt.Density(2f, 1f), 0L, null);
        return (AnnotatedString) result.getFirst();
    }

    private static ImageSpan emoji() {
        ColorDrawable drawable = new ColorDrawable(Color.RED);
        // Sets the bounds so the drawable has a 28 by 28 size; a ColorDrawable with no bounds set
        // measures as zero by zero.
        drawable.setBounds(0, 0, 28, 28);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
    }

    /** Text between two images is kept whole, and styles before, on and after the images land on their own characters. */
    @Test
    public void stylesKeepTheirCharactersAroundImages() throws Exception {
        // Offsets in the source: "a" is 0, the first "[emoji]" is 1 to 8, "bc" is 8 to 10, the
        // second "[emoji]" is 10 to 17 and "de" is 17 to 19, for 19 characters in all.
        SpannableStringBuilder text = new SpannableStringBuilder("a")
                .append("[emoji]", emoji(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE).append("bc")
                .append("[emoji]", emoji(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE).append("de");
        // Offsets 17 to 19 cover "de". After conversion this becomes 5 to 7.
        text.setSpan(new BackgroundColorSpan(Color.YELLOW), 17, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), 8, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new UnderlineSpan(), 1, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StrikethroughSpan(), 18, 19, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        AnnotatedString shown = convert(text);
        // Each seven-character "[emoji]" becomes a single U+FFFD, so the 19 characters become 7.
        assertEquals("a\uFFFDbc\uFFFDde", shown.getText());
        List<String> styled = new ArrayList<>();
        for (AnnotatedString.Range<SpanStyle> range : shown.getSpanStyles())
            styled.add(shown.getText().substring(range.getStart(), range.getEnd()));
        // The expected strings are in the order the spans were set, so the test also fixes the
        // order of getSpanStyles.
        assertEquals(List.of("de", "bc", "\uFFFDbc", "e"), styled);
    }
}

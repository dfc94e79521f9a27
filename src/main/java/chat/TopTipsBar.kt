/*
 * Converts a Spanned into an AnnotatedString that keeps the plain text, colors each URLSpan range
 * blue and tags it with its URL, then shows it as clickable text on a light orange bar. A tap
 * looks up a url tag covering the tapped offset and passes that URL to onLinkClick; taps outside
 * links do nothing.
 */
package chat

import android.text.Spanned
import android.text.style.URLSpan
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.ClickableText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

/** A tips line under the top bar (server HTML); a tap on one of its links hands the link's URL on. */
@Composable
fun TopTipsBar(text: Spanned, fontSize: TextUnit, onLinkClick: (String) -> Unit) {
    val annotated: AnnotatedString = buildAnnotatedString {
        append(text.toString())
        // The whole string is appended from index 0, so span offsets from the Spanned apply to the
        // builder unchanged.
        text.getSpans(0, text.length, URLSpan::class.java).forEach { span ->
            val s = text.getSpanStart(span)
            val e = text.getSpanEnd(span)
            addStyle(SpanStyle(color = Color(0xFF4A90E2)), s, e)
            addStringAnnotation("url", span.url, s, e)
        }
    }
    ClickableText(
        annotated,
        Modifier.fillMaxWidth().background(Color(0xFFFFF4E5)).padding(horizontal = 12.dp, vertical = 6.dp),
        style = TextStyle(fontSize = fontSize, color = Color(0xFF8A5A00)),
    ) { offset ->
        annotated.getStringAnnotations("url", offset, offset).firstOrNull()?.let { onLinkClick(it.item) }
    }
}

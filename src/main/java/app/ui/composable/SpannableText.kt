/*
 * Renders Android Spanned text with Compose. SpannableText merges its style arguments and converts
 * the text once through toAnnotatedString. It adds the resulting image entries to the inline
 * content and passes everything to Text, while a pointer handler maps taps through the latest
 * layout to string annotations. toAnnotatedString copies the text left to right, replacing each
 * ImageSpan's characters with an inline marker and recording in imageCutBucket how far later
 * offsets move. It then adds every other span's style over a range that getCutRange has shifted
 * back by those cuts, and getSpanRange additionally adjusts ranges by span flags.
 */
package app.ui.composable

import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.Spanned
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.text.style.RelativeSizeSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.URLSpan
import android.text.style.UnderlineSpan
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import coil.compose.AsyncImage
import kotlinx.coroutines.coroutineScope
import java.util.ArrayList

/**
 * Displays a text, converting its Android spans into Compose text styles and inline images.
 *
 * @param modifier        Modifier applied to the text. Tap handling for string annotations is added to it.
 * @param text            Text to be displayed.
 * @param spanStyle       The style to be applied to substrings with annotations in this text.
 * @param color           Color to apply to the text.
 * @param fontSize        Font size. Relative size spans scale the font size of the merged style.
 * @param fontStyle       Font style (italic or normal).
 * @param fontWeight      Font boldness (e.g. bold).
 * @param fontFamily      The font family to be used during rendering.
 * @param letterSpacing   Spacing between individual characters.
 * @param textDecoration  Text decorations (e.g. strikethrough and underline).
 * @param textAlign       The alignment of the text within its paragraphs.
 * @param lineHeight      Line height.
 * @param overflow        How visual text overflow should be handled.
 * @param softWrap        Whether the text should break at soft line breaks.
 * @param maxLines        Maximum line restriction.
 * @param inlineContent   A map of blocks, such as images, which will be displayed inline with the text. Images from image spans are added to it.
 * @param onTextLayout    Callback for the calculated text layout.
 * @param style           The TextStyle style that will serve as the basis for the rest of the style arguments.
 * @param onClick         Called with the item of the tapped string annotation.
 */
@Composable
fun SpannableText(
    modifier: Modifier = Modifier,
    text: CharSequence,
    spanStyle: SpanStyle? = null,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Integer.MAX_VALUE,
    inlineContent: Map<String, InlineTextContent> = emptyMap(),
    onTextLayout: (TextLayoutResult) -> Unit = {},
    style: TextStyle = LocalTextStyle.current,
    onClick: (tag: String) -> Unit = {}
) {
    // The density is a remember key, so a density change rebuilds the image placeholders that were
    // converted from pixels.
    val densityReceiver: Density = LocalDensity.current
    // Explicit arguments override style fields, and unspecified ones keep style's values. With
    // style at 14sp and fontSize unspecified, mergedStyle.fontSize is 14sp, the base for relative
    // size spans. A null textAlign becomes Unspecified, so the style's own alignment stays.
    val mergedStyle: TextStyle = style.merge(
        TextStyle(
            color = color,
            fontSize = fontSize,
            fontWeight = fontWeight,
            fontStyle = fontStyle,
            fontFamily = fontFamily,
            letterSpacing = letterSpacing,
            textDecoration = textDecoration,
            textAlign = textAlign ?: TextAlign.Unspecified,
            lineHeight = lineHeight
        )
    )
    // Rebuilt only when text, density or spanStyle change. mergedStyle.fontSize is read inside but
    // is not a key, so a new fontSize or style alone keeps the sizes of the relative size spans
    // computed earlier.
    val annotatedString = remember(text, densityReceiver, spanStyle) {
        // first is the AnnotatedString to show; second is the images' inline content, keyed by the
        // text under each image.
        text.toAnnotatedString(densityReceiver, mergedStyle.fontSize, spanStyle)
    }
    // Right-hand entries win in Map.plus, so an image id overrides a caller entry with the same
    // key.
    val newInlineContent = inlineContent + annotatedString.second
    // Null until the first layout, and taps before then are ignored.
    val layoutResult: MutableState<TextLayoutResult?> = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Keyed on the text and onClick, so the gesture loop restarts with the current ones. It reads
    // the current layout through layoutResult.
    val newModifier = modifier.pointerInput(annotatedString, onClick) {
        // The block runs again after each gesture ends, so taps are handled one after another for
        // as long as the modifier is in place.
        forEachGesture {
            // Provides the return@coroutineScope label. Returning through it abandons the current
            // tap and lets forEachGesture wait for the next one.
            coroutineScope {
                // With its default argument, awaitFirstDown only accepts a down that no other
                // handler has consumed yet.
                val tapDown = awaitPointerEventScope { awaitFirstDown() }
                // The position is in the Text's own coordinates, which is what
                // getOffsetForPosition expects.
                val position = tapDown.position

                // Read at tap time rather than captured, because the pointerInput keys do not
                // include the layout.
                val result = layoutResult.value
                // The nearest character offset is used, so a tap beside a link on its line still
                // resolves to it.
                val offset = result?.getOffsetForPosition(position)
                // Only annotations covering that one offset count, and the first wins when several
                // overlap. Taps off an annotation return without consuming anything, leaving the
                // events to other handlers.
                val annotation = offset?.let { i ->
                    annotatedString.first
                        .getStringAnnotations(i, offset)
                        .firstOrNull()
                } ?: return@coroutineScope

                // The down is consumed only on a press change, so outer clickables do not also
                // react.
                if (tapDown.pressed != tapDown.previousPressed)
                    tapDown.consume()

                // waitForUpOrCancellation returns null when the gesture is cancelled or leaves the
                // bounds, so a drag does not reach onClick.
                val tapUp = awaitPointerEventScope {
                    waitForUpOrCancellation()?.apply {
                        if (pressed != previousPressed)
                            consume()
                    }
                }
                when {
                    // onClick receives the annotation item, which for links is the URL and not the
                    // "url" tag.
                    tapUp != null -> onClick(annotation.item)
                }
            }
        }
    }
    // Remembered so Text gets the same lambda across recompositions until onTextLayout changes. It
    // stores each layout for the tap handler before forwarding it.
    val newOnTextLayout: (TextLayoutResult) -> Unit = remember(layoutResult, onTextLayout) {
        { result: TextLayoutResult ->
            layoutResult.value = result
            onTextLayout(result)
        }
    }

    // Text gets the original arguments and style rather than mergedStyle, so it does its own
    // merging. mergedStyle only supplies the base size for relative size spans.
    Text(
        modifier = newModifier,
        text = annotatedString.first,
        color = color,
        fontSize = fontSize,
        fontStyle = fontStyle,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        letterSpacing = letterSpacing,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight,
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        inlineContent = newInlineContent,
        onTextLayout = newOnTextLayout,
        style = style
    )
}

/**
 * Returns the range of [span], shifted according to its inclusive/exclusive flags.
 */
fun Spanned.getSpanRange(span: Any): Pair<Int, Int> {
    // Flags are compared for exact equality, so a span whose flags carry extra bits keeps its raw
    // range, as does SPAN_INCLUSIVE_EXCLUSIVE. For example, SPAN_EXCLUSIVE_INCLUSIVE over 3..7
    // gives 4..8.
    val spanFlags = getSpanFlags(span)
    // For a span not attached to this text, both positions are -1 before any flag shift.
    var start = getSpanStart(span)
    var end = getSpanEnd(span)

    when (spanFlags) {
        Spannable.SPAN_EXCLUSIVE_INCLUSIVE -> {
            start++
            end++
        }

        // For SPAN_EXCLUSIVE_EXCLUSIVE over 3..7, only the start moves, giving 4..7.
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE -> {
            start++
        }

        // SPAN_INCLUSIVE_INCLUSIVE over 3..7 gives 3..8.
        Spannable.SPAN_INCLUSIVE_INCLUSIVE -> {
            end++
        }
    }

    return start to end
}

/**
 * Returns the range of [span], moved back by the characters cut out for the images listed in [imageCutBucket].
 */
fun Spanned.getCutRange(
    imageCutBucket: List<Pair<Int, Int>>,
    span: Any,
    includeFlags: Boolean = false
): Pair<Int, Int> {
    // Only relative size spans pass includeFlags, so only they use the flag-adjusted range.
    var (start, end) = if (includeFlags) getSpanRange(span) else getSpanStart(span) to getSpanEnd(span)

    // imageCutBucket is ordered by image end, and each second is the running total cut up to and
    // including that image. For start 15 with bucket [(9,6),(27,12)], entry (27,12) is the first at
    // or after 15 but not equal to it, so the previous total 6 is used and start becomes 9. An
    // offset equal to an image's end takes that image's own total.
    val startCutIndex = imageCutBucket.indexOfFirst { it.first >= start }
    // An empty bucket gives -1 here and a null lastOrNull below, so without images the range stays
    // as it is.
    if (startCutIndex >= 0) {
        val startBucketCount = if (imageCutBucket[startCutIndex].first == start) {
            imageCutBucket[startCutIndex].second
        } else if (startCutIndex > 0) {
            imageCutBucket[startCutIndex - 1].second
        } else {
            // The first image already ends after start, so nothing before start was cut. Start 5
            // with bucket [(9,6),(27,12)] stays 5.
            0
        }

        start -= startBucketCount
    } else {
        // Past every image, the last running total is subtracted.
        imageCutBucket.lastOrNull()?.let { start -= it.second }
    }

    // The end uses the same lookup. End 20 with that bucket finds (27,12) at index 1, takes the
    // previous total 6 and becomes 14; end 27 matches exactly and becomes 15.
    val endCutIndex = imageCutBucket.indexOfFirst { (it.first) >= end }
    if (endCutIndex >= 0) {
        val endBucketCount = if (imageCutBucket[endCutIndex].first == end) {
            imageCutBucket[endCutIndex].second
        } else if (endCutIndex > 0) {
            imageCutBucket[endCutIndex - 1].second
        } else {
            0
        }
        end -= endBucketCount
    } else {
        // When end lies past every image, the last running total is subtracted if that image
        // ends before end.
        val endBucket = imageCutBucket.lastOrNull()

        // Every entry ends before end in this branch, so the check holds whenever the bucket is
        // not empty. End 30 loses 12 and becomes 18.
        if (endBucket != null && endBucket.first < end) {
            end -= endBucket.second
        }
    }

    // Clamped so addStyle always gets a valid, possibly empty range. With bucket [(3,6)], start 3
    // and end 4 become -3 and -2, then 0 and 0.
    start = start.coerceAtLeast(0)
    end = end.coerceAtLeast(start)

    return start to end
}

/**
 * Rebuilds the text with images as inline content and returns it together with the id-to-content
 * map. A plain CharSequence is copied without styles and with an empty map.
 */
fun CharSequence.toAnnotatedString(
    density: Density,
    fontSize: TextUnit,
    spanStyle: SpanStyle?
): Pair<AnnotatedString, MutableMap<String, InlineTextContent>> {
    // Filled while images are appended; returned as the second element and merged into the
    // caller's inline content.
    val inlineContent = mutableMapOf<String, InlineTextContent>()

    // Any Spanned input takes the first branch; everything else is copied as plain text with no
    // styles, annotations or images.
    val annotatedString = when (val text = this) {
        is Spanned -> buildAnnotatedString {
            // Substrings come from this plain copy, while span positions are still read from text.
            val textStr = text.toString()
            // Each array holds the spans of one kind over the whole text, in getSpans order. Only
            // these kinds are converted, and spans of any other kind are dropped.
            val urlSpans = text.getSpans(0, text.length, URLSpan::class.java)
            val foregroundColorSpans = text.getSpans(0, text.length, ForegroundColorSpan::class.java)
            val backgroundColorSpans = text.getSpans(0, text.length, BackgroundColorSpan::class.java)
            val styleSpans = text.getSpans(0, text.length, StyleSpan::class.java)
            val underlineSpans = text.getSpans(0, text.length, UnderlineSpan::class.java)
            val strikeThroughSpans = text.getSpans(0, text.length, StrikethroughSpan::class.java)
            val imageSpans = text.getSpans(0, text.length, ImageSpan::class.java)
            val relativeSizeSpans = text.getSpans(0, text.length, RelativeSizeSpan::class.java)

            // getSpans does not return spans in text order. Sorting lets the text between images
            // be appended left to right.
            imageSpans.sortBy { text.getSpanStart(it) }

            // One entry per image, in start order: the image's clamped end in the original text
            // and the running total of characters cut up to that image.
            val imageCutBucket = ArrayList<Pair<Int, Int>>(imageSpans.size)
            var lastIndex = -1
            var cutCount = 0

            // For each image, the plain text since the previous image is appended, then the
            // marker. Text covered by an image is never appended.
            imageSpans.forEach { span ->
                val (start, end) = text.getSpanRange(span)

                // lastIndex is the previous image's exclusive end (-1 before the first). coerceIn keeps
                // the substring range from inverting when images touch or overlap.
                append(textStr.substring(lastIndex.coerceIn(0, start), start))

                // The id starts at the image start clamped into the text and ends at its clamped
                // end.
                val index = start.coerceIn(0, textStr.length - 1)
                // Clamped to the text length, so neither the substring nor the bucket entry goes
                // past the text.
                lastIndex = end.coerceIn(0, textStr.length)

                // The text under the image is the inline content id, so two images over identical
                // text share one entry and the later drawable replaces the earlier.
                val contentId = textStr.substring(index, lastIndex)

                // Each image adds six more characters to the offset cut from later spans.
                cutCount += 6
                imageCutBucket.add(lastIndex to cutCount)

                // Either a source string or the Drawable is used as the AsyncImage model.
                val spanDrawable = span.source ?: span.drawable
                // Without a Drawable the placeholder stays 1em square and the image gets no size
                // modifier.
                var width = 1.em
                var height = 1.em
                var newModifier: Modifier = Modifier

                // A span with a source string uses that string as the model, so only a drawable
                // without a source gets sized. Otherwise the 1em defaults stay.
                if (spanDrawable is Drawable) {
                    // Bounds are in pixels. Converting through dp gives the modifier and the
                    // placeholder the same size: at density 2 and font scale 1, 48px becomes 24dp
                    // and then 24sp.
                    val widthDp = with(density) { spanDrawable.bounds.width().toDp() }
                    val heightDp = with(density) { spanDrawable.bounds.height().toDp() }
                    width = with(density) { widthDp.toSp() }
                    height = with(density) { heightDp.toSp() }

                    // The image is drawn at the same dp size as its placeholder, so it fills
                    // exactly the reserved space.
                    newModifier = Modifier.size(widthDp, heightDp)
                }

                inlineContent[contentId] = InlineTextContent(
                    placeholder = Placeholder(
                        width = width,
                        height = height,
                        placeholderVerticalAlign = PlaceholderVerticalAlign.Center
                    ),
                    children = {
                        AsyncImage(
                            model = spanDrawable,
                            contentDescription = null,
                            modifier = newModifier
                        )
                    }
                )
                // The image's characters are replaced by this inline marker, so later spans are
                // moved back through imageCutBucket before styling.
                appendInlineContent(contentId)
            }

            // With no images lastIndex is -1, which is coerced to 0, so the whole text is copied.
            if (lastIndex < textStr.length)
                // When the last image reaches the end of the text, lastIndex equals its length and
                // no tail is appended.
                append(textStr.substring(startIndex = lastIndex.coerceIn(0, textStr.length)))

            // Styles are added only after the whole text is built, so every range is first moved
            // into the rebuilt text by getCutRange.
            backgroundColorSpans.forEach { span ->
                val (startIndex, endIndex) = text.getCutRange(imageCutBucket, span)

                addStyle(
                    style = SpanStyle(
                        background = Color(span.backgroundColor)
                    ),
                    start = startIndex,
                    end = endIndex
                )
            }

            // The "url" annotation is what the tap handler delivers. spanStyle only changes
            // appearance.
            urlSpans.forEach { span ->
                val (start, end) = text.getCutRange(imageCutBucket, span)

                // Without spanStyle a link looks like the surrounding text but stays tappable
                // through its annotation.
                if (spanStyle != null)
                    addStyle(
                        style = spanStyle,
                        start = start,
                        end = end
                    )

                // The tap handler reads every string annotation regardless of tag; only these url
                // annotations are added here.
                addStringAnnotation(
                    tag = "url",
                    annotation = span.url,
                    start = start,
                    end = end
                )
            }

            styleSpans.forEach { span ->
                val (start, end) = text.getCutRange(imageCutBucket, span)

                // Other style values, such as NORMAL, add no style.
                when (span.style) {
                    Typeface.BOLD -> addStyle(
                        style = SpanStyle(fontWeight = FontWeight.Bold),
                        start = start,
                        end = end
                    )
                    Typeface.ITALIC -> addStyle(
                        style = SpanStyle(fontStyle = FontStyle.Italic),
                        start = start,
                        end = end
                    )
                    Typeface.BOLD_ITALIC -> addStyle(
                        style = SpanStyle(
                            fontWeight = FontWeight.Bold,
                            fontStyle = FontStyle.Italic
                        ),
                        start = start,
                        end = end
                    )
                }
            }

            // Compose lets a later style win where styles overlap, so reversing makes the first
            // span returned by getSpans take precedence.
            foregroundColorSpans.reversedArray().forEach { span ->
                val (start, end) = text.getCutRange(imageCutBucket, span)

                addStyle(
                    style = SpanStyle(
                        color = Color(span.foregroundColor)
                    ),
                    start = start,
                    end = end
                )
            }

            underlineSpans.forEach { span ->
                val (start, end) = text.getCutRange(imageCutBucket, span)

                addStyle(
                    style = SpanStyle(
                        textDecoration = TextDecoration.Underline
                    ),
                    start = start,
                    end = end
                )
            }

            strikeThroughSpans.forEach { span ->
                val (start, end) = text.getCutRange(imageCutBucket, span)

                addStyle(
                    style = SpanStyle(
                        textDecoration = TextDecoration.LineThrough
                    ),
                    start = start,
                    end = end
                )
            }

            // Sizes scale the merged font size: 16sp with sizeChange 1.5 becomes 24sp.
            relativeSizeSpans.forEach { span ->
                val (start, end) = text.getCutRange(imageCutBucket, span, true)

                // Scaling uses the fontSize argument, not sizes from other overlapping relative
                // spans, so nested spans do not compound.
                addStyle(
                    style = SpanStyle(
                        fontSize = fontSize * span.sizeChange,
                    ),
                    start = start,
                    end = end
                )
            }
        }
        else -> buildAnnotatedString {
            append(text.toString())
        }
    }

    return annotatedString to inlineContent
}

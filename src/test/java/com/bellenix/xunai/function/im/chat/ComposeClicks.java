/*
 * Walks a View tree depth first until it meets a Compose root, then searches that root's semantics
 * tree for the first node that is clickable and carries the label as a content description or as
 * text, and runs that node's click action directly. click recurses through ViewGroups, find
 * recurses through semantics children, and has does the label match. The first match in tree order
 * wins, and the search stops there.
 */
package com.bellenix.xunai.function.im.chat;

import android.view.View;
import android.view.ViewGroup;

import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.AccessibilityAction;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;

import java.util.List;

import kotlin.jvm.functions.Function0;

/** Taps a clickable Compose element by its text or content description, through its click semantics. */
final class ComposeClicks {
    private ComposeClicks() {
    }

    /**
     * Returns true once a click has been invoked. Returns false when no Compose root in the tree
     * holds a matching node. A root with no match still lets the search go on into its child
     * views.
     */
    static boolean click(View view, String label) {
        if (view instanceof RootForTest) {
            SemanticsNode node = find(((RootForTest) view).getSemanticsOwner().getRootSemanticsNode(), label);
            if (node != null) {
                // find only returns nodes whose config contains OnClick, so this lookup always
                // finds an entry.
                AccessibilityAction<Function0<Boolean>> action = node.getConfig().get(SemanticsActions.INSTANCE.getOnClick());
                action.getAction().invoke();
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    private static SemanticsNode find(SemanticsNode node, String label) {
        SemanticsConfiguration config = node.getConfig();
        // Both checks apply to the same node, so a clickable node whose label sits only on a child
        // does not match.
        if (config.contains(SemanticsActions.INSTANCE.getOnClick()) && has(config, label)) return node;
        for (SemanticsNode child : node.getChildren()) {
            SemanticsNode found = find(child, label);
            if (found != null) return found;
        }
        return null;
    }

    private static boolean has(SemanticsConfiguration config, String label) {
        // A content description matches only when one entry equals the label exactly. Text entries
        // are compared on their plain string, without span styling.
        List<String> descriptions = config.getOrElseNullable(SemanticsProperties.INSTANCE.getContentDescription(), () -> null);
        if (descriptions != null && descriptions.contains(label)) return true;
        List<AnnotatedString> texts = config.getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
        if (texts != null) {
            for (AnnotatedString text : texts) {
                if (text.getText().equals(label)) return true;
            }
        }
        return false;
    }
}

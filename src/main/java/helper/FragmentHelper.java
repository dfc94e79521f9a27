/*
 * A static weak map from page to host: attach records the link, parentOf looks it up, attaching a
 * page again replaces its host, and an entry disappears once the page is no longer otherwise
 * reachable.
 */
package helper;

import androidx.fragment.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

/** Ties a pager's page to its host fragment, so the page counts as visible only while its host is. */
public final class FragmentHelper {
    private static final Map<Fragment, Fragment> PARENTS = new WeakHashMap<>();

    private FragmentHelper() {
    }

    public static void attach(Fragment parent, Fragment child) {
        PARENTS.put(child, parent);
    }

    /** The host the page was attached to, or null. */
    public static Fragment parentOf(Fragment child) {
        return PARENTS.get(child);
    }
}

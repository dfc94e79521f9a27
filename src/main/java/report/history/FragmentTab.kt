/*
 * Pairs a tab title with a factory that builds its Fragment when called.
 */
package report.history

import androidx.fragment.app.Fragment

class FragmentTab(val name: String, val fragmentBuilder: () -> Fragment)

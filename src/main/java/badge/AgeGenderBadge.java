/*
 * Binds a badge: selected when gender is 1, and the age as text, or empty text when the age is
 * zero or less.
 */
package badge;

import android.widget.TextView;

/** The age on a badge whose selected state marks a male user (gender 1). */
public final class AgeGenderBadge {
    private AgeGenderBadge() {
    }

    public static void bind(TextView badge, int gender, int age) {
        badge.setSelected(gender == 1);
        badge.setText(age > 0 ? String.valueOf(age) : "");
    }
}

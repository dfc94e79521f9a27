/*
 * Bus message with the new balance in a public final field, set once at construction.
 */
package event;

import com.bellenix.xunai.function.charge.bean.MyGold;

/** The logged-in user's gold balance changed (after a load or a recharge). */
public class GoldChangedEvent {
    public final MyGold myGold;

    public GoldChangedEvent(MyGold myGold) {
        this.myGold = myGold;
    }
}

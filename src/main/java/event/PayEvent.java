/*
 * Mutable bus message: status is always present, and which of the other fields carry data depends
 * on it, as the codes above say. The no-argument constructor leaves status at 0, which is none of
 * the listed codes.
 */
package event;

import com.bellenix.xunai.common.bean.Vip;
import com.bellenix.xunai.function.charge.bean.ChargeReceived;
import com.bellenix.xunai.function.charge.bean.MyGold;

/**
 * A payment's progress, posted on the event bus. Status: 1 paid (the pay app said so), 2 cancelled,
 * -1 failed, 3 gold recharge completed (with the new gold and what it brought), 4 VIP purchase completed
 * (with the VIP state), 5 WeChat not available, 6 payment error.
 */
public class PayEvent {
    private int status;
    private String resultInfo;
    /**
     * This field and the next two are meant for status 3 (gold and receipt) and status 4 (VIP);
     * they stay null unless a sender sets them.
     */
    private MyGold myGold;
    private ChargeReceived received;
    private Vip vipInfo;

    public PayEvent() {
    }

    public PayEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public MyGold getMyGold() {
        return myGold;
    }

    public void setMyGold(MyGold myGold) {
        this.myGold = myGold;
    }

    public ChargeReceived getReceived() {
        return received;
    }

    public void setReceived(ChargeReceived received) {
        this.received = received;
    }

    public Vip getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(Vip vipInfo) {
        this.vipInfo = vipInfo;
    }

    @Override
    public String toString() {
        // Only status and resultInfo are printed; the gold, receipt and VIP details stay out of
        // the text.
        return "PayEvent{status=" + status + ", resultInfo=" + resultInfo + "}";
    }
}

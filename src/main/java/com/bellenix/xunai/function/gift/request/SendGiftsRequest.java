/*
 * POSTs a GiftSendTask as form fields and parses the reply into SendGiftResult.
 * GiftManager.sendGift builds and runs it.
 */
package com.bellenix.xunai.function.gift.request;

import com.bellenix.xunai.function.account.bean.UserInfo;
import com.bellenix.xunai.function.gift.GiftSendTask;
import com.bellenix.xunai.function.gift.bean.SendGiftResult;
import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 送礼：礼物、每人数量、接收人（逗号分隔）、场景、关联 ID、连击数、是否背包礼物
 */
public class SendGiftsRequest extends JsonPostRequest<SendGiftResult> {
    private final GiftSendTask task;

    public SendGiftsRequest(GiftSendTask task, HttpCallBack<SendGiftResult> callBack) {
        super(callBack);
        this.task = task;
    }

    @Override
    public String url() {
        return "gift/send";
    }

    @Override
    public void makeForm(Map<String, String> map) {
        // Joins the recipients' uids with commas and no trailing comma, so users 12, 34 and 56
        // give 12,34,56. An empty user list gives empty text.
        StringBuilder uids = new StringBuilder();
        for (UserInfo user : task.getUsers()) {
            if (uids.length() > 0) {
                uids.append(',');
            }
            uids.append(user.getUid());
        }
        map.put("giftId", String.valueOf(task.getGift().getId()));
        map.put("num", String.valueOf(task.getCount()));
        map.put("uids", uids.toString());
        map.put("scene", String.valueOf(task.getScene()));
        map.put("relateId", task.getRelateId());
        map.put("repeatCount", String.valueOf(task.getRepeatCount()));
        // The flag is sent as 1 for a bag gift and 0 otherwise; the numbers are sent as decimal
        // text.
        map.put("isBag", task.isBagGift() ? "1" : "0");
    }

    @Override
    public Type getObjectType() {
        return SendGiftResult.class;
    }
}

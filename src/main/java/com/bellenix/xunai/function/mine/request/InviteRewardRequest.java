/*
 * Issues a GET with no parameters to user/inviteReward. It gives the callback one InviteReward
 * object, whose type is read from its class because it has no generic parameters.
 */
package com.bellenix.xunai.function.mine.request;

import com.bellenix.xunai.function.mine.bean.InviteReward;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;

/**
 * 邀请奖励 (today's reward and the marquee)
 */
public class InviteRewardRequest extends JsonGetRequest<InviteReward> {
    public InviteRewardRequest(HttpCallBack<InviteReward> callBack) {
        super(callBack);
    }

    @Override
    public String url() {
        return "user/inviteReward";
    }

    @Override
    public Type getObjectType() {
        return InviteReward.class;
    }
}

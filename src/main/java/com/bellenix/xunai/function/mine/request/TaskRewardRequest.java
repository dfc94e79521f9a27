/*
 * Issues a GET with no parameters to user/taskReward and gives the callback one TaskReward.
 * Rewards the answer omits stay null on that object.
 */
package com.bellenix.xunai.function.mine.request;

import com.bellenix.xunai.function.mine.bean.TaskReward;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;

/**
 * 任务奖励 (rewards offered for the user's tasks)
 */
public class TaskRewardRequest extends JsonGetRequest<TaskReward> {
    public TaskRewardRequest(HttpCallBack<TaskReward> callBack) {
        super(callBack);
    }

    @Override
    public String url() {
        return "user/taskReward";
    }

    @Override
    public Type getObjectType() {
        return TaskReward.class;
    }
}

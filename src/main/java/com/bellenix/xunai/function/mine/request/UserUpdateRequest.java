/*
 * Posts whatever fields the caller put in the map to user/update. The ARG_ constants are the form
 * keys. Only keys present in the map are sent, so a partial update carries just the fields that
 * changed and leaves the others untouched.
 */
package com.bellenix.xunai.function.mine.request;

import com.whodm.devkit.httplibrary.request.JsonPostRequest;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * 修改资料: posts the changed profile fields, keyed by the ARG_ names.
 */
public class UserUpdateRequest extends JsonPostRequest<Void> {
    public static final String ARG_JOB = "job";
    public static final String ARG_AVATAR_SRC = "avatarSrc";
    public static final String ARG_AVATAR_UUID = "avatarUuid";
    public static final String ARG_EDU = "edu";
    public static final String ARG_HEIGHT = "height";
    public static final String ARG_WEIGHT = "weight";
    public static final String ARG_INCOME = "income";
    public static final String ARG_PROVINCE = "province";
    public static final String ARG_CITY = "city";
    /**
     * Its form key is emoExp, so always use this constant rather than a literal built from the
     * constant's name.
     */
    public static final String ARG_MARRY = "emoExp";
    public static final String ARG_BIRTHDAY = "birthday";
    /** "true"/"false": whether the user answers voice / video calls (PriceSettingActivity). */
    public static final String ARG_AUDIO_ENABLED = "audioEnabled";
    public static final String ARG_VIDEO_ENABLED = "videoEnabled";

    /**
     * The map is held by reference, not copied. Changes the caller makes to it before the form is
     * built still go out with the request.
     */
    private final Map<String, String> params;

    public UserUpdateRequest(Map<String, String> params, HttpCallBack<Void> callBack) {
        super(callBack);
        this.params = params;
    }

    @Override
    public String url() {
        return "user/update";
    }

    @Override
    public Type getObjectType() {
        return Void.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        // Copies every entry as it is. For example, a map holding height "170" posts only
        // height=170, and an empty map posts an empty form.
        map.putAll(params);
    }
}

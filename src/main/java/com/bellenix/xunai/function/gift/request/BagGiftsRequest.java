/*
 * Fetches the user's bag with a GET and parses the reply into a list of BagGift.
 */
package com.bellenix.xunai.function.gift.request;

import com.bellenix.xunai.function.gift.bean.BagGift;
import com.google.gson.reflect.TypeToken;
import com.whodm.devkit.httplibrary.request.JsonGetRequest;
import com.whodm.devkit.httplibrary.util.ResultListener;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 我的背包礼物
 */
public class BagGiftsRequest extends JsonGetRequest<ArrayList<BagGift>> {
    public BagGiftsRequest(ResultListener<ArrayList<BagGift>> listener) {
        super(listener);
        // Marks the reply as a bare JSON array rather than an object.
        isJsonArray = true;
    }

    @Override
    public String url() {
        return "gift/bag";
    }

    @Override
    public Type getObjectType() {
        // The TypeToken keeps the generic element type, which ArrayList.class alone would lose, so
        // items parse as BagGift.
        return new TypeToken<ArrayList<BagGift>>() {
        }.getType();
    }
}

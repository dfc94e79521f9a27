/*
 * A POST to im/msg/tm that sends targetUid and type as form fields and declares Void as its result
 * type.
 */
package com.bellenix.xunai.function.im.request;

import com.whodm.devkit.httplibrary.request.JsonPostRequest;

import java.lang.reflect.Type;
import java.util.Map;

/** Tells the server that this user answered targetUid for the first time with a quick reply (type "1"). */
public class IMTMRequest extends JsonPostRequest<Void> {
    private final String targetUid;
    private final String type;

    public IMTMRequest(String targetUid, String type) {
        // No listener is handed to the superclass constructor.
        super();
        this.targetUid = targetUid;
        this.type = type;
    }

    @Override
    public String url() {
        return "im/msg/tm";
    }

    @Override
    public Type getObjectType() {
        // Void matches the type argument in the extends clause, so no result object is described.
        return Void.class;
    }

    @Override
    public void makeForm(Map<String, String> map) {
        // Both values go into the form exactly as given, with no check for null or blank.
        map.put("targetUid", targetUid);
        map.put("type", type);
    }
}

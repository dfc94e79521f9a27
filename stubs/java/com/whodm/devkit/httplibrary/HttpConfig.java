// Stands in for the devkit http library's set-up: where requests go (the app's server, on this machine) and the headers every request carries.
package com.whodm.devkit.httplibrary;

import java.util.Collections;
import java.util.Map;
import java.util.function.Supplier;

public final class HttpConfig {
    /** The setting: the port of the app's server on 127.0.0.1 (stubs/server listens on the same setting). */
    public static final String PORT_PROPERTY = "xunai.server.port";
    public static final int DEFAULT_PORT = 8765;

    private static Supplier<Map<String, String>> headers = Collections::emptyMap;

    private HttpConfig() {
    }

    public static String getBaseUrl() {
        return "http://127.0.0.1:" + Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT) + "/";
    }

    public static void setHeaderProvider(Supplier<Map<String, String>> provider) {
        headers = provider;
    }

    public static Map<String, String> headers() {
        Map<String, String> map = headers.get();
        return map == null ? Collections.emptyMap() : map;
    }
}

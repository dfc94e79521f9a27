// Stands in for the devkit http library's request base: sends the request to HttpConfig's server, reads the
// JSON envelope {code, msg, data} (code 0 is success), takes the value under getDataKey() (an array when
// isJsonArray) as getObjectType(), and delivers it on the main thread to the listener, the callback, or the
// task owner's @Result / @Fail2 / @Fail methods.
package com.whodm.devkit.httplibrary.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.whodm.devkit.httplibrary.HttpConfig;
import com.whodm.devkit.httplibrary.annotations.Fail;
import com.whodm.devkit.httplibrary.annotations.Fail2;
import com.whodm.devkit.httplibrary.annotations.Result;
import com.whodm.devkit.httplibrary.error.ResultCode;
import com.whodm.devkit.httplibrary.util.HttpCallBack;
import com.whodm.devkit.httplibrary.util.ResultListener;
import com.whodm.devkit.schedule.ScheduleRunnable;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public abstract class JsonRequest<T> extends ScheduleRunnable {
    private static final String TAG = "devkit-http";
    private static final Gson GSON = new Gson();

    private final ResultListener<T> listener;
    private final HttpCallBack<T> callBack;
    private volatile boolean cancelled;
    private volatile boolean running;
    /** The envelope's msg of a successful answer (a callback gets it as code 0). */
    private volatile String successMsg;
    /** Logs the server's answer. */
    protected boolean mLogJson;
    /** The value under the data key is a JSON array. */
    protected boolean isJsonArray;

    protected JsonRequest(ResultListener<T> listener, HttpCallBack<T> callBack) {
        this.listener = listener;
        this.callBack = callBack;
    }

    public abstract String url();

    public abstract Type getObjectType();

    /** Query parameters. */
    public void addParams(Map<String, String> params) {
    }

    /** The key of the envelope that holds the data. */
    public String getDataKey() {
        return "data";
    }

    abstract String method();

    /** The request body, or null for none. */
    String body() {
        return null;
    }

    static String encode(Map<String, String> params) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() == null) {
                continue;
            }
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(entry.getValue(), StandardCharsets.UTF_8));
        }
        return text.toString();
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    /** From the start of the call until its result was delivered. */
    public boolean isRunning() {
        return running;
    }

    @Override
    public void scheduleRun() {
        running = true;
        Object data = null;
        ResultCode failure;
        try {
            data = parse(send());
            failure = null;
        } catch (Failure e) {
            failure = e.code;
        } catch (Exception e) {
            Log.w(TAG, url() + ": " + e);
            failure = new ResultCode(ResultCode.NETWORK_ERROR, "网络连接失败");
        }
        final Object result = data;
        final ResultCode code = failure;
        CountDownLatch delivered = new CountDownLatch(1);
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (!cancelled) {
                    deliver(result, code);
                }
            } finally {
                running = false;
                delivered.countDown();
            }
        });
        try {
            delivered.await(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private String send() throws Exception {
        Map<String, String> query = new LinkedHashMap<>();
        addParams(query);
        String address = HttpConfig.getBaseUrl() + url();
        if (!query.isEmpty()) {
            address += "?" + encode(query);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(20_000);
            connection.setRequestMethod(method());
            for (Map.Entry<String, String> header : HttpConfig.headers().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            String body = body();
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new Failure(new ResultCode(status, "服务器错误(" + status + ")"));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                String text = out.toString(StandardCharsets.UTF_8);
                if (mLogJson) {
                    Log.d(TAG, url() + " -> " + text);
                }
                return text;
            }
        } finally {
            connection.disconnect();
        }
    }

    private Object parse(String text) throws Failure {
        JsonObject envelope;
        try {
            envelope = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(new ResultCode(ResultCode.PARSE_ERROR, "数据解析失败"));
        }
        int code = envelope.has("code") ? envelope.get("code").getAsInt() : ResultCode.PARSE_ERROR;
        if (code != 0) {
            JsonElement msg = envelope.get("msg");
            throw new Failure(new ResultCode(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString()));
        }
        JsonElement okMsg = envelope.get("msg");
        successMsg = okMsg == null || okMsg.isJsonNull() ? "" : okMsg.getAsString();
        String key = getDataKey();
        JsonElement data = envelope.get(key);
        JsonElement inner = envelope.get("data");
        if (data == null && inner != null && inner.isJsonObject()) {
            data = inner.getAsJsonObject().get(key);
        }
        if (isJsonArray && (data == null || data.isJsonNull())) {
            data = JsonParser.parseString("[]");
        }
        if (isJsonArray && !data.isJsonArray()) {
            throw new Failure(new ResultCode(ResultCode.PARSE_ERROR, "数据解析失败"));
        }
        Type type = getObjectType();
        try {
            if (type == Void.class) {
                return null;
            }
            if (type instanceof Class && "kotlin.Unit".equals(((Class<?>) type).getName())) {
                return ((Class<?>) type).getField("INSTANCE").get(null);
            }
            if (data == null || data.isJsonNull()) {
                return null;
            }
            if (type == org.json.JSONObject.class) {
                return new org.json.JSONObject(data.toString());
            }
            if (type == org.json.JSONArray.class) {
                return new org.json.JSONArray(data.toString());
            }
            return GSON.fromJson(data, type);
        } catch (Exception e) {
            Log.w(TAG, url() + ": " + e);
            throw new Failure(new ResultCode(ResultCode.PARSE_ERROR, "数据解析失败"));
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object data, ResultCode failure) {
        if (listener != null) {
            if (failure == null) {
                listener.result((T) data);
            } else {
                listener.fail(failure);
            }
        } else if (callBack != null) {
            callBack.callback(failure == null, (T) data, failure == null ? new ResultCode(0, successMsg) : failure);
        } else if (owner != null) {
            Method catchAll = null;
            for (Class<?> type = owner.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
                for (Method method : type.getDeclaredMethods()) {
                    Result result = method.getAnnotation(Result.class);
                    Fail2 fail2 = method.getAnnotation(Fail2.class);
                    if (failure == null && result != null && result.value() == getClass()) {
                        invoke(method, data);
                        return;
                    }
                    if (failure != null && fail2 != null && fail2.value() == getClass()) {
                        invoke(method, failure);
                        return;
                    }
                    if (catchAll == null && method.isAnnotationPresent(Fail.class)) {
                        catchAll = method;
                    }
                }
            }
            if (failure != null && catchAll != null) {
                invoke(catchAll, failure);
            }
        }
    }

    private void invoke(Method method, Object argument) {
        try {
            method.setAccessible(true);
            method.invoke(owner, argument);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Failure extends Exception {
        final ResultCode code;

        Failure(ResultCode code) {
            super(code.toString());
            this.code = code;
        }
    }
}

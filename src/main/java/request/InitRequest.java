/*
 * Declares the app/init GET. It sends no parameters and parses the answer as RemoteConfig.
 */
package request;

import com.whodm.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;

import config.RemoteConfig;

/**
 * 启动初始化：告知服务端本次启动（风控上报在其后进行）；答复是应用的远程配置（RemoteConfig）
 */
public class InitRequest extends JsonGetRequest<RemoteConfig> {
    @Override
    public String url() {
        return "app/init";
    }

    @Override
    public Type getObjectType() {
        return RemoteConfig.class;
    }
}

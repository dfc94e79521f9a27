package request;

import com.whodm.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;

import config.AppConfig2;

/**
 * 启动初始化：告知服务端本次启动（风控上报在其后进行）；答复是应用的远程配置（AppConfig2）
 */
public class InitRequest extends JsonGetRequest<AppConfig2> {
    @Override
    public String url() {
        return "app/init";
    }

    @Override
    public Type getObjectType() {
        return AppConfig2.class;
    }
}

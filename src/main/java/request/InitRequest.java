package request;

import com.whodm.devkit.httplibrary.request.JsonGetRequest;

import java.lang.reflect.Type;

/**
 * 启动初始化：告知服务端本次启动（风控上报在其后进行）
 */
public class InitRequest extends JsonGetRequest<Void> {
    @Override
    public String url() {
        return "app/init";
    }

    @Override
    public Type getObjectType() {
        return Void.class;
    }
}

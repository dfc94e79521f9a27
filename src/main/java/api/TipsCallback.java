package api;

import com.bellenix.xunai.function.home.perfectInfo.PerfectInfoTipsBean;
import com.whodm.devkit.httplibrary.util.HttpCallBack;

/** The answer to the perfect-info tips request. */
public interface TipsCallback extends HttpCallBack<PerfectInfoTipsBean> {
}

/*
 * Captures the generic List<BaseUser> type so Gson can deserialize lists despite erasure.
 */
package im.accosted

import com.google.gson.reflect.TypeToken
import com.bellenix.xunai.common.bean.BaseUser

class AccostedListType : TypeToken<List<BaseUser>>()

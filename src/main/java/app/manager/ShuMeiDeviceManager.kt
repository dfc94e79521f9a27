/*
 * Starts the SmAntiFraud device-fingerprint SDK and reports its device ID. init fills an SmOption
 * with the organization, app ID and public key, then registers a callback that only logs the
 * server-side ID or error code. After that it creates the SDK on the Default dispatcher, waits,
 * and reads the device ID.
 */
package app.manager

import com.ishumei.smantifraud.SmAntiFraud
import com.bellenix.xunai.application.MyApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import log.Logger
import kotlinx.coroutines.Dispatchers

object ShuMeiDeviceManager {
    private val TAG = ShuMeiDeviceManager::class.java.simpleName

    fun init(callback:((id:String)->Unit)){
        val smOption = SmAntiFraud.SmOption()
        smOption.setOrganization("YOUR_ORGANIZATION_ID") //组织ID
        smOption.setAppId("default") //接入的APPID，默认是default
        smOption.setPublicKey("MIIDLzCCAhegAwIBAgIBMDANBgkqhkiG9w0BAQUFADAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wHhcNMjIwMTEwMTEzMDI5WhcNNDIwMTA1MTEzMDI5WjAyMQswCQYDVQQGEwJDTjELMAkGA1UECwwCU00xFjAUBgNVBAMMDWUuaXNodW1laS5jb20wggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQC1IpYP8Ev1qfYjxm/GGuakMBghlOfp6wubsPqPNtYaVbR+lNVX9GiPZuEiba1Fb1Vqv4zfSsssa5uoUr3Iu1w7ozL1LyOpjMfreYKQNTH/fe7IkjOiGjF5pus3GVwmWfuneqg/pcB6QhgswgpUGAwSHLVK4VA3ETTLBet9mR7s6F+wrRXANLc/LykVx0AIsK+2JtbdJoPU3aUQ8QZCJMVn25+/0LVFF44huskYbnTVYTcGBsrwItiuAbTOq2zZAdpnucsM+c47owWRLTulBNjWevwE1Al6U/eqCrXmHoiFgrxM/klu1g9FbR8bXnzD4eVVtbEyL+u9luKVi4GZ/O3/AgMBAAGjUDBOMB0GA1UdDgQWBBRIuzMxVESiCqJ1OEDqTm4BvQZuczAfBgNVHSMEGDAWgBRIuzMxVESiCqJ1OEDqTm4BvQZuczAMBgNVHRMEBTADAQH/MA0GCSqGSIb3DQEBBQUAA4IBAQCHdjvLJNFz7/B4Fcc1df6YJfVpseEYjnA3X3VIdA2cqPjvn0bNfKhVFbsGGsXuk9ikXSfwFqN6tBsjjVd29eEzIjZJhcb8N7e1K7DOYQDDHU7XkPMDhaqhOmX/Ske2h0YIOcmJJuZnzSVPwQq/xXbbSmeAg7JS3zDzmhJYy69OF0KvL6gdkScxNsacCI77rNcXCXD8yFC3Y4gUEp2Gn8T29Gd8p5Ji5uE3DF40Iashntmw42QQnfve3cRO9mtumKh8qVVdR6u3/3NNdgZqEKoRcIAH8gtrZFLc+rXiXgvxtgjvAQmZZ9mE9L+tztZQxBzUse1UkFpipct9B/ks3sRt")
        // Registered before create() is launched, so it is in place when the SDK starts.
        SmAntiFraud.registerServerIdCallback(ServerIdCallback())
        val coroutineContext = Dispatchers.Default
        CoroutineScope(coroutineContext).launch{
            val create = SmAntiFraud.create(MyApplication.getInstance(), smOption)
            Logger.debug(TAG, "result:$create")
            // There is a fixed 3000 ms pause between create() and getDeviceId(), and the ID is
            // read whatever create returned.
            delay(3*1000)
            val deviceId = SmAntiFraud.getDeviceId()
            Logger.debug(TAG, "deviceId:$deviceId")
            // callback runs on a Default-dispatcher thread, not the main thread, so a caller that
            // touches views must switch threads itself.
            callback.invoke(deviceId)
        }

    }
    private class ServerIdCallback : SmAntiFraud.IServerSmidCallback {
        /**
         * boxId is only logged and never reaches init's callback.
         */
        override fun onSuccess(boxId: String) {
            Logger.debug(TAG, "boxId:$boxId")
        }

        override fun onError(code: Int) {
            //error 失败返回错误码
            Logger.error(TAG, "error:$code")
        }
    }

}

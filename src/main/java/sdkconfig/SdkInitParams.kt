/*
 * Wraps the SdkConfig that SdkHost.init stores.
 */
package sdkconfig

class SdkInitParams(val config: SdkConfig)

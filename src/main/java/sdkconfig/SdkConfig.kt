/*
 * Options that SdkHost reads through config(); every field stays null until it is set.
 */
package sdkconfig

class SdkConfig {
    /** Where the SDK keeps its files. */
    var storageDir: String? = null
    /** The avatar placeholder and size (px) of the conversation list, if set. */
    var placeholder: Int? = null
    var size: Int? = null
}

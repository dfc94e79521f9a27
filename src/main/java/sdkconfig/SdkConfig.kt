package sdkconfig

class SdkConfig {
    /** Where the SDK keeps its files. */
    var storageDir: String? = null
}

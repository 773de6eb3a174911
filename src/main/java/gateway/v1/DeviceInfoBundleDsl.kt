/*
 * Wraps a DeviceInfoBundle builder so Kotlin code can set its dynamic and static device-info
 * sub-messages as properties. Every read and write goes straight to the builder, and _build
 * produces the message from whatever has been set.
 */
package gateway.v1

@com.google.protobuf.kotlin.ProtoDslMarker
public class DeviceInfoBundleDsl private constructor(
    @Suppress("UNUSED_PARAMETER")
    private val _builder: DeviceInfoBundle.Builder,
) {
    public companion object DeviceInfoBundleDslFactory {
        @PublishedApi
        internal fun _create(builder: DeviceInfoBundle.Builder): DeviceInfoBundleDsl = DeviceInfoBundleDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): DeviceInfoBundle = _builder.build()

    /**
     * Assigning replaces the whole sub-message rather than merging into it. Reading an unset one
     * gives its default instance, not null.
     */
    public var dynamicDeviceInfo: DynamicDeviceInfoOuterClass.DynamicDeviceInfo
        @JvmName("getDynamicDeviceInfo")
        get() = _builder.getDynamicDeviceInfo()
        @JvmName("setDynamicDeviceInfo")
        set(value) {
            _builder.setDynamicDeviceInfo(value)
        }

    public var staticDeviceInfo: StaticDeviceInfoOuterClass.StaticDeviceInfo
        @JvmName("getStaticDeviceInfo")
        get() = _builder.getStaticDeviceInfo()
        @JvmName("setStaticDeviceInfo")
        set(value) {
            _builder.setStaticDeviceInfo(value)
        }
}

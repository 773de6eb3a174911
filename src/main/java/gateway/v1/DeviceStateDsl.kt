/*
 * Exposes each field of a DeviceState builder as a Kotlin property whose getter and setter pass
 * straight through to the builder, so the builder is the only state this class keeps. Callers get
 * an instance from the factory, assign properties in any order, then call _build. Assignments made
 * after a build do not alter the message already returned.
 */
package gateway.v1

@com.google.protobuf.kotlin.ProtoDslMarker
public class DeviceStateDsl private constructor(
    @Suppress("UNUSED_PARAMETER")
    private val _builder: DynamicDeviceInfoOuterClass.DynamicDeviceInfo.DeviceState.Builder,
) {
    public companion object DeviceStateDslFactory {
        @PublishedApi
        internal fun _create(builder: DynamicDeviceInfoOuterClass.DynamicDeviceInfo.DeviceState.Builder): DeviceStateDsl = DeviceStateDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): DynamicDeviceInfoOuterClass.DynamicDeviceInfo.DeviceState = _builder.build()

    /**
     * A field never assigned reads as its type default. Here that is false, and the numeric fields
     * below read 0 or 0.0.
     */
    public var adbEnabled: kotlin.Boolean
        @JvmName("getAdbEnabled")
        get() = _builder.getAdbEnabled()
        @JvmName("setAdbEnabled")
        set(value) {
            _builder.setAdbEnabled(value)
        }

    /**
     * This and networkType are separate Int fields; setting one leaves the other unchanged.
     */
    public var telephonyManagerNetworkType: kotlin.Int
        @JvmName("getTelephonyManagerNetworkType")
        get() = _builder.getTelephonyManagerNetworkType()
        @JvmName("setTelephonyManagerNetworkType")
        set(value) {
            _builder.setTelephonyManagerNetworkType(value)
        }

    /**
     * volume and maxVolume are independent Doubles. Nothing here checks that one stays within the
     * other, so volume 7.0 with maxVolume 5.0 is stored as given.
     */
    public var volume: kotlin.Double
        @JvmName("getVolume")
        get() = _builder.getVolume()
        @JvmName("setVolume")
        set(value) {
            _builder.setVolume(value)
        }

    public var networkMetered: kotlin.Boolean
        @JvmName("getNetworkMetered")
        get() = _builder.getNetworkMetered()
        @JvmName("setNetworkMetered")
        set(value) {
            _builder.setNetworkMetered(value)
        }

    public var networkType: kotlin.Int
        @JvmName("getNetworkType")
        get() = _builder.getNetworkType()
        @JvmName("setNetworkType")
        set(value) {
            _builder.setNetworkType(value)
        }

    public var maxVolume: kotlin.Double
        @JvmName("getMaxVolume")
        get() = _builder.getMaxVolume()
        @JvmName("setMaxVolume")
        set(value) {
            _builder.setMaxVolume(value)
        }

    /**
     * deviceElapsedRealtime and deviceUpTime are independent Long fields; nothing here relates or
     * checks them against each other.
     */
    public var deviceElapsedRealtime: kotlin.Long
        @JvmName("getDeviceElapsedRealtime")
        get() = _builder.getDeviceElapsedRealtime()
        @JvmName("setDeviceElapsedRealtime")
        set(value) {
            _builder.setDeviceElapsedRealtime(value)
        }

    public var networkConnected: kotlin.Boolean
        @JvmName("getNetworkConnected")
        get() = _builder.getNetworkConnected()
        @JvmName("setNetworkConnected")
        set(value) {
            _builder.setNetworkConnected(value)
        }

    public var usbConnected: kotlin.Boolean
        @JvmName("getUsbConnected")
        get() = _builder.getUsbConnected()
        @JvmName("setUsbConnected")
        set(value) {
            _builder.setUsbConnected(value)
        }

    public var deviceUpTime: kotlin.Long
        @JvmName("getDeviceUpTime")
        get() = _builder.getDeviceUpTime()
        @JvmName("setDeviceUpTime")
        set(value) {
            _builder.setDeviceUpTime(value)
        }
}

/*
 * Groups the DSL for a DynamicDeviceInfo message inside an object, so the class is referenced as
 * DynamicDeviceInfoDsls.DynamicDeviceInfoDsl. The DSL holds a builder and maps each field to a
 * property whose accessors read or write that builder directly, with @JvmName fixing the JVM
 * method names. Scalar, string and enum fields are plain values. The android field carries a whole
 * DeviceState message, which can be built with DeviceStateDsl and then assigned here. _build turns
 * the builder's accumulated state into the message.
 */
package gateway.v1

public object DynamicDeviceInfoDsls {
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class DynamicDeviceInfoDsl private constructor(
        @Suppress("UNUSED_PARAMETER")
        private val _builder: DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Builder,
    ) {
        public companion object DynamicDeviceInfoDslFactory {
            @PublishedApi
            internal fun _create(builder: DynamicDeviceInfoOuterClass.DynamicDeviceInfo.Builder): DynamicDeviceInfoDsl = DynamicDeviceInfoDsl(builder)
        }
    
        @kotlin.jvm.JvmSynthetic
        @PublishedApi
        internal fun _build(): DynamicDeviceInfoOuterClass.DynamicDeviceInfo = _builder.build()
    
        /**
         * Assigning replaces the whole DeviceState rather than merging. For example, set one with
         * volume 5.0, then one with only adbEnabled true: the message ends with adbEnabled true
         * and volume 0.0. Reading while unset gives the default DeviceState instance, not null.
         */
        public var android: DynamicDeviceInfoOuterClass.DynamicDeviceInfo.DeviceState
            @JvmName("getAndroid")
            get() = _builder.getAndroid()
            @JvmName("setAndroid")
            set(value) {
                _builder.setAndroid(value)
            }
    
        /**
         * Kotlin's non-null String type keeps null out of this setter and the other string setters
         * below. An unset value reads as the field's default.
         */
        public var language: kotlin.String
            @JvmName("getLanguage")
            get() = _builder.getLanguage()
            @JvmName("setLanguage")
            set(value) {
                _builder.setLanguage(value)
            }
    
        /**
         * limitedTracking and limitedOpenAdTracking are two separate Boolean fields; this DSL
         * keeps no link between them.
         */
        public var limitedTracking: kotlin.Boolean
            @JvmName("getLimitedTracking")
            get() = _builder.getLimitedTracking()
            @JvmName("setLimitedTracking")
            set(value) {
                _builder.setLimitedTracking(value)
            }
    
        /**
         * freeDiskSpace and freeRamMemory are plain Longs with no range check; any value assigned,
         * including a negative one, is stored as given.
         */
        public var freeDiskSpace: kotlin.Long
            @JvmName("getFreeDiskSpace")
            get() = _builder.getFreeDiskSpace()
            @JvmName("setFreeDiskSpace")
            set(value) {
                _builder.setFreeDiskSpace(value)
            }
    
        public var freeRamMemory: kotlin.Long
            @JvmName("getFreeRamMemory")
            get() = _builder.getFreeRamMemory()
            @JvmName("setFreeRamMemory")
            set(value) {
                _builder.setFreeRamMemory(value)
            }
    
        public var timeZone: kotlin.String
            @JvmName("getTimeZone")
            get() = _builder.getTimeZone()
            @JvmName("setTimeZone")
            set(value) {
                _builder.setTimeZone(value)
            }
    
        public var wiredHeadset: kotlin.Boolean
            @JvmName("getWiredHeadset")
            get() = _builder.getWiredHeadset()
            @JvmName("setWiredHeadset")
            set(value) {
                _builder.setWiredHeadset(value)
            }
    
        /**
         * Stored as a raw Int; this class does not restrict which numbers are accepted.
         */
        public var batteryStatus: kotlin.Int
            @JvmName("getBatteryStatus")
            get() = _builder.getBatteryStatus()
            @JvmName("setBatteryStatus")
            set(value) {
                _builder.setBatteryStatus(value)
            }
    
        public var appActive: kotlin.Boolean
            @JvmName("getAppActive")
            get() = _builder.getAppActive()
            @JvmName("setAppActive")
            set(value) {
                _builder.setAppActive(value)
            }
    
        /**
         * Takes a ConnectionType enum constant. The getter returns whatever the builder holds, or
         * the enum's first declared constant when unset.
         */
        public var connectionType: DynamicDeviceInfoOuterClass.ConnectionType
            @JvmName("getConnectionType")
            get() = _builder.getConnectionType()
            @JvmName("setConnectionType")
            set(value) {
                _builder.setConnectionType(value)
            }
    
        /**
         * Stored as a Long. Nothing here checks its range or ties it to timeZone, so the two can
         * disagree.
         */
        public var timeZoneOffset: kotlin.Long
            @JvmName("getTimeZoneOffset")
            get() = _builder.getTimeZoneOffset()
            @JvmName("setTimeZoneOffset")
            set(value) {
                _builder.setTimeZoneOffset(value)
            }
    
        /**
         * networkOperator and networkOperatorName are independent strings; setting one does not
         * fill the other.
         */
        public var networkOperator: kotlin.String
            @JvmName("getNetworkOperator")
            get() = _builder.getNetworkOperator()
            @JvmName("setNetworkOperator")
            set(value) {
                _builder.setNetworkOperator(value)
            }
    
        public var limitedOpenAdTracking: kotlin.Boolean
            @JvmName("getLimitedOpenAdTracking")
            get() = _builder.getLimitedOpenAdTracking()
            @JvmName("setLimitedOpenAdTracking")
            set(value) {
                _builder.setLimitedOpenAdTracking(value)
            }
    
        public var networkOperatorName: kotlin.String
            @JvmName("getNetworkOperatorName")
            get() = _builder.getNetworkOperatorName()
            @JvmName("setNetworkOperatorName")
            set(value) {
                _builder.setNetworkOperatorName(value)
            }
    
        /**
         * A Double with no range check in this class; whatever is assigned is stored as is.
         */
        public var batteryLevel: kotlin.Double
            @JvmName("getBatteryLevel")
            get() = _builder.getBatteryLevel()
            @JvmName("setBatteryLevel")
            set(value) {
                _builder.setBatteryLevel(value)
            }
    }
}

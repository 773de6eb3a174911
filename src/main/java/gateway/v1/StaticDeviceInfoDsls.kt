/*
 * Wraps a StaticDeviceInfo builder in a Kotlin DSL nested inside an object, with a proxy type used
 * only to tag the repeated stores field. Single-value fields are properties that read and write
 * the builder directly, and android takes a whole AndroidInfo message. The stores field is read
 * through a DslList view and extended through an addAll extension, which applies only to that list
 * because of its StoresProxy type argument. _build produces the message from the builder's state
 * at the moment of the call.
 */
package gateway.v1

/**
 * The opt-in lets the stores getter call the DslList constructor, which is marked
 * OnlyForUseByGeneratedProtoCode.
 */
@kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
public object StaticDeviceInfoDsls {
    @com.google.protobuf.kotlin.ProtoDslMarker
    public class StaticDeviceInfoDsl private constructor(
        @Suppress("UNUSED_PARAMETER")
        private val _builder: StaticDeviceInfoOuterClass.StaticDeviceInfo.Builder,
    ) {
        public companion object StaticDeviceInfoDslFactory {
            @PublishedApi
            internal fun _create(builder: StaticDeviceInfoOuterClass.StaticDeviceInfo.Builder): StaticDeviceInfoDsl = StaticDeviceInfoDsl(builder)
        }
    
        /**
         * Hidden from Java callers. Stores added and fields set before this call all appear in the
         * returned message.
         */
        @kotlin.jvm.JvmSynthetic
        @PublishedApi
        internal fun _build(): StaticDeviceInfoOuterClass.StaticDeviceInfo = _builder.build()
    
        /**
         * Each read wraps the builder's current stores list in a new DslList. The property has no
         * setter, so in this class the list grows only through the addAll extension below.
         */
        public val stores: com.google.protobuf.kotlin.DslList<kotlin.String, StoresProxy>
            @kotlin.jvm.JvmSynthetic
            get() = com.google.protobuf.kotlin.DslList(
                _builder.getStoresList()
            )

        @kotlin.jvm.JvmSynthetic
        @kotlin.jvm.JvmName("addAllStores")
        public fun com.google.protobuf.kotlin.DslList<kotlin.String, StoresProxy>.addAll(values: kotlin.collections.Iterable<kotlin.String>) {
            _builder.addAllStores(values)
        }
    
        /**
         * cpuModel and gpuModel are independent strings; this DSL does not validate their
         * contents.
         */
        public var cpuModel: kotlin.String
            @JvmName("getCpuModel")
            get() = _builder.getCpuModel()
            @JvmName("setCpuModel")
            set(value) {
                _builder.setCpuModel(value)
            }
    
        public var deviceModel: kotlin.String
            @JvmName("getDeviceModel")
            get() = _builder.getDeviceModel()
            @JvmName("setDeviceModel")
            set(value) {
                _builder.setDeviceModel(value)
            }
    
        public var bundleVersion: kotlin.String
            @JvmName("getBundleVersion")
            get() = _builder.getBundleVersion()
            @JvmName("setBundleVersion")
            set(value) {
                _builder.setBundleVersion(value)
            }
    
        public var cpuCount: kotlin.Long
            @JvmName("getCpuCount")
            get() = _builder.getCpuCount()
            @JvmName("setCpuCount")
            set(value) {
                _builder.setCpuCount(value)
            }
    
        /**
         * The Kotlin property is isRooted, but its setter's JVM name is setRooted, while it writes
         * through the builder's setIsRooted. Java callers therefore see getIsRooted and setRooted.
         */
        public var isRooted: kotlin.Boolean
            @JvmName("getIsRooted")
            get() = _builder.getIsRooted()
            @JvmName("setRooted")
            set(value) {
                _builder.setIsRooted(value)
            }
    
        /**
         * screenHeight, screenWidth, screenDensity and screenSize are independent Int fields; none
         * is computed from the others here.
         */
        public var screenHeight: kotlin.Int
            @JvmName("getScreenHeight")
            get() = _builder.getScreenHeight()
            @JvmName("setScreenHeight")
            set(value) {
                _builder.setScreenHeight(value)
            }
    
        public var appDebuggable: kotlin.Boolean
            @JvmName("getAppDebuggable")
            get() = _builder.getAppDebuggable()
            @JvmName("setAppDebuggable")
            set(value) {
                _builder.setAppDebuggable(value)
            }
    
        /**
         * totalRamMemory and totalDiskSpace are plain Longs with no range checks; they are not
         * compared with the free-space values of the dynamic info.
         */
        public var totalRamMemory: kotlin.Long
            @JvmName("getTotalRamMemory")
            get() = _builder.getTotalRamMemory()
            @JvmName("setTotalRamMemory")
            set(value) {
                _builder.setTotalRamMemory(value)
            }
    
        public var screenWidth: kotlin.Int
            @JvmName("getScreenWidth")
            get() = _builder.getScreenWidth()
            @JvmName("setScreenWidth")
            set(value) {
                _builder.setScreenWidth(value)
            }
    
        public var bundleId: kotlin.String
            @JvmName("getBundleId")
            get() = _builder.getBundleId()
            @JvmName("setBundleId")
            set(value) {
                _builder.setBundleId(value)
            }
    
        public var screenDensity: kotlin.Int
            @JvmName("getScreenDensity")
            get() = _builder.getScreenDensity()
            @JvmName("setScreenDensity")
            set(value) {
                _builder.setScreenDensity(value)
            }
    
        /**
         * Stored verbatim as a string; no parsing or length limit is applied.
         */
        public var webviewUa: kotlin.String
            @JvmName("getWebviewUa")
            get() = _builder.getWebviewUa()
            @JvmName("setWebviewUa")
            set(value) {
                _builder.setWebviewUa(value)
            }
    
        public var gpuModel: kotlin.String
            @JvmName("getGpuModel")
            get() = _builder.getGpuModel()
            @JvmName("setGpuModel")
            set(value) {
                _builder.setGpuModel(value)
            }
    
        public var deviceMake: kotlin.String
            @JvmName("getDeviceMake")
            get() = _builder.getDeviceMake()
            @JvmName("setDeviceMake")
            set(value) {
                _builder.setDeviceMake(value)
            }
    
        public var osVersion: kotlin.String
            @JvmName("getOsVersion")
            get() = _builder.getOsVersion()
            @JvmName("setOsVersion")
            set(value) {
                _builder.setOsVersion(value)
            }
    
        public var totalDiskSpace: kotlin.Long
            @JvmName("getTotalDiskSpace")
            get() = _builder.getTotalDiskSpace()
            @JvmName("setTotalDiskSpace")
            set(value) {
                _builder.setTotalDiskSpace(value)
            }
    
        /**
         * Assignment replaces the whole AndroidInfo, and an unset field reads as the default
         * instance. Changing one of its values therefore means building a new AndroidInfo and
         * assigning it.
         */
        public var android: StaticDeviceInfoOuterClass.StaticDeviceInfo.AndroidInfo
            @JvmName("getAndroid")
            get() = _builder.getAndroid()
            @JvmName("setAndroid")
            set(value) {
                _builder.setAndroid(value)
            }
    
        public var screenSize: kotlin.Int
            @JvmName("getScreenSize")
            get() = _builder.getScreenSize()
            @JvmName("setScreenSize")
            set(value) {
                _builder.setScreenSize(value)
            }
    }

    /** Type marker for the stores list of [StaticDeviceInfoDsl]. */
    public class StoresProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
}

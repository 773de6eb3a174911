/*
 * Builds an OperativeEventRequest through Kotlin properties that forward straight to its builder.
 * It covers byte fields, a string, an event-type enum and four nested messages, including both
 * device-info messages. Nested values are whole messages assigned in one step. So static and
 * dynamic device info built with their own DSLs can be attached here before _build produces the
 * request.
 */
package gateway.v1

@com.google.protobuf.kotlin.ProtoDslMarker
public class OperativeEventRequestDsl private constructor(
    @Suppress("UNUSED_PARAMETER")
    private val _builder: OperativeEventRequest.Builder,
) {
    /**
     * The builder passed in is used as is, so any fields it already holds are the DSL's starting
     * values.
     */
    public companion object OperativeEventRequestDslFactory {
        @PublishedApi
        internal fun _create(builder: OperativeEventRequest.Builder): OperativeEventRequestDsl = OperativeEventRequestDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): OperativeEventRequest = _builder.build()

    /**
     * ByteString values are immutable, so a value assigned here cannot be changed afterwards
     * through the caller's reference.
     */
    public var additionalData: com.google.protobuf.ByteString
        @JvmName("getAdditionalData")
        get() = _builder.getAdditionalData()
        @JvmName("setAdditionalData")
        set(value) {
            _builder.setAdditionalData(value)
        }

    public var sid: kotlin.String
        @JvmName("getSid")
        get() = _builder.getSid()
        @JvmName("setSid")
        set(value) {
            _builder.setSid(value)
        }

    public var trackingToken: com.google.protobuf.ByteString
        @JvmName("getTrackingToken")
        get() = _builder.getTrackingToken()
        @JvmName("setTrackingToken")
        set(value) {
            _builder.setTrackingToken(value)
        }

    /**
     * trackingToken, impressionOpportunityId and eventId are raw bytes; this class does not check
     * their length or content.
     */
    public var impressionOpportunityId: com.google.protobuf.ByteString
        @JvmName("getImpressionOpportunityId")
        get() = _builder.getImpressionOpportunityId()
        @JvmName("setImpressionOpportunityId")
        set(value) {
            _builder.setImpressionOpportunityId(value)
        }

    /**
     * Assignment replaces the whole SessionCounters message. Reading it unset yields the default
     * instance, not null.
     */
    public var sessionCounters: SessionCounters
        @JvmName("getSessionCounters")
        get() = _builder.getSessionCounters()
        @JvmName("setSessionCounters")
        set(value) {
            _builder.setSessionCounters(value)
        }

    public var eventId: com.google.protobuf.ByteString
        @JvmName("getEventId")
        get() = _builder.getEventId()
        @JvmName("setEventId")
        set(value) {
            _builder.setEventId(value)
        }

    /**
     * Like sessionCounters, the whole CampaignState is replaced on assignment rather than merged.
     */
    public var campaignState: CampaignState
        @JvmName("getCampaignState")
        get() = _builder.getCampaignState()
        @JvmName("setCampaignState")
        set(value) {
            _builder.setCampaignState(value)
        }

    /**
     * An OperativeEventType enum value; unset reads as its first declared constant.
     */
    public var eventType: OperativeEventRequestOuterClass.OperativeEventType
        @JvmName("getEventType")
        get() = _builder.getEventType()
        @JvmName("setEventType")
        set(value) {
            _builder.setEventType(value)
        }

    /**
     * This request keeps its own copy of the device-info field, separate from any
     * DeviceInfoBundle. Setting one does not update the other.
     */
    public var staticDeviceInfo: StaticDeviceInfoOuterClass.StaticDeviceInfo
        @JvmName("getStaticDeviceInfo")
        get() = _builder.getStaticDeviceInfo()
        @JvmName("setStaticDeviceInfo")
        set(value) {
            _builder.setStaticDeviceInfo(value)
        }

    public var dynamicDeviceInfo: DynamicDeviceInfoOuterClass.DynamicDeviceInfo
        @JvmName("getDynamicDeviceInfo")
        get() = _builder.getDynamicDeviceInfo()
        @JvmName("setDynamicDeviceInfo")
        set(value) {
            _builder.setDynamicDeviceInfo(value)
        }
}

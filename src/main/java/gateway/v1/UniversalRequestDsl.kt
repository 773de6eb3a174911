/*
 * Fills a UniversalRequestBuilder message, a type nested in UniversalRequest, through properties
 * that forward to its builder. Timestamp, byte and nested-message fields are each assigned whole.
 * _build returns that nested message type, not UniversalRequest itself.
 */
package gateway.v1

@com.google.protobuf.kotlin.ProtoDslMarker
public class UniversalRequestDsl private constructor(
    @Suppress("UNUSED_PARAMETER")
    private val _builder: UniversalRequestOuterClass.UniversalRequest.UniversalRequestBuilder.Builder,
) {
    public companion object UniversalRequestDslFactory {
        @PublishedApi
        internal fun _create(builder: UniversalRequestOuterClass.UniversalRequest.UniversalRequestBuilder.Builder): UniversalRequestDsl = UniversalRequestDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): UniversalRequestOuterClass.UniversalRequest.UniversalRequestBuilder = _builder.build()

    /**
     * appStartTime and sdkStartTime are protobuf Timestamp messages of seconds plus nanos.
     * Assigning replaces the whole Timestamp, and an unset one reads as the default Timestamp with
     * both parts 0.
     */
    public var appStartTime: com.google.protobuf.Timestamp
        @JvmName("getAppStartTime")
        get() = _builder.getAppStartTime()
        @JvmName("setAppStartTime")
        set(value) {
            _builder.setAppStartTime(value)
        }

    /**
     * timestamps, developerConsent and pii are whole messages; each assignment replaces the
     * previous one rather than merging fields.
     */
    public var timestamps: RequestTimestamps
        @JvmName("getTimestamps")
        get() = _builder.getTimestamps()
        @JvmName("setTimestamps")
        set(value) {
            _builder.setTimestamps(value)
        }

    public var sdkStartTime: com.google.protobuf.Timestamp
        @JvmName("getSdkStartTime")
        get() = _builder.getSdkStartTime()
        @JvmName("setSdkStartTime")
        set(value) {
            _builder.setSdkStartTime(value)
        }

    public var developerConsent: DeveloperConsent
        @JvmName("getDeveloperConsent")
        get() = _builder.getDeveloperConsent()
        @JvmName("setDeveloperConsent")
        set(value) {
            _builder.setDeveloperConsent(value)
        }

    /**
     * Raw bytes held as an immutable ByteString; no format check is applied here.
     */
    public var sessionToken: com.google.protobuf.ByteString
        @JvmName("getSessionToken")
        get() = _builder.getSessionToken()
        @JvmName("setSessionToken")
        set(value) {
            _builder.setSessionToken(value)
        }

    public var pii: PiiData
        @JvmName("getPii")
        get() = _builder.getPii()
        @JvmName("setPii")
        set(value) {
            _builder.setPii(value)
        }
}

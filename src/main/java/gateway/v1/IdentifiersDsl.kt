/*
 * Lets Kotlin code set the two Boolean fields of an Identifiers message through properties backed
 * directly by its builder; _build returns the finished message.
 */
package gateway.v1

@com.google.protobuf.kotlin.ProtoDslMarker
public class IdentifiersDsl private constructor(
    @Suppress("UNUSED_PARAMETER")
    private val _builder: Identifiers.Builder,
) {
    /**
     * _create is the only way to get an instance, since the constructor is private.
     */
    public companion object IdentifiersDslFactory {
        @PublishedApi
        internal fun _create(builder: Identifiers.Builder): IdentifiersDsl = IdentifiersDsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @PublishedApi
    internal fun _build(): Identifiers = _builder.build()

    /**
     * Both fields are plain Booleans and read false until assigned.
     */
    public var idfa: kotlin.Boolean
        @JvmName("getIdfa")
        get() = _builder.getIdfa()
        @JvmName("setIdfa")
        set(value) {
            _builder.setIdfa(value)
        }

    public var idfv: kotlin.Boolean
        @JvmName("getIdfv")
        get() = _builder.getIdfv()
        @JvmName("setIdfv")
        set(value) {
            _builder.setIdfv(value)
        }
}

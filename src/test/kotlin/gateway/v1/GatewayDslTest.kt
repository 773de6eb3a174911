/*
 * Exercises the Kotlin DSL wrappers around protobuf builders. _create wraps a builder, property
 * assignments write into it, and _build returns the message. Three fixture messages are built once
 * per test instance: device state, dynamic device info and static device info. Each test reads
 * values back by wrapping message.toBuilder() in a new DSL. The tests also show that assigning a
 * message field replaces it whole, that writes after _build leave the built message alone, that
 * UNRECOGNIZED enum values are rejected, and that unset fields read as their type defaults.
 */
package gateway.v1

import com.google.protobuf.ByteString
import com.google.protobuf.Timestamp
import gateway.v1.DynamicDeviceInfoDsls.DynamicDeviceInfoDsl
import gateway.v1.DynamicDeviceInfoOuterClass.ConnectionType
import gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo
import gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo.DeviceState
import gateway.v1.OperativeEventRequestOuterClass.OperativeEventType
import gateway.v1.StaticDeviceInfoDsls.StaticDeviceInfoDsl
import gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo
import gateway.v1.UniversalRequestOuterClass.UniversalRequest.UniversalRequestBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** Each DSL wraps a fresh builder; values are read back through a DSL over the built message. */
class GatewayDslTest {
    /**
     * copyFromUtf8 gives ByteStrings that compare equal by content, so a value built here matches
     * one read back from a message.
     */
    private fun bytes(s: String) = ByteString.copyFromUtf8(s)
    /**
     * nanos defaults to 0, so ts(9) equals a Timestamp of 9 seconds with no nanos.
     */
    private fun ts(seconds: Long, nanos: Int = 0) = Timestamp.newBuilder().setSeconds(seconds).setNanos(nanos).build()

    /**
     * JUnit 4 creates a new test class instance for each test, so these fixtures are rebuilt every
     * time and no test sees another's writes.
     */
    private val state = DeviceStateDsl._create(DeviceState.newBuilder()).apply {
        adbEnabled = true; telephonyManagerNetworkType = 13; volume = 0.25; networkMetered = true
        networkType = 7; maxVolume = 15.0; deviceElapsedRealtime = 111L; networkConnected = true
        usbConnected = true; deviceUpTime = 222L
    }._build()

    private val dynamic = DynamicDeviceInfoDsl._create(DynamicDeviceInfo.newBuilder()).apply {
        // android takes the DeviceState built just above; the read-back later compares it as a
        // whole message.
        android = state; language = "en"; limitedTracking = true; freeDiskSpace = 1L; freeRamMemory = 2L
        timeZone = "UTC"; wiredHeadset = true; batteryStatus = 3; appActive = true
        connectionType = ConnectionType.CONNECTION_TYPE_UNSPECIFIED; timeZoneOffset = -4L
        networkOperator = "310"; limitedOpenAdTracking = true; networkOperatorName = "op"; batteryLevel = 0.5
    }._build()

    // The DSL has addAll but no single add: the builder adds "a", then addAll appends, keeping the duplicate.
    private val static = StaticDeviceInfoDsl._create(StaticDeviceInfo.newBuilder().addStores("a")).apply {
        stores.addAll(listOf("a", "b"))
        cpuModel = "cpu"; deviceModel = "model"; bundleVersion = "1.0"; cpuCount = 8L; isRooted = true
        screenHeight = 1920; appDebuggable = true; totalRamMemory = 4L; screenWidth = 1080; bundleId = "app.id"
        screenDensity = 420; webviewUa = "ua"; gpuModel = "gpu"; deviceMake = "make"; osVersion = "15"
        // Setting android to the default instance still marks the field as present, which the
        // hasAndroid check relies on.
        totalDiskSpace = 64L; android = StaticDeviceInfo.AndroidInfo.getDefaultInstance(); screenSize = 2
    }._build()

    /**
     * Reading through a DSL over toBuilder() checks both that the setters wrote into the builder
     * and that _build kept those values.
     */
    @Test fun deviceStateAndDynamicDeviceInfoReadBackEveryField() {
        with(DeviceStateDsl._create(state.toBuilder())) {
            assertEquals(listOf(true, true, true, true), listOf(adbEnabled, networkMetered, networkConnected, usbConnected))
            assertEquals(listOf(13, 7), listOf(telephonyManagerNetworkType, networkType))
            assertEquals(listOf(0.25, 15.0), listOf(volume, maxVolume))
            assertEquals(listOf(111L, 222L), listOf(deviceElapsedRealtime, deviceUpTime))
        }
        with(DynamicDeviceInfoDsl._create(dynamic.toBuilder())) {
            assertEquals(state, android)
            assertEquals(listOf("en", "UTC", "310", "op"), listOf(language, timeZone, networkOperator, networkOperatorName))
            assertEquals(listOf(true, true, true, true), listOf(limitedTracking, wiredHeadset, appActive, limitedOpenAdTracking))
            assertEquals(listOf(1L, 2L, -4L), listOf(freeDiskSpace, freeRamMemory, timeZoneOffset))
            assertEquals(3, batteryStatus)
            // A delta of 0.0 demands exact equality, which holds because 0.5 is exact in binary
            // floating point.
            assertEquals(0.5, batteryLevel, 0.0)
            // The builder's enum setter asks the value for its number, and UNRECOGNIZED throws
            // IllegalArgumentException there instead of being stored.
            assertThrows(IllegalArgumentException::class.java) { connectionType = ConnectionType.UNRECOGNIZED }
        }
    }

    @Test fun staticDeviceInfoReadsBackEveryFieldAndAppendsStores() {
        with(StaticDeviceInfoDsl._create(static.toBuilder())) {
            assertEquals(listOf("a", "a", "b"), stores)
            assertEquals(
                listOf("cpu", "model", "1.0", "app.id", "ua", "gpu", "make", "15"),
                listOf(cpuModel, deviceModel, bundleVersion, bundleId, webviewUa, gpuModel, deviceMake, osVersion),
            )
            assertEquals(listOf(8L, 4L, 64L), listOf(cpuCount, totalRamMemory, totalDiskSpace))
            assertEquals(listOf(1920, 1080, 420, 2), listOf(screenHeight, screenWidth, screenDensity, screenSize))
            assertEquals(listOf(true, true), listOf(isRooted, appDebuggable))
            assertTrue(static.hasAndroid())
        }
    }

    @Test fun bundleAndIdentifiersReadBackAndMessageAssignmentReplacesWhole() {
        val fr = DynamicDeviceInfo.newBuilder().setLanguage("fr").build()
        val bundle = DeviceInfoBundleDsl._create(DeviceInfoBundle.newBuilder()).apply {
            // Each assignment calls the builder's setter, so the last message assigned is the one
            // kept.
            staticDeviceInfo = static; dynamicDeviceInfo = dynamic; dynamicDeviceInfo = fr
        }._build()
        assertEquals(static, bundle.staticDeviceInfo)
        assertEquals(fr, bundle.dynamicDeviceInfo) // nothing of `dynamic` is merged in

        // The second DSL over ids.toBuilder() reads back the values the first one wrote.
        val ids = IdentifiersDsl._create(Identifiers.newBuilder()).apply { idfa = true; idfv = true }._build()
        with(IdentifiersDsl._create(ids.toBuilder())) { assertEquals(listOf(true, true), listOf(idfa, idfv)) }
    }

    @Test fun operativeEventRequestReadsBackEveryField() {
        val dsl = OperativeEventRequestDsl._create(OperativeEventRequest.newBuilder()).apply {
            additionalData = bytes("data"); sid = "sid"; trackingToken = bytes("tt"); impressionOpportunityId = bytes("io")
            sessionCounters = SessionCounters.getDefaultInstance(); eventId = bytes("ev")
            campaignState = CampaignState.getDefaultInstance(); eventType = OperativeEventType.OPERATIVE_EVENT_TYPE_UNSPECIFIED
            staticDeviceInfo = static; dynamicDeviceInfo = dynamic
        }
        val req = dsl._build()
        // The built message is separate from the builder, so this later write does not reach req,
        // which still holds "sid".
        dsl.sid = "later"
        assertEquals("sid", req.sid)
        with(OperativeEventRequestDsl._create(req.toBuilder())) {
            assertEquals(listOf(bytes("data"), bytes("tt"), bytes("io"), bytes("ev")), listOf(additionalData, trackingToken, impressionOpportunityId, eventId))
            assertEquals("sid", sid)
            assertEquals(static, staticDeviceInfo)
            assertEquals(dynamic, dynamicDeviceInfo)
            assertThrows(IllegalArgumentException::class.java) { eventType = OperativeEventType.UNRECOGNIZED }
        }
        // Default-instance messages count as set, so both has-methods return true.
        assertTrue(req.hasSessionCounters() && req.hasCampaignState())
    }

    @Test fun universalRequestBuilderReadsBackEveryFieldAndTimestampReplacesWhole() {
        val msg = UniversalRequestDsl._create(UniversalRequestBuilder.newBuilder()).apply {
            appStartTime = ts(5, 7); appStartTime = ts(9); sdkStartTime = ts(3, 4); sessionToken = bytes("token")
            timestamps = RequestTimestamps.getDefaultInstance(); developerConsent = DeveloperConsent.getDefaultInstance()
            pii = PiiData.getDefaultInstance()
        }._build()
        // appStartTime was assigned twice; only the second Timestamp is expected back.
        with(UniversalRequestDsl._create(msg.toBuilder())) {
            assertEquals(ts(9), appStartTime) // nanos 7 not kept: replaced whole
            assertEquals(ts(3, 4), sdkStartTime)
            assertEquals(bytes("token"), sessionToken)
        }
        assertTrue(msg.hasTimestamps() && msg.hasDeveloperConsent() && msg.hasPii())
    }

    /**
     * A DSL over an empty builder reads defaults: default instances for messages, EMPTY for bytes,
     * the zero enum value, an empty string, false, zeros, and an empty list.
     */
    @Test fun unsetFieldsReadAsDefaults() {
        with(UniversalRequestDsl._create(UniversalRequestBuilder.newBuilder())) {
            assertEquals(Timestamp.getDefaultInstance(), appStartTime)
            assertEquals(PiiData.getDefaultInstance(), pii)
            assertEquals(ByteString.EMPTY, sessionToken)
        }
        with(DynamicDeviceInfoDsl._create(DynamicDeviceInfo.newBuilder())) {
            assertEquals(DeviceState.getDefaultInstance(), android)
            assertEquals(ConnectionType.CONNECTION_TYPE_UNSPECIFIED, connectionType)
            // List equality compares boxed values, so 0 must match the Int field and 0L the Long
            // field; swapping them would fail, because Integer 0 does not equal Long 0.
            assertEquals(listOf("", false, 0, 0L, 0.0), listOf(language, limitedTracking, batteryStatus, freeDiskSpace, batteryLevel))
        }
        // stores on a new builder is empty, and that empty list compares equal to emptyList.
        assertEquals(emptyList<String>(), StaticDeviceInfoDsl._create(StaticDeviceInfo.newBuilder()).stores)
        assertEquals(StaticDeviceInfo.getDefaultInstance(), DeviceInfoBundleDsl._create(DeviceInfoBundle.newBuilder()).staticDeviceInfo)
    }
}

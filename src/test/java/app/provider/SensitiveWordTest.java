/*
 * Tests the sensitive-word provider that ServiceLocator hands out, which answers through a
 * callback with a JSON string. Type 1 checks text and type 2 an image URL against the server, and
 * levelFlag in data marks a hit. Empty text, type 3 and an unreachable server each give "{}". With
 * serviceSwitch set to "false" the answer has levelFlag false even for a bad word.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static standin.StandInRun.await;

import com.common.route.sensitiveword.SensitiveWordProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import services.ServiceLocator;
import standin.StandInRun;

/**
 * The registered sensitive-word provider posts text or an image name to the server and
 * hands the decrypted answer on; "{}" for empty input, an unknown type or a failed request.
 */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordTest extends StandInRun {
    /**
     * Looked up from the service locator, so each test uses the registered implementation.
     */
    private final SensitiveWordProvider provider = ServiceLocator.getInstance().getService(SensitiveWordProvider.class);

    @Test
    public void textAndImagesAreCheckedByTheServer() throws Exception {
        // A concurrent map, since the callbacks may run on other threads.
        Map<String, JsonObject> answers = new ConcurrentHashMap<>();
        // Type 1 is text and type 2 an image URL; the scene argument may be null, as for "clean".
        provider.checkThirdSensitiveInfo(1, "this is a BadWord", "chat", a -> answers.put("bad", JsonParser.parseString(a).getAsJsonObject()));
        provider.checkThirdSensitiveInfo(1, "hello", null, a -> answers.put("clean", JsonParser.parseString(a).getAsJsonObject()));
        provider.checkThirdSensitiveInfo(2, "http://img/scam.png", "avatar", a -> answers.put("img", JsonParser.parseString(a).getAsJsonObject()));
        // Waits until all three answers have arrived, in any order.
        await(() -> answers.size() == 3);
        assertEquals("200", answers.get("bad").get("code").getAsString());
        assertEquals(true, answers.get("bad").getAsJsonObject("data").get("levelFlag").getAsBoolean());
        assertEquals(false, answers.get("clean").getAsJsonObject("data").get("levelFlag").getAsBoolean());
        assertEquals(true, answers.get("img").getAsJsonObject("data").get("levelFlag").getAsBoolean());
    }

    @Test
    public void emptyTextUnknownTypeFailureAndSwitchOffAnswerWithoutAVerdict() throws Exception {
        List<String> answers = new ArrayList<>();
        // Empty text and the unknown type 3 both answer "{}".
        provider.checkThirdSensitiveInfo(1, "", "chat", answers::add);
        provider.checkThirdSensitiveInfo(3, "hello", "chat", answers::add);
        try (ServerSocket closed = new ServerSocket(0)) {
            // The port is bound only to get a free number and is closed when the try ends, so
            // requests to it fail.
            System.setProperty("url.sensitivewordserv", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            provider.checkThirdSensitiveInfo(1, "hello", "chat", answers::add);
            await(() -> answers.size() == 3);
        } finally {
            // Restores the base URL so later requests reach the server again.
            System.setProperty("url.sensitivewordserv", StandInRun.server.baseUrl());
        }
        assertEquals(List.of("{}", "{}", "{}"), answers);

        // No await is needed: with the switch off the answer is already there as the fourth entry,
        // after the three "{}" answers.
        System.setProperty("serviceSwitch", "false");
        try {
            provider.checkThirdSensitiveInfo(1, "badword", "chat", answers::add);
        } finally {
            System.clearProperty("serviceSwitch");
        }
        assertEquals(false, JsonParser.parseString(answers.get(3)).getAsJsonObject().getAsJsonObject("data").get("levelFlag").getAsBoolean());
    }
}

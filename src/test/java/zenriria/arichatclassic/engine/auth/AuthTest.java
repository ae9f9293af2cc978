/*
 * Runs the sign-in and link buttons against the server TestHost provides and reads their results
 * from captured console output. Each test swaps System.out for a buffer. log strips color escapes
 * from that buffer, and links collects every Open this link address, which is where the sign-in
 * URL and the link buttons' targets appear. restore puts System.out back and resets the stored key
 * to test-key, so a test that changes the key does not affect the next.
 */
package zenriria.arichatclassic.engine.auth;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import braridor.mclib.client.gui.framework.elements.GuiElement;
import braridor.mclib.client.gui.framework.elements.IGuiElement;
import braridor.mclib.client.gui.framework.elements.buttons.GuiClickElement;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.I18n;
import zenriria.arichatclassic.ArichatClassic;
import zenriria.arichatclassic.TestHost;
import zenriria.arichatclassic.utils.config.ArichatButtons;
import zenriria.arichatclassic.utils.config.AuthButtons;

public class AuthTest {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final PrintStream saved = System.out;

    @BeforeAll
    static void start() throws Exception {
        TestHost.start();
    }

    @BeforeEach
    void capture() {
        System.setOut(new PrintStream(out, true));
    }

    @AfterEach
    void restore() {
        System.setOut(saved);
        ArichatClassic.openrouterKey.set("test-key");
    }

    String log() {
        // Removes ANSI color sequences such as ESC[32m so the patterns below match the plain text.
        return out.toString().replaceAll("\u001B\\[[0-9;]*m", "");
    }

    List<String> links() {
        List<String> links = new ArrayList<>();
        for (Matcher m = Pattern.compile("Open this link: (\\S+)").matcher(log()); m.find(); ) links.add(m.group(1));
        return links;
    }

    /**
     * Clicks every child of every row, so each child must be a GuiClickElement.
     */
    static void click(List<GuiElement> rows) {
        for (GuiElement row : rows) for (IGuiElement b : row.getChildren()) ((GuiClickElement<?>) b).clickItself();
    }

    String signIn() throws Exception {
        click(new AuthButtons("auth").getFields(Minecraft.func_71410_x(), null));
        // The link shows up some time after the click, so the test waits for it.
        TestHost.await(() -> !links().isEmpty());
        return links().get(0);
    }

    static String param(String url, String name) throws Exception {
        // The value stops at the next ampersand and is URL-decoded; a missing parameter fails the
        // test with the whole URL as the message.
        Matcher m = Pattern.compile("[?&]" + name + "=([^&]*)").matcher(url);
        assertTrue(m.find(), url);
        return URLDecoder.decode(m.group(1), "UTF-8");
    }

    static HttpURLConnection get(String url, boolean follow) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setInstanceFollowRedirects(follow);
        // Asking for the response code sends the request; with follow set to false, the caller can
        // still read a redirect's Location header.
        c.getResponseCode();
        return c;
    }

    /** Job 14: the auth button's PKCE sign-in ends with the issued key in open_key. */
    @Test
    void signInStoresKey() throws Exception {
        String link = signIn();
        // Trailing slashes are trimmed from the server URL so the expected prefix has exactly one
        // slash before auth.
        assertTrue(link.startsWith(TestHost.server.url().replaceAll("/+$", "") + "/auth?"), link);
        get(link, true);
        // Following redirects carries the issued code on to the callback, which exchanges it; the
        // wait ends once the stored key has the sk-or- prefix.
        TestHost.await(() -> ArichatClassic.openrouterKey.get().startsWith("sk-or-"));
    }

    /** Job 14: a code issued for another challenge (wrong verifier) leaves open_key as it was and is logged. */
    @Test
    void wrongVerifierKeepsKey() throws Exception {
        String link = signIn(), callback = param(link, "callback_url");
        // A code is requested for the challenge other without following the redirect so it can be
        // read from the Location header; that code cannot match the verifier the client holds.
        HttpURLConnection auth = get(link.substring(0, link.indexOf('?')) + "?callback_url=x&code_challenge=other&code_challenge_method=S256", false);
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        PrintStream savedErr = System.err;
        // System.err is captured only around the callback, where the failure is reported.
        System.setErr(new PrintStream(err, true));
        try {
            // The callback still answers 200 even though the exchange that follows fails.
            assertEquals(200, get(callback + "?code=" + param(auth.getHeaderField("Location"), "code"), true).getResponseCode());
            TestHost.await(() -> err.toString().contains("key exchange failed"));
        } finally {
            System.setErr(savedErr);
        }
        // The key set in restore is left as it was.
        assertEquals("test-key", ArichatClassic.openrouterKey.get());
        TestHost.await(() -> log().contains("Error of authorizeWithOpenRouter: OpenRouter key exchange failed"));
    }

    /** Job 15: each link button hands the lang file's address to WebLinkUtil. */
    @Test
    void linkButtonsOpenLangLinks() {
        List<String> expected = new ArrayList<>();
        for (String key : new String[] {"tutorial", "wiki", "telegram", "kofi"}) expected.add(I18n.func_135052_a("arichatclassic.gui.links." + key));
        // Checks that the lang entries resolved to web addresses before comparing them.
        assertTrue(expected.get(0).startsWith("https://"));
        click(new ArichatButtons("buttons").getFields(Minecraft.func_71410_x(), null));
        // One link is logged per button, in the same order as the keys.
        assertEquals(expected, links());
    }
}

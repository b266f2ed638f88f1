/*
 * Tests the splash screen's start-up exchange with the server at Harness.PORT. Without a token it
 * registers through /fornew, then opens a view of the answered link; with a kept token it goes
 * straight to /getSRC. When the server is down or answers without data, the screen shows the
 * no-connection notice, stays open, and retries only once RETRY_DELAY has passed on the looper's
 * fake clock.
 */
package talnozo.axes.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import gameserver.GameServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import talnozo.axes.com.Classes.Preferences;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private Preferences preferences;
    private GameServer server;
    private HttpServer refusing;

    @Before
    public void setUp() throws Exception {
        preferences = Harness.startApp();
    }

    @After
    public void tearDown() {
        // Each test starts at most one of the two servers; stopping it frees the port for the next
        // test.
        if (server != null) server.stop();
        if (refusing != null) refusing.stop(0);
    }

    @Test
    public void firstRunRegistersThenOpensTheAnsweredLink() throws Exception {
        server = new GameServer(Harness.PORT, GameServer.LINK);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The requests run in the background, so poll until the splash finishes itself.
        Harness.until(splash::isFinishing);

        assertNotNull(((ImageView) splash.findViewById(R.id.loading)).getDrawable());
        // The form is found under the token the app saved, so that token came from the /fornew
        // answer.
        Map<String, String> form = server.registrations.get(preferences.getToken());
        // These are Robolectric's defaults: an en-US locale, and "robolectric" as both maker and
        // model, joined by a space.
        assertEquals("US", form.get("country"));
        assertEquals("en", form.get("language"));
        assertEquals("robolectric robolectric", form.get("device"));
        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(GameServer.LINK, opened.getDataString());
        // The package manager resolves this view intent to OnlineRatingActivity, so the manifest
        // gives that screen a filter matching the link.
        assertEquals(OnlineRatingActivity.class.getName(),
                splash.getPackageManager().resolveActivity(opened, 0).activityInfo.name);
    }

    @Test
    public void keptTokenGoesStraightToGetSrc() throws Exception {
        server = new GameServer(Harness.PORT, GameServer.LINK);
        // Registered in advance, so /getSRC answers the link for this token.
        server.registrations.put("kept", new HashMap<String, String>());
        preferences.setToken("kept");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Harness.until(splash::isFinishing);

        // Still one entry, so no new registration was made.
        assertEquals(1, server.registrations.size());
        assertEquals(GameServer.LINK, shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void serverDownShowsNoConnectionAndRegistrationGoesOn() throws Exception {
        // No server is listening yet, so the first request fails to connect.
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View notice = splash.findViewById(R.id.no_conection);
        Harness.until(() -> notice.getVisibility() == View.VISIBLE);
        assertFalse(splash.isFinishing());

        server = new GameServer(Harness.PORT, GameServer.LINK);
        // Now a server listens on the same port.
        retriesOnlyAfterAPause(splash);
        // The only registration is the one saved as this run's token.
        assertEquals(preferences.getToken(), server.registrations.keySet().iterator().next());
    }

    @Test
    public void answerWithoutDataShowsNoConnectionAndRegistrationGoesOn() throws Exception {
        // Answers every request with 200 and JSON that lacks data, which the screen must treat
        // like no connection.
        refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", Harness.PORT), 0);
        refusing.createContext("/", exchange -> {
            byte[] body = "{\"error\": \"busy\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        refusing.start();
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View notice = splash.findViewById(R.id.no_conection);
        Harness.until(() -> notice.getVisibility() == View.VISIBLE);
        // Stopped and cleared before the GameServer binds the same port, so tearDown does not stop
        // it again.
        refusing.stop(0);
        refusing = null;

        server = new GameServer(Harness.PORT, GameServer.LINK);
        retriesOnlyAfterAPause(splash);
        assertEquals(preferences.getToken(), server.registrations.keySet().iterator().next());
    }

    @Test
    public void keptTokenWithServerDownShowsNoConnectionAndGetSrcGoesOn() throws Exception {
        preferences.setToken("kept");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        View notice = splash.findViewById(R.id.no_conection);
        Harness.until(() -> notice.getVisibility() == View.VISIBLE);

        server = new GameServer(Harness.PORT, GameServer.LINK);
        // The token is registered only after the failure, so the retried /getSRC succeeds.
        server.registrations.put("kept", new HashMap<String, String>());
        retriesOnlyAfterAPause(splash);
        assertEquals(GameServer.LINK, shadowOf(splash).getNextStartedActivity().getDataString());
    }

    // No new request before the pause, then the next one reaches the server
    private static void retriesOnlyAfterAPause(SplashScreenActivity splash) throws Exception {
        // These 50 rounds of looper and sleep leave the fake clock still, so a retry posted with
        // RETRY_DELAY cannot run and the splash must not finish.
        assertFalse(Harness.run(splash::isFinishing, 50));
        // Advances the clock by exactly the delay, which runs the retry.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SplashScreenActivity.RETRY_DELAY));
        Harness.until(splash::isFinishing);
    }
}

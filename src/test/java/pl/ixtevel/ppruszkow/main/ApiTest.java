/*
 * Runs the app's rally API calls through the Api singleton against the stub RallyServer, and
 * checks what each call returns, what the server records and how errors reach both the call's
 * callback and the global error listener. Each call is queued on its adapter and then polled until
 * the recording callback marks it done. The error test stops the stub and, on the freed port,
 * starts a server that answers only 500. Its finally block restarts the stub and clears the
 * listener, because the Api instance is shared by every later test.
 */
package pl.ixtevel.ppruszkow.main;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import pl.ixtevel.ppruszkow.main.api.Api;
import pl.ixtevel.ppruszkow.main.api.ApiAnswerAdapter;
import pl.ixtevel.ppruszkow.main.api.ApiCallback;
import pl.ixtevel.ppruszkow.main.api.ApiConfig;
import pl.ixtevel.ppruszkow.main.model.Place;
import pl.ixtevel.ppruszkow.main.model.Route;
import pl.ixtevel.ppruszkow.main.model.Version;
import pl.ixtevel.ppruszkow.main.model.base.ApiError;
import pl.ixtevel.ppruszkow.stub.RallyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static pl.ixtevel.ppruszkow.main.TestSupport.waitFor;

/** J8: the rally API calls through Api, and how their errors reach the app. */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    private RallyServer server;

    @Before
    public void startServer() {
        // Each test starts with the stub server from TestSupport, and the error test stops and
        // replaces it.
        server = TestSupport.server();
    }

    @Test
    public void listCallsGivePlacesRoutesAndVersion() throws Exception {
        // The place count, names and ids asserted below are the data the stub serves.
        List<Place> places = call(Api.getInstance().placesList()).value;
        assertEquals(6, places.size());
        Place museum = places.get(0);
        assertEquals("Muzeum Starożytnego Hutnictwa Mazowieckiego", museum.name);
        assertEquals(Integer.valueOf(101), museum.quests.get(0).id);

        List<Route> routes = call(Api.getInstance().routesList()).value;
        assertEquals(2, routes.size());
        Route park = routes.get(0);
        assertEquals("Szlak parkowy", park.title);
        List<Integer> ids = new ArrayList<>();
        for (Place place : park.places) {
            ids.add(place.placeId);
        }
        // A route's places keep the stub's order, so the place ids come back in order rather than
        // as a set.
        assertEquals(Arrays.asList(1, 2, 3, 5), ids);

        Version version = call(Api.getInstance().getVersion()).value;
        assertEquals(1, version.version);
        assertEquals("2026-12-01 10:00", version.lastUpdate);
    }

    @Test
    public void sentAnswerIsRecordedByServer() throws Exception {
        // The answer is sent with string ids, and the stub stores each field under its form key.
        Result<String> sent = call(Api.getInstance().sendAnswer("7", "2", "Dąb szypułkowy"));
        assertNull(sent.error);
        assertEquals(1, server.getAnswers().size());
        Map<String, String> answer = server.getAnswers().get(0);
        assertEquals("7", answer.get("team_id"));
        assertEquals("2", answer.get("place_id"));
        assertEquals("Dąb szypułkowy", answer.get("text"));
    }

    @Test
    public void errorsReachListenerAndCallback() throws Exception {
        List<ApiError> shown = new ArrayList<>();
        // The listener is set on the shared Api, so it must be removed in the finally block below.
        Api.getInstance().setOnApiErrorListener((error, view) -> shown.add(error));
        try {
            // Place 99 is unknown to the stub, so the call fails with the server's message instead
            // of succeeding.
            Result<String> rejected = call(Api.getInstance().sendAnswer("7", "99", "x"));
            assertEquals(Collections.singletonList("Nieznane miejsce: 99"), rejected.error.messages);
            assertEquals("Nieznane miejsce: 99", rejected.failure.getMessage());
            // The callback and the listener get the very same ApiError object.
            assertSame(rejected.error, shown.get(0));

            // With the stub stopped, the next call cannot connect at all.
            server.stop();
            Result<Version> refused = call(Api.getInstance().getVersion());
            // A connection failure gives the callback a throwable but no ApiError, while the
            // listener still gets one with the API_CODE_FAIL code and a non-empty message.
            assertNull(refused.error);
            assertNotNull(refused.failure);
            assertEquals(2, shown.size());
            assertEquals(ApiConfig.API_CODE_FAIL, shown.get(1).code);
            assertTrue(shown.get(1).messages.get(0).length() > 0);

            String url = System.getProperty("rally.api.url");
            // Takes the port between the last colon and "/api/", so a URL ending in ":8080/api/"
            // gives 8080.
            int port = Integer.parseInt(url.substring(url.lastIndexOf(':') + 1, url.indexOf("/api/")));
            // Binding works only because the stub was stopped above and freed this port.
            HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            failing.createContext("/", exchange -> {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            });
            failing.start();
            try {
                // A synchronous call that gets a 500 with no body returns null.
                assertNull(Api.getInstance().getVersion().execute());
            } finally {
                failing.stop(0);
            }
        } finally {
            // Restarts the stub and removes the listener so later tests see the usual server and
            // no stray listener.
            RallyServer.start();
            Api.getInstance().setOnApiErrorListener(null);
        }
    }

    /**
     * Queues the call and blocks until the callback has run, since enqueue returns before the
     * answer arrives.
     */
    private static <T> Result<T> call(ApiAnswerAdapter<T> adapter) throws Exception {
        Result<T> result = new Result<>();
        adapter.enqueue(result);
        waitFor(() -> result.done);
        return result;
    }

    /**
     * Records the outcome of one call; done is set last in both paths so the poll in call ends
     * only after the result fields are filled.
     */
    private static class Result<T> extends ApiCallback<T> {
        T value;
        ApiError error;
        Throwable failure;
        boolean done;

        @Override
        public void onSuccess(T value) {
            this.value = value;
            done = true;
        }

        @Override
        public void onFail(ApiError error, Throwable throwable) {
            this.error = error;
            this.failure = throwable;
            done = true;
        }
    }
}

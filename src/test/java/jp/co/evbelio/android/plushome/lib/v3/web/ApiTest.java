/*
 * Runs Api's requests against a local MockWebServer under Robolectric and checks both what is sent
 * and what is delivered. Listeners store their result in delivered, and await idles the main
 * looper until something arrives. The tests cover JSON parsed as JSONObject, JSONArray or a Gson
 * type, XML handed back as a parser, and errors reaching the error listener. They also cover the
 * static helpers for URLs, encoding and the default query. A fresh server runs around every test,
 * and each request gets one enqueued response.
 */
package jp.co.evbelio.android.plushome.lib.v3.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.android.volley.ClientError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ApiTest {
    /** A type that Gson fills. */
    static class Theme {
        String name;
        int size;
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    /**
     * Holds the response or error from whichever listener fires; await clears it so the next
     * request starts from null.
     */
    private final AtomicReference<Object> delivered = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until the queue delivers a response or an error. */
    private Object await() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about ten seconds, after which null is returned.
        for (int i = 0; i < 1000 && delivered.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return delivered.getAndSet(null);
    }

    private <T> ApiResponse<T> requestJson(int method, Map<String, String> headers, Map<String, Object> params,
                                           TypeToken<T> type) throws InterruptedException {
        // The same setter serves as both listeners, so an error delivered here fails the cast to
        // ApiResponse below with a ClassCastException.
        Api.getInstance(app).requestJson(method, server.url("/themes").toString(), headers, params, type,
                delivered::set, delivered::set);
        @SuppressWarnings("unchecked")
        ApiResponse<T> response = (ApiResponse<T>) await();
        return response;
    }

    @Test
    public void requestJsonSendsParamsAndParsesEachType() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"name\":\"vintage\"}").addHeader("X-Served", "yes"));
        Map<String, Object> query = new HashMap<>();
        // On GET a list value becomes a repeated key with [] appended: tags[]=film&tags[]=shot.
        query.put("tags", Arrays.asList("film", "shot"));
        Map<String, String> headers = new HashMap<>();
        headers.put("X-Token", "abc");
        ApiResponse<JSONObject> object = requestJson(Request.Method.GET, headers, query, new TypeToken<JSONObject>() { });
        assertEquals("vintage", object.getResult().getString("name"));
        assertEquals(200, object.getStatusCode());
        assertEquals("yes", object.getHeaders().get("X-Served"));
        RecordedRequest get = server.takeRequest();
        assertEquals("GET /themes?tags[]=film&tags[]=shot HTTP/1.1", get.getRequestLine());
        assertEquals("abc", get.getHeader("X-Token"));

        server.enqueue(new MockResponse().setBody("[1,2]"));
        Map<String, Object> body = new HashMap<>();
        body.put("q", "camera");
        // On POST the params go as a JSON body with a UTF-8 JSON content type instead of a query.
        ApiResponse<JSONArray> array = requestJson(Request.Method.POST, null, body, new TypeToken<JSONArray>() { });
        assertEquals(2, array.getResult().getInt(1));
        RecordedRequest post = server.takeRequest();
        assertEquals("POST", post.getMethod());
        assertEquals("{\"q\":\"camera\"}", post.getBody().readUtf8());
        assertEquals("application/json; charset=utf-8", post.getHeader("Content-Type"));

        server.enqueue(new MockResponse().setBody("{\"name\":\"vintage\",\"size\":3}"));
        // Gson fills Theme's fields by name from the body.
        Theme theme = requestJson(Request.Method.GET, null, null, new TypeToken<Theme>() { }).getResult();
        assertEquals("vintage", theme.name);
        assertEquals(3, theme.size);
    }

    @Test
    public void requestXmlHandsBackAParserOverTheBody() throws Exception {
        server.enqueue(new MockResponse().setBody("<theme><name>vintage</name></theme>"));
        Map<String, Object> params = new HashMap<>();
        params.put("size", 3);
        // For XML, POST params are sent form-encoded with each pair followed by &, so size 3
        // becomes size=3&.
        Api.getInstance(app).requestXml(Request.Method.POST, server.url("/themes.xml").toString(), null, params,
                delivered::set, delivered::set);
        @SuppressWarnings("unchecked")
        XmlPullParser parser = ((ApiResponse<XmlPullParser>) await()).getResult();
        // The first nextTag reaches theme, the second name.
        parser.nextTag();
        parser.nextTag();
        assertEquals("name", parser.getName());
        assertEquals("vintage", parser.nextText());
        assertEquals("size=3&", server.takeRequest().getBody().readUtf8());
    }

    @Test
    public void badDataAndErrorStatusesReachTheErrorListener() throws Exception {
        server.enqueue(new MockResponse().setBody("not json"));
        Api.getInstance(app).requestJson(Request.Method.GET, server.url("/").toString(), null, null,
                new TypeToken<JSONObject>() { }, null, delivered::set);
        // Text that is not JSON, and JSON of the wrong shape for the Gson type, both arrive as
        // ParseError.
        assertTrue(await() instanceof ParseError);

        server.enqueue(new MockResponse().setBody("[\"not a theme\"]"));
        Api.getInstance(app).requestJson(Request.Method.GET, server.url("/").toString(), null, null,
                new TypeToken<Theme>() { }, null, delivered::set);
        assertTrue(await() instanceof ParseError);

        // A 404 arrives as ClientError with its network response attached.
        server.enqueue(new MockResponse().setResponseCode(404));
        Api.getInstance(app).requestJson(Request.Method.DELETE, server.url("/").toString(), null, null,
                new TypeToken<JSONObject>() { }, null, delivered::set);
        VolleyError error = (VolleyError) await();
        assertTrue(error instanceof ClientError);
        assertEquals(404, error.networkResponse.statusCode);
    }

    @Test
    public void buildsUrlsQueriesAndEncodedText() {
        // The flag chooses https over http.
        assertEquals("https://example.com/api", Api.createUrl("example.com", "/api", true));
        assertEquals("http://example.com/api", Api.createUrl("example.com", "/api", false));
        // Form encoding: a space becomes + and & becomes %26; null gives an empty string.
        assertEquals("a+b%26c", Api.encode("a b&c"));
        assertEquals("", Api.encode(null));

        Map<String, Object> query = Api.createDefaultQuery(app, "xxhdpi");
        assertEquals("US", query.get("country"));
        assertEquals("en", query.get("language"));
        assertEquals("xxhdpi", query.get("size"));

        // Without a SIM country the query holds "US"; once the SIM reports JP the country becomes
        // "jp", so the SIM value wins and is lower-cased.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("JP");
        assertEquals("jp", Api.createDefaultQuery(app, "xxhdpi").get("country"));
    }
}

/*
 * Checks the two parsing steps the screens rely on: BaseResponseParser turning an OkHttp reply
 * into JSON text, and JsonParser turning that text into a typed response chosen by a number. Each
 * case is a single call compared with null, not null, or an expected value.
 */
package sw.tytdroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sw.tytdroid.parser.JsonParser;
import sw.tytdroid.webservices.BaseResponseParser;
import sw.tytdroid.webservices.LocalityListResponse;

/** The rules every screen's data rests on: which replies reach a parser, and what a parser refuses. */
@RunWith(RobolectricTestRunner.class)
public class ParserRulesTest {

    /**
     * Builds an OkHttp reply with the given status and a JSON-typed body; the request URL is there
     * because the Response builder needs a request.
     */
    private static Response reply(int code, String body) {
        return new Response.Builder().request(new Request.Builder().url("http://weather-api.example/api/x.json").build())
                .protocol(Protocol.HTTP_1_1).code(code)
                .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
    }

    @Test
    public void onlyAJsonObjectInAnOkReplyReachesTheScreens() {
        // The accepted body comes back re-serialized without spaces, so callers get the parsed
        // object's text. A non-200 status, a top-level array, non-JSON text or a null reply each
        // give null.
        assertEquals("{\"data\":[]}", BaseResponseParser.parse(reply(200, "{ \"data\" : [ ] }")));
        assertNull(BaseResponseParser.parse(reply(500, "{\"data\":[]}")));
        assertNull(BaseResponseParser.parse(reply(200, "[{\"id\":1}]")));
        assertNull(BaseResponseParser.parse(reply(200, "<html>")));
        assertNull(BaseResponseParser.parse(null));
    }

    @Test
    public void aMissingFieldVoidsATipProvincesOrSearchButNotALocality() {
        JsonParser parser = new JsonParser();
        // The second argument picks the response kind. Here a status other than success voids the
        // result, an unknown kind such as 99 gives null, and kind 2 yields a LocalityListResponse
        // from just an id and a name.
        assertNull(parser.parseResponse("{\"status\":\"error\",\"data\":[{\"title\":\"t\",\"description\":\"d\"}]}", 18));
        assertNotNull(parser.parseResponse("{\"status\":\"success\",\"data\":[{\"title\":\"t\",\"description\":\"d\"}]}", 18));
        assertNull(parser.parseResponse("{\"data\":[{\"id\":\"madrid\",\"name\":\"Madrid\"}]}", 5));
        assertNull(parser.parseResponse("{\"data\":[{\"id\":1,\"name\":\"Madrid\",\"url\":\"u\",\"countryLabel\":\"ES\"}]}", 9));
        LocalityListResponse localities = (LocalityListResponse) parser.parseResponse(
                "{\"data\":[{\"id\":1,\"name\":\"Madrid\"}]}", 2);
        assertEquals("Madrid", localities.getList().get(0).getName());
        assertNull(parser.parseResponse("{\"data\":[]}", 99));
    }
}

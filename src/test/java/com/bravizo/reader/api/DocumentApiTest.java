/*
 * Calls each DocumentApi method against a DocServer started fresh for every test and checks the
 * reply its callback receives. reply turns the callback style into a return value: it records the
 * success text or, on failure, the request URL, and polls with TestSupport.await until one of them
 * arrives. The annotation test compares what the API sent with what the server stored, reading the
 * stored entries through annotationsOf.
 */
package com.bravizo.reader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bravizo.docserver.DocServer;
import com.bravizo.reader.ReaderApp;
import com.bravizo.reader.TestSupport;
import com.bravizo.reader.model.db.PostilDetail;
import com.bravizo.reader.util.ok.RequestParams;
import com.bravizo.reader.util.ok.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class DocumentApiTest {
    private DocServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs one call and returns the reply its callback got, or the failure as "failure: ...". */
    private static String reply(Consumer<ResultCallback<String>> call) {
        // A one-element array lets the anonymous callback set a value that the enclosing method
        // can read.
        String[] reply = new String[1];
        call.accept(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFailure(Exception e, Request request) {
                // Only the request URL is kept, so the failure test compares URLs, not exception
                // types.
                reply[0] = "failure: " + request.url();
            }
        });
        TestSupport.await(() -> reply[0] != null);
        return reply[0];
    }

    private static JSONObject json(Consumer<ResultCallback<String>> call) throws Exception {
        return new JSONObject(reply(call));
    }

    @Test
    public void documentCallsGetTheServersReplies() throws Exception {
        String info = reply(cb -> DocumentApi.getDocInfo("101", "D1001", cb));
        assertTrue(info, info.contains("<p_name>示例文档</p_name>"));

        assertEquals("D1001", json(cb -> DocumentApi.getDocState("101", "D1001", cb)).getJSONObject("data").getString("p_code"));
        assertEquals(server.getBaseUrl() + "/share/101",
                json(cb -> DocumentApi.createShareUrl("101", cb)).getJSONObject("data").getString("url"));

        JSONArray hits = json(cb -> DocumentApi.searchDocument("D1001", "第二", cb)).getJSONArray("data");
        assertEquals(1, hits.length());
        assertEquals("这是第二段文字。", hits.getJSONObject(0).getString("text"));

        assertEquals(2, json(DocumentApi::getFontList).getJSONArray("data").length());
        // The server knows document 102 but not 999, so checkFile returns result 1 for the first
        // and 0 for the second.
        assertEquals(1, json(cb -> DocumentApi.checkFile("102", cb)).getInt("result"));
        assertEquals(0, json(cb -> DocumentApi.checkFile("999", cb)).getInt("result"));
        assertEquals("只有一段。", json(cb -> DocumentApi.downloadDocument("D1002", cb)).getJSONObject("data").getString("text"));
    }

    @Test
    public void annotationCallsAddUpdateAndDeleteOnTheServer() throws Exception {
        PostilDetail item = TestSupport.annotation("u-1", "highlight", "0,0,100,20", 2000);
        assertEquals(1, json(cb -> DocumentApi.addAnnotation(item, cb)).getInt("result"));

        JSONArray data = json(cb -> DocumentApi.getAnnotations("1", "D1001", cb)).getJSONArray("data");
        assertEquals(1, data.length());
        JSONObject content = new JSONObject(data.getJSONObject(0).getString("content"));
        assertEquals("highlight", content.getString("t"));
        assertEquals("#FF3029", content.getString("fs"));
        // The rect string "0,0,100,20" is sent as the floats in pl, the time 2000 as lmt and the
        // colour as fs.
        assertEquals("0.0,0.0,100.0,20.0", content.getString("pl"));
        assertEquals(2000, content.getLong("lmt"));

        item.setType("underline");
        assertEquals(1, json(cb -> DocumentApi.updateAnnotation(item, cb)).getInt("result"));
        // This reads the server's stored copy, not the API reply.
        content = new JSONObject(server.annotationsOf("D1001", "1").get(0).get("content").getAsString());
        assertEquals("underline", content.getString("st"));
        // After the switch to underline the points sent become 0,20 to 100,20, the rect's bottom
        // edge, and the type is read from st.
        assertEquals("0.0,20.0,100.0,20.0", content.getString("pl"));

        assertEquals(1, json(cb -> DocumentApi.deleteAnnotation(item, cb)).getInt("result"));
        assertEquals(0, server.annotationsOf("D1001", "1").size());
        // Deleting an item that is already gone still reaches onSuccess, with result 0 and a
        // message.
        JSONObject again = json(cb -> DocumentApi.deleteAnnotation(item, cb));
        assertEquals(0, again.getInt("result"));
        assertEquals("no such annotation", again.getString("msg"));
    }

    @Test
    public void errorStatusAndUnreachableServerReachOnFailure() throws Exception {
        RequestParams params = new RequestParams();
        params.addBodyParameter("act", "no_such_act");
        String url = server.getBaseUrl() + ReaderApp.getDocApiPath();
        // An unknown act is posted directly through the app's HTTP client, and the server's error
        // reply reaches onFailure with that URL.
        assertEquals("failure: " + url, reply(cb -> ReaderApp.getInstance().getHttpClient().post(url, params, cb)));

        server.stop();
        assertEquals("failure: " + url, reply(cb -> DocumentApi.checkFile("101", cb)));
        // A server is started again so that tearDown has one to stop.
        server = TestSupport.startServer();
    }
}

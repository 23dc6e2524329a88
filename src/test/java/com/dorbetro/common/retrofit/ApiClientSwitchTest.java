/*
 * Sends one EncryptApi request through ApiClient to a local JDK HttpServer that records the path,
 * the `encodeType` header and the raw body, and answers with a status "200" JSON. The test appends
 * that server's address to `serverUrls`, selects it and refreshes the base URL, so the request
 * goes there. It then checks that the body sent was RSA-wrapped rather than plain form fields.
 */
package com.dorbetro.common.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorbetro.common.common_model.ResponseSign;
import com.dorbetro.common.utils.AppContextHolder;
import com.sun.net.httpserver.HttpServer;
import com.tencent.mmkv.MMKV;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiClientSwitchTest {

    @Test
    public void aChosenServerGetsTheSignedAndEncryptedRequest() throws Exception {
        Map<String, String> seen = new HashMap<>();
        // Port 0 binds a free port; `getAddress().getPort()` reads it back below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            seen.put("path", exchange.getRequestURI().getPath());
            seen.put("encodeType", exchange.getRequestHeaders().getFirst("encodeType"));
            // Kept as received, so the later checks see exactly what went on the wire.
            seen.put("body", body.toString(StandardCharsets.UTF_8.name()));
            // The reply's "status" is what `reply.getStatus()` returns below.
            byte[] reply = "{\"status\":\"200\",\"message\":\"ok\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            // Closing the exchange ends the response, so the blocking call can return.
            exchange.close();
        });
        server.start();
        try {
            AppContextHolder.setContext(RuntimeEnvironment.getApplication());
            MMKV.initialize(RuntimeEnvironment.getApplication());
            // the switch-server path: pick an address from the list, then refresh the base URL
            ApiClient.serverUrls.add("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // Size minus one is the index of the address just added.
            ApiClient.setCurrentIndex(RuntimeEnvironment.getApplication(), ApiClient.serverUrls.size() - 1);
            // The selection takes effect here; it is called after `setCurrentIndex` so the new
            // index is the one read.
            ApiClient.refreshBaseUrl();

            // `toBlocking().first()` waits on this thread for the single reply.
            ResponseSign reply = ApiClient.createService(EncryptApi.class).encryptInfo("k").toBlocking().first();

            assertEquals("200", reply.getStatus());
            assertEquals("/encrypt/info", seen.get("path"));
            // The header carries the numeric value of `CryptoType.RSA`.
            assertEquals(String.valueOf(CryptoType.RSA.getValue()), seen.get("encodeType"));
            // RSA replaces the form fields with one encrypted body (and the key status)
            assertTrue(seen.get("body"), seen.get("body").contains("\"body\":") && seen.get("body").contains("\"keyStatus\":"));
            // The check below uses "createTime" as a field name that should not appear in plain
            // form in the body.
            assertTrue(seen.get("body"), !seen.get("body").contains("createTime"));
        } finally {
            // Stops the server whether or not the assertions pass.
            server.stop(0);
        }
    }
}

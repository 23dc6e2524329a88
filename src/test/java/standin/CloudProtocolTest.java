package standin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dorbetro.common.retrofit.ResponseDecryptInterceptor;
import com.dorbetro.common.utils.AesUtil;
import com.dorbetro.common.utils.Md5Util;
import com.dorbetro.common.utils.MmkvStore;
import com.dorbetro.common.utils.RsaUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudStandIn;

/**
 * Requests signed and encrypted with the app's own Md5Util, RsaUtils and AesUtil, the way SignInterceptor and
 * ParamEncryptor build them, are answered by the cloud stand-in, and its AES envelope opens with the app's
 * ResponseDecryptInterceptor.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudProtocolTest {
    private static final Gson GSON = new Gson();

    @Test
    public void signedRsaAndAesRequestsAreAnsweredInTheEnvelopeTheAppDecrypts() throws Exception {
        try (StandIns s = StandIns.start()) {
            s.pointAppAtStandIns();
            String mobile = "13800000001", aesKey = AesUtil.generateRandomString(16);
            // SIGN, with the app's built-in key (before a login)
            TreeMap<String, Object> p = common();
            p.put("mobile", mobile);
            p.put("sign", sign(p, CloudStandIn.APP_DEFAULT_KEY));
            assertEquals("200", post(s, "user/api/user/sendSms", GSON.toJson(p), "", "0").get("status").getAsString());

            // RSA, with the key the server hands out (the built-in key's private half is nowhere)
            p = common();
            p.put("mobile", mobile);
            p.put("smsCode", s.cloud.getSmsCode(mobile));
            p.put("userAesKey", aesKey);
            JsonObject body = new JsonObject();
            body.addProperty("body", RsaUtils.encryptRsa(GSON.toJson(p).getBytes(), s.cloud.getRsaPublicKey()));
            body.addProperty("keyStatus", 0);
            JsonObject user = post(s, "user/api/user/register", body.toString(), "", "1").getAsJsonObject("data");
            assertEquals(s.cloud.getRsaPublicKey(), user.get("key").getAsString());
            String token = user.get("token").getAsString();
            assertFalse(token.isEmpty());

            // AES both ways: decodeType 3 data opens with the user's key
            s.cloud.setEncryptResponses(true);
            p = common();
            p.put("nickname", "Neo");
            body = new JsonObject();
            body.addProperty("body", AesUtil.encryptBase64(GSON.toJson(p), aesKey));
            JsonObject reply = post(s, "user/api/user/updateUser", body.toString(), token, "3");
            assertEquals(3, reply.get("decodeType").getAsInt());
            // the app's own envelope opener, with the key where the app keeps it
            MmkvStore.saveMobile(mobile);
            MmkvStore.saveRandomAesKey(aesKey);
            JsonObject data = JsonParser.parseString(ResponseDecryptInterceptor.decryptData(reply.toString()))
                    .getAsJsonObject().getAsJsonObject("data");
            assertEquals("Neo", data.get("nickname").getAsString());
            assertEquals(mobile, data.get("mobile").getAsString());
        }
    }

    private static TreeMap<String, Object> common() {
        TreeMap<String, Object> p = new TreeMap<>();
        p.put("UUID", "");
        p.put("createTime", System.currentTimeMillis() + "");
        p.put("terminalType", "android");
        p.put("keyStatus", 3);
        return p;
    }

    /** ParamEncryptor's SIGN for these keys: sorted "k=v&...", the key appended, MD5, upper case. */
    private static String sign(TreeMap<String, Object> p, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Object> e : p.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
        return Md5Util.md5(sb.substring(0, sb.length() - 1) + key).toUpperCase();
    }

    private static JsonObject post(StandIns s, String path, String json, String token, String encodeType) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(s.apiBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        c.setRequestProperty("Authorization", token);
        c.setRequestProperty("encodeType", encodeType);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseString(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}

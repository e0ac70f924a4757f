/*
 * Checks that ParamSigner builds the string to sign and that an RsaUtil signature verifies only
 * against that exact string, using a fresh 2048-bit RSA pair.
 */
package com.velvalix.app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RsaUtilTest {

    @Test
    public void signedParamsVerifyAndFailOnceChanged() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String privateKey = Base64.getEncoder().encodeToString(pair.getPrivate().getEncoded());
        String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        Map<String, String> params = new HashMap<>();
        params.put("service", "web.login");
        params.put("appId", "A1");
        params.put("token", "");
        params.put("content", "{\"id\":\"13800000000\"}");
        String signed = ParamSigner.getSignContent(params);
        // Keys come out sorted and joined with "&", and the empty token is left out, so a blank
        // parameter does not change what gets signed.
        assertEquals("appId=A1&content={\"id\":\"13800000000\"}&service=web.login", signed);

        String sign = RsaUtil.sign(signed, privateKey, "UTF-8");
        assertTrue(RsaUtil.verify(signed, sign, publicKey, "UTF-8"));

        params.put("appId", "A2");
        // Changing one value changes the signed string, so the earlier signature no longer
        // verifies.
        assertFalse(RsaUtil.verify(ParamSigner.getSignContent(params), sign, publicKey, "UTF-8"));
    }
}

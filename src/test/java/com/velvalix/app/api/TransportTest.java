/*
 * Runs ApiService calls against the gateway that AppDriver sets up and checks how the client
 * behaves in four cases: a bad signature in either direction, an expired token, server error
 * codes, and a restart with saved key info. Each test calls AppDriver.start() first. The tables
 * read from gateway().store() hold the terminals and tokens the gateway has issued, so a change in
 * their size shows what a call registered.
 */
package com.velvalix.app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.google.gson.JsonObject;
import com.velvalix.app.AppDriver;
import com.velvalix.app.exception.ApiException;
import com.velvalix.app.model.AppKeyInfo;
import com.velvalix.app.ui.App;
import com.velvalix.app.util.LoginCache;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The transport's rules, through ApiService against the stand-in gateway. */
@RunWith(RobolectricTestRunner.class)
public class TransportTest {

    @Test
    public void wrongSignaturesAreRefusedBothWays() throws Exception {
        AppDriver.start();
        KeyPair other = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        AppKeyInfo keys = App.getInstance().getAppKeyInfo();
        String own = keys.getPrivateKey();
        // Requests are now signed with a fresh RSA key that the gateway does not hold, so the
        // gateway turns them away. The finally block puts the real key back so later calls sign
        // correctly again.
        keys.setPrivateKey(Base64.getEncoder().encodeToString(other.getPrivate().getEncoded()));
        try {
            refused("请求签名校验失败");
        } finally {
            keys.setPrivateKey(own);
        }
        // Requests are signed properly again, but the client now checks the reply against an
        // unrelated public key, so the refusal comes from the client side.
        System.setProperty("server.public.key", Base64.getEncoder().encodeToString(other.getPublic().getEncoded()));
        try {
            refused("验签失败");
        } finally {
            // The call after this block must succeed, so the test counts on AppDriver.gateway()
            // undoing the key property set above.
            AppDriver.gateway();
        }
        ApiService.getNewsList(0, null, 3, 1);
    }

    @Test
    public void expiredTokenIsDroppedAndServerErrorsReachTheCaller() throws Exception {
        AppDriver.start();
        List<JsonObject> tokens = AppDriver.gateway().store().table("tokens");
        int issued = tokens.size();
        AppDriver.gateway().expireTokens();
        refused("访问令牌已过期，请重试");
        ApiService.getNewsList(0, null, 3, 1);
        // One more row in the tokens table means the call after the refused one was issued exactly
        // one new token.
        assertEquals(issued + 1, tokens.size());

        try {
            ApiService.login("13800000002", "wrong");
            fail();
        } catch (ApiException e) {
            // The server's own code and message reach the caller unchanged in the ApiException.
            assertEquals(7004, e.getCode());
            assertEquals("账号或密码错误", e.getErrMsg());
        }
        try {
            ApiService.getOrderDetail("000");
            fail();
        } catch (ApiException e) {
            // For order "000" the caller gets code -1 with this message instead of a result.
            assertEquals(-1, e.getCode());
            assertEquals("返回数据有误", e.getErrMsg());
        }
    }

    @Test
    public void secondStartReusesTheSavedKeyInfo() throws Exception {
        AppDriver.start();
        String appId = App.getInstance().getAppKeyInfo().getAppid();
        // The cached string decrypts to the same appId, which is the key info a second start can
        // reuse.
        assertEquals(appId, ApiService.decryptAppKeyInfo(LoginCache.loadCachedString(App.getInstance())).getAppid());
        int terminals = AppDriver.gateway().store().table("terminals").size();
        int tokens = AppDriver.gateway().store().table("tokens").size();
        AppDriver.start();
        // Equal counts mean the second start registered no new terminal and took no new token.
        assertEquals(terminals, AppDriver.gateway().store().table("terminals").size());
        assertEquals(tokens, AppDriver.gateway().store().table("tokens").size());
        assertEquals(appId, App.getInstance().getAppKeyInfo().getAppid());
    }

    /**
     * fail() throws an AssertionError, which the ApiException catch does not take, so a call that
     * goes through still fails the test. A refusal with any other message fails the equality
     * check.
     */
    private static void refused(String message) {
        try {
            ApiService.getNewsList(0, null, 3, 1);
            fail();
        } catch (ApiException e) {
            assertEquals(message, e.getErrMsg());
        }
    }
}

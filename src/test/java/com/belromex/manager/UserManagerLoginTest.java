/*
 * Tests the password login of UserManager against the backend: one login that succeeds and one
 * that is refused. Each call answers through a callback, and the test stores the answer in an
 * AtomicReference. pumpUntil then runs until that reference is set. After a good login,
 * getUserInfo is called with no parameters, so the account it returns must come from the session
 * the login opened.
 */
package com.belromex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belromex.bean.LoginResultOkInfo;
import com.belromex.data.UserAccountInfo;
import com.belromex.testing.AppTest;

import org.junit.Test;
import org.kymjs.kjframe.http.impl.HttpResult;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The password login of UserManager through OkHttpManager/HttpManager against the backend
 * stand-in: the session it opens, and a wrong password refused.
 */
public class UserManagerLoginTest extends AppTest {

    @Test
    public void passwordLoginOpensASessionTheAccountCallUses() {
        // The callback sets this reference when the answer comes, and the wait below polls it for
        // non-null.
        AtomicReference<HttpResult<LoginResultOkInfo>> login = new AtomicReference<>();
        // A one-element array holds the status code, because the lambda cannot assign a local
        // variable.
        int[] status = new int[1];
        UserManager.getInstance().userLogin("13800000001", "test1234", "", (code, result) -> {
            status[0] = code;
            login.set(result);
        });
        pumpUntil(() -> login.get() != null, "the login answer");
        assertEquals(200, status[0]);
        assertTrue(login.get().getData().result);
        assertEquals(1001, login.get().getData().accountInfo.id);

        AtomicReference<HttpResult<UserAccountInfo>> account = new AtomicReference<>();
        // The empty parameter map carries no user id, so the mobile number checked below can only
        // come from the session.
        UserManager.getInstance().getUserInfo(new HashMap<>(), (code, result) -> account.set(result));
        pumpUntil(() -> account.get() != null, "the account");
        assertTrue(account.get().getData().result);
        assertEquals("13800000001", account.get().getData().account.mobile);
    }

    @Test
    public void wrongPasswordIsRefused() {
        AtomicReference<HttpResult<LoginResultOkInfo>> login = new AtomicReference<>();
        UserManager.getInstance().userLogin("13800000001", "wrong", "", (code, result) -> login.set(result));
        pumpUntil(() -> login.get() != null, "the login answer");
        // A wrong password still gives an answer, with result false and the backend's error text.
        assertFalse(login.get().getData().result);
        assertEquals("账户或者密码出错", login.get().getData().error);
    }
}

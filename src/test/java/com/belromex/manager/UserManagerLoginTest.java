package com.belromex.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belromex.bean.LoginResultOkInfo;
import com.belromex.compontlib.utils.ConstantUtil;
import com.belromex.data.UserAccountInfo;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.kymjs.kjframe.http.impl.HttpResult;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import backend.Backend;

/**
 * The password login of UserManager through OkHttpManager/HttpManager against the backend
 * stand-in: the session it opens, and a wrong password refused.
 */
@RunWith(RobolectricTestRunner.class)
public class UserManagerLoginTest {

    private static Backend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = Backend.start(Integer.getInteger("backend.port", 0));
        System.setProperty(ConstantUtil.SERVER_PROPERTY, backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void passwordLoginOpensASessionTheAccountCallUses() {
        AtomicReference<HttpResult<LoginResultOkInfo>> login = new AtomicReference<>();
        int[] status = new int[1];
        UserManager.getInstance().userLogin("13800000001", "test1234", "", (code, result) -> {
            status[0] = code;
            login.set(result);
        });
        await(login);
        assertEquals(200, status[0]);
        assertTrue(login.get().getData().result);
        assertEquals(1001, login.get().getData().accountInfo.id);

        AtomicReference<HttpResult<UserAccountInfo>> account = new AtomicReference<>();
        UserManager.getInstance().getUserInfo(new HashMap<>(), (code, result) -> account.set(result));
        await(account);
        assertTrue(account.get().getData().result);
        assertEquals("13800000001", account.get().getData().account.mobile);
    }

    @Test
    public void wrongPasswordIsRefused() {
        AtomicReference<HttpResult<LoginResultOkInfo>> login = new AtomicReference<>();
        UserManager.getInstance().userLogin("13800000001", "wrong", "", (code, result) -> login.set(result));
        await(login);
        assertFalse(login.get().getData().result);
        assertEquals("账户或者密码出错", login.get().getData().error);
    }

    /** Runs the main looper (where HttpManager posts the listener) until the answer arrives. */
    private static void await(AtomicReference<?> answer) {
        long end = System.currentTimeMillis() + 10_000;
        while (answer.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertNotNull("no answer within 10 s", answer.get());
    }
}

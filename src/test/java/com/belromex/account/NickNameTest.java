/*
 * Opens NickNameActivity as the personal information page does: the extra's name picks the mode
 * and its value is the current name. In "nickName" mode a name is checked on the server and handed
 * back in the result; in "userName" mode it is saved to user 1001 on the server.
 */
package com.belromex.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belromex.activity.NickNameActivity;

import org.junit.Test;

/**
 * The nickname screen as the personal information page opens it: a new nickname checked
 * and handed back, one another user has and one too short refused, and the user name saved.
 */
public class NickNameTest extends AccountTest {

    private NickNameActivity openWith(String extra, String value) {
        signIn();
        // The intent is built here because the screen reads its mode and starting value from this
        // extra.
        return open(NickNameActivity.class, new Intent(context(), NickNameActivity.class).putExtra(extra, value));
    }

    @Test
    public void newNicknameIsCheckedAndHandedBack() {
        NickNameActivity nick = openWith("nickName", "测试用户");
        type(nick, "edit_nickname", "新的昵称ab");
        tap(nick, "tv_nickname_save");
        pumpUntilFinished(nick);
        assertEquals("修改成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(nick).getResultCode());
        // The checked nickname comes back under the nickName extra for the opener to use.
        assertEquals("新的昵称ab", shadowOf(nick).getResultIntent().getStringExtra("nickName"));
    }

    @Test
    public void nicknameOfAnotherUserAndATooShortOneAreRefused() {
        // A second user holding this nickname makes it taken.
        state().register("13900000061").addProperty("nickName", "已有昵称");
        NickNameActivity nick = openWith("nickName", "测试用户");
        type(nick, "edit_nickname", "已有昵称");
        tap(nick, "tv_nickname_save");
        pumpUntil(() -> "该昵称已被使用".equals(toast()), "the refusal");

        // Two letters is rejected as too short, and the screen stays open.
        type(nick, "edit_nickname", "ab");
        tap(nick, "tv_nickname_save");
        pumpUntil(() -> "请输入正确昵称".equals(toast()), "the refusal");
        assertFalse(nick.isFinishing());
    }

    @Test
    public void userNameIsSaved() {
        NickNameActivity nick = openWith("userName", "测试用户");
        type(nick, "edit_nickname", "my_name1");
        tap(nick, "tv_nickname_save");
        pumpUntilFinished(nick);
        assertEquals("昵称设置成功", toast());
        // Saved in userName mode, the name lands in the server's nickName field and comes back
        // under the username extra.
        assertEquals("my_name1", state().users.get(1001L).get("nickName").getAsString());
        assertEquals("my_name1", shadowOf(nick).getResultIntent().getStringExtra("username"));
    }
}

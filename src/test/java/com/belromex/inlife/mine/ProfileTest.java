package com.belromex.inlife.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.fragment.app.DialogFragment;

import com.belromex.inlife.activity.InLifeMyinfromationActivity;
import com.belromex.inlife.activity.WXBindActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.State;

/**
 * Editing the profile: sex and home region chosen in their pop-ups and saved, the WeChat
 * number bound (a blank one refused), a new avatar picked from the album and uploaded.
 */
public class ProfileTest extends MineTestSupport {

    @Test
    public void sexAndHomeChosenInThePopupsAreSaved() {
        signIn();
        InLifeMyinfromationActivity profile = open(InLifeMyinfromationActivity.class);
        pumpUntil(() -> text(profile, "tv_nickname").equals("测试用户"), "the profile");
        // MineTestSupport removed sex before the test, so the field starts empty.
        assertEquals("a sex never set shows none", "", text(profile, "tv_sex"));
        click(profile, "ll_sex");
        PopupWindow sex = latestPopup();
        tap(sex.getContentView().findViewById(id("iv_nv")));
        tap(sex.getContentView().findViewById(id("tv_confirm")));
        pumpUntil(() -> text(profile, "tv_sex").equals("女"), "the sex saved");
        assertEquals("0", State.str(user(), "sex"));

        click(profile, "ll_home");
        // The sex pop-up is still the latest until the region pop-up appears, so the wait compares
        // against it.
        pumpUntil(() -> latestPopup() != sex, "the regions");
        // Confirming without a change saves the pop-up's preselected region, code 110101, shown as
        // three names.
        tap(latestPopup().getContentView().findViewById(id("tv_confirm")));
        pumpUntil(() -> text(profile, "tv_home").equals("北京市 北京市 东城区"), "the home saved");
        assertEquals("110101", State.str(user(), "homeAddress"));
        // Saving the home leaves the sex saved before untouched.
        assertEquals("0", State.str(user(), "sex"));
    }

    @Test
    public void aWechatNumberIsBoundAndABlankOneRefused() {
        signIn();
        InLifeMyinfromationActivity profile = open(InLifeMyinfromationActivity.class);
        click(profile, "ll_wx");
        WXBindActivity wx = follow(profile, WXBindActivity.class);
        click(wx, "tv_submit");
        // The blank number is refused with a toast checked right after the click, and nothing is
        // saved.
        assertEquals("微信号不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) view(wx, "et_wx")).setText("wx_test01");
        click(wx, "tv_submit");
        pumpUntil(wx::isFinishing, "the number saved");
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(wx).getResultCode());
        assertEquals("wx_test01", State.str(user(), "wechatNumber"));
    }

    @Test
    public void anAvatarPickedFromTheAlbumIsCroppedAndUploaded() throws Exception {
        signIn();
        // Granted before the pick so the test finds the ACTION_PICK intent as the next activity
        // started for result.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String before = State.str(user(), "headImg");
        InLifeMyinfromationActivity profile = open(InLifeMyinfromationActivity.class);
        click(profile, "ll_head");
        DialogFragment choice = (DialogFragment) profile.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        clickText(choice.getDialog().getWindow().getDecorView(), "从手机相册选择");
        ShadowActivity.IntentForResult album = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File photo = new File(context().getCacheDir(), "photo.png");
        // A real 120 by 120 PNG is written so the picked Uri points at a readable file, which the
        // crop intent then carries as its data.
        ImageIO.write(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(profile).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // the device's crop screen writes the square picture where it was asked to
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Uri.fromFile(photo), crop.intent.getData());
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's picture is a 100 by 100 JPEG at the path the screen gave in EXTRA_OUTPUT; the
        // empty result Intent carries nothing, so the screen must read that file.
        ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        pumpUntil(() -> "修改头像成功".equals(ShadowToast.getTextOfLatestToast()), "the upload");
        assertNotEquals(before, State.str(user(), "headImg"));
        // The upload replaces headImg with a path under img/head/ that begins with the user's id
        // 1001.
        assertTrue(State.str(user(), "headImg").startsWith("img/head/1001-"));
    }
}

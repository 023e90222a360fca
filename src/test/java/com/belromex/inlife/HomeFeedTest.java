package com.belromex.inlife;

import static com.belromex.inlife.ShopTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.belromex.inlife.activity.InLifeMainActivity;
import com.belromex.testing.AppTest;

import org.junit.Test;

/** Job B1: the home feed of the shop that delivers to the user (tab 0 of the main screen). */
public class HomeFeedTest extends AppTest {

    @Test
    public void homeShowsTheShopsFeed() {
        signIn();
        ShopTestSupport.locatedBefore();
        InLifeMainActivity main = open(InLifeMainActivity.class);
        pump(3000);
        System.out.println("HOME: " + texts(main.getWindow().getDecorView()));
    }
}

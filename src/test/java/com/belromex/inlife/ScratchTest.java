package com.belromex.inlife;

import android.content.Context;
import android.location.LocationManager;
import com.belromex.inlife.activity.InLifeOnMapChooseAddressActivity;
import org.junit.Test;
import static org.robolectric.Shadows.shadowOf;

public class ScratchTest extends ShopTest {
    @Test public void map() {
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        InLifeOnMapChooseAddressActivity map = open(InLifeOnMapChooseAddressActivity.class);
        pump(500);
        System.out.println("DIALOG " + (dialog() == null ? null : texts(dialog().getWindow().getDecorView())));
        click(dialog().getWindow().getDecorView(), "tvConfirm");
        pump(1500);
        System.out.println("CITIES " + map.getCityNames() + " " + map.getNearestStoreInfo());
        click(map, "iv_choose_city");
        System.out.println("TEXTS " + texts(map));
    }
}

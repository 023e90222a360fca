/*
 * Hides the MAC address by reflection. The binder object in WifiManager's private mService field
 * is replaced with a java.lang.reflect.Proxy for IWifiManager, and the proxy forwards calls to the
 * original object. getFactoryMacAddresses is answered with an empty array without reaching the
 * service. The WifiInfo returned by getConnectionInfo has its MAC overwritten after the real call.
 * Replacing the field is the last step, so if any earlier step throws, the failure is only logged
 * and mService keeps its old value.
 */
package com.belromex.inlife.manager;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Keeps the device's MAC address from being read through the app's WifiManager (by the app or
 * the SDKs it carries): the WifiManager's system service is wrapped so that the connection info
 * carries the placeholder address Android gives apps without access ("02:00:00:00:00:00") and the
 * factory addresses come back empty. Wrapping twice is avoided.
 */
public class HookMacAddressUtils {

    private static final String TAG = "HookMacAddressUtils";
    private static final String HIDDEN_MAC = "02:00:00:00:00:00";

    public static void hookMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (wifiManager == null) {
                return;
            }
            // mService is not public API, so its absence raises an exception that is caught at the
            // end.
            Field field = WifiManager.class.getDeclaredField("mService");
            field.setAccessible(true);
            final Object service = field.get(wifiManager);
            // A proxy already in the field means it was wrapped before, so the method returns
            // instead of wrapping a proxy in another proxy.
            if (service == null || Proxy.isProxyClass(service.getClass())) {
                return;
            }
            Class<?> serviceClass = Class.forName("android.net.wifi.IWifiManager");
            Object proxy = Proxy.newProxyInstance(serviceClass.getClassLoader(), new Class[]{serviceClass},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object p, Method method, Object[] args) throws Throwable {
                            // This branch is checked before forwarding, so the real service is
                            // never asked for factory addresses.
                            if ("getFactoryMacAddresses".equals(method.getName())) {
                                return new String[0];
                            }
                            Object result;
                            try {
                                result = method.invoke(service, args);
                            } catch (InvocationTargetException e) {
                                // Rethrowing the cause lets callers see the service's own
                                // exception rather than InvocationTargetException.
                                throw e.getCause();
                            }
                            if ("getConnectionInfo".equals(method.getName()) && result instanceof WifiInfo) {
                                Method setMac = WifiInfo.class.getDeclaredMethod("setMacAddress", String.class);
                                setMac.setAccessible(true);
                                // The same WifiInfo object is changed in place and then returned.
                                setMac.invoke(result, HIDDEN_MAC);
                            }
                            return result;
                        }
                    });
            field.set(wifiManager, proxy);
        } catch (Exception e) {
            Log.w(TAG, "MAC address not hidden: " + e);
        }
    }
}

/*
 * Wraps the AMap location client for one-shot position fixes and runs address-to-coordinate
 * geocoding on a background thread. One shared instance holds one location client and the listener
 * for its next fix; getCurrentLocation sets both up, stopLocation detaches the listener and halts
 * the client, and destoryLocationClient releases the client so the next request builds a new one.
 * Geocoding runs one query at a time and answers null to a call made while another is running.
 */
package com.belromex.tools;

import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.belromex.compontlib.utils.ContextUtil;

import java.util.List;

import org.kymjs.kjframe.app.MyApplication;

/**
 * 定位工具类
 */

public class AMapLocationUtil {
    private static volatile AMapLocationUtil util;
    private AMapLocationClient mLocationClient = null;
    private GetLocationListener listener ;

    /**
     * Double-checked lazy creation: the volatile field lets threads that skip the lock see a fully
     * built instance.
     */
    public static AMapLocationUtil getInstance(){
        if(util == null){
            synchronized (AMapUtil.class){
                if(util == null){
                    util = new AMapLocationUtil();
                }
            }
        }
        return util;
    }

    public void destoryLocationClient(){
        if(mLocationClient != null){
            mLocationClient.onDestroy();
            mLocationClient = null;
        }
    }
    /**
     * 定位成功后的接口回调
     * @listener 获取成功的接口回调
     */
    public void getCurrentLocation(GetLocationListener listener){
        // The listener is replaced on every call, and the client callback reads this field when a
        // fix arrives, so only the latest caller is notified.
        this.listener = listener;
        // Options are set only when the client is built; later calls reuse the same client and
        // just start it again.
        if(mLocationClient == null){
            mLocationClient = new AMapLocationClient(MyApplication.gainContext());
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // One fix per start, taking the most recent one, with address data, mock positions
            // rejected, a 30-second HTTP timeout and no cached result.
            mLocationOption.setOnceLocation(true);

            mLocationOption.setOnceLocationLatest(true);
            mLocationOption.setInterval(1000);
            mLocationOption.setNeedAddress(true);
            mLocationOption.setMockEnable(false);
            mLocationOption.setHttpTimeOut(30000);
            mLocationOption.setLocationCacheEnable(false);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    Log.i("devlog","定位成功listener is null" + (AMapLocationUtil.this.listener == null));
                    if (AMapLocationUtil.this.listener != null)
                        AMapLocationUtil.this.listener.onGetLocation(aMapLocation);
                }
            });
        }
        mLocationClient.startLocation();
    }


    /**
     * 将文字地址抓换成经纬度坐标信息
     * @param locationName 要转换成坐标的地址名称
     * @param city 所在的城市
     * @param listener
     */
    private GeocodeSearch geocodeSearch;
    private volatile boolean isSearching = false;
    public void getFromLocationName(final String locationName , final String city ,final OnGetFromLocationListener listener){
        if(geocodeSearch == null){
            geocodeSearch = new GeocodeSearch(ContextUtil.getApplicationContext());
        }
        // When a query is already running, the caller gets null at once on its own thread and no
        // new search starts.
        if(!isSearching) {
            isSearching = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Runs on a new thread, so the listener is called off the caller's thread;
                        // only the first of several matches is passed on, and an empty or failed
                        // search passes null.
                        List<GeocodeAddress> results = geocodeSearch.getFromLocationName(new GeocodeQuery(locationName, city));
                        if (results != null && results.size() > 0) {
                            listener.onGetFromLocationName(results.get(0));
                        } else {
                            listener.onGetFromLocationName(null);
                        }
                    } catch (AMapException e) {
                        e.printStackTrace();
                        listener.onGetFromLocationName(null);
                    }
                    isSearching = false;
                }
            }).start();
        }
        else{
            listener.onGetFromLocationName(null);
            Log.i("AMapLocationUtil","已经有一个正在查询中...");
        }
    }
    /**
     * 地址转换成经纬度坐标信息的回调接口
     */
    public interface OnGetFromLocationListener{
        public void onGetFromLocationName(GeocodeAddress result);
    }

    /**
     * 定位成功后回调
     */
    public interface GetLocationListener{
        public void onGetLocation(AMapLocation aMapLocation);
    }

    /**
     * 关闭定位服务
     */
    public void stopLocation(){
        // Clearing the listener first means a fix that arrives after stopping is logged but not
        // delivered.
        this.listener = null;
        if(mLocationClient != null){
            mLocationClient.stopLocation();
        }
    }
}

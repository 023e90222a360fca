/*
 * Stores small settings as typed key/value pairs in the private SharedPreferences file
 * "setting_preferences", and whole objects as Java-serialized files under the app's files
 * directory. The key/value methods get their Context from ContextUtil's application context. The
 * object methods take a Context from the caller. Getters return the caller's default when a key is
 * absent. Setters write synchronously with commit. setObjectValue and getObjectValue build the
 * same "object/<name>.dat" path, so one name pairs a write with a later read. File errors are only
 * printed, and a failed read yields null.
 */
package com.belromex.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.belromex.compontlib.utils.ContextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 本地存储工具类
 *
 */
public class YTXStorage {
    /**
     * Key names for the get/set methods below; each value is its own preference key, so two
     * constants sharing a value would overwrite each other's data.
     */
    public final static String APP_LAST_VERSION_CODE = "APP_LAST_VERSION_CODE";   //获取上次记录的版本号
    public final static String APP_START_TIME = "APP_START_TIME";   //记录打开app的时间
    public final static String APP_EXIT_TIME = "APP_EXIT_TIME";     //记录退出app的时间
    public final static String ACCOUNT_INFO = "ACCOUNT_INFO";   //账号信息
    public final static String ORDER_SYN = "ORDER_SYN";  //订单是否同步
    public final static String ORDER_PAY_TYPE = "ORDER_PAY_TYPE";  //跳转支付重新获取订单列表，以及服务号数据获取用
    public final static String IN_LIFE_INDEX_CACHE_ADDRESS = "IN_LIFE_INDEX_CACHE_ADDRESS";  //店铺详情首页的地址
    public final static String IN_LIFE_INDEX_CACHE_ADDRESS2 = "IN_LIFE_INDEX_CACHE_ADDRESS2";  //商品详情首页的地址
    public final static String MESSAGE_NOTIFICATION_POWER="MESSAGE_NOTIFICATION_POWER";//是否开启推送（状态栏消息）
    public final static String MESSAGE_SOUND_FLAG = "MESSAGE_SOUND_FLAG";    //是否有声音
    public final static String MESSAGE_VIBRATE_FLAG = "MESSAGE_VIBRATE_FLAG";    //是否有振动
    public final static String PRODUCT_SELECT_ADDRESS = "PRODUCT_SELECT_ADDRESS";    //首页商品选择地址
    public final static String MOBILE_IMEI = "MOBILE_IMEI";    //用户闪验所用

    /**
     * Returns the stored boolean, or the given default when the key is absent; SharedPreferences
     * throws ClassCastException if the key was stored with another type.
     */
    public static Boolean getBooleanValue(String key, boolean value) {
        Context context = ContextUtil.getApplicationContext();
        SharedPreferences shared = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        return shared.getBoolean(key, value);
    }

    public static float getFloatValue(String key, float value) {
        Context context = ContextUtil.getApplicationContext();
        SharedPreferences shared = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        return shared.getFloat(key, value);
    }

    public static int getIntValue(String key, int value) {
        Context context = ContextUtil.getApplicationContext();
        SharedPreferences shared = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        return shared.getInt(key, value);

    }

    public static long getLongValue(String key, long value) {
        Context context = ContextUtil.getApplicationContext();
        SharedPreferences shared = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        return shared.getLong(key, value);
    }

    /**
     * Reads filesDir/object/<fName>.dat, the path setObjectValue writes; a missing file, a bad
     * stream or an unknown class is caught and printed, and the method returns null.
     */
    public static Object getObjectValue(Context context, String fName){
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object=null;
        File file = new File(context.getFilesDir() + "/object/" + fName + ".dat");
        try {
            fis = new FileInputStream(file);
            ois = new ObjectInputStream(fis);
            object=ois.readObject();
            // The finally block closes again so the streams are released when readObject throws
            // before reaching this line; closing a closed stream has no effect.
            ois.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {

                // Closing ois also closes fis; fis is closed separately for the case where the
                // ObjectInputStream constructor failed and ois is still null.
                if (ois != null)
                    ois.close();
                if (fis != null)
                    fis.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return object;
    }

    /**
     * Returns the default when the key is absent, and throws ClassCastException if the key holds a
     * non-string value.
     */
    public static String getStringValue(String key, String value) {
        Context context = ContextUtil.getApplicationContext();
        SharedPreferences shared = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        return shared.getString(key, value);
    }

    /**
     * value must not be null because it is unboxed for putBoolean; commit writes to disk on the
     * calling thread and its success result is ignored.
     */
    public static void setBooleanValue(String key, Boolean value) {
        Context context = ContextUtil.getApplicationContext();
        SharedPreferences shared = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public static void setFloatValue(String key, float value) {
        Context context = ContextUtil.getApplicationContext();
        SharedPreferences shared = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putFloat(key, value);
        edit.commit();
    }

    public static void setIntValue(String key, int value) {
        Context context = ContextUtil.getApplicationContext();
        SharedPreferences shared = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static void setLongValue(String key, long value) {
        Context context = ContextUtil.getApplicationContext();
        SharedPreferences shared = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    /**
     * Serializes object into filesDir/object/<fName>.dat, replacing any earlier contents; object
     * must be Serializable or writeObject throws, and that exception is only printed.
     */
    public static void setObjectValue(Context context, String fName,Object object) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        // The ".dat" suffix is added here, so callers pass the same bare name they later give to
        // getObjectValue.
        fName=fName+".dat";
        File file=null;
        try
        {
            // The application context's files directory is the same directory that getObjectValue
            // reads through its own context.
            String fpath=context.getApplicationContext().getFilesDir()+ "/object/";
            file = new File(fpath);
            // If the directory or file cannot be created, the exception is only printed and the
            // write below is still tried on the same path.
            if (!file.exists())
            {
                if(!file.mkdirs())
                {
                    throw new Exception("目录不存在，创建失败！");
                }
            }
            file = new File(fpath + fName);
            if (!file.exists())
            {
                if(!file.createNewFile())
                {
                    throw new Exception("文件不存在，创建失败！");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            // Opening a FileOutputStream truncates an existing file, so each call replaces the
            // previously stored object.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(fos);
            oos.writeObject(object);
            // Flushes the buffered serialized bytes before closing; the finally block repeats the
            // close for the case where writeObject threw.
            oos.flush();
            oos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (oos != null)
                    oos.close();
                if (fos != null)
                    fos.close();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Per SharedPreferences, a null value removes the key, so a later getStringValue returns its
     * default.
     */
    public static void setStringValue(String key, String value) {
        Context context = ContextUtil.getApplicationContext();
        SharedPreferences shared = context.getSharedPreferences("setting_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putString(key, value);
        edit.commit();
    }
}

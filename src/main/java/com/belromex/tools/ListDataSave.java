/*
 * Stores lists as JSON strings in a private SharedPreferences file, named by the caller.
 * setDataList serializes the list and writes it under a tag, and getDataList reads it back with a
 * TypeToken so that Gson rebuilds elements of the given class.
 */
package com.belromex.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class ListDataSave {

    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public ListDataSave(Context mContext, String name) {
        preferences = mContext.getSharedPreferences(name,
                Context.MODE_PRIVATE);
        // The editor is created once and reused by every setDataList call.
        editor = preferences.edit();
    }

    //使用泛型
    public <T> List<T> getDataList(String tag, Class<T> type) {
        List<T> datalist = new ArrayList<T>();
        String strJson = preferences.getString(tag, null);
        if (null == strJson) {
            // A missing tag gives an empty list.
            return datalist;
        }


        //使用gson
        Gson gson = new Gson();
        // 解析带泛型的列表需要借助TypeToken
        datalist = gson.fromJson(strJson, TypeToken.getParameterized(List.class, type).getType());
        return datalist;

    }

    //同样使用泛型
    public <T> void setDataList(String tag, List<T> datalist) {
        if (null == datalist || datalist.size() <= 0) {
            // A null or empty list writes nothing, so any list stored earlier under this tag
            // stays.
            return;
        }

        //使用gson
        Gson gson = new Gson();
        String strJson = gson.toJson(datalist);
        //清除已保存的全部数据
        editor.clear();
        editor.putString(tag, strJson);
        // commit() writes synchronously on the calling thread.
        editor.commit();

    }

}

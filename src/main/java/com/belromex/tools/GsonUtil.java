/*
 * Helpers around Gson, plus a list copy made with Java serialization. Parse failures are
 * swallowed: a single object comes back as null and an array comes back as an empty list, so
 * callers only need to check the result. Each call builds its own Gson instance.
 */
package com.belromex.tools;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GsonUtil {
    public static <T> T parseJsonWithGson(String jsonData, Class<T> type) {
        // Stays null when Gson throws or when the input JSON is null or empty.
        T result = null;
        try {
            Gson gson = new Gson();
            result = gson.fromJson(jsonData, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /*采用gson解析json数组数据*/
    public static <T> List<T> parseJsonArrayWithGson(String jsonData, Class<T[]> type) {
        T[] list = null;
        try {
            Gson gson = new Gson();
            list = gson.fromJson(jsonData, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Callers get a mutable ArrayList, empty on failure, never null.
        if (null == list) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(list));
    }

    /*带泛型的List深拷贝*/
    public static <T> List<T> deepCopy(List<T> sourceList) throws IOException, ClassNotFoundException {
        // Every element must be Serializable; if not, writeObject throws NotSerializableException,
        // which is an IOException.
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(sourceList);
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        // The cast is unchecked: the copy is whatever list type was written.
        return (List<T>) in.readObject();
    }
    /*
    *bean对象转json字符串
    *
    * */
    public static <T> String beanToJson(T t) {
        return new Gson().toJson(t);
    }

}

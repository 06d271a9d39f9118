/*
 * Converts between JSON text and Java objects with Jackson, mostly through one static ObjectMapper
 * that javaToJson alone does not use. The methods differ in how they fail: the list reader returns
 * an empty list, the list and object writers throw a RuntimeException, fromJson passes its
 * exception on, and javaToJson and jsonToJava print the trace and return null.
 */
package com.quaberel.dandelion.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.type.TypeFactory;

public class JsonUtils {
    public static ObjectMapper mapper = new ObjectMapper();

    // Used to convert Json String to List of Java Objects
    public static <T> List<T> jsonDeserializeList(String jsonList, T c){
        // The sample c is used only for its runtime class, which becomes the element type; for
        // example, passing new History() reads an ArrayList of History. A parse failure is logged
        // and gives an empty list.
        TypeFactory t = TypeFactory.defaultInstance();
        List<T> list;
        try {
            list= mapper.readValue(jsonList, t.constructCollectionType(ArrayList.class, c.getClass()));
        } catch (Exception e) {
            Log.e("Deserialize List Error", e.getMessage());
            list = new ArrayList<T>();
        }

        return list;
    }

    //Used to convert List to String
    public static <T> String jsonSerializeList(List<T> res){
        String result;
        try {
            result = mapper.writeValueAsString(res);
        } catch (Exception e) {
            Log.e("Serialize List Error", e.getMessage());
            throw new RuntimeException(e);
        }

        return result;
    }

    //Used to convert Json String to a Map
    public static Map fromJson(String json) throws Exception {
        return mapper.readValue(json, Map.class);
    }

    //Used to Convert an Object to String
    public static String toJson(Object res){
        String result;
        try {
            result = mapper.writeValueAsString(res);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return result;
    }


    public static <T> String javaToJson(T t) {
        // Uses its own fresh mapper rather than the shared one; on failure the result stays null.
        ObjectMapper mapper = new ObjectMapper();
        String result = null;
        try {
            result = mapper.writeValueAsString(t);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static <T> T jsonToJava(String str, T c){
        // As with the list reader, c only supplies the target class; any parse failure returns
        // null.
        TypeFactory t = TypeFactory.defaultInstance();
        T bean = null;

        try {
            bean = mapper.readValue(str, t.constructType(c.getClass()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bean;
    }
}

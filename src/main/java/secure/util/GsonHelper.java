/*
 * Wraps one shared Gson instance and turns malformed JSON into a null result instead of an
 * exception.
 */
package secure.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 * Gson helper.
 */

public class GsonHelper {
    private static GsonHelper instance;
    private final Gson gson;

    /**
     * The instance is created on the first call and reused afterwards.
     */
    public static GsonHelper getInstance() {
        if (instance == null) {
            instance = new GsonHelper();
        }
        return instance;
    }

    public GsonHelper() {
        this.gson = new Gson();
    }

    public String toJson(Object obj){
        return this.gson.toJson(obj);
    }

    /**
     * Only JsonSyntaxException is caught, so other Gson errors still reach the caller; a null
     * input gives null from Gson itself.
     */
    public <T> T fromJson(String json, Class<T> clazz){
        T obj = null;
        try {
            obj = this.gson.fromJson(json, clazz);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Takes a Type, such as one from a TypeToken, for generic targets like lists.
     */
    public <T> T fromJson(String json, Type type){
        T obj = null;
        try {
            obj = this.gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return obj;
    }
}

/*
 * Gson-based conversion helpers that share one static Gson and one static JsonParser. The parsing
 * methods print syntax errors and return null instead of throwing. Other exceptions still
 * propagate.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class JsonUtil {

    private static Gson gson = new Gson();
    private static JsonParser parser = new JsonParser();

    public static Gson getGson() {
        return gson;
    }

    public static JsonObject toJsonElement(Object src) throws Exception {
        try {
            String jsonStr = toJson(src);
            // Only sources that serialize to a JSON object work. A list, a primitive or null
            // serializes to an array, a value or "null"; getAsJsonObject then throws, and the
            // caller gets an IllegalArgumentException with no cause.
            return parser.parse(jsonStr).getAsJsonObject();
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException();
        }
    }

    public static <T> T fromJson(String json, Type type) {
        T t = null;
        try {
            t = getGson().fromJson(json, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static <T> T fromJsonClass(String json, Class<T> classOfT) {
        T t = null;
        try {
            t = getGson().fromJson(json, classOfT);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    public static String toJson(Object src) {
        String json = null;

        try {
            // Any failure is swallowed and null is returned, with nothing printed.
            json = getGson().toJson(src);
        } catch (Exception e) {
        }

        return json;
    }

    public static <T> ArrayList<T> fromJsonList(String json, Class<T> classOfT) {
        ArrayList<T> t = null;
        try {
            // Passing a ParameterizedType makes Gson build elements of classOfT. A bare ArrayList
            // type would give maps for object elements.
            t = getGson().fromJson(json, new ListTypeToken(classOfT));
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Minimal ParameterizedType that describes ArrayList<T> to Gson. The owner type is null
     * because ArrayList is a top-level class.
     */
    public static class ListTypeToken<T> implements ParameterizedType {
        private final Class<?> elementClass;


        public ListTypeToken(Class<T> elementClass) {
            this.elementClass = elementClass;
        }


        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementClass};
        }


        @Override
        public Type getRawType() {
            return ArrayList.class;
        }


        @Override
        public Type getOwnerType() {
            return null;
        }
    }

}

/*
 * Removes every key whose value is an empty JSON array from an object, then binds what is left to
 * ApiDeserializers through the shared Gson instance from JsonUtil.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/**
 * 自定义空数组list 忽略解析器
 */

public class ApiDeserializers {
    /**
     * 把empty list 从map移除防止映射到bean时出错
     */
    public static class MapSkipDeserializer implements JsonDeserializer<ApiDeserializers> {

        @Override
        public ApiDeserializers deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // getAsJsonObject throws IllegalStateException when the input is not a JSON object, so
            // arrays and primitives fail here.
            JsonObject jsonObject= json.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entries = jsonObject.entrySet();
            // Keys are gathered first because removing from the entry set while iterating over it
            // would throw ConcurrentModificationException.
            List<String> emptyKeys = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : entries) {
                JsonElement value = entry.getValue();
                if (value.isJsonArray() && value.getAsJsonArray().size() == 0) {
                    //have to remove out of current foreach loop
                    emptyKeys.add(entry.getKey());
                }
            }
            // Example: {"a":[],"b":[1]} loses "a" and keeps "b"; a non-empty array or an empty
            // object is left alone.
            if (!emptyKeys.isEmpty()) {
                for (String key : emptyKeys) {
                    jsonObject.remove(key);
                }
            }

            return JsonUtil.getGson().fromJson(jsonObject,ApiDeserializers.class);
        }
    }


}

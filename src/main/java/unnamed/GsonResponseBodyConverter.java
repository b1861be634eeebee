/*
 * Decodes a response body into the target type. It first probes the same JSON for either error
 * shape, and when one carries a code it throws a WeiboException instead of returning a value.
 */
package unnamed;

import java.io.IOException;
import java.io.StringReader;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import retrofit2.Converter;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    GsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // The whole body is read into a string because it is parsed twice, once by checkError and
        // once by the adapter.
        String json = value.string();
        checkError(json);
        JsonReader jsonReader = gson.newJsonReader(new StringReader(json));
        try {
            return adapter.read(jsonReader);
        } finally {
            Util.closeQuietly(jsonReader);
            value.close();
        }
    }

    /**
     * Example: {"errno":"20","errmsg":"x"} becomes code "20" and is thrown; {"statuses":[]} has
     * neither field and passes; a top-level array makes fromJson throw a JsonParseException, which
     * is printed and ignored.
     */
    private void checkError(String json) throws RuntimeException {
        try {
            ErrorResponse errorResponse = gson.fromJson(json, ErrorResponse.class);

            WeiboException exception;
            if (errorResponse != null && errorResponse.hasErrorNo()) {
                exception = errorResponse.toWeiboException();
            } else {
                exception = gson.fromJson(json, WeiboException.class);
            }
            if (exception != null && exception.hasErrorCode()) {
                throw exception;
            }
        } catch (JsonParseException e) {
            e.printStackTrace();
        }
    }
}

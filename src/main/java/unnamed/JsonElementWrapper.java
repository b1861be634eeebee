/*
 * Holds a Gson JsonElement so a field of this type is read as a raw tree, to be turned into text
 * or parsed later. The annotation makes Gson use Adapter wherever this type appears, so no
 * registration is needed.
 */
package unnamed;

import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A JSON value kept as read, to be parsed later (CardListPage parses it on demand);
 * toString() gives its JSON text.
 */
@JsonAdapter(JsonElementWrapper.Adapter.class)
public class JsonElementWrapper {
    private final JsonElement element;

    public JsonElementWrapper(JsonElement element) {
        this.element = element;
    }

    @Override
    public String toString() {
        return element.toString();
    }

    static class Adapter extends TypeAdapter<JsonElementWrapper> {
        @Override
        public void write(JsonWriter out, JsonElementWrapper value) throws IOException {
            // A null wrapper is written as JSON null rather than skipped.
            Streams.write(value == null ? com.google.gson.JsonNull.INSTANCE : value.element, out);
        }

        @Override
        public JsonElementWrapper read(JsonReader in) throws IOException {
            // Streams.parse consumes the whole value at the reader's position, whether object,
            // array or primitive.
            return new JsonElementWrapper(Streams.parse(in));
        }
    }
}

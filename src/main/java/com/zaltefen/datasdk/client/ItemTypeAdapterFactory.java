/*
 * Wraps Gson's adapter for every type. On reading, a JSON object whose datas member is the empty
 * string is replaced as a whole by {} before the delegate builds the value. Writing goes straight
 * to the delegate, and nullSafe passes JSON null through as null.
 */
package com.zaltefen.datasdk.client;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 返回数据为空字符串的处理
 * datas 为 “” 时整体处理为空对象{}
 */
public class ItemTypeAdapterFactory implements TypeAdapterFactory {
    final private static String KEY_DATAS = "datas";
    final private static String KEY_EMPTY_STRING = "";

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {

        // getDelegateAdapter skips this factory, so the wrapper does not wrap itself again.
        final TypeAdapter<T> delegate = gson.getDelegateAdapter( this, type );
        final TypeAdapter<JsonElement> elementAdapter = gson.getAdapter( JsonElement.class );


        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write( out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {

                JsonElement jsonElement = elementAdapter.read(in);
                if (jsonElement.isJsonObject()) {
                    JsonObject jsonObject = jsonElement.getAsJsonObject();
                    if (jsonObject.has(KEY_DATAS)) {
                        JsonElement jsonElement_data = jsonObject.get(KEY_DATAS);
                        if (jsonElement_data.isJsonPrimitive() && KEY_EMPTY_STRING.equals(jsonElement_data.getAsString())) {
                            // The entire object is swapped, not just datas: {"code":0,"datas":""}
                            // is read as {}, so every field gets its default; a null, 0 or "0"
                            // datas is left as is.
                            jsonElement = new JsonObject();
                        }
                    }
                }
                return delegate.fromJsonTree(jsonElement);
            }
        }.nullSafe();
    }
}

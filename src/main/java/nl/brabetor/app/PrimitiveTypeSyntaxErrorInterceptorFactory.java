package nl.brabetor.app;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

// An interceptor that keeps Gson from failing when a primitive (non nullable) value cannot be read.
public class PrimitiveTypeSyntaxErrorInterceptorFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, final TypeToken<T> type) {
        // Passing this as skipPast makes Gson return the adapter that would be used without this
        // factory, so the wrapper does not wrap itself.
        final TypeAdapter realAdapter = gson.getDelegateAdapter(this /* skipPast */, type);
        if (Primitives.isPrimitive(type.getRawType())) {
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter jsonWriter, T t) throws IOException {
                    realAdapter.write(jsonWriter, t);
                }

                @Override
                public T read(JsonReader jsonReader) throws IOException {
                    try {
                        return (T) realAdapter.read(jsonReader);
                    } catch (Exception e) {
                        // Do not throw a syntax error exception. just continue by skipping this value and return a valid one.
                        jsonReader.skipValue();
                        // The fallback is always an Integer, whatever the primitive type is, so
                        // for types such as boolean or double the caller can get a
                        // ClassCastException instead of a default value.
                        return (T) new Integer(0);
                    }
                }
            };
        } else
            return realAdapter;
    }
}

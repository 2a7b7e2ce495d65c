/*
 * Reads and writes JSON through Okio with one shared Gson instance. Three loaders read a whole
 * asset, raw resource or file as UTF-8 and parse it into a string map, returning the caller's
 * default on an IOException. readFromFile and writeToFile convert values of any type, using a
 * reflection Type to describe the shape.
 */
package nl.brabetor.app.tabs;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import nl.brabetor.app.application.App;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class FileUtils {

    /**
     * Null until getSimpleGSON first runs, so other code must use that method rather than the
     * field.
     */
    private static Gson gson;

    public static HashMap<String,String> readMapFromAssets(String fileName, HashMap<String,String> defaultReturn) {
        try {
            // The whole asset is read into one UTF-8 string before parsing, so its size is bounded
            // by memory.
            BufferedSource bufferedSource = Okio.buffer(Okio.source(App.getAppContext().getAssets().open(fileName)));
            String mappings = bufferedSource.readString(StandardCharsets.UTF_8);
            return getSimpleGSON().getAdapter(new TypeToken<HashMap<String, String>>() {
            }).fromJson(mappings);
        } catch (IOException e) {
            e.printStackTrace();
            // The caller's default is returned as is and may be null.
            return defaultReturn;
        }
    }

    public static HashMap<String,String> readMapFromResources(int resourceId, HashMap<String,String> defaultReturn) {
        try {
            BufferedSource bufferedSource = Okio.buffer(Okio.source(App.getAppContext().getResources().openRawResource(resourceId)));
            String mappings = bufferedSource.readString(StandardCharsets.UTF_8);
            return getSimpleGSON().getAdapter(new TypeToken<HashMap<String, String>>() {
            }).fromJson(mappings);
        } catch (IOException e) {
            e.printStackTrace();
            return defaultReturn;
        }
    }

    public static HashMap<String,String> readMapFromFile(File file, HashMap<String,String> defaultReturn) {
        try {
            BufferedSource bufferedSource = Okio.buffer(Okio.source(file));
            String mappings = bufferedSource.readString(StandardCharsets.UTF_8);
            return getSimpleGSON().getAdapter(new TypeToken<HashMap<String, String>>() {
            }).fromJson(mappings);
        } catch (IOException e) {
            e.printStackTrace();
            return defaultReturn;
        }
    }

    /**
     * Returns null when the file is missing or reading fails; for generic types, pass a Type such
     * as one from a TypeToken subclass so Gson keeps the element types.
     */
    public static <T> T readFromFile(Type type, File file) {
        if(file.exists()) {
            try {
                BufferedSource bufferedSource = Okio.buffer(Okio.source(file));
                String mappings = bufferedSource.readString(StandardCharsets.UTF_8);
                return getSimpleGSON().fromJson(mappings, type);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public static <T> void writeToFile(Type type, T content, File file) {
        // A null value writes nothing and leaves any existing file untouched.
        if(content != null) {
            writeToFile(getSimpleGSON().toJson(content, type), file);
        }
    }

    private static void writeToFile(String content, File file) {
        try {
            // Okio.sink on a File opens it for writing from the start, so earlier content is
            // replaced, not appended to.
            BufferedSink sink = Okio.buffer(Okio.sink(file));
            sink.writeString(content, StandardCharsets.UTF_8);
            sink.flush();
            sink.close();
        } catch (IOException e) {
            // Do nothing
        }
    }

    public static Gson getSimpleGSON() {
        // Created lazily on first use and then shared by every read and write in this class.
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }
}

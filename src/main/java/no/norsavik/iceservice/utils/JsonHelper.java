package no.norsavik.iceservice.utils;

import com.google.gson.Gson;

/**
 * Plain Gson: the data objects use both @SerializedName and @Expose-only fields, unknown keys are
 * ignored and missing keys keep the field's default. A body that is not JSON of that shape throws
 * JsonSyntaxException.
 */
public class JsonHelper {
    private static final Gson GSON = new Gson();

    public static <T> T parse(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }

    private JsonHelper() {
    }
}

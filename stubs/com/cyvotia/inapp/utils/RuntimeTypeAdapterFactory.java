// Stands in for the bundled Copilot SDK's polymorphic Gson adapter (com.cyvotia.inapp.utils), which is
// not in the repository: written from CtaActionResponse and IamGsonBuilder.
package com.cyvotia.inapp.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a value declared as the base type into the registered subtype its type field names; a label
 * with no registered subtype fails the parse.
 */
public final class RuntimeTypeAdapterFactory<T> implements TypeAdapterFactory {

    private final Class<T> mBaseType;
    private final String mTypeFieldName;
    private final Map<String, Class<? extends T>> mSubtypes = new LinkedHashMap<>();

    private RuntimeTypeAdapterFactory(Class<T> baseType, String typeFieldName) {
        mBaseType = baseType;
        mTypeFieldName = typeFieldName;
    }

    public static <T> RuntimeTypeAdapterFactory<T> of(Class<T> baseType, String typeFieldName) {
        return new RuntimeTypeAdapterFactory<>(baseType, typeFieldName);
    }

    public RuntimeTypeAdapterFactory<T> registerSubtype(Class<? extends T> subtype, String label) {
        mSubtypes.put(label, subtype);
        return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R> TypeAdapter<R> create(final Gson gson, TypeToken<R> type) {
        if (type.getRawType() != mBaseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> adapters = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends T>> subtype : mSubtypes.entrySet()) {
            adapters.put(subtype.getKey(), gson.getDelegateAdapter(this, TypeToken.get(subtype.getValue())));
        }
        return (TypeAdapter<R>) new TypeAdapter<T>() {
            @Override
            public T read(JsonReader in) throws IOException {
                JsonElement element = gson.getAdapter(JsonElement.class).read(in);
                if (element.isJsonNull()) {
                    return null;
                }
                JsonElement label = element.getAsJsonObject().get(mTypeFieldName);
                TypeAdapter<?> adapter = label == null ? null : adapters.get(label.getAsString());
                if (adapter == null) {
                    throw new JsonParseException("No " + mBaseType.getSimpleName() + " subtype for " + mTypeFieldName + " = " + label);
                }
                return (T) adapter.fromJsonTree(element);
            }

            @Override
            public void write(JsonWriter out, T value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                for (Map.Entry<String, Class<? extends T>> subtype : mSubtypes.entrySet()) {
                    if (subtype.getValue() == value.getClass()) {
                        TypeAdapter<T> adapter = (TypeAdapter<T>) adapters.get(subtype.getKey());
                        JsonObject object = adapter.toJsonTree(value).getAsJsonObject();
                        object.add(mTypeFieldName, new JsonPrimitive(subtype.getKey()));
                        gson.getAdapter(JsonElement.class).write(out, object);
                        return;
                    }
                }
                throw new JsonParseException("Unregistered " + mBaseType.getSimpleName() + " subtype " + value.getClass().getName());
            }
        };
    }
}

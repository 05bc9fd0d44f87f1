// Stand-in for Realm Java 3.x's RealmJson (Realm is not served for this API; see README).
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.Ignore;
import io.realm.internal.SharedRealm;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Part of the Realm stand-in: fills a new (unmanaged) model object from JSON, by its public
 * stored fields; a link field takes a nested object. Used by the proxies' JSON methods.
 */
final class RealmJson {
    private RealmJson() {
    }

    static <E extends RealmModel> E read(E object, JSONObject json) throws JSONException {
        for (Field field : object.getClass().getFields()) {
            String name = field.getName();
            if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(Ignore.class) || !json.has(name)) continue;
            Object value = json.isNull(name) ? null : json.get(name);
            Class<?> type = field.getType();
            try {
                if (value == null) {
                    if (type.isPrimitive()) throw new IllegalArgumentException("Field '" + name + "' cannot be null.");
                    field.set(object, null);
                } else if (RealmModel.class.isAssignableFrom(type)) {
                    field.set(object, read((RealmModel) type.getConstructor().newInstance(), (JSONObject) value));
                } else {
                    field.set(object, SharedRealm.Data.coerceType(SharedRealm.Data.typeOf(type), value));
                }
            } catch (ReflectiveOperationException e) {
                throw new JSONException(e.toString());
            }
        }
        return object;
    }

    static <E extends RealmModel> E read(E object, JsonReader reader) throws IOException {
        try {
            return read(object, (JSONObject) readValue(reader));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static Object readValue(JsonReader reader) throws IOException, JSONException {
        switch (reader.peek()) {
            case BEGIN_OBJECT:
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext()) object.put(reader.nextName(), readValue(reader));
                reader.endObject();
                return object;
            case BEGIN_ARRAY:
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) array.put(readValue(reader));
                reader.endArray();
                return array;
            case NUMBER:
                String number = reader.nextString();
                return number.matches("-?\\d+") ? (Object) Long.valueOf(number) : (Object) Double.valueOf(number);
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return JSONObject.NULL;
            default:
                return reader.nextString();
        }
    }
}

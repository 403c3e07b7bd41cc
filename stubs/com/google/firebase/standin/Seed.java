// Part of the Firebase stand-in family (no counterpart in the real SDK): reads the seed data of
// the in-process Firestore, Realtime Database and Remote Config from the class path resource
// firebase-seed.json ({"firestore": {...}, "database": {...}, "remoteConfig": {...}}). A missing
// resource or section gives an empty map. Whole numbers become Long, other numbers Double.
package com.google.firebase.standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class Seed {
    public static final String RESOURCE = "firebase-seed.json";

    private Seed() {
    }

    /** The named top-level section of the seed as plain maps, lists and values. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> section(String name) {
        try (InputStream in = Seed.class.getClassLoader().getResourceAsStream(RESOURCE)) {
            if (in == null) {
                return new HashMap<>();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            JSONObject root = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            JSONObject part = root.optJSONObject(name);
            return part == null ? new HashMap<>() : (Map<String, Object>) fromJson(part);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("Cannot read " + RESOURCE, e);
        }
    }

    private static Object fromJson(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(fromJson(array.get(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof BigInteger) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        return value;
    }
}

// Stand-in for Glide (obfuscated, merged Preconditions helpers) internal type c_2: only the members that SupportAdapter.java, DispatchRunnable.kt, ChipHolder.kt and ImmutableObjectList.java call; not used by the app's jobs.
package com.bumptech.glide;

import android.content.Context;

import app.support.FontMetadataLoader;

public final class c_2 {
    public static final class Config {
        public FontMetadataLoader metadataLoader;
    }

    /** Checks that index is a valid element index for size and returns it. */
    public static int b(int index, int size) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index (" + index + ") must be less than size (" + size + ")");
        }
        return index;
    }

    public static void h(boolean expression, String message) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }

    public static void m(Object reference, String name) {
        if (reference == null) {
            throw new NullPointerException(name);
        }
    }

    public static void t(boolean expression, String format, Object arg) {
        if (!expression) {
            throw new IllegalStateException(String.format(format, arg));
        }
    }

    public static Config u(Context context) {
        return null;
    }
}

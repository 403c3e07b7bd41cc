/*
 * Builder for MapValueMessage that changes only its own instance. Each method calls copyOnWrite
 * first, then hands the cast instance to a static MapValueMessage helper.
 */
package app.structs;

import java.util.Map;

public final class MapValueBuilder extends com.google.protobuf.GeneratedMessageLite.Builder implements com.google.protobuf.MessageLiteOrBuilder {
    public MapValueBuilder(com.google.protobuf.GeneratedMessageLite defaultInstance) {
        super(defaultInstance);
    }

    /**
     * Every entry of the given map is written into the mutable fields map, and a key already
     * present gets the new value. The parameter is a raw Map, so entry types are not checked at
     * this point.
     */
    public final void putAllFields(Map map) {
        copyOnWrite();
        MapValueMessage.getMutableFieldsMap((MapValueMessage) instance).putAll(map);
    }

    public final void setValue(ValueMessage value) {
        copyOnWrite();
        MapValueMessage.setValue((MapValueMessage) instance, value);
    }

    public final void setKey(String key) {
        copyOnWrite();
        MapValueMessage.setKey((MapValueMessage) instance, key);
    }

    public final void setCount(int i) {
        copyOnWrite();
        MapValueMessage.setCount((MapValueMessage) instance, i);
    }
}

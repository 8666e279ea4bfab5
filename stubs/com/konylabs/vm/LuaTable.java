// Stand-in for the app runtime's table: a list part and a map part.
package com.konylabs.vm;

import java.util.Hashtable;
import java.util.Vector;

public class LuaTable {
    public Vector<Object> list;
    public Hashtable<String, Object> map;

    public LuaTable() {
        this(0, 0, true);
    }

    public LuaTable(int listSize, int mapSize, boolean unused) {
        list = new Vector<Object>(listSize);
        map = new Hashtable<String, Object>(Math.max(mapSize, 1));
    }

    public LuaTable(int listSize, int mapSize, float loadFactor, boolean unused) {
        list = new Vector<Object>(listSize);
        map = new Hashtable<String, Object>(Math.max(mapSize, 1), loadFactor);
    }

    public Object getTable(String key) {
        Object value = map.get(key);
        return value == null ? LuaNil.nil : value;
    }

    public void setTable(String key, Object value) {
        if (value == null || value == LuaNil.nil)
            map.remove(key);
        else
            map.put(key, value);
    }

    public void add(Object value) {
        list.add(value);
    }

    @Override
    public String toString() {
        return "{list=" + list + ", map=" + map + "}";
    }
}

package com.teldarix.learn_to_draw.activity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/** Sets the svg_map that MainActivity loads at start (the lesson name to its saved works). */
class MainActivityAccess {
    static void setSvgMap(HashMap<String, ArrayList<String>> map) throws Exception {
        Field field = MainActivity.class.getDeclaredField("svgMap");
        field.setAccessible(true);
        // The null receiver sets the static field, so every MainActivity instance shares this map.
        field.set(null, map);
    }
}

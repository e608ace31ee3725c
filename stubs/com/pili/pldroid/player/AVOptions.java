// Stand-in for the Pili player's (PLDroid) com.pili.pldroid.player.AVOptions: integer player
// options by name, e.g. "start-on-prepared" (0: wait for start() after preparing).
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {
    private final Map<String, Integer> options = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        options.put(key, value);
    }

    public int getInteger(String key, int defaultValue) {
        Integer value = options.get(key);
        return value == null ? defaultValue : value;
    }
}

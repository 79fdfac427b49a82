package com.ut.mini;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the UT analytics SDK's hit builders (not served by any registry). */
public class UTHitBuilders {

    public static class UTHitBuilder {

        protected final Map<String, String> hit = new HashMap<>();

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}

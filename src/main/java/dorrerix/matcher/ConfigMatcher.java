/*
 * Builds sampling rules from a JSON config and finds the sample that applies to a map of event
 * arguments. The constructor reads hit.vmap and picks four config arrays: "common", then "release"
 * or "trial", then the app name, then "app-channel". It merges their entries in that order into
 * rules keyed by the JSON text of each entry's key array, so later layers overwrite sample counts
 * and intervals set by earlier ones. The rules are sorted by key, and match returns the first
 * sample found. create loads the matcher through MatcherHelper and swaps in DefaultMatcher for one
 * vid.
 */
package dorrerix.matcher;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.uc.dorrerix.DorreRixEnv;
import com.uc.dorrerix.match.MatcherHelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigMatcher {
    /**
     * Leaves mItems empty, so match returns null for every input.
     */
    public ConfigMatcher() {
    }

    public boolean isDisabled() {
        return false;
    }

    /**
     * If "hit" or "vmap" is missing, the constructor returns early and mItems stays empty.
     */
    public ConfigMatcher(String app, String channel, boolean isRelease, JSONObject matchConfig) throws JSONException {
        final JSONObject hit = matchConfig.optJSONObject("hit");

        if (hit == null) {
            return;
        }

        final int vid = hit.optInt("vid", 0);
        final JSONArray vmap = hit.optJSONArray("vmap");
        if (vmap == null) {
            return;
        }

        // For app "a" and channel "b", this is "a-b", the most specific layer.
        final String curAppChannel = app + "-" + channel;

        JSONArray curApp = null;
        JSONArray app2 = null;
        JSONArray release = null;
        JSONArray common = null;

        // If two vmap entries carry the same name, the later one replaces the earlier. An entry
        // named exactly "a-b" is taken only as the app-channel layer, never as the app layer.
        for (int i = 0, s = vmap.length(); i < s; ++i) {
            final JSONObject entry = vmap.optJSONObject(i);

            if (entry == null) {
                continue;
            }

            final String name = entry.optString("name");

            if (name == null) {
                continue;
            }

            final JSONArray config = entry.optJSONArray("config");
            if (config == null) {
                continue;
            }

            if (name.equals(curAppChannel)) {
                curApp = config;
            } else if (name.equals(app)) {
                app2 = config;
            } else if (isRelease ? name.equals("release") : name.equals("trial")) {
                release = config;
            } else if (name.equals("common")) {
                common = config;
            }
        }

        final Map<String, Rule> itemsMap = new HashMap<String, Rule>();

        // Later layers override earlier ones
        final JSONArray[] layers = new JSONArray[]
                {
                        common, release, app2, curApp,
                };

        for (final JSONArray layer : layers) {
            if (layer == null) {
                continue;
            }

            final int layerCount = layer.length();

            for (int i = 0; i < layerCount; i++) {
                final JSONObject layerEntry = layer.optJSONObject(i);

                final JSONArray keyNames = layerEntry.optJSONArray("key");

                if (keyNames == null) {
                    continue;
                }

                final String key;
                {
                    // The key array's JSON text, such as ["a","b"], identifies the rule. Entries
                    // with the same names in the same order merge into one rule across layers, but
                    // a different order makes a separate rule.
                    key = keyNames.toString();
                }

                Rule rule = itemsMap.get(key);
                // The rule is built only the first time a key is seen. Later layers reuse it and
                // only update its samples.
                if (rule == null) {
                    final int keyNameCount = keyNames.length();
                    final String[] keyNameArray = new String[keyNameCount];
                    for (int p = 0; p < keyNameCount; p++) {
                        final String keyName = keyNames.optString(p, "");
                        keyNameArray[p] = keyName;
                    }

                    rule = new Rule(key, keyNameArray);
                    itemsMap.put(key, rule);
                }

                final JSONObject sample = layerEntry.optJSONObject("sample");
                if (sample != null) {
                    final Iterator<String> keys = sample.keys();
                    while (keys.hasNext()) {
                        final String groupName = keys.next();
                        // -1 marks an absent or non-numeric count, so a configured -1 is skipped
                        // as well. Any other value overwrites what an earlier layer set for that
                        // group.
                        final int sampleCount = sample.optInt(groupName, -1);
                        if (sampleCount == -1) {
                            continue;
                        }

                        final Sample s = Rule.getSample(rule, groupName);
                        s.sampleCount = sampleCount;
                    }
                }

                final JSONObject interval = layerEntry.optJSONObject("interval");
                if (interval != null) {
                    final Iterator<String> keys = interval.keys();
                    while (keys.hasNext()) {
                        final String groupName = keys.next();
                        final int tmp = interval.optInt(groupName, -1);
                        if (tmp == -1) {
                            continue;
                        }

                        final Sample s = Rule.getSample(rule, groupName);
                        // The interval is scaled by 1000, so a configured 5 is stored as 5000. A
                        // missing or -1 value leaves an earlier layer's interval in place.
                        s.mInterval = tmp * 1000;
                    }
                }
            }
        }

        final Collection<Rule> itemList = itemsMap.values();
        final Rule[] itemArray = itemList.toArray(new Rule[itemList.size()]);
        // Sorting by key string fixes the order in which match tries rules, instead of leaving it
        // to HashMap iteration.
        Arrays.sort(itemArray, Rule.getComparator());

        mItems = itemArray;
    }

    /**
     * Field initialisers run before the constructor body, so the constructor's early returns leave
     * this as an empty array rather than null.
     */
    public Rule[] mItems = new Rule[0];

    @Nullable
    public Sample match(final Map<String, String> args) {
        for (Rule rule : mItems) {
            final Sample sample = rule.match(args);
            if (sample != null) {
                return sample;
            }
        }

        return null;
    }

    @Nullable
    public static ConfigMatcher create(final DorreRixEnv wings) {
        String channel = wings.getChannel();
        String appSecret = wings.getAppSecret();
        boolean settingsRelease = wings.isUploadEnabled();

        if (channel == null || appSecret == null) {
            return null;
        }

        try {
            final ConfigMatcher configMatcher = MatcherHelper.loadConfig(
                    wings,
                    channel,
                    appSecret,
                    settingsRelease);

            // A vid of 999999 switches to the catch-all matcher
            if ("999999".equals(String.valueOf(wings.getRuntimeStates().getVid()))) {
                return new DefaultMatcher();
            }

            return configMatcher;

        } catch (Throwable e) {
            Log.e("Matcher", "", e);
            return null;
        }
    }

    public static class Sample {
        /**
         * -1 means no layer set a count; mInterval uses the same convention.
         */
        public int sampleCount = -1;
        public int mInterval = -1;
        public String mKey;

        public Sample(final String key) {
            mKey = key;
        }

        public int getSampleCount() {
            return sampleCount;
        }

        /**
         * With mInterval -1 and a default of 60000, this returns 60000; with mInterval 5000 it
         * returns 5000.
         */
        public int resolveInterval(int defaultInterval) {
            return mInterval != -1 ? mInterval : defaultInterval;
        }

        public String getKey() {
            return mKey;
        }

        @NonNull
        @Override
        public String toString() {
            return "sample = " + sampleCount + ", interval = " + mInterval;
        }
    }

    public static class Rule {
        public String key;
        public KeyPattern[] keyPatterns;
        public String[] keyNames;
        public Map<String, Sample> samples = new HashMap<String, ConfigMatcher.Sample>();

        /**
         * A name ending in ']' is a pattern. Its slot in keyNames is rewritten in place to the
         * source key, so "url[/|1,2]" becomes "url", and the pattern is stored at the same index.
         * keyPatterns stays null when no name is a pattern, which selects the plain path in match.
         */
        public Rule(final String key, final String[] names) {
            this.key = key;
            keyNames = names;

            int i = -1;
            for (String s : keyNames) {
                ++i;

                if (s.charAt(s.length() - 1) != ']') {
                    continue;
                }

                if (keyPatterns == null) {
                    keyPatterns = new KeyPattern[keyNames.length];
                }

                final KeyPattern pattern = new KeyPattern(s);
                keyNames[i] = pattern.getSourceKey();
                keyPatterns[i] = pattern;
            }
        }

        public static Comparator<Rule> COMPARATOR = new RuleComparator();

        public static Comparator<Rule> getComparator() {
            return COMPARATOR;
        }

        public static Sample getSample(Rule rule, String sampleKey) {
            return rule.getOrCreateSample(sampleKey);
        }

        /**
         * Samples are keyed by group name, and one Sample object per group is reused. Later layers
         * therefore overwrite fields of the same instance.
         */
        public final Sample getOrCreateSample(String key) {
            Sample s = samples.get(key);
            if (s == null) {
                s = new Sample(key);
                putSample(key, s);
            }

            return s;
        }

        public final void putSample(String key, Sample sample) {
            samples.put(key, sample);
        }

        @Nullable
        public Sample match(final Map<String, String> args) {
            if (args == null) {
                return null;
            }

            final StringBuilder sb;
            final KeyPattern[] patterns = this.keyPatterns;

            if (patterns == null) {
                sb = new StringBuilder(Math.max(16, 8 * keyNames.length));

                for (int i = 0, s = keyNames.length; i < s; i++) {
                    final String keyName = keyNames[i];
                    final String keyValue = args.get(keyName);
                    sb.append('`').append(keyValue);
                }

            } else {
                sb = new StringBuilder(Math.max(16, 16 * keyNames.length));

                for (int i = 0, s = keyNames.length; i < s; i++) {
                    final KeyPattern pattern = patterns[i];
                    final String keyName = keyNames[i];

                    if (pattern == null) {
                        final String keyValue = args.get(keyName);
                        sb.append('`').append(keyValue);
                        continue;
                    }

                    // For the pattern "url[/|1,2]" and the value "a/b/c", parts are [a, b, c] and
                    // "b`c" is appended. A missing value appends nothing for this pattern, and an
                    // index beyond the parts yields no sample.
                    final String rawValue = args.get(pattern.getSourceKey());

                    do {
                        if (rawValue == null) {
                            break;
                        }

                        // String.split takes a regex, so the separator is prefixed with a
                        // backslash to make a one-character separator such as '.' or '|' match
                        // literally.
                        final String separator = "\\" + pattern.getSeparator();
                        final String[] parts = rawValue.split(separator);

                        final int[] indices = pattern.getIndices();
                        for (final int index : indices) {
                            if (index >= parts.length) {
                                return null;
                            }
                            final String keyValue = parts[index];
                            sb.append('`').append(keyValue);
                        }

                    } while (false);
                }
            }

            // If nothing was appended, as with no key names or only missing pattern values, the
            // lookup uses a null key, which HashMap accepts. Otherwise the leading backtick is
            // dropped.
            final String sampleKey = sb.length() == 0 ? null : sb.substring(1);
            final Sample sample = samples.get(sampleKey);
            return sample;
        }

        public static String getKey(Rule rule) {
            return rule.key;
        }

        @NonNull
        @Override
        public String toString() {
            return key;
        }

        // Key of the form "source[separator|index,index,...]"
        private static class KeyPattern {
            /**
             * Each part is parsed from mKey on first use and then cached.
             */
            public String sourceKey;
            public String separator;
            public int[] indices;
            public String mKey;

            public KeyPattern(final String key) {
                this.mKey = key;
            }

            public String getSeparator() {
                if (separator == null) {
                    // For "url[/|1,2]" this gives "/".
                    separator = mKey.substring(mKey.indexOf('[') + 1, mKey.indexOf('|'));
                }
                return separator;
            }

            public int[] getIndices() {
                if (indices == null) {
                    // For "url[/|1,2]" this gives [1, 2], used as zero-based indices into the
                    // split parts. A non-numeric index makes Integer.valueOf throw
                    // NumberFormatException.
                    final String[] s = mKey.substring(mKey.indexOf('|') + 1, mKey.indexOf(']')).split(",");
                    indices = new int[s.length];
                    for (int i = 0; i < s.length; ++i) {
                        indices[i] = Integer.valueOf(s[i]);
                    }
                }

                return indices;
            }

            public String getSourceKey() {
                if (sourceKey == null) {
                    // For "url[/|1,2]" this gives "url".
                    sourceKey = mKey.substring(0, mKey.indexOf('['));
                }
                return sourceKey;
            }
        }
    }
}

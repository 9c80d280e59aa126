// Stand-in for TinyPinyin's Pinyin set-up: init keeps the configuration (its dictionaries). The app
// converts nothing to pinyin itself; the city index letters come from the server.
package com.github.promeg.pinyinhelper;

import java.util.ArrayList;
import java.util.List;

public class Pinyin {
    private static Config config;

    public static void init(Config config) {
        Pinyin.config = config;
    }

    public static Config newConfig() {
        return new Config();
    }

    public static class Config {
        private final List<PinyinDict> dicts = new ArrayList<>();

        public Config with(PinyinDict dict) {
            if (dict != null) {
                dicts.add(dict);
            }
            return this;
        }
    }
}

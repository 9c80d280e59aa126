// Stand-in for TinyPinyin's Chinese city name dictionary. Nothing reads pinyin from it here, so it
// holds no words.
package com.github.promeg.tinypinyin.lexicons.android.cncity;

import android.content.Context;

import com.github.promeg.pinyinhelper.PinyinDict;

public class CnCityDict implements PinyinDict {
    private static final CnCityDict INSTANCE = new CnCityDict();

    public static CnCityDict getInstance(Context context) {
        return INSTANCE;
    }
}

// Stand-in for TinyPinyin's dictionary type: a word list that Pinyin.Config.with takes.
package com.github.promeg.pinyinhelper;

public interface PinyinDict {
}

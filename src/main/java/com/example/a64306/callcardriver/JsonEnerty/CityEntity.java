/*
 * Makes a city name sortable and groupable by the indexable list library through the
 * IndexableEntity methods. The index key is the pinyin if one has been set and otherwise the name.
 * The one-argument constructor builds an entry with only a name, as for header cells.
 */
package com.example.a64306.callcardriver.JsonEnerty;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 城市选择列表的一项，按服务器的拼音 Initial 索引（没有拼音时按城市名）
 */
public class CityEntity implements IndexableEntity {
    private int id;
    private String name;
    private String pinyin;

    public CityEntity() {
    }

    public CityEntity(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    @Override
    public String getFieldIndexBy() {
        // Before any pinyin is set this returns the name; after setPinyin or setFieldPinyinIndexBy
        // it returns the pinyin.
        return pinyin != null ? pinyin : name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        // Writes into name, the field getName shows in the cell, not into pinyin.
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        // Same field as setPinyin, so whichever runs last decides the key that getFieldIndexBy
        // returns.
        this.pinyin = pinyin;
    }
}

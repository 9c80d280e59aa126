// Stand-in for IndexableEntity of the indexable RecyclerView library (me.yokeyword.indexablerv): an item of an index list.
package me.yokeyword.indexablerv;

/**
 * An entry of an IndexableLayout. The index field is the text the entry is sorted and grouped by;
 * the layout works out its pinyin and hands it back through setFieldPinyinIndexBy.
 */
public interface IndexableEntity {

    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}

// Stand-in for SimpleHeaderAdapter of the indexable RecyclerView library (me.yokeyword.indexablerv): a fixed group above the index list.
package me.yokeyword.indexablerv;

import java.util.ArrayList;
import java.util.List;

/**
 * A group shown before the indexed data: a title row with indexTitle, then one content row per
 * entity, made and bound by the given adapter. indexLetter is its entry in the side index bar.
 */
public class SimpleHeaderAdapter<T extends IndexableEntity> {
    private IndexableAdapter<T> adapter;
    private String indexLetter;
    private String indexTitle;
    private List<T> datas;
    private Runnable observer;

    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String indexLetter, String indexTitle, List<T> datas) {
        this.adapter = adapter;
        this.indexLetter = indexLetter;
        this.indexTitle = indexTitle;
        this.datas = datas == null ? new ArrayList<T>() : datas;
    }

    /** Shows the current state of the list given to the constructor. */
    public void notifyDataSetChanged() {
        if (observer != null) {
            observer.run();
        }
    }

    IndexableAdapter<T> getAdapter() {
        return adapter;
    }

    String getIndexLetter() {
        return indexLetter;
    }

    String getIndexTitle() {
        return indexTitle;
    }

    List<T> getItems() {
        return datas;
    }

    void setObserver(Runnable observer) {
        this.observer = observer;
    }
}

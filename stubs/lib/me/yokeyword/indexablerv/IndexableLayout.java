// Stand-in for IndexableLayout of the indexable RecyclerView library (me.yokeyword.indexablerv): a list grouped by index letter with a side index bar.
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A RecyclerView showing first each header group (SimpleHeaderAdapter, in the order added), then
 * the adapter's data grouped by the first letter of each entry's pinyin (A-Z, then "#" for
 * anything else). Every group is a full-width title row followed by its content rows. A bar on the
 * right lists the groups' letters; touching one scrolls to its group.
 * The data list is only read when the rows are next needed, so setDatas and notifyDataSetChanged
 * stay cheap.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class IndexableLayout extends FrameLayout {
    private static final int KIND_TITLE = 0;
    private static final int KIND_CONTENT = 1;
    /** Letter of entries whose pinyin does not start with a latin letter; sorted last. */
    private static final String OTHER = "#";

    private final RecyclerView recyclerView;
    private final IndexBar indexBar;
    private final TextView overlay;
    private final RowAdapter rowAdapter = new RowAdapter();
    private IndexableAdapter adapter;
    private final List<SimpleHeaderAdapter> headers = new ArrayList<>();
    private final List<Row> rows = new ArrayList<>();
    private final List<String> letters = new ArrayList<>();
    private final List<Integer> letterRows = new ArrayList<>();
    /** Adapters that make holders; a view type is its index here * 2 + the row kind. */
    private final List<IndexableAdapter> holderMakers = new ArrayList<>();
    private boolean dirty = true;
    private int compareMode;
    private boolean centerOverlay;

    private final Runnable onChanged = new Runnable() {
        @Override
        public void run() {
            dirty = true;
            rowAdapter.notifyDataSetChanged();
            indexBar.requestLayout();
            indexBar.invalidate();
        }
    };

    private static final class Row {
        int kind;
        IndexableAdapter adapter;
        String title;
        IndexableEntity entity;
        int originalPosition;
    }

    private static final class Entry {
        IndexableEntity entity;
        int originalPosition;
        String pinyin;
        String letter;
    }

    public IndexableLayout(Context context) {
        this(context, null);
    }

    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        int barWidth = dp(24);
        // Unlike the library's IndexableLayout, which by default keeps the current group's title
        // pinned at the top of the list, this stub adds no pinned title; title rows scroll away
        // with the content.
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(rowAdapter);
        LayoutParams listParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listParams.rightMargin = barWidth;
        addView(recyclerView, listParams);
        indexBar = new IndexBar(context);
        addView(indexBar, new LayoutParams(barWidth, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        overlay = new TextView(context);
        overlay.setGravity(Gravity.CENTER);
        overlay.setTextColor(Color.WHITE);
        overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#99000000"));
        background.setCornerRadius(dp(8));
        overlay.setBackground(background);
        overlay.setVisibility(GONE);
        addView(overlay, new LayoutParams(dp(72), dp(72), Gravity.CENTER));
    }

    /**
     * With a GridLayoutManager, title rows take the whole width and content rows one cell.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) layoutManager;
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    ensureRows();
                    return position < rows.size() && rows.get(position).kind == KIND_TITLE ? grid.getSpanCount() : 1;
                }
            });
        }
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * 0 sorts the entries of a letter group by their pinyin; any other mode keeps them in the
     * order of the data list.
     */
    public void setCompareMode(int mode) {
        compareMode = mode;
        onChanged.run();
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        if (this.adapter != null) {
            this.adapter.setObserver(null);
        }
        this.adapter = adapter;
        adapter.setObserver(onChanged);
        onChanged.run();
    }

    /** Shows the touched letter of the index bar in a box in the middle of the list. */
    public void setOverlayStyle_Center() {
        centerOverlay = true;
    }

    public <T extends IndexableEntity> void addHeaderAdapter(SimpleHeaderAdapter<T> header) {
        header.setObserver(onChanged);
        headers.add(header);
        onChanged.run();
    }

    private void ensureRows() {
        if (!dirty) {
            return;
        }
        dirty = false;
        rows.clear();
        letters.clear();
        letterRows.clear();
        for (SimpleHeaderAdapter header : headers) {
            List<IndexableEntity> items = header.getItems();
            if (items.isEmpty()) {
                continue;
            }
            addTitle(header.getAdapter(), header.getIndexLetter(), header.getIndexTitle());
            for (int i = 0; i < items.size(); i++) {
                addContent(header.getAdapter(), items.get(i), i);
            }
        }
        if (adapter == null) {
            return;
        }
        List<IndexableEntity> items = adapter.getItems();
        List<Entry> entries = new ArrayList<>(items.size());
        for (int i = 0; i < items.size(); i++) {
            Entry entry = new Entry();
            entry.entity = items.get(i);
            entry.originalPosition = i;
            entry.pinyin = pinyinOf(entry.entity.getFieldIndexBy());
            entry.letter = letterOf(entry.pinyin);
            entry.entity.setFieldPinyinIndexBy(entry.pinyin);
            entries.add(entry);
        }
        Collections.sort(entries, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                if (!a.letter.equals(b.letter)) {
                    if (a.letter.equals(OTHER) || b.letter.equals(OTHER)) {
                        return a.letter.equals(OTHER) ? 1 : -1;
                    }
                    return a.letter.compareTo(b.letter);
                }
                return compareMode == 0 ? a.pinyin.compareToIgnoreCase(b.pinyin) : 0;
            }
        });
        String current = null;
        for (Entry entry : entries) {
            if (!entry.letter.equals(current)) {
                current = entry.letter;
                addTitle(adapter, current, current);
            }
            addContent(adapter, entry.entity, entry.originalPosition);
        }
    }

    private void addTitle(IndexableAdapter source, String letter, String title) {
        Row row = new Row();
        row.kind = KIND_TITLE;
        row.adapter = source;
        row.title = title;
        letters.add(letter);
        letterRows.add(rows.size());
        rows.add(row);
    }

    private void addContent(IndexableAdapter source, IndexableEntity entity, int originalPosition) {
        Row row = new Row();
        row.kind = KIND_CONTENT;
        row.adapter = source;
        row.entity = entity;
        row.originalPosition = originalPosition;
        rows.add(row);
    }

    /**
     * The index field is taken as the pinyin already (the project's entities index by the
     * server's spelling); text that does not start with a latin letter goes under "#".
     */
    private static String pinyinOf(String text) {
        // The library converts Chinese characters in the index field to pinyin before it sorts and
        // groups. This stub only lowercases the text, so an index field that starts with a Chinese
        // character gets no latin first letter and is placed under "#" instead of under its pinyin
        // letter.
        return text == null ? "" : text.toLowerCase();
    }

    private static String letterOf(String pinyin) {
        char first = pinyin.isEmpty() ? ' ' : Character.toUpperCase(pinyin.charAt(0));
        return first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER;
    }

    private void scrollToLetter(int index) {
        int position = letterRows.get(index);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) manager).scrollToPositionWithOffset(position, 0);
        } else {
            recyclerView.scrollToPosition(position);
        }
        if (centerOverlay) {
            overlay.setText(letters.get(index));
            overlay.setVisibility(VISIBLE);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            ensureRows();
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            ensureRows();
            Row row = rows.get(position);
            int maker = holderMakers.indexOf(row.adapter);
            if (maker < 0) {
                maker = holderMakers.size();
                holderMakers.add(row.adapter);
            }
            return maker * 2 + row.kind;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            IndexableAdapter maker = holderMakers.get(viewType / 2);
            return viewType % 2 == KIND_TITLE ? maker.onCreateTitleViewHolder(parent)
                    : maker.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            ensureRows();
            Row row = rows.get(position);
            if (row.kind == KIND_TITLE) {
                row.adapter.onBindTitleViewHolder(holder, row.title);
                holder.itemView.setOnClickListener(null);
                return;
            }
            row.adapter.onBindContentViewHolder(holder, row.entity);
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = holder.getAdapterPosition();
                    if (current == RecyclerView.NO_POSITION) {
                        return;
                    }
                    Row clicked = rows.get(current);
                    IndexableAdapter.OnItemContentClickListener listener =
                            clicked.adapter.getOnItemContentClickListener();
                    if (listener != null) {
                        listener.onItemClick(v, clicked.originalPosition, current, clicked.entity);
                    }
                }
            });
        }
    }

    /** The column of group letters on the right edge. */
    private class IndexBar extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IndexBar(Context context) {
            super(context);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(Color.parseColor("#666666"));
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                    getResources().getDisplayMetrics()));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            ensureRows();
            setMeasuredDimension(getDefaultSize(dp(24), widthMeasureSpec),
                    resolveSize(letters.size() * dp(18), heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            ensureRows();
            if (letters.isEmpty()) {
                return;
            }
            float cell = (float) getHeight() / letters.size();
            Paint.FontMetrics metrics = paint.getFontMetrics();
            for (int i = 0; i < letters.size(); i++) {
                float cy = cell * i + cell / 2;
                canvas.drawText(letters.get(i), getWidth() / 2f, cy - (metrics.ascent + metrics.descent) / 2, paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            ensureRows();
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                overlay.setVisibility(GONE);
                return true;
            }
            if (!letters.isEmpty() && getHeight() > 0) {
                int index = (int) (event.getY() / getHeight() * letters.size());
                scrollToLetter(Math.max(0, Math.min(letters.size() - 1, index)));
            }
            return true;
        }
    }
}

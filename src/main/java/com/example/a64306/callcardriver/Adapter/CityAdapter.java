package com.example.a64306.callcardriver.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.a64306.callcardriver.JsonEnerty.CityEntity;
import com.example.a64306.callcardriver.R;

import me.yokeyword.indexablerv.IndexableAdapter;

/**
 * Cells of the city picker: an index-letter bar above each group and one cell per city name. The
 * hot-city and current-city headers reuse the city cell.
 */
public class CityAdapter extends IndexableAdapter<CityEntity> {
    Context context;

    public CityAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent) {
        return new TextHolder(LayoutInflater.from(context).inflate(R.layout.item_city_title, parent, false));
    }

    @Override
    public RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent) {
        return new TextHolder(LayoutInflater.from(context).inflate(R.layout.item_city, parent, false));
    }

    @Override
    public void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle) {
        ((TextView) holder.itemView).setText(indexTitle);
    }

    @Override
    public void onBindContentViewHolder(RecyclerView.ViewHolder holder, CityEntity entity) {
        ((TextView) holder.itemView).setText(entity.getName());
    }

    /**
     * Both cells are a single TextView, bound through itemView.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        TextHolder(View itemView) {
            super(itemView);
        }
    }
}

/*
 * Adapts a live ordered Realm collection of quote records to a spinner, showing each record's name
 * in one TextView from layout_spinner_item. Counts, items and views read the collection directly,
 * so changes appear on the next redraw. The resource id given to the constructor reaches only the
 * ArrayAdapter base, since both view methods inflate layout_spinner_item themselves.
 */
package com.evberen.riteboost.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evberen.riteboost.R;
import com.evberen.riteboost.realm.RealmQuote;

import io.realm.OrderedRealmCollection;

public class QuoteSpinnerAdapter extends ArrayAdapter {
    private Context context;
    private OrderedRealmCollection<RealmQuote> items;

    public QuoteSpinnerAdapter(Context context, int resource, OrderedRealmCollection<RealmQuote> items) {
        super(context, resource, items);
        this.context = context;
        this.items = items;
    }

    /**
     * Typed access to the record at a position; getItem hands back this same object.
     */
    public RealmQuote getQuote(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Builds a new row each call and never reuses convertView, so each drop-down row costs one
     * inflation.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.layout_spinner_item, parent, false);

        TextView textView = view.findViewById(R.id.text1);
        textView.setText(items.get(position).realmGet$name());

        return view;
    }

    @Override
    public Object getItem(int position) {
        return getQuote(position);
    }

    /**
     * Uses the position as the id, so ids move when records are inserted or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses convertView when present, taking its TextView from the QuoteViewHolder stored in the
     * tag at inflation. A null record skips setText, so a recycled row keeps its earlier text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_spinner_item, parent, false);
            textView = convertView.findViewById(R.id.text1);
            convertView.setTag(new QuoteViewHolder(textView));
        } else {
            QuoteViewHolder viewHolder = (QuoteViewHolder) convertView.getTag();
            textView = viewHolder.textView;
        }

        if (items.get(position) != null) {
            textView.setText(items.get(position).realmGet$name());
        }

        return convertView;
    }

    /**
     * Holds the row's TextView in the view tag so lookups happen once per inflated row.
     */
    private static class QuoteViewHolder {

        final TextView textView;

        QuoteViewHolder(TextView textView) {
            this.textView = textView;
        }
    }
}

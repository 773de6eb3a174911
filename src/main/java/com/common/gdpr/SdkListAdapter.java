/*
 * An adapter that shows each SdkItem's name as a blue, underlined TextView made in the given
 * activity. setItems replaces the list and the activity together and refreshes the grid. setScale
 * sets the text size of views bound after it.
 */
package com.common.gdpr;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The company grid of GDPR page 3: each company's name, shown as a link.
 */
public class SdkListAdapter extends BaseAdapter {

    public static class SdkItem {
        private String name;
        private String url;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    /**
     * Starts empty, so the grid shows nothing before setItems; setItems keeps the caller's list
     * object itself, not a copy.
     */
    private List<SdkItem> items = new ArrayList<>();
    /**
     * Set together with the items, so any view made for an item has a context.
     */
    private Activity activity;
    /**
     * Text size is 12 sp times this factor, e.g. 1.5 gives 18 sp; changing it does not refresh the
     * grid by itself.
     */
    private float scale = 1;

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setItems(List<SdkItem> items, Activity activity) {
        this.items = items;
        this.activity = activity;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public SdkItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the given view when it is a TextView, so every style line below must run on each
        // bind and not only when the view is created.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 * scale);
        text.setTextColor(Color.parseColor("#4159EB"));
        // ORs in the underline flag so the paint's other flags stay; setting it again on a reused
        // view changes nothing.
        text.setPaintFlags(text.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // The 4 is in pixels, so this gap does not follow screen density or the scale.
        text.setPadding(0, 4, 0, 4);
        text.setText(getItem(position).getName());
        return text;
    }
}

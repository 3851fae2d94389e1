/*
 * Wraps an inner adapter so that a list shows its items as equal-width cells in horizontal rows.
 * An observer on the inner adapter forwards its change and invalidation events, so the grid
 * rebuilds whenever the inner data changes. getView builds each row fresh from the inner adapter's
 * views. Rows stay disabled, and clicks are caught on each cell instead.
 */
package com.albetia.hhbaseutils.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Shows another adapter's items as rows of numColumns cells, spacing pixels apart. A tap on a cell
 * reaches the listener with the item's index in the inner adapter.
 */
public class GridAdapter extends BaseAdapter {

    private final Context context;
    private final BaseAdapter inner;
    private final int numColumns;
    private final int spacing;
    private final AdapterView.OnItemClickListener listener;

    public GridAdapter(Context context, BaseAdapter inner, int numColumns, int spacing,
                       AdapterView.OnItemClickListener listener) {
        this.context = context;
        this.inner = inner;
        this.numColumns = numColumns;
        this.spacing = spacing;
        this.listener = listener;
        inner.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    @Override
    public int getCount() {
        // Rounds up: 7 items in 3 columns give (7 + 2) / 3 = 3 rows, and 0 items give 0.
        return (inner.getCount() + numColumns - 1) / numColumns;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are never selectable as list items; only the cell click listeners react.
        return false;
    }

    @Override
    public View getView(int row, View convertView, ViewGroup parent) {
        LinearLayout rowView = new LinearLayout(context);
        rowView.setOrientation(LinearLayout.HORIZONTAL);
        // Spacing goes above every row but the first, and to the left of every cell but the first.
        rowView.setPadding(0, row == 0 ? 0 : spacing, 0, 0);
        for (int column = 0; column < numColumns; column++) {
            final int index = row * numColumns + column;
            // Zero width with weight 1 splits the row evenly among numColumns cells.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.leftMargin = column == 0 ? 0 : spacing;
            if (index < inner.getCount()) {
                final View cell = inner.getView(index, null, rowView);
                cell.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // No AdapterView is passed; the inner index serves as both position
                            // and id.
                            listener.onItemClick(null, cell, index, index);
                        }
                    }
                });
                rowView.addView(cell, params);
            } else {
                // A blank filler keeps the last row's cells the same width, e.g. indices 7 and 8
                // of a 7-item, 3-column grid.
                rowView.addView(new View(context), params);
            }
        }
        return rowView;
    }
}

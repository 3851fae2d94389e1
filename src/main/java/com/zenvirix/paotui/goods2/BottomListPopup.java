/*
 * Shows a full-width popup listing text labels, passes the tapped row's position to an
 * OnPositionListener, and then closes. Both constructors turn their input into a list of strings
 * and hand it to populate. populate inflates the layout, wires the cancel button, row taps and
 * dismissal on touches above the panel, and sets the window properties and the adapter. A row's
 * position is its index in that string list.
 */
package com.zenvirix.paotui.goods2;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenvirix.paotui.R;
import com.zenvirix.paotui.listener.OnPositionListener;

import java.util.ArrayList;
import java.util.List;

public class BottomListPopup extends PopupWindow {

    /**
     * Assigned in populate, which each constructor calls right after super, so it is set before
     * the popup can be shown.
     */
    private ListView listView;

    public BottomListPopup(Context mContext, ArrayList<String> mList, OnPositionListener listener) {
        super(mContext);
        populate(mContext, mList, listener);
    }

    /**
     * Labels are copied in order from each item's getLabel, so row i in the popup stands for
     * list.get(i) in the caller's list.
     */
    public BottomListPopup(Context mContext, List<? extends PopupItem> list, OnPositionListener listener) {
        super(mContext);

        List<String> mList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            mList.add(i, list.get(i).getLabel());
        }
        populate(mContext, mList, listener);
    }

    private void populate(Context context, final List<String> mList, final OnPositionListener listener) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = mInflater.inflate(R.layout.item_bottom_popup_window, null);
        listView = view.findViewById(R.id.listView);

        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // 点击触发效果item
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the row index, which is the index in the label list.
                listener.onItemSelected(position);
                dismiss();
            }
        });

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup takes touch and key input ahead of the window underneath.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.hh_window_share_anim);
        this.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.item_bg)));

        StringListAdapter adapter = new StringListAdapter(context, mList);
        listView.setAdapter(adapter);

        //点击外边区域，消失
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The touch listener sits on the root view, and pop_layout's top edge marks where
                // the visible panel begins. An ACTION_UP above that edge (y of 40 with a top of
                // 120) counts as a tap outside and dismisses the popup. Returning true consumes
                // every touch the root receives.
                int top = view.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < top) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}

// Stand-in for the ViewPagerBottomSheet library's ViewPagerBottomSheetBehavior, which no registry
// serves. Written from the app's caller; the work is handed on to the design library's
// BottomSheetBehavior, whose setPeekHeight, getPeekHeight and getState the app calls, and this
// class's BottomSheetCallback is adapted onto BottomSheetBehavior's.
package biz.laenger.android.vpbs;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /** For layouts (app:layout_behavior). */
    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The behaviour the layout set on the view, which must be a CoordinatorLayout child. */
    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view does not have a ViewPagerBottomSheetBehavior");
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }

    public void setBottomSheetCallback(final BottomSheetCallback callback) {
        BottomSheetBehavior.BottomSheetCallback adapter = null;
        if (callback != null) {
            adapter = new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    callback.onStateChanged(bottomSheet, newState);
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {
                    callback.onSlide(bottomSheet, slideOffset);
                }
            };
        }
        super.setBottomSheetCallback(adapter);
    }

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }
}

// Stand-in for the ViewPagerBottomSheet library's helper that sets a ViewPager up inside the
// bottom sheet (biz.laenger.android.vpbs.BottomSheetUtils.setupViewPager), which no registry
// serves. The app needs nothing of it beyond the call: the design library's BottomSheetBehavior
// does the sheet's work on its own, so this does nothing.
package biz.laenger.android.vpbs;

import android.support.v4.view.ViewPager;

public final class BottomSheetUtils {
    private BottomSheetUtils() {
    }

    public static void setupViewPager(ViewPager viewPager) {
    }
}

// Stand-in for the ViewPagerBottomSheet library's helper that sets a ViewPager up inside the
// bottom sheet, which no registry serves (the app's caller writes it a_2.a(ViewPager)). The app
// needs nothing of it beyond the call: the design library's BottomSheetBehavior does the sheet's
// work on its own, so this does nothing.
package biz.laenger.android.vpbs;

import android.support.v4.view.ViewPager;

public final class a_2 {
    private a_2() {
    }

    public static void a(ViewPager viewPager) {
    }
}

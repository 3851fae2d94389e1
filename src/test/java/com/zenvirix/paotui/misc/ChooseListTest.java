/*
 * Drives CommonChooseListActivity under Robolectric against the region data the test server
 * returns, reading rows from the list's adapter and tapping them by their visible text. The
 * single-choice test opens one screen per level with next. It then hands each level's result back
 * with returnResult from the deepest screen upward, so the first screen finishes last and carries
 * the whole path in its model. The multiple-choice test checks that confirm refuses an empty
 * selection, narrows the list with a search, toggles rows and reads the comma-joined names and ids
 * from the result intent.
 */
package com.zenvirix.paotui.misc;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListView;

import com.zenvirix.module.choose.ChooseModel;
import com.zenvirix.module.choose.CommonChooseListActivity;
import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The choose list over the server's regions: single choice drills down, multiple choice confirms. */
public class ChooseListTest extends AppTestCase {

    /**
     * Waits until the list exists and has an adapter, then renders every position through getView
     * and collects each row's visible texts in order. A row showing more than one text adds
     * several entries, so an index matches a position only while every row shows one text.
     */
    private static List<String> rows(Activity screen) {
        waitFor(() -> screen.findViewById(R.id.lv_uaca) != null
                && ((ListView) screen.findViewById(R.id.lv_uaca)).getAdapter() != null);
        ListView list = screen.findViewById(R.id.lv_uaca);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.addAll(visibleTexts(list.getAdapter().getView(i, null, list)));
        }
        return names;
    }

    /**
     * Finds the row's position by its text and fails with the name as the message when it is
     * absent. It then clicks a freshly rendered row view, with the position also used as the id;
     * idle lets the click's handlers run before the caller checks anything.
     */
    private static void pick(Activity screen, String name) {
        int position = rows(screen).indexOf(name);
        ListView list = screen.findViewById(R.id.lv_uaca);
        assertTrue(name, position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    @Test
    public void singleChoiceDrillsDownAndReturnsThePathToTheFirstLevel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonChooseListActivity.class)
                .putExtra("title", "选择地区").putExtra("model", new ChooseModel());
        Activity provinces = start(CommonChooseListActivity.class, intent);
        assertEquals("选择地区", text(provinces, R.id.tv_its_title));
        // Only the first level is listed at the start; picking a row is what opens the next
        // level's screen.
        assertEquals(Arrays.asList("浙江省", "江苏省", "北京市"), rows(provinces));
        pick(provinces, "浙江省");
        Activity cities = next(provinces);
        assertEquals(Arrays.asList("杭州市", "宁波市"), rows(cities));
        pick(cities, "宁波市");
        Activity districts = next(cities);
        pick(districts, "海曙区");
        Activity streets = next(districts);
        pick(streets, "南门街道");
        // Results go back deepest first: each returnResult delivers one level's choice to the
        // screen below it, and that screen finishes in turn. Only the first three levels of the
        // path are asserted.
        returnResult(streets);
        returnResult(districts);
        returnResult(cities);
        assertTrue(provinces.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(provinces).getResultCode());
        ChooseModel path = (ChooseModel) shadowOf(provinces).getResultIntent().getSerializableExtra("model");
        assertEquals(Arrays.asList("浙江省", "330000", "宁波市", "330200", "海曙区", "330203"), Arrays.asList(path.getFirstName(),
                path.getFirstId(), path.getSecondName(), path.getSecondId(), path.getThirdName(), path.getThirdId()));
    }

    @Test
    public void multipleChoiceNeedsOneItemThenReturnsTheSearchedAndTickedOnes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonChooseListActivity.class)
                .putExtra("is_double_choose", true).putExtra("is_have_search", true);
        Activity screen = start(CommonChooseListActivity.class, intent);
        // With no model extra the screen still lists the three first-level regions.
        assertEquals(3, rows(screen).size());
        click(screen, R.id.tv_its_sure);
        assertEquals("请至少选择一项", lastToast());
        assertFalse(screen.isFinishing());

        type(screen, R.id.et_its_search, "江");
        // The search is submitted by an Enter key-up on the box rather than by a button, and the
        // list then keeps the two names containing the typed character.
        screen.findViewById(R.id.et_its_search).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> rows(screen).size() == 2);
        assertEquals(Arrays.asList("浙江省", "江苏省"), rows(screen));
        // 江苏省 is tapped three times and 浙江省 once, yet the result names each row once, in the order
        // 浙江省 then 江苏省, with the ids in the same order.
        pick(screen, "江苏省");
        pick(screen, "浙江省");
        pick(screen, "江苏省");
        pick(screen, "江苏省");
        click(screen, R.id.tv_its_sure);
        assertTrue(screen.isFinishing());
        assertEquals("浙江省,江苏省", shadowOf(screen).getResultIntent().getStringExtra("name"));
        assertEquals("330000,320000", shadowOf(screen).getResultIntent().getStringExtra("id"));
    }
}

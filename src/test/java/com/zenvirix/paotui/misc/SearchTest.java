/*
 * Opens SearchIndexActivity with a mark extra and checks three things: the hot words from the test
 * server, the history kept on the device per mark through SearchHistoryDao, and the mode that
 * hands the word back. open waits until the hot-word flex layout has children. tags reads a flex
 * layout's visible texts, search types a word and taps the search button, and confirm presses the
 * dialog button labelled 确定. With mark 1 history survives closing the screen; mark -1 hides
 * history, returns the trimmed word as the result and stores nothing.
 */
package com.zenvirix.paotui.misc;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.flexbox.FlexboxLayout;
import com.zenvirix.module.search.a.SearchHistoryDao;
import com.zenvirix.module.search.ui.SearchIndexActivity;
import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen: hot words from the server, history kept on the device, the word handed back. */
public class SearchTest extends AppTestCase {

    /**
     * The mark also keys the stored history: mark 1 is read back with getHistory("1").
     */
    private SearchIndexActivity open(int mark) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchIndexActivity.class).putExtra("mark", mark);
        SearchIndexActivity search = start(SearchIndexActivity.class, intent);
        waitFor(() -> search.findViewById(R.id.flex_hot_search_key) != null
                && ((ViewGroup) search.findViewById(R.id.flex_hot_search_key)).getChildCount() > 0);
        return search;
    }

    private static List<String> tags(Activity screen, int flex) {
        return visibleTexts(screen.findViewById(flex));
    }

    private void search(Activity screen, String word) {
        type(screen, R.id.et_key_word, word);
        click(screen, R.id.tv_search_search);
    }

    private void confirm() {
        // Every touchable in the latest dialog is treated as a TextView, and the one whose text is
        // 确定 is clicked; idle then lets the deletion run.
        for (View button : latestDialog().getWindow().getDecorView().getTouchables()) {
            if ("确定".equals(((android.widget.TextView) button).getText().toString())) {
                button.performClick();
            }
        }
        idle();
    }

    @Test
    public void searchesAreKeptDeletedOneByOneAndClearedAll() {
        SearchIndexActivity search = open(1);
        assertEquals(Arrays.asList("保温杯", "充电宝", "雨伞", "购物袋"), tags(search, R.id.flex_hot_search_key));
        // Three searches give two entries: the spaces around 雨伞 are dropped, and searching 雨伞
        // again puts it first instead of adding it twice, so the list reads 雨伞, 奶茶.
        search(search, " 雨伞 ");
        search(search, "奶茶");
        search(search, "雨伞");
        waitFor(() -> tags(search, R.id.flex_key).size() == 2);
        assertEquals(Arrays.asList("雨伞", "奶茶"), tags(search, R.id.flex_key));
        // Closing every screen and opening a new one shows the history was kept on the device, not
        // only in the first screen.
        closeScreens();

        SearchIndexActivity again = open(1);
        waitFor(() -> tags(again, R.id.flex_key).size() == 2);
        FlexboxLayout history = again.findViewById(R.id.flex_key);
        // A long press on the first tag asks before deleting; confirming removes it both from the
        // screen and from SearchHistoryDao.
        assertTrue(history.getChildAt(0).performLongClick());
        assertEquals("确定删除这条搜索记录吗？", visibleTexts(latestDialog().getWindow().getDecorView()).get(0));
        confirm();
        waitFor(() -> tags(again, R.id.flex_key).equals(Collections.singletonList("奶茶")));
        assertEquals(Collections.singletonList("奶茶"), SearchHistoryDao.getInstance(again).getHistory("1"));

        // Clearing all, once confirmed, hides the history layout and the clean button itself, and
        // empties the stored list.
        click(again, R.id.tv_base_key_clean);
        confirm();
        waitFor(() -> history.getVisibility() == View.GONE);
        assertEquals(View.GONE, again.findViewById(R.id.tv_base_key_clean).getVisibility());
        assertTrue(SearchHistoryDao.getInstance(again).getHistory("1").isEmpty());
    }

    @Test
    public void handBackModeReturnsTheTypedOrTappedWordWithoutKeepingIt() {
        SearchIndexActivity search = open(-1);
        assertEquals(View.GONE, search.findViewById(R.id.llayout_search_history).getVisibility());
        // The spaces around the word are trimmed in the returned key_words, and the screen
        // finishes with RESULT_OK right away.
        search(search, "  充电器 ");
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("充电器", shadowOf(search).getResultIntent().getStringExtra("key_words"));

        SearchIndexActivity hot = open(-1);
        ((ViewGroup) hot.findViewById(R.id.flex_hot_search_key)).getChildAt(1).performClick();
        assertEquals("充电宝", shadowOf(hot).getResultIntent().getStringExtra("key_words"));
        assertTrue(SearchHistoryDao.getInstance(hot).getHistory("-1").isEmpty());
    }
}

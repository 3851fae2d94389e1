/*
 * Drives the library's own screens through AppTestCase's start, click and waitFor helpers: the
 * photo picker, the image browser, the paged list fragment and the top bars. A small
 * ContentProvider registered under the "media" authority plays the device's media store and
 * returns a fixed list of photo paths. NumberList gates every page load on a fair semaphore, so
 * each test decides when, and in what order, background loads finish. That lets a test interleave
 * scroll-to-end and pull-to-refresh with pages still in flight. Assertions look at what the user
 * would get back: result extras, visible texts, row counts and where views sit after a fixed
 * 480-pixel-wide layout.
 */
package com.albetia.hhbaseutils.ui;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.albetia.hhbaseutils.f.DescribedItem;
import com.albetia.hhbaseutils.fragment.PagedListFragment;
import com.albetia.hhbaseutils.g.DefaultTopBar;
import com.albetia.hhbaseutils.g.FragmentTopBar;
import com.albetia.hhbaseutils.g.TopBarHolder;
import com.albetia.hhbaseutils.g.TopBarManager;
import com.albetia.hhbaseutils.model.PhotoViewHolder;
import com.albetia.utils.view.scaleimage.ScaleImageView;
import com.zenvirix.paotui.AppTestCase;
import com.zenvirix.paotui.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's own screens: the photo picker over the device's media store, the image browser,
 * the paged list fragment and the top bars.
 */
public class LibraryScreensTest extends AppTestCase {

    @Test
    public void photoPickerReturnsTheCheckedPhotosUpToItsCount() {
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider(
                "/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/Download/c.jpg"));
        Intent intent = new Intent().putExtra("flag_select_count", 2);
        HHSelectPhotoActivity picker = start(HHSelectPhotoActivity.class,
                intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), HHSelectPhotoActivity.class));
        final RecyclerView grid = find(picker.getWindow().getDecorView(), RecyclerView.class);
        // Photos load in the background, so the test waits until the adapter is attached and the
        // last cell has a view holder before tapping.
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(3) != null);
        // Three photos plus one leading cell; position 0 is the camera cell, as the next test
        // shows.
        assertEquals(4, grid.getAdapter().getItemCount());
        // Positions 1 and 3 are a.jpg and c.jpg once the camera cell is counted, and position 2
        // (b.jpg) is the one refused for being over the limit.
        tapPhoto(grid, 1);
        tapPhoto(grid, 3);
        tapPhoto(grid, 2); // a third photo is over the count and stays unchecked
        // The top-right text shows the checked count over the limit.
        assertEquals("确定(2/2)", text(picker, R.id.hh_tv_top_more));
        click(picker, R.id.hh_ll_top_more);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result keeps the photos in grid order, a then c, and leaves out the refused b.
        assertEquals(Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/Download/c.jpg"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("flag_result"));
    }

    @Test
    public void cameraCellHandsTheCameraAContentUriAndReturnsItsPhoto() throws IOException {
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider("/sdcard/DCIM/a.jpg"));
        // No count extra is given here; tapping the camera cell does not depend on it.
        HHSelectPhotoActivity picker = start(HHSelectPhotoActivity.class);
        final RecyclerView grid = find(picker.getWindow().getDecorView(), RecyclerView.class);
        waitFor(() -> grid.getAdapter() != null && grid.findViewHolderForAdapterPosition(0) != null);
        tapPhoto(grid, 0);
        Intent camera = shadowOf(picker).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target is a content URI from the app's FileProvider authority, not a file
        // URI.
        assertEquals("content://com.zenvirix.paotui.fileProvider", output.getScheme() + "://" + output.getAuthority());
        // The camera app is given write access to that URI through the intent's flags.
        assertEquals(Intent.FLAG_GRANT_WRITE_URI_PERMISSION, camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // the camera writes its photo through the URI; the picker returns the file
        try (OutputStream out = picker.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        // The result carries no data intent, so the picker has to rely on the file behind the URI
        // it handed out.
        shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
        String photo = shadowOf(picker).getResultIntent().getStringArrayListExtra("flag_result").get(0);
        // The three bytes written through the URI show that the returned path is that same file.
        assertEquals(3, new File(photo).length());
    }

    @Test
    public void imageBrowserPagesFromThePositionAndClosesOnATap() {
        ArrayList<Picture> pictures = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            // These image URLs point at a loopback port that does not serve them, so loads fail;
            // the next test depends on that failure.
            pictures.add(new Picture("http://127.0.0.1:1/" + i + ".png"));
        }
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putExtra("flag_image_list", pictures).putExtra("flag_image_position", 1)
                .putExtra("flag_image_length", pictures.size());
        ImageBrowserActivity browser = start(ImageBrowserActivity.class, intent);
        View root = browser.getWindow().getDecorView();
        ViewPager pager = find(root, ViewPager.class);
        assertEquals(3, pager.getAdapter().getCount());
        // The start position is 0-based, while the indicator is 1-based, so position 1 shows
        // "2/3".
        assertEquals(1, pager.getCurrentItem());
        assertTrue(visibleTexts(root).contains("2/3"));
        pager.setCurrentItem(2);
        // Runs the page change's callbacks so the indicator text updates before it is read.
        idle();
        assertTrue(visibleTexts(root).contains("3/3"));
        ScaleImageView image = find(pager, ScaleImageView.class);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a single tap.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // Advancing the main clock by 500 ms lets any delayed tap handling run, and that handling
        // closes the browser.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void imageBrowserShowsTheFullImageWhenItsThumbnailFails() {
        ArrayList<Picture> pictures = new ArrayList<>();
        // The first URL fails and is what getDetail and getLabel return; the second is served by
        // the stub server and is what getSubtitle returns.
        pictures.add(new Picture("http://127.0.0.1:1/small.png", server.baseUrl() + "/img/full.png"));
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ImageBrowserActivity.class)
                .putExtra("flag_image_list", pictures).putExtra("flag_image_length", pictures.size());
        ViewPager pager = find(start(ImageBrowserActivity.class, intent).getWindow().getDecorView(), ViewPager.class);
        ProgressBar spinner = find(pager, ProgressBar.class);
        // The spinner is hidden once loading ends, whatever the outcome.
        waitFor(() -> spinner.getVisibility() == View.GONE);
        // A drawable is present, so the image shown came from the full URL after the first one
        // failed.
        assertNotNull(find(pager, ScaleImageView.class).getDrawable());
    }

    @Test
    public void pagedListLoadsEachPageOnceAndAPullDropsAPageStillLoading() {
        NumberList paged = hostedList();
        ListView list = paged.list();
        // the scrolling stops at the end a second time while the next page loads: page 2 comes once
        stopAtTheEnd(paged, list);
        // A second idle-at-end while page 2 is pending must not queue another load of it.
        paged.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        paged.through.release();
        // 60 rows means page 2 was appended exactly once; a duplicate load would have made 90.
        waitFor(() -> rows(list) == 60);
        assertEquals(1, list.getFooterViewsCount());
        // a pull while page 3 loads: page 3's late rows are dropped and page 1's replace the list
        stopAtTheEnd(paged, list);
        // Waits until page 3's loader is blocked on the semaphore, so that it sits ahead of the
        // refresh in the queue.
        waitFor(paged.through::hasQueuedThreads);
        paged.onRefresh();
        // Page 3's loader and the refresh's page 1 loader are now both waiting, in that order.
        waitFor(() -> paged.through.getQueueLength() == 2);
        // The fair semaphore lets waiters through in arrival order, so this permit goes to page 3.
        paged.through.release(); // page 3, the first in the queue
        waitFor(() -> !paged.loaders.get(3).isAlive());
        // Runs whatever page 3's thread posted to the main thread before the row count is checked.
        idle();
        // Still 60 and not 65, so page 3's five rows were discarded because a refresh had started.
        assertEquals(60, rows(list));
        paged.through.release();
        // Page 1's 30 rows replace the whole list instead of being appended.
        waitFor(() -> rows(list) == 30);
    }

    @Test
    public void topBarsTakeANewTitleAlignmentAndAStyleWithoutABarKeepsThem() {
        // An empty media store makes the picker open with no photos; only its top bar is used
        // here.
        ShadowContentResolver.registerProviderInternal("media", new MediaStoreProvider());
        HHSelectPhotoActivity picker = start(HHSelectPhotoActivity.class);
        DefaultTopBar bar = (DefaultTopBar) picker.getTopBarHolder().getTopBar();
        // the title moves back to the middle after a left alignment
        bar.setTitleAlign(TopBarHolder.TitleAlign.LEFT);
        bar.setTitleAlign(TopBarHolder.TitleAlign.CENTER);
        // Setting LEFT and then CENTER must leave the title centred again, not stuck where LEFT
        // put it.
        assertCentred(bar.getView(), bar.getTitleView());
        // a style without a bar of its own leaves the top layout as it is
        new TopBarHolder(picker).setStyle(TopBarHolder.TopBarStyle.SEARCH);
        assertEquals(bar.getView(), picker.getTopLayout().getChildAt(0));

        NumberList paged = hostedList();
        FragmentTopBar fragmentBar = new FragmentTopBar(paged);
        // Builds the bar's view before alignments are set on it.
        fragmentBar.getView();
        fragmentBar.setTitleAlign(TopBarHolder.TitleAlign.LEFT);
        fragmentBar.setTitleAlign(TopBarHolder.TitleAlign.CENTER);
        assertCentred(fragmentBar.getView(), fragmentBar.getTitleView());
        new TopBarManager(paged).setStyle(TopBarHolder.TopBarStyle.SEARCH);
        // The fragment's top layout still has exactly one child after the SEARCH style is set.
        assertEquals(1, paged.getTopLayout().getChildCount());
    }

    /** A numbered list on a screen of its own, its first page loaded. */
    private NumberList hostedList() {
        NumberList paged = new NumberList();
        // commitNow attaches the fragment synchronously, so its list exists before page 1 is let
        // through.
        start(FragmentActivity.class).getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, paged).commitNow();
        // One permit lets page 1 load; the test then waits for its 30 rows to appear.
        paged.through.release();
        waitFor(() -> paged.list() != null && rows(paged.list()) == 30);
        return paged;
    }

    private static int rows(ListView list) {
        // Gives -1 until an adapter is set, so waits on a row count cannot pass early. A
        // ListView's adapter count includes headers and footers: 30 rows plus one footer count as
        // 31, and this returns 30.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static void stopAtTheEnd(AbsListView.OnScrollListener screen, ListView list) {
        // Lays the list out at 480x800, selects the last item, then lays it out again so the
        // selection takes effect before the fragment is told that scrolling stopped.
        layout(list, 800);
        list.setSelection(list.getCount() - 1);
        layout(list, 800);
        idle();
        screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** The title sits in the middle of its bar. */
    private static void assertCentred(View bar, TextView title) {
        // Sets a non-empty title so it has a width that can be centred.
        title.setText("标题");
        layout(bar, 100);
        // The middle of a 480-pixel-wide bar is 240; a tolerance of 1 pixel absorbs rounding.
        assertEquals(240, (title.getLeft() + title.getRight()) / 2.0, 1);
    }

    private static void layout(View view, int height) {
        // The width is always exactly 480, which assertCentred relies on.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
    }

    private void tapPhoto(RecyclerView grid, int position) {
        ((PhotoViewHolder) grid.findViewHolderForAdapterPosition(position)).clickView.performClick();
        idle();
    }

    /** The device's media store, holding the given photos. */
    private static class MediaStoreProvider extends ContentProvider {
        /**
         * The photo paths returned by every query, in the order given.
         */
        private final String[] paths;

        MediaStoreProvider(String... paths) {
            this.paths = paths;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection, selection and sort order, and always answers with a
            // single DATA column holding one row per path.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Numbered rows, 30 to a page and 65 in all; each load waits until the test lets one through. */
    public static class NumberList extends PagedListFragment<String> {
        /**
         * Starts with no permits and hands them out first-come first-served, which the paged-list
         * test relies on when it picks which load finishes.
         */
        final Semaphore through = new Semaphore(0, true);
        /**
         * Records the last thread that loaded each page; a later load of the same page replaces
         * its entry.
         */
        final Map<Integer, Thread> loaders = new ConcurrentHashMap<>();

        ListView list() {
            return getListView();
        }

        @Override
        protected List<String> loadPage(int page) {
            loaders.put(page, Thread.currentThread());
            try {
                // The wait ends after 30 seconds even without a permit, and the load then goes on
                // to return its rows.
                through.tryAcquire(30, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // An interrupted load returns null instead of rows.
                return null;
            }
            List<String> rows = new ArrayList<>();
            // Page 1 gives rows 1–30 and page 2 gives rows 31–60; page 3 stops at 65, so it gives
            // only rows 61–65.
            for (int i = page * 30 - 29; i <= Math.min(page * 30, 65); i++) {
                rows.add("行" + i);
            }
            return rows;
        }

        @Override
        protected int getTotalCount() {
            return 30;
        }

        @Override
        protected BaseAdapter createAdapter(List<String> rows) {
            return new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows);
        }

        @Override
        protected void reloadData() {
        }

        @Override
        protected void onItemSelected(int pos) {
        }
    }

    private static class Picture implements DescribedItem {
        private final String url;
        private final String full;

        Picture(String url) {
            // One URL serves as both the thumbnail and the full image.
            this(url, url);
        }

        Picture(String url, String full) {
            this.url = url;
            this.full = full;
        }

        @Override
        public String getDetail() {
            return url;
        }

        @Override
        public String getSubtitle() {
            return full;
        }

        @Override
        public String getLabel() {
            return url;
        }
    }
}

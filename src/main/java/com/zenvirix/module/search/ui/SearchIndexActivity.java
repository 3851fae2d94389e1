/*
 * Search entry screen that shows hot search tags and, depending on the integer mark passed in the
 * intent, a search history kept per mark. Network and history-store work runs on short-lived
 * background threads, which post results to the handler: what 0 carries a freshly read history
 * list, 2 and 3 report a clear or a single delete, and 10 carries the hot-list response code in
 * arg1. handleMessage then updates historyList and redraws the tag views on the main thread. A
 * mark of -1 turns the screen into a picker that returns the typed keyword to the caller instead
 * of storing history.
 */
package com.zenvirix.module.search.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.InputUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.ViewUtils;
import com.albetia.hhbaseutils.f.DialogClickListener;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.module.search.SearchApi;
import com.zenvirix.module.search.a.SearchHistoryDao;
import com.zenvirix.module.search.hot.HotSearch;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.utils.DialogUtils;
import com.zenvirix.paotui.utils.MessageUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchIndexActivity extends BaseLoadingActivity implements View.OnClickListener {
    private EditText keywordEdit;
    //热门搜索
    private FlexboxLayout hotFlex;
    //搜索历史
    private FlexboxLayout keyFlex;
    private TextView searchView;
    private TextView backView;
    private TextView clearView;
    private LinearLayout historyLayout;
    private LinearLayout hotLayout;

    /**
     * Changed only on the main thread: replaced by message 0 and trimmed by messages 2 and 3; the
     * integer tags on history views are indices into it.
     */
    private List<String> historyList;
    /**
     * Written by the loader thread only when the response code is 100, and read on the main thread
     * after message 10; it may be null if parsing fails.
     */
    private List<HotSearch> hotList;
    /**
     * Read once from the intent extra "mark", defaulting to -1; its string form is also the
     * history-store key, so mark 2 saves and reads history under "2".
     */
    private int mark;

    @Override
    public boolean initOnCreate() {
        mark = getIntent().getIntExtra("mark", -1);
        return false;
    }

    @Override
    public void refresh() {
        // Each refresh starts a new hot-list request, and its outcome comes back through message
        // 10.
        loadHotSearch();
    }

    private void loadHotSearch() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = SearchApi.getHotSearchList();
                int code = JsonUtils.getResultCode(result);
                // Only a result code of 100 is parsed; any other code leaves hotList with its
                // previous value.
                if (100 == code) {
                    hotList = new ArrayList<HotSearch>();
                    HotSearch hotSearch = new HotSearch(result);
                    hotList = hotSearch.parseList();
                }
                // Posted whatever the code, so the page can leave its loading state even on
                // failure; arg1 lets handleMessage choose between drawing tags and hiding the hot
                // section.
                MessageUtils.sendMessageWithWhat(getHandler(), 10, code, "");
            }
        }).start();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.search_activity_index, null);
        keywordEdit = ViewUtils.getView(view, R.id.et_key_word);
        keyFlex = ViewUtils.getView(view, R.id.flex_key);
        hotFlex = ViewUtils.getView(view, R.id.flex_hot_search_key);
        clearView = ViewUtils.getView(view, R.id.tv_base_key_clean);
        backView = ViewUtils.getView(view, R.id.tv_search_back);
        searchView = ViewUtils.getView(view, R.id.tv_search_search);
        historyLayout = findView(view, R.id.llayout_search_history);
        hotLayout = findView(view, R.id.llayout_hot_search);
        return view;
    }

    @Override
    public void onBaseViewAttached() {
        // Empties the base class's top layout; this screen uses the back and search controls from
        // its own layout.
        getTopLayout().removeAllViews();
        InputUtils.showSoftInput(getPageContext(), keywordEdit);
        /* 设置输入框提示 */
        String hintString = getIntent().getStringExtra("hint");
        if (!TextUtils.isEmpty(hintString)) {
            keywordEdit.setHint(hintString);
        }
        /* 设置搜索关键字 */
        String keyWords = getIntent().getStringExtra("keyWords");
        if (!TextUtils.isEmpty(keyWords)) {
            keywordEdit.setText(keyWords);
            // Puts the cursor after the prefilled text, e.g. at index 6 for a six-character
            // keyword.
            keywordEdit.setSelection(keyWords.length());
        }
        // For any mark other than 1, the action button starts as "search" in black and the history
        // section is hidden; with mark 1 the button keeps the layout's initial text.
        if (1 != mark) {// 隐藏搜索历史
            searchView.setText(R.string.search);
            searchView.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
            historyLayout.setVisibility(View.GONE);
            keyFlex.setVisibility(View.GONE);
        }
        // 有些地方不需要搜索历史的内容
        if (-1 != mark) {
            loadHistory();
        }


    }

    @Override
    public void onLoadingHidden() {
        backView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        keywordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent keyEvent) {
                // Submits only when the action comes with a key event; returning false leaves the
                // editor's default handling in place.
                if ((actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH)
                        && keyEvent != null) {
                    submitSearch();
                }
                return false;
            }
        });

        // The watcher is skipped in picker mode (-1), where submitting always returns to the
        // caller.
        if (-1 != mark) {
            keywordEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {
                    // An empty box relabels the button "cancel", matching submitSearch, which just
                    // finishes when the keyword is empty.
                    if (TextUtils.isEmpty(keywordEdit.getText().toString())) {
                        searchView.setText(R.string.cancel);
                        searchView.setTextColor(getResources().getColor(R.color.text_gray));
                    } else {
                        searchView.setText(R.string.search);
                        searchView.setTextColor(getResources().getColor(R.color.text_black));
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count,
                                              int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_search_back:
                finish();
                break;
            case R.id.tv_search_search:
                submitSearch();
                break;
            default:
                break;
        }
    }

    private void submitSearch() {
        // Leading and trailing spaces are dropped, so "  tea " is stored or returned as "tea".
        String keyword = keywordEdit.getText().toString().trim();
        // Picker mode: the trimmed keyword goes back under the extra "key_words" and the screen
        // closes.
        if (-1 == mark) {
            Intent intent = new Intent();
            intent.putExtra("key_words", TextUtils.isEmpty(keyword) ? "" : keyword);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            if (TextUtils.isEmpty(keyword)) {
                finish();
                return;
            }
            final String searchText = keyword;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Saved under the mark as a string, then the list is read again so the new
                    // entry appears as a tag through message 0.
                    SearchHistoryDao.getInstance(getPageContext()).saveHistory(searchText, "" + mark);
                    loadHistory();
                }
            }).start();
        }
    }

    /**
     * 删除历史搜索记录
     *
     * @param position 记录在列表中的位置
     */
    private void deleteHistory(final int position) {
        // The keyword is read on the main thread, the only one that changes historyList. Case 3
        // in handleMessage then removes the same index.
        final String keyWord = historyList.get(position);
        new Thread(new Runnable() {

            @Override
            public void run() {
                // getIntExtra here yields the same value as mark, so the delete uses the same
                // history key as save and load.
                SearchHistoryDao.getInstance(getPageContext()).deleteHistory(keyWord, getIntent().getIntExtra("mark", -1) + "");
                Message msg = obtainMessage();
                msg.what = 3;
                // arg1 carries the index so that handler case 3 can drop the entry without reading
                // the store again.
                msg.arg1 = position;
                sendMessage(msg);
            }
        }).start();
    }

    /**
     * 清空所有搜索历史记录
     */
    private void clearHistory() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Clears only the entries stored under this screen's mark.
                SearchHistoryDao.getInstance(getPageContext()).clearHistory(getIntent().getIntExtra("mark", -1) + "");
                Message msg = obtainMessage();
                msg.what = 2;
                sendMessage(msg);
            }
        }).start();
    }

    /**
     * 加载搜索历史记录
     */
    private void loadHistory() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Read here; the handler takes the list in and redraws the tags through what 0.
                List<String> list = SearchHistoryDao.getInstance(getPageContext()).getHistory(mark + "");
                Message msg = obtainMessage();
                msg.what = 0;
                msg.obj = list;
                sendMessage(msg);
                Log.i("chh", "list.size ==" + list.size());
            }
        }).start();

    }

    private void showHistory() {
        // Rebuilt from scratch on every call, which also renumbers the index tags after a removal.
        keyFlex.removeAllViews();
        // 8dp converted to pixels; if that yields 16, each tag gets 16 px left, right and bottom
        // margins and padding of 16 px horizontally and 8 px vertically.
        final int p = DensityUtils.dip2px(getPageContext(), 8.0F);
        // The clear button's listener is attached again on every redraw; confirming the dialog
        // clears the store, and handler case 2 then empties the view.
        clearView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.quit_search_clear), new DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                        /* 清空搜索历史 */
                        clearHistory();
                    }
                }, new DialogClickListener() {

                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.dismiss();
                    }
                }, true);
            }
        });

        // Tags and the clear button are shown only when there is at least one history entry.
        if (historyList != null && historyList.size() > 0) {
            keyFlex.setVisibility(View.VISIBLE);
            clearView.setVisibility(View.VISIBLE);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(p, 0, p, p);
            for (int i = 0; i < historyList.size(); i++) {

                TagListener tagListener = new TagListener();

                TextView tv = new TextView(getPageContext());
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
                tv.setPadding(p, p / 2, p, p / 2);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.shape_bg_gray_90);
                tv.setOnClickListener(tagListener);
                tv.setOnLongClickListener(tagListener);
                tv.setText(historyList.get(i).trim());
                // The shared id tells TagListener that this tag is a history entry, and the
                // integer tag is its index in historyList.
                tv.setId(R.id.tv_history);
                tv.setTag(i);
                keyFlex.addView(tv, params);
            }
        } else {
            keyFlex.setVisibility(View.GONE);
        }
    }

    private void showHot() {
        // The hot section is made visible first; only its tag area is hidden when the list is null
        // or empty.
        hotLayout.setVisibility(View.VISIBLE);
        if (hotList != null && hotList.size() > 0) {
            int p = DensityUtils.dip2px(getPageContext(), 8.0F);
            hotFlex.setVisibility(View.VISIBLE);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(p, 0, p, p);
            for (int i = 0; i < hotList.size(); i++) {

                TagListener tagListener = new TagListener();

                TextView tv = new TextView(getPageContext());
                tv.setTextSize(14);
                tv.setTextColor(ContextCompat.getColor(getPageContext(), R.color.text_black));
                tv.setPadding(p, p / 2, p, p / 2);
                tv.setGravity(Gravity.CENTER);
                tv.setBackgroundResource(R.drawable.shape_bg_gray_90);
                // Hot tags get no long-click listener, so only history tags can be deleted.
                tv.setOnClickListener(tagListener);
                tv.setText(hotList.get(i).getKeyword().trim());
                // The id routes clicks to hotList in TagListener, with the integer tag as the
                // index.
                tv.setId(R.id.tv_hot);
                tv.setTag(i);
                hotFlex.addView(tv, params);
            }
        } else {
            hotFlex.setVisibility(View.GONE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every message closes any loading dialog before the case-specific update.
        LoadingDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 2:
                // Case 2: the store has been cleared, so the in-memory list and the tags are
                // emptied to match.
                historyList.clear();
                keyFlex.removeAllViews();
                clearView.setVisibility(View.GONE);
                keyFlex.setVisibility(View.GONE);
                break;
            case 3:
                // Case 3: removes by the index that deleteHistory sent; with nothing left the
                // section collapses, otherwise the tags are redrawn so their indices fit the
                // shorter list, e.g. deleting index 1 of [a, b, c] leaves [a, c], and c's tag
                // becomes 1.
                historyList.remove(msg.arg1);
                if (historyList.size() == 0) {
                    keyFlex.removeAllViews();
                    clearView.setVisibility(View.GONE);
                    keyFlex.setVisibility(View.GONE);
                } else {
                    showHistory();
                }
                break;
            case 10:
                showState(LoadState.SUCCESS);
                // Case 10: the page leaves its loading state either way, and hot tags are drawn
                // only for response code 100.
                if (100 == msg.arg1) {
                    showHot();
                } else {
                    hotLayout.setVisibility(View.GONE);
                }
                break;
            case 0:
                // Case 0: the list read on the loader thread replaces historyList here, on the
                // main thread.
                historyList = (List<String>) msg.obj;
                showHistory();
                break;
            default:
                break;
        }
    }

    /**
     * Each tag gets its own instance; the view's id and integer tag decide which list and which
     * entry a tap refers to.
     */
    private class TagListener implements View.OnClickListener, View.OnLongClickListener {

        @Override
        public boolean onLongClick(View v) {
            // 长按弹出删除dialog 点击确定 删除本条记录
            final int position = (Integer) v.getTag();
            DialogUtils.showConfirmDialog(getPageContext(), getString(R.string.quit_search_delete), new DialogClickListener() {

                @Override
                public void onClick(Dialog dialog, View v) {
                    deleteHistory(position);
                    dialog.dismiss();
                }
            }, new DialogClickListener() {

                @Override
                public void onClick(Dialog dialog, View v) {
                    dialog.dismiss();

                }
            }, true);
            // Returning true consumes the long press, so the click handler does not also run.
            return true;
        }

        @Override
        public void onClick(View v) {
            // 单击填入关键字 并自动提交搜索
            int position = (Integer) v.getTag();
            String keyWord = "";
            // A view with neither id leaves the keyword empty.
            switch (v.getId()) {
                case R.id.tv_history:
                    keyWord = historyList.get(position);
                    break;
                case R.id.tv_hot:
                    keyWord = hotList.get(position).getKeyword();
                    break;
                default:
                    break;
            }
            // The chosen keyword goes into the box first because submitSearch reads it from there.
            keywordEdit.setText(keyWord);
            keywordEdit.setSelection(keyWord.length());
            submitSearch();
        }
    }

}

/*
 * Shows one level of a region tree as a list and walks down the tree by starting a new instance of
 * itself for each deeper level. Intent extras choose the header (search box or title), single or
 * multi choice, and supply a ChooseModel holding the level and the parent id. Data loads on a
 * background thread and comes back through handleMessage, which builds the adapter. Taps then
 * either toggle selection (multi choice, confirmed with the sure button) or record the pick in the
 * model and then descend or return. Each child's RESULT_OK is passed straight up, so the first
 * screen receives the leaf's result.
 */
package com.zenvirix.module.choose;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.albetia.hhbaseutils.DensityUtils;
import com.albetia.hhbaseutils.KeyboardUtils;
import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.module.address.AddressApi;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.utils.NumberUtils;

import java.util.List;

/**
 * 通用的列表页面
 */
@SuppressWarnings("unchecked")
public class CommonChooseListActivity extends BaseLoadingActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

    private LinearLayout searchLayout;
    private EditText searchEdit;
    private TextView backView, titleView;
    private ListView listView;
    private ChooseAreaAdapter adapter;

    /**
     * Holds the level and the path picked so far; loadData reads it and single-choice taps write
     * into it.
     */
    private ChooseModel chooseModel;
    /**
     * This value is read from the intent and forwarded unchanged to deeper levels; nothing here
     * branches on it.
     */
    private int type;

    //区分是单项选择和双项选择
    private boolean isDoubleChoose;

    //相应顶部是否需要查询框，还是标题
    private boolean isHaveSearch;

    /**
     * A successful background load replaces this list, and the adapter shares it, so the selection
     * flags set in onItemClick are what the rows and confirmChoose read.
     */
    private List<? extends ChooseItem> items;

    private TextView sureView;

    @Override
    public boolean initOnCreate() {
        this.isDoubleChoose = getIntent().getBooleanExtra("is_double_choose", false);
        this.isHaveSearch = getIntent().getBooleanExtra("is_have_search", false);
        // The base activity's top bar is emptied and replaced with a 49dp header that holds the
        // back, title, search and sure views.
        this.getTopLayout().removeAllViews();
        View view = View.inflate(getPageContext(), R.layout.include_top_search, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(getPageContext(), 49F));
        this.getTopLayout().addView(view, params);
        this.backView = findView(view, R.id.tv_its_back);
        this.titleView = findView(view, R.id.tv_its_title);
        this.searchLayout = findView(view, R.id.ll_its_search);
        this.searchEdit = findView(view, R.id.et_its_search);
        this.sureView = findView(view, R.id.tv_its_sure);
        if (this.isHaveSearch) {
            this.searchLayout.setVisibility(View.VISIBLE);
            this.titleView.setVisibility(View.GONE);
        } else {
            this.searchLayout.setVisibility(View.GONE);
            this.titleView.setVisibility(View.VISIBLE);
            this.titleView.setText(getIntent().getStringExtra("title"));
        }
        if (this.isDoubleChoose) {
            this.sureView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the sure view's space in the header.
            this.sureView.setVisibility(View.INVISIBLE);
        }
        backView.setOnClickListener(this);
        this.type = getIntent().getIntExtra("type", 0);
        this.chooseModel = (ChooseModel) getIntent().getSerializableExtra("model");
        return false;
    }

	@Override
	public void refresh() {
        // A refresh reloads this level with no search filter.
        this.loadData("");
	}

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.address_activity_user_choose_area, null);
        listView = findView(view, R.id.lv_uaca);
        return view;
    }

	@Override
	public void onBaseViewAttached() {
        this.searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A search runs only on key release, so one Enter press does not trigger two
                // loads; the keyboard is hidden before the load starts.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    // 获取输入框中的内容
                    String searchString = searchEdit.getText().toString()
                            .trim();
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getPageContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null && imm.isActive()) {
                        imm.hideSoftInputFromWindow(
                                v.getApplicationWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    loadData(searchString);
                }
                // Returning false leaves the key event to the EditText's default handling.
                return false;
            }
        });
        this.sureView.setOnClickListener(this);
	}

	@Override
	public void onLoadingHidden() {
        // Item taps are wired here, after the loading view is hidden, instead of when the view is
        // created.
        listView.setOnItemClickListener(this);
	}

	@Override
	public void handleMessage(Message msg) {
        // Every load result dismisses the loading dialog before the new state is shown.
        LoadingDialogUtils.getInstance().dismissDialog();
        switch (msg.what) {
            case 0:
                // arg1 carries the result code from JsonUtils: 100 shows the list, -1 shows the
                // failure view, and any other code shows the no-data view.
                int code = msg.arg1;
                switch (code) {
                    case 100:
                        showState(LoadState.SUCCESS);
                        // A new adapter is built on each successful load around the current items
                        // list.
                        adapter = new ChooseAreaAdapter(getPageContext(), items);
                        listView.setAdapter(adapter);
                        break;
                    case -1:
                        showState(LoadState.FAILED);
                        break;
                    default:
                        showState(LoadState.NODATA);
                        break;
                }
        }
	}

    private void loadData(final String search) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 地区列表: the regions under the one chosen on the level above ("1", the country, on
                // the first level), kept when their name holds the search text.
                String parentId = chooseModel == null || TextUtils.isEmpty(chooseModel.getCurrentId()) ? "1" : chooseModel.getCurrentId();
                // The requested level is one deeper than the model's, and it is level 1 when there
                // is no model; for example, a model at level 0 with currentId "12" asks for level
                // 1 under "12".
                String json = AddressApi.getRegionList(parentId, "" + ((chooseModel == null ? 0 : chooseModel.getLevel()) + 1));
                int code = JsonUtils.getResultCode(json);
                if (100 == code) {
                    // items is assigned before the message is sent, so handleMessage sees the new
                    // list; on failure the previous list is kept.
                    items = RegionItem.parseList(json, search);
                }
                Message msg = obtainMessage();
                msg.what = 0;
                msg.arg1 = code;
                sendMessage(msg);
            }
        }).start();
    }

    /**
     * 多选时返回所有选中项的id和名字
     */
    private void confirmChoose() {
        // Builds comma-joined id and name strings in list order; for example, selected items A (id
        // 3) and C (id 7) give ids "3,7" and names "A,C".
        String sureIds = "";
        String sureNames = "";
        for (int i = 0; i < items.size(); i++) {
            ChooseItem item = items.get(i);
            if ("1".equals(item.getIsSelect())) {
                if (TextUtils.isEmpty(sureIds)) {
                    sureIds = item.getId();
                    sureNames = item.getName();
                } else {
                    sureIds += "," + item.getId();
                    sureNames += "," + item.getName();
                }
            }
        }
        if (TextUtils.isEmpty(sureIds)) {//说明没有选择
            LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.ccl_not_choose_hint);
        } else {
            Intent intent = new Intent();
            intent.putExtra("name", sureNames);
            intent.putExtra("id", sureIds);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Request code 1 is the child level started from onItemClick. Its result already holds
            // the full path, so forwarding it as this screen's result unwinds the chain back to
            // the first caller.
            if (requestCode == 1) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChooseItem item = items.get(position);
        if (isDoubleChoose) {
            // Toggling flips "1" to "0"; any other value, including null, becomes "1".
            if ("1".equals(item.getIsSelect())) {
                item.setIsSelect("0");
            } else {
                item.setIsSelect("1");
            }
            adapter.notifyDataSetChanged();
        } else {
            String chooseId = item.getId();
            Log.i("lyb", "chooseId==" + chooseId);
            String chooseName = item.getName();
            Log.i("lyb", "chooseName==" + chooseName);
            // The model's level decides which slot the pick fills: 0 fills first, 1 fills second,
            // 2 fills third, and any other level records nothing.
            switch (chooseModel.getLevel()) {
                case 0:
                    chooseModel.setFirstId(chooseId);
                    chooseModel.setFirstName(chooseName);
                    break;
                case 1:
                    chooseModel.setSecondId(chooseId);
                    chooseModel.setSecondName(chooseName);
                    break;
                case 2:
                    chooseModel.setThirdId(chooseId);
                    chooseModel.setThirdName(chooseName);
                    break;
            }
            // A count above 0 opens the next level; a count of 0 makes the item a leaf.
            int count = NumberUtils.parseIntOrDefault(item.getHasNext(), 0);
            if (count > 0) {//说明有下级
                // The child gets a fresh model one level deeper, with the tapped id as its parent,
                // carrying all three slots picked so far, including the one just set.
                ChooseModel model = new ChooseModel();
                model.setLevel(chooseModel.getLevel() + 1);
                model.setCurrentId(item.getId());
                model.setFirstId(chooseModel.getFirstId());
                model.setFirstName(chooseModel.getFirstName());
                model.setSecondId(chooseModel.getSecondId());
                model.setSecondName(chooseModel.getSecondName());
                model.setThirdId(chooseModel.getThirdId());
                model.setThirdName(chooseModel.getThirdName());
                Intent intent = new Intent(getPageContext(), CommonChooseListActivity.class);
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("type", this.type);
                // is_have_search is not forwarded, so deeper levels show the title instead of a
                // search box.
                intent.putExtra("is_double_choose", isDoubleChoose);
                intent.putExtra("model", model);
                startActivityForResult(intent, 1);
            } else {//说明是最末一级
                Intent intent = new Intent();
                intent.putExtra("model", chooseModel);
                // Single choice returns the whole model under "model", while multi choice returns
                // the "name" and "id" strings from confirmChoose.
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_its_back:
                // The soft keyboard is hidden before finishing, since the search box may still
                // have focus.
                KeyboardUtils.hideSoftInput(getPageContext(), v);
                finish();
                break;
            case R.id.tv_its_sure:
                this.confirmChoose();
                break;
        }
    }
}

/*
 * Loads a points-exchange preview for the goods, specifications and quantity passed in, shows it
 * with a receive address, and submits the exchange. refresh runs loadConfirm on a worker thread,
 * which fills confirmInfo and posts what 0. handleMessage then shows the page and calls fillData.
 * The address field starts as the preview's default and is replaced when an address is picked from
 * the list; submitOrder refuses to run without one. A successful exchange arrives as what 1 and
 * closes the page, while a failure arrives as what 100 and only shows a toast.
 */
package com.zenvirix.paotui.ui.shops;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.module.address.model.Address;
import com.zenvirix.module.address.ui.UserAddressListActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.IntegralApi;
import com.zenvirix.paotui.api.JsonUtils;
import com.zenvirix.paotui.goods.PurchaseConfirm;
import com.zenvirix.paotui.goods.ReceiverAddress;
import com.zenvirix.paotui.model.payload.Payloads;
import com.zenvirix.paotui.utils.MessageUtils;
import com.zenvirix.paotui.utils.UserPrefs;
import com.zenvirix.utils.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

/**
 * 确认兑换: extras goodsId, firstSpecificationValueId, secondSpecificationValueId and buyNum from
 * GoodsDetailActivity. The receive address is the default one, or one chosen from the address list.
 */
public class ShopsOrderConfirmActivity extends BaseLoadingActivity implements View.OnClickListener
{
	private TextView nameView;
	private TextView telView;
	private TextView addressView;
	private ImageView photoView;
	private TextView goodsNameView;
	private TextView value1View;
	private TextView value2View;
	private TextView scoreView;
	private TextView numView;
	private EditText memoEdit;
	private TextView totalView;

	/**
	 * Set on the worker thread in loadConfirm and read on the main thread afterwards. submitOrder
	 * takes the goods, specification ids and quantity from it rather than from the intent.
	 */
	private PurchaseConfirm confirmInfo;
	/**
	 * The address the exchange ships to; null, or a value without an id, means none has been
	 * chosen yet.
	 */
	private ReceiverAddress address;

	@Override
	public boolean initOnCreate()
	{
		setTitleText(R.string.soc_title);
		return false;
	}

	@Override
	public void refresh()
	{
		final String userId = UserPrefs.getUserId(getPageContext());
		new Thread(() -> loadConfirm(userId)).start();
	}

	@Override
	public View createBaseView()
	{
		View view = View.inflate(getPageContext(), R.layout.activity_shops_order_confirm, null);
		nameView = findView(view, R.id.tv_soc_name);
		telView = findView(view, R.id.tv_soc_tel);
		addressView = findView(view, R.id.tv_soc_address);
		photoView = findView(view, R.id.img_soc_goods_photo);
		goodsNameView = findView(view, R.id.tv_soc_goods_name);
		value1View = findView(view, R.id.tv_soc_goods_value_1);
		value2View = findView(view, R.id.tv_soc_goods_value_2);
		scoreView = findView(view, R.id.tv_soc_goods_score);
		numView = findView(view, R.id.tv_soc_goods_num);
		memoEdit = findView(view, R.id.et_soc_memo);
		totalView = findView(view, R.id.tv_soc_total);
		return view;
	}

	@Override
	public void onBaseViewAttached()
	{
	}

	@Override
	public void onLoadingHidden()
	{
		((View) findView(getBaseView(), R.id.ll_soc_address)).setOnClickListener(this);
		((View) findView(getBaseView(), R.id.tv_soc_sure)).setOnClickListener(this);
	}

	/**
	 * Runs off the main thread; the result code goes to handleMessage as what 0.
	 */
	private void loadConfirm(String userId)
	{
		String result = IntegralApi.confirmOrder(userId, getIntent().getStringExtra("goodsId"),
				getIntent().getStringExtra("firstSpecificationValueId"),
				getIntent().getStringExtra("secondSpecificationValueId"), getIntent().getStringExtra("buyNum"));
		confirmInfo = new PurchaseConfirm(result).parseDetail();
		// A null parse result is sent as code -1, which handleMessage shows as a failed load; for
		// other codes the server message travels along in obj.
		MessageUtils.sendMessageWithWhat(getHandler(), 0, confirmInfo == null ? -1 : confirmInfo.getResponseCode(),
				MessageUtils.getMsg(result));
	}

	private void fillData()
	{
		// fillData runs only for code 100, so confirmInfo is set here, but the default address may
		// still be null, and showAddress handles that case.
		address = confirmInfo.getDefaultAddress();
		showAddress();
		ImageLoader.getInstance().loadImage(getPageContext(), R.drawable.default_img, confirmInfo.getGoodsPhoto(), photoView);
		goodsNameView.setText(confirmInfo.getGoodsName());
		// A specification without a name hides its row: for example, an empty second name hides
		// value2View while value1View still shows.
		showSpecification(value1View, confirmInfo.getFirstSpecificationName(), confirmInfo.getFirstSpecificationValueName());
		showSpecification(value2View, confirmInfo.getSecondSpecificationName(), confirmInfo.getSecondSpecificationValueName());
		scoreView.setText(getString(R.string.shops_goods_integral, confirmInfo.getGoodsPoint()));
		numView.setText("x" + confirmInfo.getBuyNum());
		totalView.setText(getString(R.string.total_score, confirmInfo.getOrderTotalPoint()));
	}

	private void showSpecification(TextView view, String name, String value)
	{
		if (TextUtils.isEmpty(name))
		{
			view.setVisibility(View.GONE);
		} else
		{
			view.setText(getString(R.string.specification_value, name, value));
		}
	}

	/**
	 * The default address may be missing (null or without id): then the hint asks to choose one.
	 */
	private void showAddress()
	{
		if (address == null || TextUtils.isEmpty(address.getReceiveAddressId()))
		{
			nameView.setText("");
			telView.setText("");
			addressView.setText("");
			return;
		}
		nameView.setText(getString(R.string.ua_format_receive_name, address.getConsignee()));
		telView.setText(address.getTelphone());
		addressView.setText(address.getAddressDetail());
	}

	private void submitOrder()
	{
		// This uses the same test as showAddress, so the user cannot submit while the page shows
		// no address.
		if (address == null || TextUtils.isEmpty(address.getReceiveAddressId()))
		{
			LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.soc_choose_address);
			return;
		}
		final String userId = UserPrefs.getUserId(getPageContext());
		final String addressId = address.getReceiveAddressId();
		final String memo = memoEdit.getText().toString().trim();
		LoadingDialogUtils.getInstance().showLoading(getPageContext(), R.string.soc_exchanging);
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				// The specification ids and quantity come from the preview, so the order matches
				// what fillData displayed.
				String result = IntegralApi.addOrder(userId, confirmInfo.getGoodsId(), confirmInfo.getFirstSpecificationValueId(),
						confirmInfo.getSecondSpecificationValueId(), confirmInfo.getBuyNum(), addressId, memo);
				int code = JsonUtils.getResultCode(result);
				String msg = MessageUtils.getMsg(result);
				// Success is sent as what 1 so that handleMessage finishes the page; any other
				// code goes through sendMessage and is handled under case 100.
				if (100 == code)
				{
					MessageUtils.sendMessageWithWhat(getHandler(), 1, code, msg);
				} else
				{
					MessageUtils.sendMessage(getHandler(), code, msg);
				}
			}
		}).start();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.ll_soc_address:
				Intent intent = new Intent(getPageContext(), UserAddressListActivity.class);
				intent.putExtra("isChooseAddress", true);
				// Request code 1 is matched in onActivityResult, which reads the chosen Address
				// from the "model" extra.
				startActivityForResult(intent, 1);
				break;
			case R.id.tv_soc_sure:
				submitOrder();
				break;
			default:
				break;
		}
	}

	/**
	 * The chosen address list row comes back as "model".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 1)
		{
			// The list's Address is copied field by field into a ReceiverAddress, so showAddress
			// and submitOrder treat a picked address and the default address the same way.
			Address model = (Address) data.getSerializableExtra("model");
			address = new ReceiverAddress();
			address.setReceiveAddressId(model.getAddressId());
			address.setConsignee(model.getConsignee());
			address.setTelphone(model.getTelPhone());
			// The parts are joined with no separators, so the province, city, district and detail
			// strings run together in that order.
			address.setAddressDetail(model.getProvinceName() + model.getCityName() + model.getDistrictName()
					+ model.getAddressDetail());
			showAddress();
		}
	}

	/**
	 * what 0: the confirm load (100 shows the page, -1 failed, other codes show msg and no data);
	 * what 1: the exchange succeeded, the points pages reload through Payloads.PointsChanged.
	 */
	@Override
	public void handleMessage(Message msg)
	{
		// Every message ends a wait, so the loading dialog is closed before any branch runs.
		LoadingDialogUtils.getInstance().dismissLoading();
		switch (msg.what)
		{
			case 0:
				switch (msg.arg1)
				{
					case 100:
						showState(LoadState.SUCCESS);
						fillData();
						break;
					case -1:
						showState(LoadState.FAILED);
						break;
					default:
						// The concatenation turns obj into text without a cast, so a missing
						// message does not throw.
						LoadingDialogUtils.getInstance().showToast(getPageContext(), "" + msg.obj);
						showState(LoadState.NODATA);
						break;
				}
				break;
			case 1:
				LoadingDialogUtils.getInstance().showToast(getPageContext(), "" + msg.obj);
				// The event is sticky, so a points page that registers later still receives the
				// change.
				EventBus.getDefault().postSticky(new Payloads.PointsChanged());
				finish();
				break;
			case 100:
				if (-1 == msg.arg1)
				{
					LoadingDialogUtils.getInstance().showToast(getPageContext(), R.string.hh_net_error);
				} else
				{
					LoadingDialogUtils.getInstance().showToast(getPageContext(), "" + msg.obj);
				}
				break;
			default:
				break;
		}
	}
}

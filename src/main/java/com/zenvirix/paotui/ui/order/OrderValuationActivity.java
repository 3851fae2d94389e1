/*
 * Lists the pricing rules for one section type, taken from the sectionType extra. refresh fetches
 * the rule table on a worker thread and stores the parsed PriceTable in valuation before
 * sendWhat(0); handleMessage then fills the containers when the status is 100, or shows the failed
 * state otherwise. The distance, time, help and other sections are each hidden when their list is
 * empty and otherwise get one row per entry, using the shared include_order_valuation layout.
 */
package com.zenvirix.paotui.ui.order;

import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.albetia.hhbaseutils.LoadingDialogUtils;
import com.albetia.hhbaseutils.h.LoadState;
import com.albetia.hhbaseutils.ui.BaseLoadingActivity;
import com.zenvirix.paotui.R;
import com.zenvirix.paotui.api.OrderApi;
import com.zenvirix.paotui.rider.DistanceTier;
import com.zenvirix.paotui.rider.HelpService;
import com.zenvirix.paotui.rider.OtherRule;
import com.zenvirix.paotui.rider.PriceTable;
import com.zenvirix.paotui.rider.TimeTier;

public class OrderValuationActivity extends BaseLoadingActivity {

    /**
     * Read once in initOnCreate and passed unchanged to the request; it is null when the caller
     * supplies no extra.
     */
    private String sectionType;

    /**
     * Written on the worker thread and read on the UI thread only after the what-0 message
     * arrives.
     */
    private PriceTable valuation;

    private LinearLayout distanceContainer, timeContainer, weightContainer, helpContainer, otherContainer;

    @Override
    public boolean initOnCreate() {
        setTitleText(R.string.order_valuation_title);

        sectionType = getIntent().getStringExtra("sectionType");

        return false;
    }

    @Override
    public void refresh() {
        loadValuation();
    }

    @Override
    public View createBaseView() {
        View view = View.inflate(getPageContext(), R.layout.activity_order_valuation, null);

        distanceContainer = findView(view, R.id.ll_order_valuation_distance);
        timeContainer = findView(view, R.id.ll_order_valuation_time);
        weightContainer = findView(view, R.id.ll_order_valuation_weight);
        helpContainer = findView(view, R.id.ll_order_valuation_help);
        otherContainer = findView(view, R.id.ll_order_valuation_other);

        return view;
    }

    @Override
    public void onBaseViewAttached() {

    }

    private void loadValuation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A blocking network call, which is why it runs on a separate thread and not on
                // the UI thread.
                String responseValuation = OrderApi.sectionList(sectionType);

                valuation = new PriceTable(responseValuation).parseResponse();

                // Sent after valuation is assigned, so handleMessage always finds the parsed
                // table.
                sendWhat(0);
            }
        }).start();

    }

    private void fillContainers() {

        // Each section sets its own visibility, so an empty list hides its whole container instead
        // of leaving an empty block.
        if (valuation.getDistanceTiers().size() > 0) {
            distanceContainer.setVisibility(View.VISIBLE);

            for (DistanceTier tier : valuation.getDistanceTiers()) {

                View itemView = View.inflate(getPageContext(), R.layout.include_order_valuation, null);

                TextView rangeText = findView(itemView, R.id.tv_order_valuation_range);
                TextView priceText = findView(itemView, R.id.tv_order_valuation_price);

                // The range string takes two format arguments, here the minimum and maximum
                // distance of the tier.
                rangeText.setText(getResources().getString(R.string.order_valuation_range_distance,
                        tier.getMinDistance(), tier.getMaxDistance()));
                priceText.setText(getResources().getString(R.string.order_valuation_price, tier.getSectionPrice()));

                distanceContainer.addView(itemView);
            }
        } else {
            distanceContainer.setVisibility(View.GONE);
        }

        if (valuation.getTimeTiers().size() > 0) {
            timeContainer.setVisibility(View.VISIBLE);

            for (TimeTier tier : valuation.getTimeTiers()) {

                View itemView = View.inflate(getPageContext(), R.layout.include_order_valuation, null);

                TextView rangeText = findView(itemView, R.id.tv_order_valuation_range);
                TextView priceText = findView(itemView, R.id.tv_order_valuation_price);

                // Time tiers use the same row layout, with the start and end times as the two
                // range arguments.
                rangeText.setText(getResources().getString(R.string.order_valuation_range_time,
                        tier.getStartTime(), tier.getEndTime()));
                priceText.setText(getResources().getString(R.string.order_valuation_price, tier.getSectionPrice()));

                timeContainer.addView(itemView);
            }
        } else {
            timeContainer.setVisibility(View.GONE);
        }

        if (valuation.getHelpServices().size() > 0) {
            helpContainer.setVisibility(View.VISIBLE);

            for (HelpService tier : valuation.getHelpServices()) {

                View itemView = View.inflate(getPageContext(), R.layout.include_order_valuation, null);

                TextView rangeText = findView(itemView, R.id.tv_order_valuation_range);
                TextView priceText = findView(itemView, R.id.tv_order_valuation_price);

                // Help rows show the service name where the other sections show a range.
                rangeText.setText(tier.getHelpName());
                priceText.setText(getResources().getString(R.string.order_valuation_price, tier.getHelpPrice()));

                helpContainer.addView(itemView);
            }
        } else {
            helpContainer.setVisibility(View.GONE);
        }

        if (valuation.getOthers().size() > 0) {
            otherContainer.setVisibility(View.VISIBLE);

            for (OtherRule tier : valuation.getOthers()) {

                View itemView = View.inflate(getPageContext(), R.layout.include_order_valuation, null);

                TextView rangeText = findView(itemView, R.id.tv_order_valuation_range);

                // Only the description is set, so the price view in the row keeps whatever text
                // the layout gives it.
                rangeText.setText(tier.getDescription());

                otherContainer.addView(itemView);
            }
        } else {
            otherContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void handleMessage(Message msg) {
        LoadingDialogUtils.getInstance().dismissDialog();
        if (msg.what == 0) {

            // 100 is the success code; any other code shows the failed state and leaves every
            // container untouched.
            if (100 == valuation.getStatusCode()) {

                showState(LoadState.SUCCESS);

                fillContainers();

            } else {
                showState(LoadState.FAILED);
            }
        }

    }

    @Override
    public void onLoadingHidden() {

    }
}

package com.lorroro.app.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.lorroro.app.Application.MyApplication;
import com.lorroro.app.R;
import com.lorroro.app.databinding.ActivitySubscriptionBinding;

import java.util.List;

/**
 * The VIP plans: one week, one month and three months. A tap on a plan chooses it and Continue
 * buys the chosen plan through the store's billing service. The extra "position" is the plan
 * chosen at the start (0 one week, 1 one month, 2 three months).
 */
public class SubscriptionActivity extends GenricActivity implements View.OnClickListener, PurchasesUpdatedListener {
    /**
     * The store's product id of each plan, in position order.
     */
    private static final String[] PLAN_SKUS = {"vip_one_week", "vip_one_month", "vip_three_months"};

    ActivitySubscriptionBinding binding;
    BillingClient billingClient;
    /**
     * True once the store has answered the setup; buying waits for it.
     */
    boolean billingReady = false;
    int selectedPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySubscriptionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        selectedPlan = getIntent().getIntExtra("position", 0);
        showSelectedPlan();

        binding.subscriptionbackbtn.setOnClickListener(this);
        binding.oneweeksbtn.setOnClickListener(this);
        binding.onemonthbtn.setOnClickListener(this);
        binding.threemonthsbtn.setOnClickListener(this);
        binding.subscriptionbtn.setOnClickListener(this);
        binding.substermsofusebtn.setOnClickListener(this);

        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                billingReady = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingReady = false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        billingClient.endConnection();
    }

    @Override
    public void SetCurrentActivityInstant() {
        MyApplication.getInstance().setContext(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.subscriptionbackbtn:
                finish();
                break;
            case R.id.oneweeksbtn:
                selectedPlan = 0;
                showSelectedPlan();
                break;
            case R.id.onemonthbtn:
                selectedPlan = 1;
                showSelectedPlan();
                break;
            case R.id.threemonthsbtn:
                selectedPlan = 2;
                showSelectedPlan();
                break;
            case R.id.subscriptionbtn:
                buySelectedPlan();
                break;
            case R.id.substermsofusebtn:
                startActivity(new Intent(SubscriptionActivity.this, WebViewActivity.class).putExtra("tag", "tos"));
                break;
        }
    }

    private void showSelectedPlan() {
        binding.oneweeksbtn.setSelected(selectedPlan == 0);
        binding.onemonthbtn.setSelected(selectedPlan == 1);
        binding.threemonthsbtn.setSelected(selectedPlan == 2);
    }

    private void buySelectedPlan() {
        if (billingReady) {
            BillingFlowParams params = BillingFlowParams.newBuilder()
                    .setSku(PLAN_SKUS[selectedPlan])
                    .setType(BillingClient.SkuType.SUBS)
                    .build();
            billingClient.launchBillingFlow(this, params);
        } else {
            MyApplication.showSnackbar(this, binding.getRoot(), getString(R.string.something_wrong));
        }
    }

    /**
     * The store's answer to a purchase. Only a purchase the store did not complete is answered
     * here, with a message; the VIP state ("purchase_all") is not changed.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            MyApplication.showSnackbar(this, binding.getRoot(), getString(R.string.purchase_not_completed));
        }
    }
}

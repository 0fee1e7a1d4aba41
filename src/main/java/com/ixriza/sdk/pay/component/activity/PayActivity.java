/*
 * Runs the purchase screen where the player picks a quantity from 1 to 9 of a fixed game-currency
 * pack and a payment channel, then hands off to a web checkout. onCreate reads the order fields
 * from the launching Intent, binds the views, fills the channel grid from the cached list while
 * refreshing it from the server, and wires the listeners. The quantity field's text watcher is the
 * one place that recomputes the displayed totals and the Next button state; the plus and minus
 * buttons only rewrite that text. The checkout result comes back through onActivityResult into
 * currentResultCode, which finishAndBack reports to the callback registered on PayController.
 */
package com.ixriza.sdk.pay.component.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.R;
import com.ixriza.sdk.common.utils.LogUtil;
import com.ixriza.sdk.common.utils.ToastUtil;
import com.ixriza.sdk.pay.component.adapter.PayChannelsAdapter;
import com.ixriza.sdk.pay.component.dialog.PayResultDialog;
import com.ixriza.sdk.pay.component.view.PayBannedLinerlayout;
import com.ixriza.sdk.pay.constants.PayConstants;
import com.ixriza.sdk.pay.controller.PayController;
import com.ixriza.sdk.pay.model.PayChannelInfo;
import com.ixriza.sdk.pay.model.PayParameter;
import com.ixriza.sdk.pay.util.PaySPUtil;
import com.ixriza.sdk.social.base.BaseActivity;
import com.ixriza.sdk.social.controller.ActivitySkipController;
import com.ixriza.sdk.social.controller.GlobalController;
import com.ixriza.sdk.social.http.ApiHttpClient;
import com.ixriza.sdk.social.http.ApiResponseHandler;
import com.ixriza.sdk.social.main.IxriZaSocial;
import com.ixriza.sdk.social.main.setting.IxriZaLanguage;
import com.ixriza.sdk.social.manager.SendPostManager;
import com.ixriza.sdk.social.util.TelephoneUtil;
import com.ixriza.sdk.support.util.ConstantsSPUtil;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayActivity extends BaseActivity implements View.OnClickListener, PayChannelsAdapter.OnPayItemClickListener {
    private static final String TAG = PayActivity.class.getName();
    public static final int RESULT_CODE_SUCCESS = 1;
    public static final int RESULT_CODE_FAILED = 2;

    private static final String FAQ_SECTION_ID = "40";
    private TextView gold_coins_tv;
    private TextView price_tv;
    private EditText pay_num_ed;
    private ImageView add_iv;
    private ImageView minus_iv;
    private TextView total_price_tv;
    private GridView payment_gv;
    private Button next_bt;
    private Button back_bt;
    private ImageView help_iv;

    private PayBannedLinerlayout pay_num_ll;

    private TextView contacts_customer_tv;

    /**
     * Quantity shown in pay_num_ed; the plus and minus buttons keep it between 1 and 9, and pay()
     * sends it as the order quantity.
     */
    private int currentPayNum = 1;
    // 初始化一个0.00的format
    private DecimalFormat df = new DecimalFormat("0.00#");

    /**
     * Stays null until a channel list is available, either from the cache in initData or from the
     * first successful load.
     */
    private PayChannelsAdapter adapter;
    /**
     * Starts at 0, which matches neither result constant, so leaving before any checkout returns
     * makes finishAndBack report failure.
     */
    private int currentResultCode = 0;

    private String gamemoney;
    private String price;
    //InputParameter
    private String rgid;
    private String serverid;
    private String gamerole;
    private String gameaccount;
    /**
     * Read from the "activity" extra; a value of 1 locks the quantity at 1 in initView and is also
     * sent with the order in pay().
     */
    private int activity;

    private PayResultDialog payResultSuccessDialog;
    private PayResultDialog payResultFailedDialog;
    private List<PayChannelInfo> payChannelInfos;

    private InputMethodManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ixriza_activity_pay);
        initIntent();
        initView();
        initData();
        initListener();
    }

    /**
     * Copies the order fields from the launching Intent; initView and initData read them, so this
     * must run first in onCreate.
     */
    protected void initIntent(){
        Intent intent = getIntent();
        rgid = intent.getStringExtra("rgid");
        price = intent.getStringExtra("price");
        serverid = intent.getStringExtra("serverid");
        gamemoney = intent.getStringExtra("gamemoney");
        activity = intent.getIntExtra("activity",0);
        gamerole = intent.getStringExtra("gamerole");
        gameaccount = intent.getStringExtra("gameaccount");
    }


    protected void initView() {
        gold_coins_tv = (TextView) findViewById(R.id.gold_coins_tv);
        price_tv = (TextView) findViewById(R.id.price_tv);
        pay_num_ed = (EditText) findViewById(R.id.pay_num_ed);
        add_iv = (ImageView) findViewById(R.id.add_iv);
        total_price_tv = (TextView) findViewById(R.id.total_price_tv);
        payment_gv = (GridView) findViewById(R.id.payment_gv);
        next_bt = (Button) findViewById(R.id.next_bt);
        minus_iv = (ImageView) findViewById(R.id.minus_iv);
        help_iv = (ImageView) findViewById(R.id.help_iv);
        back_bt = (Button) findViewById(R.id.back_bt);
        pay_num_ll = (PayBannedLinerlayout) findViewById(R.id.pay_num_ll);
        contacts_customer_tv = (TextView) findViewById(R.id.contacts_customer_tv);
        // The quantity starts at 1, so minus starts disabled.
        minus_iv.setEnabled(false);
        add_iv.setEnabled(true);
        manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The base activity receives this layout as its loading view; loadChannelData switches it
        // through the onLoad callbacks.
        RelativeLayout loading_rl = (RelativeLayout) findViewById(R.id.loading_rl);
        setContentViewForLoading(loading_rl);

        // When activity is 1 the quantity controls are disabled, and the banned container gets the
        // click listener so a tap shows the only-once toast in onClick.
        if (activity == 1) {
            add_iv.setEnabled(false);
            minus_iv.setEnabled(false);
            pay_num_ed.setEnabled(false);
            pay_num_ll.setIsBanned(true);
            pay_num_ll.setOnClickListener(this);
        } else {
            pay_num_ll.setIsBanned(false);
        }
    }

    protected void initListener() {
        next_bt.setOnClickListener(this);
        add_iv.setOnClickListener(this);
        back_bt.setOnClickListener(this);
        minus_iv.setOnClickListener(this);
        help_iv.setOnClickListener(this);
        pay_num_ed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the field shows zero totals and disables Next, because pay() needs a
                // quantity.
                if(TextUtils.isEmpty(s.toString())){
                    if(GlobalController.getInstance().getLanguage()== IxriZaLanguage.ARABIC){
                        gold_coins_tv.setText("0x  "+ gamemoney);
                    }else{
                        gold_coins_tv.setText(gamemoney+"  x"+ 0);
                    }
                    price_tv.setText("$" + df.format(0));
                    total_price_tv.setText("$" + df.format(0));
                    next_bt.setEnabled(false);
                }else{
                    // Every change from addNum, minusNum or typing lands here, so this watcher
                    // owns the buttons and totals.
                    currentPayNum = Integer.parseInt(s.toString());
                    // The button at the reached bound is disabled and the other one enabled; going
                    // from 8 to 9 disables add and enables minus.
                    if(currentPayNum==1){
                        minus_iv.setEnabled(false);
                        add_iv.setEnabled(true);
                    }else if(currentPayNum==9){
                        add_iv.setEnabled(false);
                        minus_iv.setEnabled(true);
                    }else{
                        minus_iv.setEnabled(true);
                        add_iv.setEnabled(true);
                    }
                    // Arabic puts the count before the amount, for example "3x  " followed by
                    // gamemoney, instead of gamemoney followed by "  x3".
                    if(GlobalController.getInstance().getLanguage()== IxriZaLanguage.ARABIC){
                        gold_coins_tv.setText(currentPayNum+"x  "+ gamemoney);
                    }else{
                        gold_coins_tv.setText(gamemoney+"  x"+ currentPayNum);
                    }
                    // The unit price is parsed from its string each time; price "1.5" with
                    // quantity 3 shows "$4.50" on both labels.
                    price_tv.setText("$" + df.format(Double.parseDouble(price)  * currentPayNum));
                    total_price_tv.setText("$" + df.format(Double.parseDouble(price)  * currentPayNum));
                    // Next needs a chosen channel; onItemClick enables it from the other side once
                    // a channel is picked.
                    if(adapter.getSelectedPosition()==-1){
                        next_bt.setEnabled(false);
                    }else{
                        next_bt.setEnabled(true);
                    }
                }
            }
        });
    }

    protected void initData() {
        String text = getString(R.string.sdk_any_payment_issues_info);
        String customerText = getString(R.string.sdk_feedback_from_payment_button);
        // The message is the issue text, one space, then the feedback label, and only the label
        // part gets the link span.
        final StringBuilder sb = new StringBuilder(text + " " + customerText);
        SpannableString sp = new SpannableString(sb.toString());
        sp.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Marks the entry as payment before opening the post screen, so that screen knows
                // where it was opened from.
                GlobalController.getInstance().setEntrytype(SendPostManager.ENTRY_TYPE_PAYMENT);
                ActivitySkipController.skipToSendPostActivityFromPay(PayActivity.this,"");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.ixriza_red));
                ds.setUnderlineText(true);
            }
        }, (text + " ").length(), sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contacts_customer_tv.setText(sp);
        // LinkMovementMethod is what makes the ClickableSpan react to taps; the transparent
        // highlight hides the press color.
        contacts_customer_tv.setMovementMethod(LinkMovementMethod.getInstance());
        contacts_customer_tv.setHighlightColor(getResources().getColor(android.R.color.transparent));//设置高亮颜色
        // With a cached list the grid shows at once and the refresh runs without the loading view;
        // with no cache the loading view covers the screen until the request ends.
        payChannelInfos = PaySPUtil.getPayChannelList(this);
        if (payChannelInfos == null || payChannelInfos.isEmpty()) {
            loadChannelData(true);
        } else {
            adapter = new PayChannelsAdapter(this, payChannelInfos);
            adapter.setOnPayItemClickListener(this);
            payment_gv.setAdapter(adapter);
            loadChannelData(false);
        }
        if(GlobalController.getInstance().getLanguage()== IxriZaLanguage.ARABIC){
            gold_coins_tv.setText(currentPayNum+"x  "+ gamemoney);
        }else{
            gold_coins_tv.setText(gamemoney+"  x"+ currentPayNum);
        }
        // Shows the starting totals for quantity 1, since the text watcher only runs on later
        // edits.
        price_tv.setText("$" + df.format(Double.parseDouble(price)  * currentPayNum));
        total_price_tv.setText("$" + df.format(Double.parseDouble(price)  * currentPayNum));
    }

    @Override
    public void onClick(View v) {
        // Clicks are matched by view id against each bound view; the pay_num_ll branch only fires
        // when activity is 1, because only then is its listener set.
        super.onClick(v);
        int id = v.getId();
        if (id == next_bt.getId()) {
            pay();
        } else if (id == add_iv.getId()) {
            addNum();
        } else if (id == minus_iv.getId()) {
            minusNum();
        } else if (id == back_bt.getId()) {
            finishAndBack();
        } else if (id == help_iv.getId()) {
            IxriZaSocial.showFAQSection(FAQ_SECTION_ID);
        }else if(id == pay_num_ll.getId()){
            ToastUtil.showToastShort(this,R.string.sdk_payment_failed_for_only_once_message);
        }
    }

    /**
     * Reads the current text rather than trusting currentPayNum, and writes back only while the
     * result stays within 9; the text watcher then updates the totals and buttons.
     */
    private void addNum() {
        String numString = pay_num_ed.getText().toString();
        if (!TextUtils.isEmpty(numString)) {
            currentPayNum = Integer.parseInt(numString);
            currentPayNum++;
            if (currentPayNum <= 9) {
                pay_num_ed.setText("" + currentPayNum);
            }
        }
    }

    /**
     * Same as addNum, with 1 as the lower bound.
     */
    private void minusNum() {
        String numString = pay_num_ed.getText().toString();
        if (!TextUtils.isEmpty(numString)) {
            currentPayNum = Integer.parseInt(numString);
            currentPayNum--;
            if (currentPayNum >= 1) {
                pay_num_ed.setText("" + currentPayNum);
            }
        }
    }

    /**
     * Builds the order from the Intent fields, the chosen channel and the quantity, and opens
     * PayWebActivity; its outcome arrives in onActivityResult.
     */
    private void pay() {
        PayParameter payParameter = new PayParameter();
        payParameter.setActivity(activity);
        payParameter.setChannelid(adapter.getSelectedChannelInfo().getId());
        payParameter.setGameaccount(gameaccount);
        payParameter.setGamemoney(gamemoney);
        payParameter.setPrice(price);
        payParameter.setRgid(rgid);
        payParameter.setServerid(serverid);
        payParameter.setQuantity("" + currentPayNum);
        payParameter.setGamerole(gamerole);
        // Only the first two characters of the device language are sent.
        String lang = TelephoneUtil.getLanguage().substring(0, 2);
        payParameter.setLang(lang);
        String appversion = ConstantsSPUtil.getStringFromSP(this,"AppVersion");
        payParameter.setAppversion(appversion);
        try {
            // The order parameters are appended after "&" to the base pay URL, and the web screen
            // loads that URL with the channel name as its title.
            String url =  PayConstants.PAY_URL + "&" + payParameter.toPrames();
            LogUtil.v("PayUrl", url);
            Intent intent = new Intent(this, PayWebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("Title", adapter.getSelectedChannelInfo().getName());
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载支付网关数据
     * @param isShowLoadView
     */
    public void loadChannelData(final boolean isShowLoadView){
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("serverid", serverid);
        requestMap.put("custom", "");
        String appversion = ConstantsSPUtil.getStringFromSP(this,"AppVersion");
        requestMap.put("appversion", appversion);

        ApiHttpClient.post(this, PayConstants.GET_CHANNEL, requestMap, new ApiResponseHandler() {
            @Override
            protected void onRealSuccess(String jsonString) {
                Gson gson = new Gson();
                Type type = new TypeToken<List<PayChannelInfo>>() {
                }.getType();
                // The JSON is read as a list of PayChannelInfo; null or empty is handled as an
                // empty answer and is not written to the cache.
                payChannelInfos = gson.fromJson(jsonString, type);
                if (payChannelInfos == null || payChannelInfos.isEmpty()) {
                    onLoadEmpty();
                } else {
                    PaySPUtil.savePayChannelList(PayActivity.this, jsonString);
                    // The adapter exists already when a cached list was shown, so it is refreshed
                    // in place; otherwise this first load creates it.
                    if (adapter == null) {
                        adapter = new PayChannelsAdapter(PayActivity.this, payChannelInfos);
                        adapter.setOnPayItemClickListener(PayActivity.this);
                        payment_gv.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged(payChannelInfos);
                    }
                    if (isShowLoadView) {
                        onLoadSuccess();
                    }
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                if (isShowLoadView) {
                    onLoadStart();
                }
            }

            @Override
            protected void onRequestFailure(Throwable throwable, String errorCode, String errorMsg) {
                super.onRequestFailure(throwable, errorCode, errorMsg);
                // A failed silent refresh changes nothing, so the cached channels stay on screen.
                if(isShowLoadView) {
                    onLoadFailed();
                }
            }
        }.setOption("获取支付渠道列表"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reports the current result to the pay callback when the user backs out.
        finishAndBack();
    }

    @Override
    public void onItemClick() {
        String numString = pay_num_ed.getText().toString();
        if (!TextUtils.isEmpty(numString)) {
            next_bt.setEnabled(true);
        } else {
            next_bt.setEnabled(false);
        }
    }

    /**
     * Closes the screen and reports one boolean, true only when the last checkout returned
     * RESULT_CODE_SUCCESS; the callback is optional.
     */
    private void finishAndBack() {
        finish();

        if (currentResultCode == RESULT_CODE_SUCCESS) {
            if (PayController.getInstance().getOnPayCallBack() != null) {
                PayController.getInstance().getOnPayCallBack().onPayResult(true);
                LogUtil.v(TAG, "调用了一次成功");
            }
        } else {
            if (PayController.getInstance().getOnPayCallBack() != null) {
                PayController.getInstance().getOnPayCallBack().onPayResult(false);
                LogUtil.v(TAG, "调用了一次失败");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any code, including one that matches neither constant, is kept so a later back press
        // reports it.
        currentResultCode = resultCode;
        if (resultCode == RESULT_CODE_SUCCESS) {
            String payOrderId = data.getStringExtra("OrderId");
            if (payResultSuccessDialog == null) {
                // The success dialog belongs to the game's main activity, because this screen
                // finishes right after showing it.
                payResultSuccessDialog = new PayResultDialog(GlobalController.getInstance().getGameMainActivity(), RESULT_CODE_SUCCESS);
            }
            payResultSuccessDialog.setPayOrderId(payOrderId);
            payResultSuccessDialog.show();
            finishAndBack();
        } else if (resultCode == RESULT_CODE_FAILED) {
            String payOrderId = data.getStringExtra("OrderId");
            // The failed dialog belongs to this screen, which stays open so the player can try
            // again; each dialog is created once and reused.
            if (payResultFailedDialog == null) {
                payResultFailedDialog = new PayResultDialog(this, RESULT_CODE_FAILED);
            }
            payResultFailedDialog.setPayOrderId(payOrderId);
            payResultFailedDialog.show();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event){
        // A press that no child view consumes hides the soft keyboard if a focused view holds a
        // window token.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            if(getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null){
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}

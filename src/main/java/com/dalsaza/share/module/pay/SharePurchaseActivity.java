/*
 * Lets a user buy, activate or recover the paid upgrade, and shows the current subscription state.
 * There are three routes. A store subscription goes through PaySession. Alipay or WeChat orders go
 * through PurchaseTask. Entering an activation code or merchant order number also goes through
 * PurchaseTask. Results come back through the PurchaseContract.PurchaseCallback methods
 * onPurchaseResult, onPurchaseError and onPurchaseState. Each request shows loadingDialog and a
 * callback dismisses it. A failed alipay order is kept in pendingOrder between retries.
 * refreshPurchaseStatus rebuilds the status area from the JSON stored under "advanced_user_buy"
 * whenever the screen opens or an activation succeeds.
 */
package com.dalsaza.share.module.pay;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsaza.share.R;
import com.dalsaza.share.module.other.WAUtils;
import com.dalsaza.share.module.util.image.GalleryActivity;

import unnamed.Analytics;
import unnamed.ImageLink;
import unnamed.PurchaseOrder;
import unnamed.AdvancedUserInfo;
import unnamed.PurchaseResponse;
import unnamed.AdvancedUser;
import unnamed.BaseActivity;
import unnamed.PurchaseContract;
import unnamed.PurchaseTask;
import unnamed.AlipayRetrier;
import unnamed.PayClient;
import unnamed.PaySession;
import unnamed.AppSettings;
import unnamed.PayErrorChecker;
import unnamed.DialogFactory;
import unnamed.LoadingDialog;
import unnamed.EmojiSpan;
import unnamed.RootDetector;
import unnamed.ClipboardUtils;
import unnamed.DataUtils;
import unnamed.DateTimeUtils;
import unnamed.ActivityLauncher2;
import unnamed.RichTextBuilder;
import unnamed.ToastUtil;
import unnamed.PrefUtil;
import unnamed.JsonUtil;
import unnamed.ChatLauncher;

/**
 * 购买Pro版界面
 */

public class SharePurchaseActivity extends BaseActivity implements View.OnClickListener, PurchaseContract.PurchaseCallback {

    private TextView statusText;
    private View activationCodeLayout;
    private TextView activationCodeText;
    private LoadingDialog loadingDialog;
    /**
     * Set only by a recoverable alipay error in onPurchaseError. Cleared by onPurchaseState states
     * 2 and 4. While it is set, another alipay attempt reuses it instead of creating a new order.
     */
    private PurchaseOrder pendingOrder;

    private View alipayPaymentView;

    /**
     * Parsed by refreshPurchaseStatus; null when nothing is stored. It holds the full activation
     * code that the copy button uses, while the on-screen text shows only a masked prefix.
     */
    private AdvancedUser advancedUser;

    private PurchaseTask purchaseTask;
    /**
     * Both payClient and paySession stay null when the billing preference is off, and onClick
     * checks paySession for null before every store call.
     */
    private PayClient payClient;
    private PaySession paySession;
    /**
     * Created lazily on the first recoverable alipay error and reused after that.
     */
    private AlipayRetrier alipayRetrier;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The FAQ item is handled here, but the result still comes from the superclass so other
        // menu items keep their default handling.
        if (item.getItemId() == R.id.action_buy_faq) {
            showFaqDialog();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setFeatureDescription();
        findViewById(R.id.btn_buy_advanced).setOnClickListener(this);
        findViewById(R.id.btn_resume_purchase).setOnClickListener(this);
        findViewById(R.id.btn_purchase_alipay).setOnClickListener(this);
        findViewById(R.id.btn_purchase_wechat).setOnClickListener(this);
        findViewById(R.id.btn_input_activation).setOnClickListener(this);
        findViewById(R.id.btn_copy_activation_code).setOnClickListener(this);
        findViewById(R.id.btn_recover_purchase).setOnClickListener(this);

        statusText = (TextView) findViewById(R.id.text_advanced_status);
        activationCodeLayout = findViewById(R.id.layout_activation_code);
        activationCodeText = (TextView) findViewById(R.id.text_activation_code);
        alipayPaymentView = findViewById(R.id.alipay_payment);

        // The billing flag defaults to false, so the store button is hidden and the prompt
        // relabelled unless the preference was explicitly enabled.
        if (!PrefUtil.getBoolean("billing_service_enable", false)) {
            findViewById(R.id.btn_purchase_google).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.text_payment_type_prompt)).setText("支付方式");
        } else {
            // Enable Google Play
             payClient = new PayClient(this);
            // PaySession is built from the client's billing client, so payClient must be
            // constructed first.
            paySession = new PaySession(this, payClient.getBillingClient());
        }

        loadingDialog = new LoadingDialog(this);
        // The dialog can't be cancelled by the user; only the callbacks or startPayment dismiss or
        // re-show it, so it covers the whole request.
        loadingDialog.setCancelable(false);
        purchaseTask = new PurchaseTask(this);
        // These run last because both read views looked up above: refreshPurchaseStatus writes
        // statusText, and showFaqDialog reads alipayPaymentView.
        refreshPurchaseStatus();
        showUpdatePrompt();
    }

    /**
     * Shows the FAQ once per install. The preference defaults to 0, so the first call writes 1 and
     * opens the dialog, and every later call returns early.
     */
    public void showUpdatePrompt() {
        int showUpdate = PrefUtil.getInt("showPurchaseUpdateVersion", 0);
        if (showUpdate == 1) {
            return;
        }
        PrefUtil.putInt("showPurchaseUpdateVersion", 1);
        showFaqDialog();
    }

    private void showRootUnsupportedDialog() {
        DialogFactory.createBuilder(this).setMessage("Root设备不支持Google Play订阅").setPositiveButton((DialogInterface.OnClickListener) null).show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_buy_advanced) {
            Analytics.logEvent("AdvancePurchaseClick");
            // Rooted devices get an explanation dialog instead of starting the Play subscription.
            // With billing off there is no Play session: the purchase answers unpaid.
            if (paySession == null) {
                onPurchaseResult(0, null);
            } else if (RootDetector.isRooted()) {
                showRootUnsupportedDialog();
            } else {
                // Starts the subscription for product id "share_prime" with the "subs" type.
                paySession.subscribe("share_prime", "subs");
            }

        } else if (id == R.id.btn_resume_purchase) {
            Analytics.logEvent("AdvancePurchaseResumeClick");
            if (paySession == null) {
                onPurchaseResult(0, null);
            } else {
                paySession.restore();
            }
        } else if (id == R.id.btn_purchase_alipay) {
            // Both payment buttons ask for confirmation first; the actual request happens in
            // startPayment only after the positive button.
            confirmSubscribe("alipay");
        } else if (id == R.id.btn_purchase_wechat) {
            confirmSubscribe("wechat");
        } else if (id == R.id.btn_input_activation) {
            showActivationCodeDialog();
        } else if (id == R.id.btn_copy_activation_code) {
            if (advancedUser != null) {
                // Copies the unmasked code from advancedUser, not the masked text on screen; with
                // no stored user the tap does nothing.
                ClipboardUtils.copyToClipboard(advancedUser.getActivationCode());
            }
        } else if (id == R.id.btn_recover_purchase) {
            showRecoverDialog();
        }
    }

    /**
     * The two branches differ only in the warning text. When WAUtils.isAd() is true, the user is
     * warned that buying again overwrites the earlier record and does not add time. Either
     * positive button calls startPayment with the same type.
     */
    private void confirmSubscribe(final String type) {
        if (WAUtils.isAd()) {
            DialogFactory.createBuilder(this).setMessage("您已经订阅了高级版，重复订阅将会覆盖之前的购买记录，订阅时长将不会叠加，是否继续？").setNegativeButton((DialogInterface.OnClickListener) null).setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startPayment(type);
                }
            }).show();

        } else {
            DialogFactory.createBuilder(this).setMessage("是否确定订阅高级版？高级版不是微博会员，一旦付款不支持退款。").setNegativeButton((DialogInterface.OnClickListener) null).setPositiveButton(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startPayment(type);
                }
            }).show();
        }
    }

    private void startPayment(String payMethod) {
        switch (payMethod) {
            case "alipay":
                // The loading dialog is shown before either branch, because onPurchaseError
                // dismisses it first and re-shows it only when it retries.
                loadingDialog.show();
                if (pendingOrder != null) {
                    // A stored order is passed back through onPurchaseError instead of requesting
                    // a new one, so a retry uses the same merchant order.
                    onPurchaseError(null, "alipay", pendingOrder);
                } else {
                    purchaseTask.pay("alipay");
                }
                break;
            case "wechat":
                loadingDialog.show();
                purchaseTask.pay("wechat");
                // Any other method string matches no case and does nothing, leaving the loading
                // dialog hidden.
                break;
        }
    }

    private void showFaqDialog() {
        DialogFactory.DialogBuilder builder = DialogFactory.createBuilder(this)
                .setTitle("高级版支付疑问")
                .setMessage("Q:什么是激活码？\nA:通过支付宝可以购买激活码订阅1年的Share高级版，有效期从激活当天开始计算，只能同时绑定一台设备，最多可以重新绑定10次，请自己妥善保存，卸载应用重新安装需要重新绑定。\n" +
                        "\nQ:激活码忘记了或付款了没有激活成功？\nA:请点击当前页的忘记激活码尝试恢复订阅，如果无法解决请把你的支付宝订单号以文本格式复制[请勿截图]发送到邮箱contact@mail.example。\n" +
                        "\nQ:支付宝订阅提示服务器异常？\nA:可能是服务器在维护中，请稍后尝试。\n" +
                        "\nQ:GooglePlay点击订阅没有反应？\nA:部分手机(小米)需要到应用设置里允许GooglePlay显示在其他应用之上。\n" +
                        "\nQ:GooglePlay点击订阅付款失败？\nA:请先确保从GooglePlay更新到最新版本。");

        builder.setNeutralButton("给我发邮件", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // ACTION_SENDTO with a mailto URI limits the chooser to email apps. If none
                // resolves, the address is copied to the clipboard and a toast says so.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:contact@mail.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, "Share微博客户端问题咨询");
                intent.putExtra(Intent.EXTRA_TEXT, "反馈问题：");
                if (ActivityLauncher2.canResolveIntent(intent)) {
                    startActivity(intent);
                } else {
                    ClipboardUtils.copyToClipboard("contact@mail.example");
                    ToastUtil.showToast("没有可以发送邮件的应用，收件邮箱已保存到剪切板");
                }
            }
        }).setNegativeButton("忘记激活码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showRecoverDialog();
            }
        }).setPositiveButton((DialogInterface.OnClickListener) null);

        // When the alipay section is hidden, the neutral button is set again, this time to an
        // action that makes that section visible.
        if (alipayPaymentView.getVisibility() == View.GONE) {
            builder.setNeutralButton("使用支付宝付款", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alipayPaymentView.setVisibility(View.VISIBLE);
                }
            });
        }
        builder.show();
    }

    /**
     * Explains where to find the merchant order number. The positive button opens
     * showOrderNumberDialog, and the neutral button opens the private-message chat for WeChat
     * buyers.
     */
    private void showRecoverDialog() {
        DialogFactory.createBuilder(this).setMessage("如果您是通过支付宝支付，请到支付宝账单搜索关键字[激活码]筛选最近一年的记录，找到您订单的商家订单号[不是支付宝订单号]点击复制，然后点击当前对话框的[恢复订单]按钮，输入商家订单号进行激活，如果提示服务暂停请过一段时间再尝试，如果您是微信支付，请查看微博私信记录。如果解决不了请发邮件到邮箱contact@mail.example。")
                .setNeutralButton("查看私信", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ChatLauncher.openChat(SharePurchaseActivity.this);
                    }
                }).setNegativeButton((DialogInterface.OnClickListener) null).setPositiveButton("恢复订单", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showOrderNumberDialog();
            }
        }).show();
    }

    private void showWeChatPayGuide() {

        // Builds the guide text in pieces so that each bracketed keyword can carry an EmojiSpan,
        // setting it apart from the plain text around it.
        RichTextBuilder.RichTextBuilderPart builder = new RichTextBuilder.RichTextBuilderPart();
        builder.append("推荐使用").append("[支付宝]", new EmojiSpan()).append("支付支持自动激活，如果实在不方便请保存我的收款二维码到手机，使用微信的扫一扫再从相册中选取二维码进行付款，接着请").append("[微博私信]", new EmojiSpan())
                .append("我发送").append("[微信支付]", new EmojiSpan()).append("发送的支付凭证带有").append("[转账单号]", new EmojiSpan())
                .append("的截图，我会尽量在").append("[2个工作日]", new EmojiSpan()).append("内回复激活码给您，然后点击其他支付通道下的").append("[恢复订阅]", new EmojiSpan()).append("进行激活。");

        DialogFactory.createBuilder(this).setTitle("使用微信支付").setMessage(builder.build()).setNeutralButton("私信我", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatLauncher.openChat(SharePurchaseActivity.this);
            }
        }).setNegativeButton((DialogInterface.OnClickListener) null).setPositiveButton("保存二维码", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the payment QR image in the gallery, where the user can save it; the same
                // URL is passed for both arguments of ImageLink.
                GalleryActivity.start(SharePurchaseActivity.this, new ImageLink("https://images.example/payment-qrcode.jpg", "https://images.example/payment-qrcode.jpg"));
            }
        }).show();
    }

    private void setFeatureDescription() {
        ((TextView) findViewById(R.id.text_feature_description)).setText("高级版30RMB/年，功能如下：\n" +
                "*一键保存所有原图\n" +
                "*发表内容时切换账号\n" +
                "*发表内容时编辑图片\n" +
                "*发表内容时调整图片水印\n" +
                "*悬浮窗视频支持迷你模式\n" +
                "*登陆账号支持多个账号到(30个)\n" +
                "*主题风格-自定义主题样式、透明主题\n" +
                "*隐私设置-自定义微博快转(不支持同步)\n" +
                "*隐私设置-微博关键词屏蔽(不支持同步可备份)\n");
    }

    /**
     * Picks one of four displays. With no stored info and WAUtils.isAd() false, it shows "not
     * activated". Stored info without a user shows either showEmptyState or a bare status line. A
     * stored user adds the activation count, expiry date and masked code. The status line says
     * activated when WAUtils.isAd() is true and invalid otherwise, even if stored data exists.
     */
    public void refreshPurchaseStatus() {
        boolean isAD = WAUtils.isAd();
        String jsonData = PrefUtil.getAppSettings().getString("advanced_user_buy", null);

        AdvancedUserInfo advancedUserInfo = JsonUtil.fromJsonClass(jsonData, AdvancedUserInfo.class);
        advancedUser = (advancedUserInfo == null ? null : advancedUserInfo.getUser());
        if (advancedUserInfo == null && !isAD) {
            statusText.setText("当前状态：未激活");
            activationCodeLayout.setVisibility(View.GONE);
        } else {
            if (advancedUser == null) {
                // Reached only when stored info or WAUtils.isAd() exists. The empty state is used
                // when isAd holds and the info is either absent or has status 1, the value
                // onPurchaseResult writes.
                if (isAD && (advancedUserInfo == null || advancedUserInfo.getStatus() == 1)) {
                    showEmptyState();
                } else {
                    statusText.setText(isAD ? "当前状态：已激活 " : "当前状态：已失效(请不要绑定多台设备)");
                    activationCodeLayout.setVisibility(View.GONE);
                }
                return;
            }


            StringBuilder status = new StringBuilder();
            status.append(isAD ? "当前状态：已激活 " : "当前状态：已失效(请不要绑定多台设备)");

            // The count line is left out when the count is zero or negative.
            if (advancedUser.getActivationCount() > 0) {
                status.append("\n已激活次数：").append(advancedUser.getActivationCount()).append("次");
            }

            // The expiry time is formatted as a date only, for example "yyyy-MM-dd" yields
            // something like 2024-05-01 with no time part.
            status.append("\n有效期：").append(DateTimeUtils.formatTime(advancedUser.getExpireTime(), "yyyy-MM-dd"));
            statusText.setText(status.toString());
            String activationCode = advancedUser.getActivationCode();
            // 只显示激活码前6位
            if (activationCode != null && activationCode.length() > 6) {
                // For example, "ABCDEFGHIJ" becomes "ABCDEF******". A code of six characters or
                // fewer is shown unchanged, and a null code prints as "null".
                activationCode = activationCode.substring(0, 6) + "******";
            }
            activationCodeText.setText("激活码：" + activationCode);
            activationCodeLayout.setVisibility(View.VISIBLE);
        }
    }

    private void showActivationCodeDialog() {
        View view = View.inflate(this, R.layout.dialog_secret_question, null);
        final EditText input = (EditText) view.findViewById(R.id.et_user_name);
        input.setHint("订单号不是激活码请勿混淆");
        input.setSelection(input.length());
        DialogFactory.createBuilder(this)
                .setTitle("请输入激活码")
                .setCustomView(view)
                .setNeutralButton("忘记激活码？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRecoverDialog();
                    }
                })
                .setNegativeButton((DialogInterface.OnClickListener) null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String activationCode = input.getText().toString().trim();
                        // Trimmed input under 20 characters is rejected with a toast, and the
                        // dialog's action stops there with no request sent.
                        if (DataUtils.isEmpty(activationCode) || activationCode.length() < 20) {
                            ToastUtil.showToast("激活码不正确");
                            return;
                        }
                        if (activationCode.length() > 200) {
                            // Long input is cut rather than rejected; a 250-character paste sends
                            // only its first 200 characters.
                            activationCode = activationCode.substring(0, 200);
                        }
                        loadingDialog.show();
                        purchaseTask.activate(activationCode);
                    }
                }).show();
    }

    private void showOrderNumberDialog() {
        View view = View.inflate(this, R.layout.dialog_secret_question, null);
        final EditText input = (EditText) view.findViewById(R.id.et_user_name);
        input.setSelection(input.length());
        DialogFactory.createBuilder(this).setTitle("请输入商家订单号").setCustomView(view)
                .setNegativeButton((DialogInterface.OnClickListener) null)
                .setPositiveButton(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String orderNumber = input.getText().toString().trim();
                        // Order numbers have a lower minimum than activation codes: at least 15
                        // characters after trimming, with the same 200-character cap below.
                        if (DataUtils.isEmpty(orderNumber) || orderNumber.length() < 15) {
                            ToastUtil.showToast("订单号不正确");
                            return;
                        }
                        if (orderNumber.length() > 200) {
                            orderNumber = orderNumber.substring(0, 200);
                        }
                        loadingDialog.show();
                        purchaseTask.restoreOrder(orderNumber);
                    }
                }).show();
    }

    public void onEmptyAction() {
    }

    /** Subscribed with no stored details: the active state alone. */
    private void showEmptyState() {
        statusText.setText("当前状态：已激活 ");
        activationCodeLayout.setVisibility(View.GONE);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_buy_advanced;
    }

    @Override
    protected int getMenuId() {
        return R.menu.buy_advanced;
    }

    @Override
    public void onPurchaseResult(int status, PurchaseResponse<AdvancedUser> response) {

        // Checks run in order. Status 0 means cancelled and status 2 means retry. Otherwise the
        // known server codes are matched before isSuccess. For example, code 4001 shows "order
        // does not exist" even if other fields look successful.
        loadingDialog.dismiss();
        if (status == 0) {
            ToastUtil.showToast(R.string.payment_cancel_prompt);
        } else if (status == 2) {
            ToastUtil.showToast(R.string.common_retry_prompt);
        } else if (response.getCode() == 3002) {
            ToastUtil.showToast("激活码已经过期");
        } else if (response.getCode() == 3004) {
            ToastUtil.showToast("已经超过指定的激活次数");
        } else if (response.getCode() == 4001) {
            ToastUtil.showToast("订单号不存在");
        } else if (response.getCode() == 4003) {
            ToastUtil.showToast("订单没有支付成功");
        } else if (response.isSuccess() && response.getData() != null) {

            ToastUtil.showToast("激活成功");
            // The info is stored with status 1 and the server's user, written with apply(), then
            // the screen is rebuilt from it. Because a user is now present, refreshPurchaseStatus
            // takes the full-detail branch.
            AdvancedUserInfo advancedUserInfo = new AdvancedUserInfo();
            advancedUserInfo.setStatus(1);
            advancedUserInfo.setUser(response.getData());
            PrefUtil.getAppSettings().edit().putString("advanced_user_buy", JsonUtil.toJson(advancedUserInfo)).apply();
            AppSettings.setSubscribed(true);
            refreshPurchaseStatus();

        } else {
            ToastUtil.showToast("激活失败");
        }
    }

    @Override
    public void onPurchaseError(Throwable throwable, String payType, PurchaseOrder order) {
        // Dismissed first so that the failure toast or WeChat guide appears without the overlay.
        // The alipay branch shows it again for the retry.
        loadingDialog.dismiss();

        // Only errors the checker judges recoverable lead to a retry or the manual guide; anything
        // else just shows the failure toast and leaves pendingOrder unchanged.
        if (PayErrorChecker.isRecoverable(throwable)) {
            if ("alipay".equals(payType)) {
                pendingOrder = order;
                if (alipayRetrier == null) {
                    alipayRetrier = new AlipayRetrier(this);
                }
                loadingDialog.show();
                alipayRetrier.retry(pendingOrder);
            } else if ("wechat".equals(payType)) {
                showWeChatPayGuide();
            }
        } else {
            ToastUtil.showToast(R.string.payment_request_failed);
        }
    }

    @Override
    public void onPurchaseState(int state) {
        // Handles state 1 (busy), 3 (failed), 4 (query failed) and 2 (succeeded); any other state
        // value is ignored.
        switch (state) {
            case 1: {
                loadingDialog.show();
                break;
            }
            case 3: {
                loadingDialog.dismiss();
                DialogFactory.createBuilder(SharePurchaseActivity.this).setTitle("支付结果").setMessage("支付失败，请重试").setPositiveButton((DialogInterface.OnClickListener) null).show();
                break;
            }
            case 4: {
                // The id is read before pendingOrder is cleared on the next line, so the message
                // and the copy button still have it; with no pending order "000" is shown.
                final String orderId = (pendingOrder == null ? "000" : pendingOrder.getOrderId());
                pendingOrder = null;
                loadingDialog.dismiss();
                // The dialog can't be cancelled, so the user has to pick copy or close and can't
                // miss the order id.
                DialogFactory.createBuilder(SharePurchaseActivity.this).setCancelable(false).setTitle("支付结果")
                        .setMessage("支付结果查询失败，可能服务器在维护中，您可以尝试复制商家订单号后，点击当前页的[忘记激活码]进行恢复订阅，或者复制以下商家订单号联系邮箱contact@mail.example，订单号：" + orderId)
                        .setPositiveButton("复制到剪贴板", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardUtils.copyToClipboard(orderId);
                            }
                        }).setNegativeButton((DialogInterface.OnClickListener) null).show();
                break;
            }
            case 2: {
                // Clearing the order before refreshing means the next alipay payment starts a new
                // order rather than retrying this one.
                pendingOrder = null;
                loadingDialog.dismiss();
                refreshPurchaseStatus();
                DialogFactory.createBuilder(SharePurchaseActivity.this).setTitle(R.string.purchase_success)
                        .setMessage("您已成功订阅高级版，请记得保存好您的激活码，后续卸载应用恢复订阅时需要用到。\n请勿通过发自己可见的微博保存激活码，会有其他字符插入导致不能成功恢复订阅。")
                        .setPositiveButton((DialogInterface.OnClickListener) null).show();
                break;
            }
        }
    }
}

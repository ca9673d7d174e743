/*
 * A modal waiting dialog shown while an order is confirmed, with a spinning loading view and a
 * back button that stays disabled for a ten-second countdown. showDialog stores the order and
 * shows the dialog. The first show triggers onCreate, which builds the views, and show then starts
 * the animator and timer. dismiss stops both. Pressing back after the countdown dismisses the
 * dialog and hands the stored order to PayServiceSdk.onCancelWait. onStart sizes the window from
 * the screen and the SDK's configured orientation.
 */
package com.telvonix.sdk.pay.service;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

import com.telvonix.sdk.TPFSdk;
import com.telvonix.sdk.constant.TPFSdkInfo;
import com.telvonix.sdk.util.DensityUtils;
import com.telvonix.sdk.util.ResourceUtils;

public class OrderConfirmDialog extends Dialog implements View.OnClickListener {

    private Button mBackBtn;

    private ObjectAnimator rotateAnimator;

    private static final long TIME_OUT = 10_000L;

    private static final long INTERVAL = 1_000L;

    private final Context context;

    /**
     * Runs for TIME_OUT, ticking every INTERVAL. Each tick writes the remaining whole seconds into
     * the back button's text. Integer division truncates, so 9999 ms shows as 9. onFinish restores
     * the plain label and re-enables the button.
     */
    private final CountDownTimer mCountDownTimer = new CountDownTimer(TIME_OUT, INTERVAL) {
        @Override
        public void onTick(long millisUntilFinished) {
            String countDown = context.getString(R.string.tpf_dialog_confirm_order_back_count_down, millisUntilFinished / 1000);
            mBackBtn.setText(countDown);
        }

        @Override
        public void onFinish() {
            mBackBtn.setText(R.string.tpf_dialog_confirm_order_back);
            mBackBtn.setEnabled(true);
        }
    };

    private TPFSdkInfo order;

    public OrderConfirmDialog() {
        // Both the dialog and the context field take the SDK's global context. The timer uses that
        // context to format its countdown string.
        super(TPFSdk.getInstance().getContext(), R.style.TPFPayDialogCustom);
        context = TPFSdk.getInstance().getContext();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DensityUtils.setDensity(context);
        //不能被external touch和back key
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        initView();

    }

    /**
     * 展示dialog
     * @param order tpf-sdk order
     */
    void showDialog(TPFSdkInfo order) {
        // The order must be set here before the back button is pressed, because onClick passes
        // this field to onCancelWait.
        this.order = order;
        show();
    }

    @Override
    public void show() {
        // super.show() must come first. On the first show it runs onCreate and initView, which
        // create mBackBtn and rotateAnimator; until then both fields are null.
        super.show();
        mBackBtn.setEnabled(false);
        rotateAnimator.start();
        mCountDownTimer.start();
    }

    @Override
    public void dismiss() {
        // Cancelling the animator and timer stops them from running, and from updating the button,
        // after the dialog is gone.
        super.dismiss();
        rotateAnimator.cancel();
        mCountDownTimer.cancel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window dialogWindow = getWindow();
        if(dialogWindow != null)  {
            int width = ResourceUtils.getScreenWidth(getContext());
            int height = ResourceUtils.getScreenHeight(getContext());
            String screenOrientation = TPFSdk.getInstance().getTpfSdkConfigParam("tpf_orientation");
            // Only the exact value "landscape" makes w the longer screen side. Any other value,
            // including a missing one, makes w the shorter side.
            boolean landscape = "landscape".equals(screenOrientation);
            int w = landscape ? Math.max(width, height) : Math.min(width, height);
            int h = landscape ? Math.min(width, height) : Math.max(width, height);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Only "portrait" gets the 0.8 ratio, and every other value gets 0.6. On a 1080x2400
            // screen, "portrait" gives 0.8*1080 = 864 px and "landscape" gives 0.6*2400 = 1440 px.
            // An unset orientation gives 0.6*1080 = 648 px.
            if("portrait".equals(screenOrientation)) {
                /*竖屏情况下,弹出的对话框的宽的比例*/
                lp.width = (int) (0.8 * w);
            } else {
                lp.width = (int) (0.6 * w);  /*横屏情况下,弹出的对话框的宽的比例*/
            }
            dialogWindow.setLayout(lp.width, lp.height);  /*设置宽度*/
            dialogWindow.setDimAmount(0.6f);
        }
    }

    private void initView() {
        setContentView(R.layout.tpf_dialog_confirm_order);

        mBackBtn = findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(this);

        //旋转任务
        rotateAnimator = ObjectAnimator.ofFloat(findViewById(R.id.loading),"rotation",0f,360f);
        rotateAnimator.setDuration(1800);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(Animation.INFINITE);
        rotateAnimator.setRepeatMode(Animation.RESTART);
    }


    @Override
    public void onClick(View v) {
        dismiss();
        //交给pay service sdk 自行处理
        PayServiceSdk.INSTANCE.onCancelWait(order);
    }
}

/*
 * Shows a full-screen payment-choice popup with two text options. Each option forwards the click
 * to a caller-supplied listener along with the popup. The popup stays open until the listener
 * dismisses it. setMyPopwindowswListener must be called before either option is tapped.
 */
package com.example.a64306.callcardriver.Views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.a64306.callcardriver.R;

public class PayPop {
    PopupWindow popupWindow;
    View popView;
    /**
     * Called without a null check, so a tap before a listener is set throws NullPointerException.
     */
    PopWindowClickListener popWindowClickListener;
    public void showpop(final Activity activity) {
        popView = activity.getLayoutInflater().inflate(R.layout.pay_pop, null);
        activity.getWindowManager().getDefaultDisplay();
        // The popup covers the whole window, and focusable lets it take key input.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        TextView wechatpay = ((TextView) popView.findViewById(R.id.wechat));
        TextView alipay = ((TextView) popView.findViewById(R.id.alipay));

        // The handlers read the popupWindow field at click time, so after a second showpop they
        // pass the newer popup.
        wechatpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WeChatPay(popupWindow);
            }
        });
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AliPAy(popupWindow);
            }
        });

    }



    public void setMyPopwindowswListener(PopWindowClickListener myPopwindowswListener) {
        this.popWindowClickListener = myPopwindowswListener;
    }

    /**
     * Each callback receives the open popup so the listener can dismiss it after handling the
     * payment choice.
     */
    public interface PopWindowClickListener {
        public void WechatPayclick(PopupWindow popupWindow);
        public void AliPayclick(PopupWindow popupWindow);
    }
    private void WeChatPay(PopupWindow popupWindow) {
        popWindowClickListener.WechatPayclick(popupWindow);
    }

    private void AliPAy(PopupWindow popupWindow) {
        popWindowClickListener.AliPayclick(popupWindow);
    }




}

/*
 * Shows one order in a full-screen popup and hands its two action buttons to a caller-supplied
 * listener. showpop inflates the layout, shows the popup, then fills its text from the order bean.
 * The stute argument picks labels and the first two lines. The close icon and close button dismiss
 * the popup here. The action buttons pass the order and the popup to PopWindowClickListener, so
 * the listener chooses whether to dismiss. The listener must be registered before either action
 * button is clicked.
 */
package com.example.a64306.callcardriver.Views;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.a64306.callcardriver.JsonEnerty.OrderListEnerty;
import com.example.a64306.callcardriver.R;

public class OrderPop {

        /**
         * Replaced on every showpop call. The click handlers read this field when clicked, so they
         * act on the popup from the latest call.
         */
        PopupWindow popupWindow;
        View popView;
        /**
         * Used without a null check by startInfoMore and startApplyOrder, so a click before
         * setMyPopwindowswListener throws NullPointerException.
         */
        PopWindowClickListener popWindowClickListener;
        public void showpop(final Activity activity, final OrderListEnerty.ListBean listBean, int stute) {
        popView = activity.getLayoutInflater().inflate(R.layout.pop_view, null);
        activity.getWindowManager().getDefaultDisplay();
        // MATCH_PARENT in both directions makes the popup cover the whole window. Being focusable
        // lets it take key input, such as back to dismiss.
        popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            // The text is filled after the popup is shown. This works because these are the same
            // view objects the visible popup holds.
            TextView mileage = ((TextView) popView.findViewById(R.id.mileage));
            TextView time = ((TextView) popView.findViewById(R.id.time));
        TextView begin = ((TextView) popView.findViewById(R.id.begian));
        TextView begiandddress = ((TextView) popView.findViewById(R.id.begiandddress));
        TextView end = ((TextView) popView.findViewById(R.id.end));
        TextView endaddress = ((TextView) popView.findViewById(R.id.endaddress));
        TextView money = ((TextView) popView.findViewById(R.id.money));
        ImageView close = ((ImageView) popView.findViewById(R.id.close));
        Button closebtn = ((Button) popView.findViewById(R.id.close_btn));
        Button applyorder = ((Button) popView.findViewById(R.id.applyorder));
        Button infomore = ((Button) popView.findViewById(R.id.info));
        // A stute of 0 shows 抢单/详情, the distance and the use time. For example, distance 3.2 gives
        // "距您3.2km". Any other value shows 详情/取消, "服务中" and the driver time.
        if (stute == 0 ){
            applyorder.setText("抢单");
            infomore.setText("详情");
            mileage.setText("距您"+listBean.getDistance()+"km");
            time.setText(listBean.getUseTime());
        }else {

            applyorder.setText("详情");
            infomore.setText("取消");
            mileage.setText("服务中");
            time.setText(listBean.getDriverTime());
        }
            // These lines run for every stute. A null from getFromLocation or getToLocation throws
            // here.
            begin.setText(listBean.getFromLocation().getName());
            begiandddress.setText(listBean.getFromLocation().getAddress());
            end.setText(listBean.getToLocation().getName());
            endaddress.setText(listBean.getToLocation().getAddress());
            money.setText(listBean.getOrderMoney());



        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // Whatever its label, this button always calls applyorderclick.
            applyorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startApplyOrder(listBean,popupWindow);

                }
            });

            // This button always calls infoclick, even when labelled 取消.
            infomore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startInfoMore(listBean,popupWindow);
                }
            });



    }



        public void setMyPopwindowswListener(PopWindowClickListener myPopwindowswListener) {
        this.popWindowClickListener = myPopwindowswListener;
    }

        /**
         * Both callbacks get the order bean and its popup. OrderPop does not dismiss the popup for
         * these buttons.
         */
        public interface PopWindowClickListener {
        public void infoclick(OrderListEnerty.ListBean listBean,PopupWindow popupWindow);
        public void applyorderclick(OrderListEnerty.ListBean listBean,PopupWindow popupWindow);
    }
        private void startInfoMore(OrderListEnerty.ListBean listBean,PopupWindow popupWindow) {
        popWindowClickListener.infoclick(listBean,popupWindow);
    }

        private void startApplyOrder(OrderListEnerty.ListBean listBean,PopupWindow popupWindow) {
        popWindowClickListener.applyorderclick(listBean,popupWindow);
    }



}

/*
 * Builds the user centre page: profile, balance, member level, deposit icon, per-status order
 * counts and links to the other account screens. onCreateView and every onResume each send three
 * independent token-authenticated GET requests, and their replies arrive asynchronously in any
 * order. The driver record goes to Constant.driverInfoEnerty, the user record goes to
 * Constant.userInfoEnerty and the profile views, and the order counts go to the badges. setBadges
 * has to run before the counts arrive, because getOrderCount writes into the badge list by index.
 * onClick sends each tapped view to its activity, and the take-orders entry is gated on the user
 * record stored in Constant.
 */
package com.example.a64306.callcardriver.MainFragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.a64306.callcardriver.Activity.DetailsActivity;
import com.example.a64306.callcardriver.Activity.DriveGoodsActivity;
import com.example.a64306.callcardriver.Activity.FAQActivity;
import com.example.a64306.callcardriver.Activity.FeedBackActivity;
import com.example.a64306.callcardriver.Activity.MyCommentActivity;
import com.example.a64306.callcardriver.Activity.MyOrderActivity;
import com.example.a64306.callcardriver.Activity.SepositActivity;
import com.example.a64306.callcardriver.Activity.UserInfoActivity;
import com.example.a64306.callcardriver.Activity.UserMoneyActivity;
import com.example.a64306.callcardriver.JsonEnerty.DriverInfoEnerty;
import com.example.a64306.callcardriver.JsonEnerty.OrderCountEnerty;
import com.example.a64306.callcardriver.JsonEnerty.UserInfoEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

public class UserInfoFragment extends Fragment implements View.OnClickListener {
    ImageView head;
    ImageView bao;
    TextView clause;
    TextView feedback;
    TextView name;
    TextView number;
    TextView afq;
    View view;
    /**
     * Order-status tiles. Their order matches both the badge list and the pos values passed to
     * MyOrderActivity.
     */
    TextView wait,execute,comment,finish,cancel;
    TextView money,withdraw,level,userinfo,mycomment,drivergood,bill;
    /**
     * Holds exactly five badges after setBadges, in the order wait, execute, comment, finish,
     * cancel. getOrderCount addresses them by those indexes.
     */
    List<Badge> badges = new ArrayList<>();
    /**
     * The last driver record parsed, assigned whatever its status is.
     */
    DriverInfoEnerty driverInfoEnerty;
    public static UserInfoFragment instance(){
        return new UserInfoFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.usercenter,null);
        // Views are looked up first, since setBadges binds to the tiles and the replies write into
        // these fields.
        FindView();
        setBadges();
        // The same three requests are sent again from onResume, which also runs when the page
        // first appears. The page is therefore refreshed every time it becomes visible.
        getDriverInfo();
        getmoney();
        getOrderCount();
        return view;
    }
    /**
     * Every tappable view shares this fragment as its click listener. money, level, head, name and
     * number only display data.
     */
    private void FindView() {

        mycomment = view.findViewById(R.id.mycomment);
        mycomment.setOnClickListener(this);
        money = view.findViewById(R.id.money);
        withdraw = view.findViewById(R.id.withdraw);
        withdraw.setOnClickListener(this);
        bill = view.findViewById(R.id.bill);
        bill.setOnClickListener(this);
        clause = view.findViewById(R.id.clause);
        clause.setOnClickListener(this);
        afq= view.findViewById(R.id.afq);
        afq.setOnClickListener(this);
        level = view.findViewById(R.id.level);
        drivergood= view.findViewById(R.id.drivergood);
        drivergood.setOnClickListener(this);
        feedback= view.findViewById(R.id.feedback);
        feedback.setOnClickListener(this);
        head= view.findViewById(R.id.head);
        bao = view.findViewById(R.id.bao);
        bao.setOnClickListener(this);
        name= view.findViewById(R.id.name);
        number= view.findViewById(R.id.number);
        wait=view.findViewById(R.id.wait);
        wait.setOnClickListener(this);
        execute=view.findViewById(R.id.execute);
        execute.setOnClickListener(this);
        comment= view.findViewById(R.id.comment);
        comment.setOnClickListener(this);
        finish=view.findViewById(R.id.finish);
        finish.setOnClickListener(this);
        cancel=view.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        userinfo=view.findViewById(R.id.userinfo);
        userinfo.setOnClickListener(this);
    }
    private void setBadges() {
        // Clearing first keeps the list at five entries when the view is recreated, so indexes 0
        // to 4 point at badges bound to the current tiles.
        badges.clear();
        // Each badge starts at "0", with red text and a red outline on white, anchored to the top
        // end corner of its tile. The five blocks differ only in the target view.
        badges.add(new QBadgeView(getActivity()).bindTarget(wait)
                .setBadgeText("0")
                .stroke(Color.parseColor("#ff0000"),1,true)
                .setBadgeBackgroundColor(Color.parseColor("#FFFFFF"))
                .setBadgeTextColor(Color.parseColor("#ff0000"))
                .setBadgeGravity(Gravity.END|Gravity.TOP)
                .setBadgeTextSize(8,true)
                .setGravityOffset(5,0,true));
        badges.add( new QBadgeView(getActivity()).bindTarget(execute)
                .setBadgeText("0")
                .stroke(Color.parseColor("#ff0000"),1,true)
                .setBadgeBackgroundColor(Color.parseColor("#FFFFFF"))
                .setBadgeTextColor(Color.parseColor("#ff0000"))
                .setBadgeGravity(Gravity.END|Gravity.TOP)
                .setBadgeTextSize(8,true)
                .setGravityOffset(5,0,true));
        badges.add( new QBadgeView(getActivity()).bindTarget(comment)
                .setBadgeText("0")
                .stroke(Color.parseColor("#ff0000"),1,true)
                .setBadgeBackgroundColor(Color.parseColor("#FFFFFF"))
                .setBadgeTextColor(Color.parseColor("#ff0000"))
                .setBadgeGravity(Gravity.END|Gravity.TOP)
                .setBadgeTextSize(8,true)
                .setGravityOffset(5,0,true));
        badges.add( new QBadgeView(getActivity()).bindTarget(finish)
                .setBadgeText("0")
                .stroke(Color.parseColor("#ff0000"),1,true)
                .setBadgeBackgroundColor(Color.parseColor("#FFFFFF"))
                .setBadgeTextColor(Color.parseColor("#ff0000"))
                .setBadgeGravity(Gravity.END|Gravity.TOP)
                .setBadgeTextSize(8,true)
                .setGravityOffset(5,0,true));
        badges.add( new QBadgeView(getActivity()).bindTarget(cancel)
                .setBadgeText("0")
                .stroke(Color.parseColor("#ff0000"),1,true)
                .setBadgeBackgroundColor(Color.parseColor("#FFFFFF"))
                .setBadgeTextColor(Color.parseColor("#ff0000"))
                .setBadgeGravity(Gravity.END|Gravity.TOP)
                .setBadgeTextSize(8,true)
                .setGravityOffset(5,0,true));
    }
    private void getDriverInfo() {
        // The token saved at login is sent in the accessToken header, the same way as the other
        // two requests.
        String token = PreferencesUtils.getString(getActivity(),"token");
        String url= Constant.url+"Driver/GetDriverInfo";
        OkHttpUtils.get().url(url)
                .addHeader("accessToken",token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if(getActivity()==null) return;
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                // The field is assigned before the status check.
                driverInfoEnerty = JSON.parseObject(response, DriverInfoEnerty.class);
                // Only status 1 publishes the record to Constant.driverInfoEnerty, which
                // DriveGoods reads for the deposit requirement. On status -1, LoginBus is posted
                // but the activity is not finished, unlike in DriveGoods.
                if(driverInfoEnerty.getStatus()==1){
                    Constant.driverInfoEnerty = driverInfoEnerty;
                }else if(driverInfoEnerty.getStatus()==-1){     //如果token过期
                    Toast.makeText(getActivity(),"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                }else{
                    Toast.makeText(getActivity(),driverInfoEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void getmoney() {
        String token = PreferencesUtils.getString(getActivity(),"token");
        String url= Constant.url+"User/GetUserInfo";
        OkHttpUtils.get().url(url)
                .addHeader("accessToken",token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The same guard as in getDriverInfo: a detached fragment has no activity to show
                // the toast on.
                if(getActivity()==null) return;
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                UserInfoEnerty userInfoEnerty = JSON.parseObject(response,UserInfoEnerty.class);
                // Unlike DriveGoods, this stores the user record in Constant only when the status
                // is 1. A failed reply keeps the previous record in place.
                if(userInfoEnerty.getStatus()==1){
                    Constant.userInfoEnerty = userInfoEnerty;
                    money.setText(userInfoEnerty.getUserInfo().getMoney());
                    name.setText(userInfoEnerty.getUserInfo().getNickName());
                    // Shown as "NO." followed by the user ID, so an ID of 1024 gives NO.1024.
                    number.setText("NO."+userInfoEnerty.getUserInfo().getUserID());
                    // The deposit icon is visible only when isOrSeposit is true. Tapping it opens
                    // SepositActivity with type 1.
                    if(userInfoEnerty.getUserInfo().isOrSeposit()){
                        bao.setVisibility(View.VISIBLE);
                    }else{
                        bao.setVisibility(View.GONE);
                    }
                    // Levels 0, 1 and 2 get their own labels. Any other value, such as 3 or -1,
                    // falls through to the last label.
                    if(userInfoEnerty.getUserInfo().getLevel()==0){
                        level.setText("普通会员");
                    }else if(userInfoEnerty.getUserInfo().getLevel()==1){
                        level.setText("VIP会员");
                    }else if(userInfoEnerty.getUserInfo().getLevel()==2){
                        level.setText("白金会员");
                    }else{
                        level.setText("钻石会员");
                    }
                    // Glide loads the avatar cropped to a circle, and with(getActivity()) ties the
                    // request to that activity's lifecycle.
                    Glide.with(getActivity()).load(userInfoEnerty.getUserInfo().getHeadUrl()).apply(RequestOptions.circleCropTransform()).into(head);
                }else if(userInfoEnerty.getStatus()==-1){
                    Toast.makeText(getActivity(),"登录已过期，请重新登录",Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                }else{
                    Toast.makeText(getActivity(),userInfoEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }
    private void getOrderCount() {
        String token = PreferencesUtils.getString(getActivity(),"token");
        String url= Constant.url+"Order/GetOrderStatusCount";
        OkHttpUtils.get().url(url)
                .addHeader("accessToken",token)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if(getActivity()==null) return;
                Toast.makeText(getActivity(),R.string.intenterror,Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if(getActivity()==null) return;
                OrderCountEnerty orderCountEnerty = JSON.parseObject(response,OrderCountEnerty.class);
                if(orderCountEnerty.getStatus()==1){
                    // Badge index to count: wait gets status0, execute status1, comment status2,
                    // finish status3 and cancel status_1. A status1 count of "3" therefore shows 3
                    // on the execute tile.
                    badges.get(0).setBadgeText(orderCountEnerty.getOrderCount().getStatus0());
                    badges.get(1).setBadgeText(orderCountEnerty.getOrderCount().getStatus1());
                    badges.get(2).setBadgeText(orderCountEnerty.getOrderCount().getStatus2());
                    badges.get(3).setBadgeText(orderCountEnerty.getOrderCount().getStatus3());
                    badges.get(4).setBadgeText(orderCountEnerty.getOrderCount().getStatus_1());
                }else{
                    Toast.makeText(getActivity(),orderCountEnerty.getMsg(),Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // One Intent serves every branch. Extras are set only where the target screen reads one.
        Intent intent = new Intent();
        switch (view.getId()){
            case R.id.wait:
                // pos selects the order tab to open. It runs 0 to 4 in the same order as the
                // badges, so tapping cancel opens position 4.
                intent.putExtra("pos",0);
                intent.setClass(getActivity(),MyOrderActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.execute:
                intent.putExtra("pos",1);
                intent.setClass(getActivity(),MyOrderActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.comment:
                intent.putExtra("pos",2);
                intent.setClass(getActivity(),MyOrderActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.finish:
                intent.putExtra("pos",3);
                intent.setClass(getActivity(),MyOrderActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.cancel:
                intent.putExtra("pos",4);
                intent.setClass(getActivity(),MyOrderActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.mycomment:
                intent.setClass(getActivity(),MyCommentActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.feedback:
                intent.setClass(getActivity(),FeedBackActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.userinfo:
                intent.setClass(getActivity(),UserInfoActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.clause:
                // DetailsActivity receives id 1 for the clause entry.
                intent.putExtra("id",1);
                intent.setClass(getActivity(),DetailsActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.afq:
                intent.setClass(getActivity(),FAQActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.bao:
                intent.putExtra("type",1);
                intent.setClass(getActivity(),SepositActivity.class);
                getActivity().startActivity(intent);
                break;
            // bill and withdraw both open UserMoneyActivity with no extras.
            case R.id.bill:
                intent.setClass(getActivity(),UserMoneyActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.withdraw:
                intent.setClass(getActivity(),UserMoneyActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.drivergood:
                // Gated on isIsTakingOrder from the user record last stored in Constant, by
                // getmoney here or by DriveGoods. When it is false, only a short toast is shown
                // and nothing opens.
                if(Constant.userInfoEnerty.getUserInfo().isIsTakingOrder()){
                    intent.setClass(getActivity(),DriveGoodsActivity.class);
                    getActivity().startActivity(intent);
                    break;
                }else{
                    Toast.makeText(getActivity(),"没有交保证金或不是司机，无法接单",Toast.LENGTH_SHORT).show();
                }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches all three data sets whenever the page returns to the foreground, replacing the
        // values shown before.
        getDriverInfo();
        getmoney();
        getOrderCount();
    }
}

/*
 * Lets a driver withdraw money. getUserInfo shows the balance in money, and the submit button
 * checks the form against that shown balance before SubmitRefund posts the request. cardType comes
 * from the radio group and is sent with the request. A successful submit calls getBilllist in
 * replace mode to refill arrayList, which backs the list adapter, fetches the balance again and
 * clears the form. The history text opens the withdrawhistroy screen.
 */
package com.example.a64306.callcardriver.Fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.example.a64306.callcardriver.Activity.withdrawhistroy;
import com.example.a64306.callcardriver.Adapter.WithDeawAdapter;
import com.example.a64306.callcardriver.JsonEnerty.SuccessEnerty;
import com.example.a64306.callcardriver.JsonEnerty.UserInfoEnerty;
import com.example.a64306.callcardriver.JsonEnerty.WithdrawEnerty;
import com.example.a64306.callcardriver.MyAppliction.LoginBus;
import com.example.a64306.callcardriver.R;
import com.example.a64306.callcardriver.Utils.Constant;
import com.example.a64306.callcardriver.Utils.PreferencesUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class WithDeaFragment extends Fragment {
    Button submit;
    View view;
    EditText number, name, inputmoney;
    RadioGroup paycheck;
    ListView billlist;
    WithDeawAdapter withDeawAdapter;
    /**
     * The page sent to GetRefundList. Nothing in this class changes it, so each request asks for
     * page 1.
     */
    int page = 1;
    ArrayList<WithdrawEnerty.ListBean> arrayList = new ArrayList<>();
    /**
     * Starts at 2, so the Alipay value is sent if the radio group is never changed; the paycheck
     * listener changes it.
     */
    int cardType = 2;//卡类型，2：支付宝，3：银行
    TextView money;
    /**
     * The last parsed user info reply, replaced on each getUserInfo answer.
     */
    UserInfoEnerty userInfoEnerty;
    TextView history;

    public WithDeaFragment() {
    }

    public static WithDeaFragment instance() {

        return new WithDeaFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.withdraw_layout, null);
        FindView();
        // The adapter is attached before the balance request goes out.
        setWithDeawAdapter();
        getUserInfo();
        return view;
    }

    private void FindView() {
        history = view.findViewById(R.id.history);
        paycheck = view.findViewById(R.id.paycheck);
        number = view.findViewById(R.id.number);
        name = view.findViewById(R.id.name);
        billlist = view.findViewById(R.id.billlist);
        submit = view.findViewById(R.id.submit);
        inputmoney = view.findViewById(R.id.inputmoney);
        money = view.findViewById(R.id.money);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty amount, amount above the shown balance, empty
                // account, empty name. The first failure shows a toast and stops the submit.
                // Example: with a balance text of 50 and an input of 60, the amount error toast
                // appears and nothing is sent.
                if (inputmoney.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "请输入提现金额", Toast.LENGTH_LONG).show();
                } else if (Double.parseDouble(inputmoney.getText().toString()) > Double.parseDouble(money.getText().toString())) {
                    Toast.makeText(getActivity(), "输入金额错误", Toast.LENGTH_LONG).show();
                } else if (number.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getActivity(), "输入收款账号", Toast.LENGTH_LONG).show();

                } else if(name.getText().toString().trim().isEmpty()){
                    Toast.makeText(getActivity(), "输入收款人姓名", Toast.LENGTH_LONG).show();
                }else {
                    SubmitRefund();
                }
            }
        });

        history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), withdrawhistroy.class);
                startActivity(intent);
            }
        });

        paycheck.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the alipay and bank ids change cardType; any other checked id leaves it as
                // it was.
                switch (checkedId) {
                    case R.id.alipay:
                        cardType = 2;
                        break;
                    case R.id.bank:
                        cardType = 3;
                        break;
                }
            }
        });


    }

    private void getUserInfo() {
        String token = PreferencesUtils.getString(getActivity(), "token");
        String url = Constant.url + "User/GetUserInfo";
        OkHttpUtils.get().url(url).addHeader("accessToken", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // The user left the screen before the reply: there is nothing to show it on.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                userInfoEnerty = JSON.parseObject(response, UserInfoEnerty.class);
                if (userInfoEnerty.getStatus() == 1) {
                    // This text is also the balance that the submit check compares against.
                    money.setText(userInfoEnerty.getUserInfo().getMoney());
                } else if (userInfoEnerty.getStatus() == -1) {
                    Toast.makeText(getActivity(), "登录已过期，请重新登录", Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                } else {
                    Toast.makeText(getActivity(), userInfoEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    private void SubmitRefund() {
        String token = PreferencesUtils.getString(getActivity(), "token");
        // The amount goes into the query as typed. The account and name go through Uri.encode, and
        // the name is trimmed first.
        String url = Constant.url + "Driver/SubmitRefund?Money=" + inputmoney.getText().toString() + "&cardNumber="
                + Uri.encode(number.getText().toString()) + "&trueName=" + Uri.encode(name.getText().toString().trim()) + "&cardType=" + cardType;
        OkHttpUtils.post().url(url).addHeader("accessToken", token).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                SuccessEnerty successEnerty = JSON.parseObject(response, SuccessEnerty.class);
                if (successEnerty.getStatus() == 1) {
                    // On success the withdrawal list is reloaded in replace mode, the balance is
                    // fetched again and the form fields are cleared.
                    getBilllist(1);
                    getUserInfo();
                    inputmoney.setText("");
                    number.setText("");
                    name.setText("");
                    Toast.makeText(getActivity(), successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                } else if (successEnerty.getStatus() == -1) {
                    Toast.makeText(getActivity(), "登录已过期，请重新登录", Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                } else {
                    Toast.makeText(getActivity(), successEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * tag 1 clears the list before adding the reply; any other value appends it.
     */
    private void getBilllist(final int tag) {
        String token = PreferencesUtils.getString(getActivity(), "token");
        String url = Constant.url + "Driver/GetRefundList?page=" + page + "&pageSize=10";
        OkHttpUtils.get().addHeader("accessToken", token).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.intenterror, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onResponse(String response) {
                if (getActivity() == null) return;
                WithdrawEnerty withdrawEnerty = JSON.parseObject(response, WithdrawEnerty.class);
                // Status 1 fills the list; -1 posts LoginBus(true) for an expired session;
                // anything else shows the server message.
                if (withdrawEnerty.getStatus() == 1) {
                    if (tag == 1) {
                        arrayList.clear();
                    }
                    arrayList.addAll(withdrawEnerty.getList());
                    withDeawAdapter.notifyDataSetChanged();
                } else if (withdrawEnerty.getStatus() == -1) {
                    Toast.makeText(getActivity(), "登录已过期，请重新登录", Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new LoginBus(true));
                } else {
                    Toast.makeText(getActivity(), withdrawEnerty.getMsg(), Toast.LENGTH_LONG).show();
                }

            }
        });
    }

    private void setWithDeawAdapter() {
        // The adapter is built over arrayList, so getBilllist refreshes it through
        // notifyDataSetChanged.
        withDeawAdapter = new WithDeawAdapter(arrayList, getActivity());
        billlist.setAdapter(withDeawAdapter);
    }
}

// Stand-in for Alibaba Cloud push's CloudPushService: no push channel here; it keeps the account
// bound to this device and says so through the callback.
package com.alibaba.sdk.android.push;

public class CloudPushService {
    private String account;

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        if (callback != null) {
            callback.onSuccess("bound " + account);
        }
    }

    public String getAccount() {
        return account;
    }
}

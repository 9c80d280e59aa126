// Stand-in for XXPermissions' OnPermission: the outcome of a permission request. Exactly one of
// the two is called per request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {

    /** Some or all were granted; isAll tells whether every one asked for was. */
    void hasPermission(List<String> granted, boolean isAll);

    /** None was granted; quick when the system refused without asking again (never ask). */
    void noPermission(List<String> denied, boolean quick);
}

/*
 * Holds one overdue flag, set by the constructor and read through isOverdue.
 */
package com.example.a64306.callcardriver.MyAppliction;

public class LoginBus {
   boolean overdue;

    public boolean isOverdue() {
        return overdue;
    }

    public LoginBus(boolean overdue) {
        this.overdue = overdue;
    }
}

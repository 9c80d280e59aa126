/*
 * Holds one step flag, set by the constructor and read through isStep.
 */
package com.example.a64306.callcardriver.MyAppliction;

public class StepBus {
    private boolean step;

    public boolean isStep() {
        return step;
    }

    public StepBus(boolean step) {
        this.step = step;
    }
}

/*
 * A serializable holder for a step value kept as a double and two int values, length and peisu,
 * each read and written through a plain getter and setter with no checks.
 */
package com.neusoft.core.entity.run;

import java.io.Serializable;

public class IllegalAnalyse implements Serializable {
    private double steps;
    private int length;
    private int peisu;

    public int getPeisu() {
        return peisu;
    }

    public void setPeisu(int peisu) {
        this.peisu = peisu;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public double getSteps() {
        return steps;
    }

    public void setSteps(double steps) {
        this.steps = steps;
    }

}

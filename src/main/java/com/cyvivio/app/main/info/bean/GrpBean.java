/*
 * Plain mutable holder for eight float figures, kept as inbound and outbound pairs of amount,
 * count, turnover and entrust count, each with a getter and setter and no other logic.
 */
package com.cyvivio.app.main.info.bean;

public class GrpBean {

    /**
     * Unset fields read as 0f; float keeps about seven significant digits, so an amount such as
     * 123456789 is stored as 123456792.
     */
    private float amount_in;
    private float amount_out;
    private float count_in;
    private float turnover_in;
    private float count_out;
    private float turnover_out;
    private float entrust_count_in;
    private float entrust_count_out;

    public float getAmount_in() {
        return amount_in;
    }

    public void setAmount_in(float amount_in) {
        this.amount_in = amount_in;
    }

    public float getAmount_out() {
        return amount_out;
    }

    public void setAmount_out(float amount_out) {
        this.amount_out = amount_out;
    }

    public float getCount_in() {
        return count_in;
    }

    public void setCount_in(float count_in) {
        this.count_in = count_in;
    }

    public float getTurnover_in() {
        return turnover_in;
    }

    public void setTurnover_in(float turnover_in) {
        this.turnover_in = turnover_in;
    }

    public float getCount_out() {
        return count_out;
    }

    public void setCount_out(float count_out) {
        this.count_out = count_out;
    }

    public float getTurnover_out() {
        return turnover_out;
    }

    public void setTurnover_out(float turnover_out) {
        this.turnover_out = turnover_out;
    }

    public float getEntrust_count_in() {
        return entrust_count_in;
    }

    public void setEntrust_count_in(float entrust_count_in) {
        this.entrust_count_in = entrust_count_in;
    }

    public float getEntrust_count_out() {
        return entrust_count_out;
    }

    public void setEntrust_count_out(float entrust_count_out) {
        this.entrust_count_out = entrust_count_out;
    }
}

/*
 * Groups a title with two count pairs, total1/num1 and total2/num2, as plain ints that default to
 * zero. Nothing here relates a count to its total, keeps it in range or stops num exceeding total.
 */
package com.quavovio.monitor.bean;

public class JinDuBean {
    private String title;
    private int total1;
    private int num1;
    private int total2;
    private int num2;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTotal1() {
        return total1;
    }

    public void setTotal1(int total1) {
        this.total1 = total1;
    }

    public int getNum1() {
        return num1;
    }

    public void setNum1(int num1) {
        this.num1 = num1;
    }

    public int getTotal2() {
        return total2;
    }

    public void setTotal2(int total2) {
        this.total2 = total2;
    }

    public int getNum2() {
        return num2;
    }

    public void setNum2(int num2) {
        this.num2 = num2;
    }
}

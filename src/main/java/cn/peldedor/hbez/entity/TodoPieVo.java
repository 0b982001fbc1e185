/*
 * Holds one day value as text, with a getter and no setter.
 */
package cn.peldedor.hbez.entity;

public class TodoPieVo {
    private String day;

    public String getDay() {
        return day;
    }
}

/*
 * Body asking for the layout configuration of one type.
 */
package cn.peldedor.hbez.entity.requestbody;

public class LayoutConfigReq {
    private String type;

    public LayoutConfigReq(String type) {
        this.type = type;
    }
}

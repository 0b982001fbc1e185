/*
 * A named point with latitude and longitude kept as text, all read-only.
 */
package cn.peldedor.hbez.entity;

public class NaviBean {
    private String latitude;
    private String longitude;
    private String name;

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }
}

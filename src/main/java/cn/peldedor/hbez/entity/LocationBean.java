/*
 * Holds a location filled field by field through setters: coordinates as text, plus country,
 * province, city, area and a detailed address. There are no getters, so values leave the object
 * only through serialization or reflection, and any field that was never set stays null.
 */
package cn.peldedor.hbez.entity;

public class LocationBean {
    private String latitude;
    private String longitude;
    private String country;
    private String province;
    private String city;
    private String detailed;
    private String area;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public void setArea(String area) {
        this.area = area;
    }
}

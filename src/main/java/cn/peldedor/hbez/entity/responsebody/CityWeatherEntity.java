/*
 * Weather for one city: the city name plus the wea and tem text, all read-only.
 */
package cn.peldedor.hbez.entity.responsebody;

public class CityWeatherEntity {
    private String cityName;
    private String wea;
    private String tem;

    public String getCityName() {
        return cityName;
    }

    public String getWea() {
        return wea;
    }

    public String getTem() {
        return tem;
    }
}

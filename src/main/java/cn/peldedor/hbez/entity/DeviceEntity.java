/*
 * One device with an id, name and version. The id is the only field with a setter, so it is the
 * one value code can change after loading.
 */
package cn.peldedor.hbez.entity;

public class DeviceEntity {
    private String id;
    private String deviceName;
    private String deviceVersion;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceVersion() {
        return deviceVersion;
    }
}

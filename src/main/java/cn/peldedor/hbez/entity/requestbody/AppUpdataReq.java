/*
 * Update-check body with app version, platform and channel, all fixed in the constructor.
 */
package cn.peldedor.hbez.entity.requestbody;

public class AppUpdataReq {
    private String version;
    private String platform;
    private String channel;

    public AppUpdataReq(String version, String platform, String channel) {
        this.version = version;
        this.platform = platform;
        this.channel = channel;
    }
}

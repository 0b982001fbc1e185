/*
 * Title, description, link and target scene for a WeChat share, all read-only. scene is the text
 * "0" or "1".
 */
package cn.peldedor.hbez.entity;

public class WechatShareBean {
    private String title;
    private String description;
    private String url;
    private String scene;  // "0" chat, "1" moments

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }

    public String getScene() {
        return scene;
    }
}

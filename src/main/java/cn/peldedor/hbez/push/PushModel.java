/*
 * Push notification payload with getters only. The fields are private and have no setters or
 * constructor, so only reflection can fill them; otherwise they stay null, and empower stays 0.
 */
package cn.peldedor.hbez.push;

public class PushModel {
    private String title;
    private String content;
    private String url;
    private String destTitle;
    private int empower;  // the url is opened only when 0

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getDestTitle() {
        return destTitle;
    }

    public int getEmpower() {
        return empower;
    }

    @Override
    public String toString() {
        // Prints all five fields, with unset strings shown as "null".
        return "PushModel{title=" + title + ", content=" + content + ", url=" + url
                + ", destTitle=" + destTitle + ", empower=" + empower + "}";
    }
}

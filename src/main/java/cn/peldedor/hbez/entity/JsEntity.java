/*
 * The text fields phone, title, content, url and imageurl are read-only. imageBase64 works the
 * other way, with a setter and no getter, so only serialization or reflection reads it.
 */
package cn.peldedor.hbez.entity;

public class JsEntity {
    private String phone;
    private String title;
    private String content;
    private String url;
    private String imageurl;
    private String imageBase64;

    public JsEntity() {
    }

    public String getPhone() {
        return phone;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }
}

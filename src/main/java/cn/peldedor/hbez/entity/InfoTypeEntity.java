/*
 * One information type held as read-only text. Its status is a String here, unlike the int status
 * of InfoEntity, so the two cannot be compared directly.
 */
package cn.peldedor.hbez.entity;

public class InfoTypeEntity {
    private String id;
    private String name;
    private String title;
    private String dataType;
    private String status;
    private String content;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDataType() {
        return dataType;
    }

    public String getStatus() {
        return status;
    }

    public String getContent() {
        return content;
    }
}

package cn.peldedor.hbez.entity.responsebody;

public class OfficeDataEntity {
    private String content;  // url of the office page

    public String getContent() {
        return content;
    }
}

/*
 * Describes an available update as read-only fields. updateState is the only boolean flag.
 */
package cn.peldedor.hbez.entity;

public class UpdataEntity {
    private boolean updateState;
    private String version;
    private String channel;
    private String updateType;  // "1" = forced
    /**
     * Location of the update package, kept as text and not checked here.
     */
    private String filePath;
    /**
     * Stored as text, so no date parsing happens in this class.
     */
    private String pushTime;
    private String content;
    private String name;

    public boolean isUpdateState() {
        return updateState;
    }

    public String getVersion() {
        return version;
    }

    public String getChannel() {
        return channel;
    }

    public String getUpdateType() {
        return updateType;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getPushTime() {
        return pushTime;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }
}

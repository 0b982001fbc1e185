/*
 * Holds one logged event as public String fields with no accessors, so callers set them directly;
 * each stays null until assigned, and sizes such as scrHeight are kept as text.
 */
package cn.peldedor.hbez.entity.requestbody;

public class EventLogReq {
    public String linkAddr;
    public String eleName;
    public String eleType;
    public String eleld;
    public String eventCode;
    public String type;
    public String deviceld;
    public String equManu;
    public String equModel;
    public String sysVersion;
    public String broName;
    public String broVersion;
    public String scrHeight;
    public String scrWidth;
    public String networkType;
    public String ip;
    public String operator;
    public String eleHeight;
    public String applyName;
    public String applyVersion;
    public String iswifi;
    public String opeSystem;
    public String scrOrien;
}

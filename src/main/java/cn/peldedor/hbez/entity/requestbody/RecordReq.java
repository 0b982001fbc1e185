/*
 * Record body with an event code, an application id and a statistic value as text, all fixed at
 * construction.
 */
package cn.peldedor.hbez.entity.requestbody;

public class RecordReq {
    private String eventCode;
    private String applicationId;
    private String statisticValue;

    public RecordReq(String eventCode, String applicationId, String statisticValue) {
        this.eventCode = eventCode;
        this.applicationId = applicationId;
        this.statisticValue = statisticValue;
    }
}

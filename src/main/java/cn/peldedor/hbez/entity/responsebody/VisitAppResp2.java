/*
 * Declares no members of its own; everything comes from VisitAppResp.
 */
package cn.peldedor.hbez.entity.responsebody;

public class VisitAppResp2 extends VisitAppResp {
}

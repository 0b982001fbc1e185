package cn.peldedor.hbez.entity;

/**
 * Target of a scanned internal-system code (keys type, system); nothing reads it.
 */
public class ScanSystemBean {
}

/*
 * Empty class with no fields or methods, so its instances carry no data.
 */
package cn.peldedor.hbez.entity;

public class HomeInfoChildEntity {
}

/*
 * Generic single-method callback that delivers a typed value on a click.
 */
package cn.peldedor.hbez.dialog;

public interface TClickListener<T> {

    /**
     * 返回当前点击参数
     */
    void click4T(T t);
}

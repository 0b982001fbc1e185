/*
 * Callback contract that hands the id of a clicked view to a listener.
 */
package cn.peldedor.hbez.dialog;

public interface MyDialogClickListener {
    void clickOnView(int viewId);
}

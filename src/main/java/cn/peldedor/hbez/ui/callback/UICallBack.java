/*
 * Actions a screen exposes for dialog buttons, album, camera, face and name dialogs.
 */
package cn.peldedor.hbez.ui.callback;

public interface UICallBack {
    void clickOnDialogButton(String tag);
    void goAlbum();
    void showFaceDialog();
    void showNameDialog();
    void goCamera();
}

/*
 * Drives the real-name identification screens under Robolectric, going from the personal tab
 * through the identification hub to the real-name page. It checks both the tips the screens show
 * and the user record kept in the backend State. Static helpers reach the page, fill its two
 * fields, set its face-init flag by reflection and seed an already verified user, and the three
 * tests combine them. Every read or write of the shared State is done while holding its monitor.
 */
package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.widget.EditText;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import backend.State;
import cn.peldedor.hbez.entity.UserInfo;
import cn.peldedor.hbez.ui.identification.IdentificationActivity;
import cn.peldedor.hbez.ui.identification.RealNameIdentifyActivity;
import cn.peldedor.hbez.ui.main.MainActivity;

/** Real-name and face identification: the flow from the personal tab, its checks, and the verified view. */
@RunWith(AppTestRunner.class)
public class IdentityTest {
    /**
     * ID number typed into the page and stored on seeded users; the tests compare the stored
     * idCard and the shown text against this same constant.
     */
    static final String ID_NUMBER = "14060219900101123X";

    /** The real-name page in edit mode, reached from the personal tab's badge. */
    static RealNameIdentifyActivity realNamePage(MainActivity main) {
        // The badge click starts the hub, which Ui.next hands back as a running activity. The
        // assertion that follows requires an unverified user, so this helper only suits a session
        // that has not been identified yet.
        Ui.click(main, R.id.tvRealNameStatus);
        IdentificationActivity hub = Ui.next(main, IdentificationActivity.class);
        assertTrue(Ui.shows(hub, "当前还未进行实名认证"));
        Ui.click(hub, R.id.llRealNameIdentification);
        return Ui.next(hub, RealNameIdentifyActivity.class);
    }

    /**
     * Sets both fields directly, so the values are already in place when the next click on
     * tvGoIndentify makes the page check them.
     */
    static void fill(RealNameIdentifyActivity page, String name, String idNumber) {
        ((EditText) page.findViewById(R.id.etName)).setText(name);
        ((EditText) page.findViewById(R.id.etIdcard)).setText(idNumber);
    }

    /** Where the face SDK's licence check has passed: its init has reported 1000 (the stand-in always refuses). */
    static void behindTheFaceLicenceCheck(RealNameIdentifyActivity page) throws Exception {
        // isFaceInit is private, hence getDeclaredField plus setAccessible. Setting it to true
        // makes the page behave as if the face init had succeeded, so identification goes on to
        // the face step instead of ending with the init-failure toast seen in the second test.
        // Call it before the identify click.
        Field init = RealNameIdentifyActivity.class.getDeclaredField("isFaceInit");
        init.setAccessible(true);
        init.setBoolean(page, true);
    }

    /** A session of a user who has passed the real-name identification. */
    static UserInfo verifiedUser(String phone, String name) {
        // Edits the record directly: it reuses the user for this phone if one exists, else creates
        // one with a fixed password. It then sets realAuth to "1" and stores the name and the
        // shared ID number.
        State state = Session.state();
        synchronized (state) {
            JsonObject user = state.userByPhone(phone) != null ? state.userByPhone(phone) : state.createUser(phone, "a123456");
            user.addProperty("realAuth", "1");
            user.addProperty("name", name);
            user.addProperty("idCard", ID_NUMBER);
        }
        // Logs in only after the edits, so the login sees a record that is already verified.
        return Session.login(phone);
    }

    @Test
    public void nameIdNumberAndFaceIdentifyTheUserAndThePersonalTabShowsIt() throws Exception {
        // The camera permission is granted before the page opens, so the identify click skips the
        // permission tip that the second test walks through.
        UserInfo user = Session.login("13500000010");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = PersonalTest.personalTab();
        Ui.click(main, R.id.tvRealNameStatus);
        IdentificationActivity hub = Ui.next(main, IdentificationActivity.class);
        Ui.click(hub, R.id.llRealNameIdentification);
        RealNameIdentifyActivity page = Ui.next(hub, RealNameIdentifyActivity.class);
        // Without this the face step stops at the licence check; with it both success tips below
        // appear in order.
        behindTheFaceLicenceCheck(page);
        fill(page, "张三", ID_NUMBER);
        Ui.click(page, R.id.tvGoIndentify);
        PersonalTest.tip(page, "实名认证成功");
        PersonalTest.tip(page, "人脸认证成功");
        // The page closes on its own after both tips; stepping back through the hub to the tab
        // lets the tab show the verified badge.
        Ui.waitFor("the page to close", page::isFinishing);
        Ui.back(page, hub, true);
        Ui.back(hub, main, true);
        Ui.waitFor("the verified badge", () -> Ui.shows(main, "已认证"));
        // an app for identified users (社保查询, first of my apps) now opens
        Ui.dhcp();
        // Row 0 of rvMineApp is the first of my apps; opening it must start an activity whose url
        // extra points to that app's page.
        PersonalTest.clickRow(main, R.id.rvMineApp, 0);
        Ui.waitFor("the app", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals("https://h5.portal.example/#/social", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        assertTrue(Ui.shows(main, "张三") && Ui.shows(main, "50"));
        State state = Session.state();
        synchronized (state) {
            // Reads the backend record by user id, so the test proves the identification was
            // stored and not only shown.
            JsonObject stored = state.users.get(user.getId());
            assertEquals("1", stored.get("realAuth").getAsString());
            assertEquals("张三", stored.get("name").getAsString());
            assertEquals(ID_NUMBER, stored.get("idCard").getAsString());
        }
    }

    @Test
    public void theRealNamePageChecksTheCameraTheEntriesAndStopsAtTheFaceLicence() throws Exception {
        // The camera is not granted here, so the first identify click brings up the permission
        // tip.
        UserInfo user = Session.login("13500000011");
        MainActivity main = PersonalTest.personalTab();
        RealNameIdentifyActivity page = realNamePage(main);
        // the camera is asked for through the permission tip; once denied, a toast asks to allow it
        Ui.click(page, R.id.tvGoIndentify);
        Ui.click(page, R.id.aim_tip_id_button_view);
        // Robolectric records the request; feeding its own code and permissions back with DENIED
        // acts as the user refusing, which sets isCameraDenied.
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        page.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        Ui.waitFor("the denial", () -> page.isCameraDenied);
        // clickAgain is used because the same view was clicked just before, and a second click
        // must wait out the screens' double-tap guard.
        Ui.clickAgain(page, R.id.tvGoIndentify);
        Ui.waitFor("the camera toast", () -> "请打开相机权限，以保证功能正常使用".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Each row holds a name, an ID number and the expected tip. A name of only spaces, an
        // empty ID number and a four-digit ID number are each refused with their own message.
        String[][] entries = {{"  ", ID_NUMBER, "请输入姓名"}, {"李四", "", "请输入证件号码"}, {"李四", "1234", "证件号码格式不正确"}};
        PersonalTest.checks(page, R.id.tvGoIndentify, new int[]{R.id.etName, R.id.etIdcard}, entries);
        // in a run the face SDK refuses its licence (the stand-in always does): the face step stops there
        fill(page, "李四", ID_NUMBER);
        Ui.clickAgain(page, R.id.tvGoIndentify);
        PersonalTest.tip(page, "实名认证成功");
        Ui.waitFor("the face toast", () -> "人脸识别初始化失败，请返回重试".equals(ShadowToast.getTextOfLatestToast()));
        // The page stays open and the stored realAuth remains "0", so the real-name tip alone does
        // not mark the user verified.
        assertFalse(page.isFinishing());
        State state = Session.state();
        synchronized (state) {
            assertEquals("0", state.users.get(user.getId()).get("realAuth").getAsString());
        }
    }

    @Test
    public void aVerifiedUserSeesTheStoredNameAndIdNumber() {
        // The record is seeded before the tab opens, so the hub and the page load in their
        // verified state.
        verifiedUser("13500000012", "王五");
        MainActivity main = PersonalTest.personalTab();
        Ui.click(main, R.id.tvRealNameStatus);
        IdentificationActivity hub = Ui.next(main, IdentificationActivity.class);
        assertTrue(Ui.shows(hub, "当前已通过实名认证"));
        Ui.click(hub, R.id.llRealNameIdentification);
        RealNameIdentifyActivity page = Ui.next(hub, RealNameIdentifyActivity.class);
        // In the verified view the page shows the stored values and its button turns into a return
        // button; clicking it only finishes the page.
        assertTrue(Ui.shows(page, "王五") && Ui.shows(page, ID_NUMBER) && Ui.shows(page, "返回个人中心"));
        Ui.click(page, R.id.tvGoIndentify);
        assertTrue(page.isFinishing());
    }
}

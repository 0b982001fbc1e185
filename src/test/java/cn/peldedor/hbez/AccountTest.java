/*
 * Drives the account screens end to end under AppTestRunner. Each test logs a phone in through
 * Session, opens the personal tab and then the personal info screen, and acts through Ui clicks
 * and typing. It then checks both the screens and the backend, through Session.state() and
 * LoginTest's login calls. The socket tests start SocketService by hand and follow its log lines,
 * because the forced logout runs from the socket's broadcast through FrameApplication's receiver
 * to OfflineActivity. Every test uses its own phone number, so users left by other tests do not
 * meet.
 */
package cn.peldedor.hbez;

import static cn.peldedor.hbez.LoginTest.code;
import static cn.peldedor.hbez.LoginTest.login;
import static cn.peldedor.hbez.LoginTest.tip;
import static cn.peldedor.hbez.LoginTest.tipClosed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;

import backend.State;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.socket.SocketService;
import cn.peldedor.hbez.ui.login.OfflineActivity;
import cn.peldedor.hbez.ui.login.SmsLoginActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.personal.ChangePhone2Activity;
import cn.peldedor.hbez.ui.personal.ChangePhoneActivity;
import cn.peldedor.hbez.ui.personal.PersonalInfoActivity;
import cn.peldedor.hbez.ui.personal.SetPasswordActivity;
import cn.peldedor.hbez.user.UserInfoManager;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

/** The account jobs behind the login: log out, delete the account, password, phone, and the forced logout. */
@RunWith(AppTestRunner.class)
public class AccountTest {
    /**
     * The notice text that OfflineActivity must show after a forced logout; both kick tests wait
     * for it.
     */
    private static final String KICKED = "您的账号已在其他设备登录";

    @Test
    public void logOutAfterTheConfirmation() {
        MainActivity main = loggedIn("13800000011");
        PersonalInfoActivity info = personalInfo(main);
        // Read before logging out, since the login is gone afterwards; the token must then be
        // missing from the backend's token map.
        String token = UserInfoManager.getUserInfo().getToken();
        confirm(info, R.id.tvLogOut, "确定退出登录吗？", "退出登录成功");
        assertLoggedOut(info);
        assertFalse(Session.state().tokens.containsKey(token));
        // After the return to Main, its personal tab must show the logged-out label instead of the
        // user.
        Ui.back(info, main, true);
        Ui.waitFor("the personal tab logged out", () -> Ui.shows(main, "登录/注册"));
    }

    @Test
    public void deleteTheAccountAfterTheConfirmation() {
        MainActivity main = loggedIn("13800000012");
        PersonalInfoActivity info = personalInfo(main);
        confirm(info, R.id.tvLogOff, "确定注销账号吗？", "注销成功");
        assertLoggedOut(info);
        // Deleting the account removes the user from the backend, not only the local login.
        assertNull(LoginTest.userByPhone("13800000012"));
    }

    /** Twice in one session: the second change takes the password that the first one set. */
    @Test
    public void setAPasswordTwiceThatThenLogsIn() throws IOException {
        String phone = "13800000013";
        PersonalInfoActivity info = personalInfo(loggedIn(phone));
        // The account starts with password a123456, the same one the phone-change test logs in
        // with; the second call must give the first call's new password as the old one.
        setPassword(info, phone, "a123456", "n0013");
        setPassword(info, phone, "n0013", "m0013");
        // Only the latest password logs in (100000 is the success code); the first new password
        // now gets the wrong-password message.
        assertEquals(100000, login("APP_PASSWORD", phone, "password", "m0013", null).get("code").getAsInt());
        assertEquals("密码错误", login("APP_PASSWORD", phone, "password", "n0013", null).get("msg").getAsString());
    }

    private static void setPassword(PersonalInfoActivity info, String phone, String old, String password) {
        Ui.clickAgain(info, R.id.rlSetPassword);
        SetPasswordActivity set = Ui.next(info, SetPasswordActivity.class);
        Ui.type(set, R.id.etOldPwd, old);
        Ui.type(set, R.id.etNewPwd, password);
        Ui.type(set, R.id.etPwdAgain, password);
        // The code is requested first, so a code for this phone and the "password" purpose exists
        // to be typed in.
        tip(set, R.id.tvGetVeriyCode, "验证码已发送");
        Ui.type(set, R.id.etVerify, code(phone, "password"));
        tip(set, R.id.tvConfirm, "设置成功");
        tipClosed(set);
        // Once the success tip has closed, the screen finishes itself.
        assertTrue(set.isFinishing());
    }

    @Test
    public void changeThePhoneInTwoSteps() throws IOException {
        String old = "13800000014", phone = "13800000015";
        PersonalInfoActivity info = personalInfo(loggedIn(old));
        // The phone change takes two screens: the first checks a code sent to the old phone, the
        // second binds the new phone with its own code.
        ChangePhoneActivity first = open(info, R.id.rlPhone, ChangePhoneActivity.class);
        tip(first, R.id.tvGetVeriyCode, "验证码已发送");
        Ui.type(first, R.id.etVerify, code(old, "bindOld"));
        tip(first, R.id.tvNext, "验证成功");
        tipClosed(first);
        ChangePhone2Activity second = Ui.next(first, ChangePhone2Activity.class);
        Ui.type(second, R.id.etNewPhone, phone);
        tip(second, R.id.tvGetVeriyCode, "验证码已发送");
        Ui.type(second, R.id.etVerify, code(phone, "bindNew"));
        tip(second, R.id.tvComplete, "验证成功");
        tipClosed(second);
        // Going back through both screens must refresh the info screen to the new number, and the
        // stored USER_JSON must carry it too.
        Ui.back(second, first, true);
        Ui.back(first, info, true);
        Ui.waitFor("the new phone", () -> Ui.shows(info, phone));
        assertTrue(SharedPreferencesUtil.getString(RuntimeEnvironment.getApplication(), "USER_JSON", "").contains(phone));
        // The password stays with the account under the new phone, and the old phone is no longer
        // registered.
        assertEquals(100000, login("APP_PASSWORD", phone, "password", "a123456", null).get("code").getAsInt());
        assertEquals("该手机号未注册", login("APP_PASSWORD", old, "password", "a123456", null).get("msg").getAsString());
    }

    @Test
    public void passwordAndPhoneChangesRefuseWrongInput() {
        String phone = "13800000016";
        State state = Session.state();
        // The backend state is shared with the app's calls, so it is changed under its monitor.
        synchronized (state) {
            // An existing user on 13800000019 makes that number taken for the new-phone step
            // below.
            state.createUser("13800000019", "");
        }
        PersonalInfoActivity info = personalInfo(loggedIn(phone));
        SetPasswordActivity set = open(info, R.id.rlSetPassword, SetPasswordActivity.class);
        // A wrong old password is refused before the two new passwords are compared.
        Ui.type(set, R.id.etOldPwd, "wrong");
        tip(set, R.id.tvConfirm, "原密码不正确");
        Ui.type(set, R.id.etOldPwd, "a123456");
        Ui.type(set, R.id.etNewPwd, "n0016");
        Ui.type(set, R.id.etPwdAgain, "n0017");
        tip(set, R.id.tvConfirm, "两次输入密码不同");

        ChangePhoneActivity first = open(info, R.id.rlPhone, ChangePhoneActivity.class);
        // Next with no code typed is refused before any code is sent.
        tip(first, R.id.tvNext, "请输入验证码");
        tip(first, R.id.tvGetVeriyCode, "验证码已发送");
        // Types whichever of two fixed codes differs from the real one, so the code is sure to be
        // wrong.
        Ui.type(first, R.id.etVerify, code(phone, "bindOld").equals("000000") ? "111111" : "000000");
        tip(first, R.id.tvNext, "验证码错误");
        Ui.type(first, R.id.etVerify, code(phone, "bindOld"));
        tip(first, R.id.tvNext, "验证成功");
        tipClosed(first);
        ChangePhone2Activity second = Ui.next(first, ChangePhone2Activity.class);
        Ui.type(second, R.id.etNewPhone, "13800000019");
        // The taken number is refused as soon as a code is asked for, and the user's phone stays
        // unchanged.
        tip(second, R.id.tvGetVeriyCode, "该手机号已被绑定");
        assertEquals(phone, UserInfoManager.getUserInfo().getUser().getPhone());
    }

    /** Logged in and connected, the app is logged out when the account logs in elsewhere, and says so. */
    @Test
    public void aLoginElsewhereLogsTheAppOut() throws IOException {
        MainActivity main = loggedIn("13800000017");
        ServiceController<SocketService> socket = connect();
        // A fresh password login of the same phone, as from another device, must lead the
        // connected app to log itself out.
        login("APP_PASSWORD", "13800000017", "password", "a123456", null);
        Ui.waitFor("the forced logout", () -> !UserInfoManager.getUserInfo().isLogin());
        assertSocketStopped();
        // the socket's broadcast goes to the app's package, where the receiver is declared
        Intent kick = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(intent -> "cn.peldedor.zhcs.socket".equals(intent.getAction())).findFirst().get();
        // The broadcast names the app's package and resolves to FrameApplication's receiver,
        // checked through the package manager as the system would deliver it.
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), kick.getPackage());
        assertEquals(FrameApplication.SocketBroadCastReceiver.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(kick, 0).get(0).activityInfo.name);
        // Main is alive, so the notice opens over it; confirming the notice leads on to the SMS
        // login.
        OfflineActivity offline = Ui.next(main, OfflineActivity.class);
        Ui.waitFor("the notice", () -> Ui.shows(offline, KICKED));
        Ui.click(offline, R.id.tvYes);
        Ui.next(offline, SmsLoginActivity.class);
        // The service is destroyed so that its socket does not outlive the test.
        socket.destroy();
    }

    /** A second start of the service closes the first socket: the user keeps one. */
    @Test
    public void aSecondStartOfTheSocketKeepsOneSocket() {
        Session.login("13800000021");
        ServiceController<SocketService> socket = connect();
        // A second start command, start id 2, on the same service must open a second socket and
        // close the first: two onOpen log lines and at least one onClose.
        socket.startCommand(0, 2);
        Ui.waitFor("the second socket", () -> ShadowLog.getLogsForTag("SocketService").stream().filter(log -> log.msg.startsWith("onOpen()")).count() == 2);
        Ui.waitFor("the first socket closed", () -> ShadowLog.getLogsForTag("SocketService").stream().anyMatch(log -> log.msg.startsWith("onClose()")));
        socket.destroy();
    }

    /** With no home screen alive the notice waits for the next resume of one. */
    @Test
    public void aKickWithNoHomeScreenIsShownOnTheNextResume() throws IOException {
        // With all three home screen references cleared no screen can show the notice, so the kick
        // must be kept in isUserKickInBack.
        FrameApplication.mainActivity = null;
        FrameApplication.companyHomeActivity = null;
        FrameApplication.workHomeActivity = null;
        Session.login("13800000018");
        ServiceController<SocketService> socket = connect();
        login("APP_PASSWORD", "13800000018", "password", "a123456", null);
        Ui.waitFor("the forced logout", () -> !UserInfoManager.getUserInfo().isLogin());
        socket.destroy();
        assertTrue(FrameApplication.isUserKickInBack);
        // A new Main started afterwards shows the pending notice and clears the flag.
        MainActivity main = Ui.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        OfflineActivity offline = Ui.next(main, OfflineActivity.class);
        Ui.waitFor("the notice", () -> Ui.shows(offline, KICKED));
        assertFalse(FrameApplication.isUserKickInBack);
    }

    /** Logged in as that phone, Main with the personal tab showing the user. */
    private static MainActivity loggedIn(String phone) {
        Session.login(phone);
        MainActivity main = PersonalTest.personalTab();
        // substring(7) keeps the last four digits, so 13800000011 shows as the default name prefix
        // followed by 0011.
        Ui.waitFor("the user", () -> Ui.shows(main, "用户" + phone.substring(7)));
        return main;
    }

    private static PersonalInfoActivity personalInfo(MainActivity main) {
        return open(main, R.id.rlAccount, PersonalInfoActivity.class);
    }

    /**
     * Taps the row and takes the activity of the given class that the tap started.
     */
    private static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        Ui.click(from, row);
        return Ui.next(from, screen);
    }

    /** Clicks, confirms in the dialog, and waits for the answer's tip to close. */
    private static void confirm(PersonalInfoActivity info, int id, String question, String answer) {
        Ui.click(info, id);
        // The question shows in a dialog over the info screen before anything is sent.
        assertTrue(Ui.shows(info, question));
        Ui.click(info, R.id.tvConfirm);
        Ui.waitFor("the answer", () -> Ui.shows(info, answer));
        tipClosed(info);
    }

    private static void assertLoggedOut(PersonalInfoActivity info) {
        // The info screen finishes with result code 100001 for its caller, the login is gone, and
        // the socket service has been stopped.
        Ui.waitFor("the screen to close", info::isFinishing);
        assertEquals(100001, shadowOf(info).getResultCode());
        assertFalse(UserInfoManager.getUserInfo().isLogin());
        assertSocketStopped();
    }

    private static void assertSocketStopped() {
        // getNextStoppedService removes the stop record it returns, so each expected stop is
        // checked once.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(SocketService.class.getName(), stopped.getComponent().getClassName());
    }

    /** Starts the SocketService the app asked for, as the system would, and waits for a heartbeat on the open socket (the stand-in accepted it). */
    private static ServiceController<SocketService> connect() {
        // Under Robolectric the app's start request is only recorded, so the service is built by
        // hand from the intent that LoginTest found started, then given start id 1.
        FrameApplication.getInstance().startSocketService();
        ServiceController<SocketService> service = Robolectric.buildService(SocketService.class, LoginTest.assertSocketStarted()).create().startCommand(0, 1);
        // The "reconnect send" log line is what marks the socket as connected.
        Ui.waitFor("the socket", () -> ShadowLog.getLogsForTag("SocketService").stream().anyMatch(log -> log.msg.equals("reconnect send")));
        return service;
    }
}

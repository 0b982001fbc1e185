/*
 * Exercises the login screens and registration against the test server. It covers one-key login
 * with the SIM number set on the shadow TelephonyManager, SMS-code login, password login and
 * registration, along with their input checks and server refusals. Tests drive the screens through
 * the shared Ui helpers and read the server's State directly to get issued codes, users and
 * devices. The helpers at the end are shared with AccountTest. The static lastTip routes a
 * repeated click on the same view through clickAgain, and post sends requests as another client,
 * bypassing the app.
 */
package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.kongzue.dialogx.dialogs.WaitDialog;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.auth.gatewayauth.LoginAuthActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;

import backend.State;
import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.socket.SocketService;
import cn.peldedor.hbez.ui.login.AccountLoginActivity;
import cn.peldedor.hbez.ui.login.SmsLoginActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.register.RegisterActivity;
import cn.peldedor.hbez.user.UserInfoManager;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import retrofit2.Response;

/** The logins (one-key, SMS code, password), registration, and the checks that guard them. */
@RunWith(AppTestRunner.class)
public class LoginTest {

    @Test
    public void oneKeyLoginWithTheSimNumber() {
        // The number is given in international form with spaces, yet the stored phone checked
        // below is the bare 11 digits, 13800000001.
        sim("+86 138 0000 0001");
        MainActivity main = PersonalTest.personalTab();
        Ui.click(main, R.id.tvNoUser);
        // The no-user badge starts the one-key auth page over the tab.
        LoginAuthActivity auth = authPage(main);
        Ui.waitFor("the one-key login", () -> UserInfoManager.getUserInfo().isLogin());
        Ui.waitFor("the tip", () -> Ui.shows(main, "登录成功"));
        assertTrue(auth.isFinishing());
        assertEquals("13800000001", UserInfoManager.getUserInfo().getUser().getPhone());
        // APP_CODE is the one-key auth type, against APP_PHONE for the SMS login and APP_PASSWORD
        // for the password login further down.
        assertEquals("APP_CODE", UserInfoManager.getUserInfo().getAuthType());
        // The user's first device entry must carry the device manufacturer as its name and the
        // same token the app holds.
        JsonObject device = latestDevice("13800000001");
        assertEquals(Build.MANUFACTURER, device.get("deviceName").getAsString());
        assertEquals(UserInfoManager.getUserInfo().getToken(), device.get("token").getAsString());
        assertSocketStarted();
        // the auth page closed: the personal tab under it shows the user
        Ui.back(auth, main, false);
        Ui.waitFor("the user on the personal tab", () -> Ui.shows(main, "用户0001"));
    }

    /** The auth page that the one-key login started over the screen, up and showing the SIM's number. */
    static LoginAuthActivity authPage(Activity under) {
        // The auth page starts some time after the click, so this polls until a start is queued
        // before taking it.
        Ui.waitFor("the auth page", () -> shadowOf(under).peekNextStartedActivity() != null);
        return Ui.next(under, LoginAuthActivity.class);
    }

    /** From a login screen the one-key login replaces it: the screen closes once the auth page is up. */
    @Test
    public void oneKeyLoginFromTheLoginScreen() {
        sim("13800000007");
        AccountLoginActivity account = Ui.start(AccountLoginActivity.class, new Intent());
        Ui.click(account, R.id.llLoginByOnekey);
        authPage(account);
        Ui.waitFor("the one-key login", () -> UserInfoManager.getUserInfo().isLogin());
        // The login screen has finished itself, so the user returns to whatever was under it.
        assertTrue(account.isFinishing());
        assertEquals("13800000007", UserInfoManager.getUserInfo().getUser().getPhone());
    }

    /** Without a SIM number the one-key login falls back to the SMS login; after it a restart stays logged in. */
    @Test
    public void smsLoginAfterTheOneKeyFallback() throws Exception {
        // A null line-1 number makes the one-key login fail, and the tab starts SmsLoginActivity
        // instead.
        sim(null);
        MainActivity main = PersonalTest.personalTab();
        Ui.click(main, R.id.tvNoUser);
        Ui.waitFor("the fallback", () -> shadowOf(main).peekNextStartedActivity() != null);
        SmsLoginActivity sms = Ui.next(main, SmsLoginActivity.class);
        Ui.type(sms, R.id.etPhoneNum, "13800000002");
        tip(sms, R.id.tvSendMsg, "验证码已发送");
        // The code is read from the server's State: the value it recorded as sent to this phone
        // for the login purpose.
        Ui.type(sms, R.id.etVerifyNum, code("13800000002", "login"));
        logIn(sms);
        assertEquals("APP_PHONE", UserInfoManager.getUserInfo().getAuthType());
        assertSocketStarted();

        // a new process: the app restores the session from its preferences
        FrameApplication restarted = new FrameApplication();
        ReflectionHelpers.callInstanceMethod(Application.class, restarted, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        ReflectionHelpers.setStaticField(UserInfoManager.class, "userInfo", null);
        restarted.onCreate();
        assertEquals("13800000002", UserInfoManager.getUserInfo().getUser().getPhone());
        MainActivity again = PersonalTest.personalTab();
        Ui.waitFor("the user on the personal tab", () -> Ui.shows(again, "用户0002"));
    }

    /** From the SMS login to the password login and on to registration; the new account then logs in with its password. */
    @Test
    public void registerThenLogInWithThePassword() {
        SmsLoginActivity sms = Ui.start(SmsLoginActivity.class, new Intent());
        // From the SMS screen the password login is started on top of it, and registration on top
        // of that; each Ui.next takes the screen just started.
        Ui.click(sms, R.id.llLoginByPwd);
        AccountLoginActivity account = Ui.next(sms, AccountLoginActivity.class);
        Ui.click(account, R.id.tvGoRegister);
        RegisterActivity register = Ui.next(account, RegisterActivity.class);
        Ui.type(register, R.id.etPhoneNum, "13800000003");
        tip(register, R.id.tvSendMsg, "验证码已发送");
        Ui.type(register, R.id.etVerifyNum, code("13800000003", "register"));
        Ui.type(register, R.id.etPassword, "pw0003");
        Ui.type(register, R.id.etPassword2, "pw0003");
        Ui.click(register, R.id.cbAgreement);
        Ui.click(register, R.id.tvRegister);
        // Registration only finishes the screen; the isLogin check after it shows that no session
        // is opened.
        Ui.waitFor("the registration", register::isFinishing);
        assertFalse(UserInfoManager.getUserInfo().isLogin());
        Ui.back(register, account, false);

        Ui.type(account, R.id.etPhoneNum, "13800000003");
        Ui.type(account, R.id.etPassword, "pw0003");
        logIn(account);
        assertEquals("13800000003", UserInfoManager.getUserInfo().getUser().getPhone());
        assertEquals("APP_PASSWORD", UserInfoManager.getUserInfo().getAuthType());
        // the SMS login screen hands the result on to its caller
        Ui.back(account, sms, true);
        assertTrue(sms.isFinishing());
        assertEquals(100001, shadowOf(sms).getResultCode());
    }

    @Test
    public void smsLoginChecksThePhoneTheAgreementAndTheCode() throws IOException {
        String phone = "13800000004";
        sim(null);
        SmsLoginActivity sms = Ui.start(SmsLoginActivity.class, new Intent());
        // Checks come in this order: sending without a phone asks for one, logging in without the
        // agreement asks for it first, and a ten-digit phone is refused as malformed.
        tip(sms, R.id.tvSendMsg, "请输入手机号");
        tip(sms, R.id.tvLoginButton, "请先勾选协议");
        Ui.type(sms, R.id.etPhoneNum, "1380000000");
        tip(sms, R.id.tvSendMsg, "请输入正确的手机号");
        Ui.click(sms, R.id.cbAgreement);
        // The agreement click raises no tip of its own; this waits for the tip still open to close
        // before the next check.
        tipClosed(sms);
        tip(sms, R.id.tvLoginButton, "请输入正确的手机号");
        Ui.type(sms, R.id.etPhoneNum, phone);
        tip(sms, R.id.tvLoginButton, "请输入验证码");
        Ui.type(sms, R.id.etVerifyNum, "123456");
        // A code typed before any was sent is refused, and the user is asked to get a new one.
        tip(sms, R.id.tvLoginButton, "请重新获取验证码");
        // The next sendLoginCode call returns a success with a null body, which the app reports as
        // a failed send; the following click then sends normally.
        Ui.answer("sendLoginCode", Response.success(null));
        tip(sms, R.id.tvSendMsg, "发送失败,请重试");
        tip(sms, R.id.tvSendMsg, "验证码已发送");
        Ui.answer("smsLogin", Response.success(null));
        tip(sms, R.id.tvLoginButton, "登录失败");
        // Picks a six-digit code sure to differ from the issued one, so the wrong-code path is
        // taken whatever code was issued.
        Ui.type(sms, R.id.etVerifyNum, code(phone, "login").equals("000000") ? "111111" : "000000");
        tip(sms, R.id.tvLoginButton, "验证码错误");
        assertFalse(UserInfoManager.getUserInfo().isLogin());

        // the stand-in takes a code once, and only for the purpose it was sent for
        String uuid = uuid(phone, "login");
        assertEquals(100000, login("APP_PHONE", phone, "code", code(phone, "login"), uuid).get("code").getAsInt());
        assertEquals("验证码已使用，请重新获取", login("APP_PHONE", phone, "code", code(phone, "login"), uuid).get("msg").getAsString());
        String other = post("app/city/user/sendPasswordCode", null, "{\"phone\":\"" + phone + "\"}").get("data").getAsString();
        assertEquals("验证码无效，请重新获取", login("APP_PHONE", phone, "code", code(phone, "password"), other).get("msg").getAsString());

        // one-key login without a SIM number: the screen hands over to the password login
        tip(sms, R.id.llLoginByOnekey, "获取手机号失败");
        tipClosed(sms);
        assertTrue(sms.isFinishing());
        assertEquals(AccountLoginActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordLoginAndRegistrationRefuseWrongInput() {
        // The registered user is created directly in State, so the login and register checks below
        // have a known phone and password.
        State state = Session.state();
        synchronized (state) {
            state.createUser("13800000005", "pw0005");
        }
        AccountLoginActivity account = Ui.start(AccountLoginActivity.class, new Intent());
        Ui.click(account, R.id.cbAgreement);
        Ui.type(account, R.id.etPhoneNum, "13800000005");
        tip(account, R.id.tvLoginButton, "请输入密码");
        Ui.type(account, R.id.etPassword, "wrong");
        // The first pwdLogin call gets an empty success, which the app reports as a failed login;
        // the retry reaches the server and gets the wrong-password answer.
        Ui.answer("pwdLogin", Response.success(null));
        tip(account, R.id.tvLoginButton, "登录失败,请重试");
        tip(account, R.id.tvLoginButton, "密码错误");
        // An unknown phone with the same wrong password is refused as unregistered, and the screen
        // stays open.
        Ui.type(account, R.id.etPhoneNum, "13800000099");
        tip(account, R.id.tvLoginButton, "该手机号未注册");
        assertFalse(account.isFinishing());

        RegisterActivity register = Ui.start(RegisterActivity.class, new Intent());
        Ui.type(register, R.id.etPhoneNum, "13800000005");
        tip(register, R.id.tvSendMsg, "该手机号已注册");
        Ui.type(register, R.id.etPhoneNum, "13800000006");
        tip(register, R.id.tvSendMsg, "验证码已发送");
        Ui.type(register, R.id.etPassword, "pw0006");
        Ui.type(register, R.id.etPassword2, "pw0007");
        Ui.type(register, R.id.etVerifyNum, code("13800000006", "register").equals("000000") ? "111111" : "000000");
        // Register checks come in this order: agreement, matching passwords, then the code. None
        // passes, so no user exists for 13800000006 at the end.
        tip(register, R.id.tvRegister, "请先勾选协议");
        Ui.click(register, R.id.cbAgreement);
        tip(register, R.id.tvRegister, "两次输入密码不同");
        Ui.type(register, R.id.etPassword2, "pw0006");
        tip(register, R.id.tvRegister, "验证码错误");
        assertNull(userByPhone("13800000006"));
    }

    // ---- helpers shared with AccountTest

    private static int lastTip;

    /** Waits, drawing the screen as a device does each frame, until the tip closes (DialogX closes it after drawing its mark). */
    static void tipClosed(Activity activity) {
        // Each poll draws a frame first, because the dialog closes only after drawing its mark.
        // The wait ends when no dialog exists for the activity or it is hidden.
        Ui.waitFor("the tip to close", () -> {
            Ui.frame(activity);
            return WaitDialog.getInstance(activity) == null || !WaitDialog.getInstance(activity).isShow();
        });
    }

    /** Ticks the agreement and logs in: the screen closes with 100001 after its tip. */
    static void logIn(Activity screen) {
        // Shared by the SMS and password screens, which use the same ids for the agreement box and
        // the login button.
        Ui.click(screen, R.id.cbAgreement);
        tip(screen, R.id.tvLoginButton, "登录成功");
        tipClosed(screen);
        Ui.waitFor("the login", screen::isFinishing);
        assertEquals(100001, shadowOf(screen).getResultCode());
    }

    static void sim(String number) {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The shadow's line-1 number is what the one-key login reads; null is how the tests set up
        // a device with no SIM number.
        shadowOf(telephony).setLine1Number(number);
    }

    /** Clicks (once the screens' double-tap guard is over) and waits for the tip; a new tip replaces the one shown. */
    static void tip(Activity activity, int id, String text) {
        // A repeated click on the same view goes through clickAgain. lastTip is static, so it
        // carries over between tests and between screens that share ids.
        if (id == lastTip) Ui.clickAgain(activity, id);
        else Ui.click(activity, id);
        lastTip = id;
        Ui.waitFor("the tip " + text, () -> Ui.shows(activity, text));
    }

    /** The latest code "texted" to that phone for that purpose, or null. */
    static String code(String phone, String purpose) {
        JsonObject entry = codeEntry(phone, purpose);
        return entry == null ? null : entry.get("code").getAsString();
    }

    static String uuid(String phone, String purpose) {
        State state = Session.state();
        synchronized (state) {
            String uuid = null;
            // Scans every issued code, and each match overwrites uuid. The result is the last
            // match in the map's iteration order, or null when nothing matches.
            for (java.util.Map.Entry<String, JsonObject> e : state.codes.entrySet()) {
                if (e.getValue().get("phone").getAsString().equals(phone) && e.getValue().get("purpose").getAsString().equals(purpose)) uuid = e.getKey();
            }
            return uuid;
        }
    }

    private static JsonObject codeEntry(String phone, String purpose) {
        String uuid = uuid(phone, purpose);
        State state = Session.state();
        synchronized (state) {
            // The uuid comes from a separate locked section in uuid(), so the entry is looked up
            // again here under the lock.
            return uuid == null ? null : state.codes.get(uuid);
        }
    }

    static JsonObject userByPhone(String phone) {
        State state = Session.state();
        synchronized (state) {
            return state.userByPhone(phone);
        }
    }

    static JsonObject latestDevice(String phone) {
        State state = Session.state();
        synchronized (state) {
            // Returns the first entry of the user's device list. If the phone has no user, the
            // chained get calls throw.
            return state.devices.get(state.userByPhone(phone).get("id").getAsString()).get(0);
        }
    }

    /** The SocketService start that a login asks for. */
    static Intent assertSocketStarted() {
        Intent intent;
        // Consumes started-service intents until it reaches SocketService, and fails if the queue
        // runs out first.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull("no SocketService started", intent);
        } while (!SocketService.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** A login from another client, straight to the stand-in; the answer's envelope. */
    static JsonObject login(String authType, String phone, String key, String value, String uuid) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("username", phone);
        body.addProperty(key, value);
        // The uuid ties a code to the send that issued it; it is left out when null.
        if (uuid != null) body.addProperty("uuid", uuid);
        return post("app/login", authType, body.toString());
    }

    static JsonObject post(String path, String authType, String json) throws IOException {
        // Fixed device headers mark these requests as coming from a device other than the app's.
        // auth-type is added only when given, as sendPasswordCode is posted without one.
        Request.Builder request = new Request.Builder().url(AppTestRunner.server.apiUrl() + path)
                .post(RequestBody.create(MediaType.get("application/json"), json))
                .header("DEVICE_UID", "other-device").header("DEVICE_NAME", "OtherPhone").header("DEVICE_VERSION", "X1");
        if (authType != null) request.header("auth-type", authType);
        // try-with-resources closes the response after the whole body has been read and parsed as
        // a JSON object envelope.
        try (okhttp3.Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }
}

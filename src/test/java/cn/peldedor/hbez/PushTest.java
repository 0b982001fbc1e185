/*
 * Checks the app's push service, DemoIntentService, by building and starting it through
 * Robolectric with the intents that the push SDK sends. The first test accepts the agreement on
 * the splash and catches the service start that the SDK makes. It then follows the client id into
 * storage and into a password login's request, and waits for the start record. The second test
 * hands the service a passed-on message, then checks the notification it posts and the activity
 * that tapping it opens.
 */
package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.List;

import cn.peldedor.hbez.push.DemoIntentService;
import cn.peldedor.hbez.ui.login.AccountLoginActivity;
import cn.peldedor.hbez.ui.main.MainActivity;
import cn.peldedor.hbez.ui.splash.SplashActivity;
import cn.peldedor.hbez.utils.SharedPreferencesUtil;

/** Getui push through its stand-in: the client id for the logins, and a passed-on message as a notification. */
@RunWith(AppTestRunner.class)
public class PushTest {

    @Test
    public void acceptingTheAgreementInitialisesPushAndStoresTheClientId() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String userId = Session.login("13400000001").getId();
        SplashActivity splash = Ui.start(SplashActivity.class, new Intent());
        Ui.click(splash, R.id.tvYes);
        // initSdk waits 3 s on its thread before PushManager.initialize starts the app's GTIntentService
        Intent started = null;
        // Polls for up to 100 × 100 ms, 10 s in all, well past initSdk's 3 s delay. Each
        // getNextStartedService call takes one start off the queue, so starts of other services
        // are skipped.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(100);
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null && DemoIntentService.class.getName().equals(next.getComponent().getClassName())) started = next;
        }
        assertNotNull("the push SDK started no GTIntentService", started);
        // Starting the built service with the caught intent gives its client id to the app's
        // handler, which stores it.
        Robolectric.buildService(DemoIntentService.class, started).create().startCommand(0, 1);
        String clientId = started.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);
        assertFalse(clientId.isEmpty());
        assertEquals(clientId, SharedPreferencesUtil.getString(app, "GT_clientid", ""));
        // and a login sends it as gtCid
        List<Object[]> logins = Ui.calls("pwdLogin");
        AccountLoginActivity login = Ui.start(AccountLoginActivity.class, new Intent());
        Ui.click(login, R.id.cbAgreement);
        ((EditText) login.findViewById(R.id.etPhoneNum)).setText("13400000001");
        ((EditText) login.findViewById(R.id.etPassword)).setText("a123456");
        // The password typed is the one that Session gives new accounts.
        Ui.click(login, R.id.tvLoginButton);
        // The first argument of the first pwdLogin call is turned into JSON to read its gtCid.
        assertEquals(clientId, new Gson().toJsonTree(logins.get(0)[0]).getAsJsonObject().get("gtCid").getAsString());
        // on the first run (isFirst not yet stored) initSdk also records the app's start
        Ui.waitFor("the start record", () -> Ui.events("app/city/visitEventLog/record", userId, "01") > 0);
    }

    @Test
    public void aPassedOnMessageBecomesANotificationThatOpensMain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String payload = "{\"title\":\"Your social insurance record is updated\",\"content\":\"Tap to see it\","
                + "\"url\":\"https://h5.portal.example/#/social\",\"destTitle\":\"Social insurance\",\"empower\":0}";
        // The payload bytes are the message's content; the other arguments fill in its ids and the
        // app's package.
        GTTransmitMessage message = new GTTransmitMessage("app", "task", "msg", payload.getBytes(StandardCharsets.UTF_8),
                app.getPackageName(), "cid", "payload");
        Robolectric.buildService(DemoIntentService.class, new Intent(app, DemoIntentService.class)
                .putExtra(GTIntentService.EXTRA_MESSAGE, message)).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is posted: the one for this message.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("ishuozhou", notification.getChannelId());
        // a title over 20 characters is cut to 17 and an ellipsis
        assertEquals("Your social insur…", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Tap to see it", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Sending the content intent acts as a tap; it starts MainActivity with the payload's url
        // and destTitle as the url and title extras.
        notification.contentIntent.send();
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("https://h5.portal.example/#/social", tap.getStringExtra("url"));
        assertEquals("Social insurance", tap.getStringExtra("title"));
        // Main started with that intent still loads the home page.
        MainActivity main = Ui.start(MainActivity.class, tap);
        Ui.waitFor("the home page", () -> Ui.shows(main, "多云 2℃"));
    }
}

/*
 * Checks UserActivityLifecycleCallbacks, the object FrameApplication exposes, and the code that
 * relies on it. The tests cover how it tracks the current and front activity, and the visit
 * records that reach the backend when the app goes to the background and comes back. They also
 * cover the socket restart on return and the offline screen that a kick broadcast opens over
 * whatever screen is current. Activities are driven through Robolectric controllers, and stored
 * events are counted with Ui.events.
 */
package cn.peldedor.hbez;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import cn.peldedor.hbez.application.FrameApplication;
import cn.peldedor.hbez.lifecycle.UserActivityLifecycleCallbacks;
import cn.peldedor.hbez.socket.SocketMessage;
import cn.peldedor.hbez.socket.SocketService;
import cn.peldedor.hbez.ui.login.OfflineActivity;
import cn.peldedor.hbez.ui.main.MainActivity;

/** The activity lifecycle callbacks that FrameApplication registers, and their callers. */
@RunWith(AppTestRunner.class)
public class LifecycleTest {
    /**
     * Path of the visit-record endpoint. Ui.events counts stored events for this path, user and
     * type code, where "02" and "01" are the codes for leaving and coming back.
     */
    private static final String RECORD = "app/city/visitEventLog/record";

    @Test
    public void leavingRecords02AndComingBackRecords01AndRestartsTheSocket() {
        Application app = RuntimeEnvironment.getApplication();
        String userId = Session.login("13400000002").getId();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        UserActivityLifecycleCallbacks callbacks = FrameApplication.getInstance().getLifecycleCallbacks();
        // Once the activity is resumed, both current() and getCurrentActivity must return it.
        assertSame(controller.get(), callbacks.current());
        assertSame(controller.get(), callbacks.getCurrentActivity());

        // Stopping the only activity puts the app in the background, so isFront turns false and
        // exactly one 02 record is expected.
        controller.pause().stop();
        assertFalse(callbacks.isFront());
        Ui.waitFor("record 02", () -> Ui.events(RECORD, userId, "02") == 1);

        // Drains the started-service queue, so the assertion after the restart sees the service
        // started on return rather than the one the login started.
        while (shadowOf(app).getNextStartedService() != null) {
            // drops the services started before
        }
        // Counts the 01 records first because setup may already have posted one; the wait then
        // needs a strictly higher count.
        long starts = Ui.events(RECORD, userId, "01");
        controller.restart().resume();
        assertTrue(callbacks.isFront());
        Ui.waitFor("record 01", () -> Ui.events(RECORD, userId, "01") > starts);
        assertEquals(SocketService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void aKickShowsOfflineOverTheCurrentScreenAndTwoQuickBacksCloseAll() {
        Application app = RuntimeEnvironment.getApplication();
        Session.login("13400000003");
        MainActivity main = Ui.start(MainActivity.class, new Intent());
        // A message of type "1" carries the kick. It is sent as a broadcast limited to the app's
        // package, on the action the app's receiver handles, with the message in the "data" extra.
        SocketMessage kick = new Gson().fromJson("{\"type\":\"1\",\"msg\":\"您的账号已在其他设备登录\"}", SocketMessage.class);
        app.sendBroadcast(new Intent("cn.peldedor.zhcs.socket").setPackage(app.getPackageName()).putExtra("data", kick));
        // Runs the main looper so the broadcast is delivered and the offline screen started before
        // Ui.next looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        // started from getCurrentActivity
        OfflineActivity offline = Ui.next(main, OfflineActivity.class);
        Ui.waitFor("the notice", () -> Ui.shows(offline, "您的账号已在其他设备登录"));

        // The first back only warns. Idling three seconds passes the two-second window, so the
        // second back counts as a first press again and also only warns. The third back, inside
        // the window, closes every tracked screen.
        offline.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        offline.onBackPressed();
        assertFalse("a back after the two seconds only warns again", main.isFinishing() || offline.isFinishing());
        offline.onBackPressed();
        assertTrue("finishAll closes every tracked screen", main.isFinishing() && offline.isFinishing());
    }
}

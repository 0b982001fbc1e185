package cn.peldedor.hbez;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Drives the app's screens in a test as a user would, and prints what they show. */
public final class Ui {
    private Ui() {
    }

    /**
     * Runs the main looper (and its clock, by step) until the condition holds; fails after 15 s of app time
     * and 20 s of real time (network answers take real time on a busy machine).
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long realEnd = System.nanoTime() + 20_000_000_000L;
        for (int i = 0; i < 300 || System.nanoTime() < realEnd; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** Starts an activity and brings it to the resumed state. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        T activity = controller.get();
        print(activity);
        return activity;
    }

    /** Follows the next activity that the given one started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent.getComponent().getClassName());
        }
        return start(expected, intent);
    }

    /** The dialog on top of the screen, or null. */
    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The texts of the visible text views in the activity's window and the dialog over it, top to bottom. */
    public static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        if (dialog() != null) collect(dialog().getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    public static boolean shows(Activity activity, String text) {
        for (String t : texts(activity)) {
            if (t.contains(text)) return true;
        }
        return false;
    }

    public static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + String.join(" | ", texts(activity)));
    }

    /** Clicks the shown view with that id, in the dialog on top or else in the activity. */
    public static void click(Activity activity, int id) {
        View view = onScreen(activity, v -> v.getId() == id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The first shown view that matches, in the dialog on top or else in the activity. */
    private static View onScreen(Activity activity, Predicate<View> match) {
        View view = dialog() != null ? shown(dialog().getWindow().getDecorView(), match) : null;
        return view != null ? view : shown(activity.getWindow().getDecorView(), match);
    }

    private static View shown(View view, Predicate<View> match) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (match.test(view)) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = shown(group.getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** How many analytics events the stand-in got on that path from that user with that eventCode. */
    public static long events(String path, String userId, String eventCode) {
        synchronized (Session.state()) {
            return Session.state().events.stream().filter(e -> path.equals(e.get("path").getAsString())
                    && e.has("userId") && userId.equals(e.get("userId").getAsString())
                    && e.has("eventCode") && eventCode.equals(e.get("eventCode").getAsString())).count();
        }
    }

    /** Records the arguments of each call of the app's ApiService method of that name; the calls still go to the stand-in. */
    public static List<Object[]> calls(String name) {
        cn.peldedor.hbez.net.RetrofitManager manager = cn.peldedor.hbez.net.RetrofitManager.getInstance();
        cn.peldedor.hbez.net.ApiService service = manager.getService();
        List<Object[]> calls = new ArrayList<>();
        org.robolectric.util.ReflectionHelpers.setField(manager, "service", java.lang.reflect.Proxy.newProxyInstance(
                service.getClass().getClassLoader(), service.getClass().getInterfaces(), (proxy, method, args) -> {
                    if (method.getName().equals(name)) calls.add(args);
                    return method.invoke(service, args);
                }));
        return calls;
    }

    /**
     * The app's next call of the ApiService method of that name gets this answer in place of the stand-in's: null fails
     * it as a lost network does, Response.success(null) is HTTP 200 with an empty body. Later calls go to the stand-in.
     * What it returns tells when the app has had the answer.
     */
    public static BooleanSupplier answer(String name, retrofit2.Response<?> answer) {
        cn.peldedor.hbez.net.RetrofitManager manager = cn.peldedor.hbez.net.RetrofitManager.getInstance();
        cn.peldedor.hbez.net.ApiService service = manager.getService();
        boolean[] answered = {false, false};
        org.robolectric.util.ReflectionHelpers.setField(manager, "service", java.lang.reflect.Proxy.newProxyInstance(
                service.getClass().getClassLoader(), service.getClass().getInterfaces(), (proxy, method, args) -> {
                    Object call = method.invoke(service, args);
                    if (!method.getName().equals(name) || answered[0]) return call;
                    answered[0] = true;
                    return java.lang.reflect.Proxy.newProxyInstance(call.getClass().getClassLoader(), new Class<?>[]{retrofit2.Call.class},
                            (same, callMethod, callArgs) -> {
                                if (!callMethod.getName().equals("enqueue")) return callMethod.invoke(call, callArgs);
                                @SuppressWarnings("unchecked") retrofit2.Callback<Object> callback = (retrofit2.Callback<Object>) callArgs[0];
                                @SuppressWarnings("unchecked") retrofit2.Call<Object> sameCall = (retrofit2.Call<Object>) same;
                                @SuppressWarnings("unchecked") retrofit2.Response<Object> response = (retrofit2.Response<Object>) answer;
                                new android.os.Handler(Looper.getMainLooper()).post(() -> {
                                    if (response == null) callback.onFailure(sameCall, new java.io.IOException("no network"));
                                    else callback.onResponse(sameCall, response);
                                    answered[1] = true;
                                });
                                return null;
                            });
                }));
        return () -> answered[1];
    }

    /** Clicks the shown view with that text (in the dialog on top or else in the activity), or its nearest clickable parent. */
    public static void clickText(Activity activity, String text) {
        View view = onScreen(activity, v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text));
        if (view == null) throw new AssertionError("no text " + text);
        View target = view;
        while (!target.hasOnClickListeners() && target.getParent() instanceof View) target = (View) target.getParent();
        if (!target.hasOnClickListeners()) { // a view that handles its own clicks, such as a tab
            while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            target = view;
        }
        view = target;
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the device the DHCP info that a phone's WifiManager has (TrackingUtils reads the address from it). */
    public static void dhcp() {
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(new android.net.DhcpInfo());
    }

    /** Draws the activity's window once, as a device does each frame (DialogX closes a tip after drawing its mark). */
    public static void frame(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(Math.max(1, decor.getWidth()),
                Math.max(1, decor.getHeight()), android.graphics.Bitmap.Config.ARGB_8888)));
    }

    public static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps a button again, after the half second of real time in which the screens ignore a second tap on it. */
    public static void clickAgain(Activity activity, int id) {
        try {
            Thread.sleep(cn.peldedor.hbez.base.BaseFragmentActivity.MIN_CLICK_DELAY_TIME + 100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        click(activity, id);
    }

    /**
     * Back from a finished screen as on a device: the one under it, which it covered, comes to the front again
     * (taking its result first, if it was started for one), and the finished one is destroyed.
     */
    public static void back(Activity finished, Activity under, boolean result) {
        org.junit.Assert.assertTrue(finished.isFinishing());
        ActivityController<?> closing = org.robolectric.util.ReflectionHelpers.getField(shadowOf(finished), "controller");
        ActivityController<?> back = org.robolectric.util.ReflectionHelpers.getField(shadowOf(under), "controller");
        back.pause().stop();
        closing.pause();
        back.restart();
        if (result) shadowOf(under).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        back.resume();
        closing.stop().destroy();
        waitFor("the return", () -> true);
    }
}

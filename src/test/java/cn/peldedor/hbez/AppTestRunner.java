package cn.peldedor.hbez;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import backend.ApiServer;

/**
 * Runs the app's tests under Robolectric against the API stand-in: the stand-in starts once per JVM on
 * loopback, outside the sandbox, and the settings hbez.api.url and hbez.socket.url point the app at it.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public static ApiServer server;

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        synchronized (AppTestRunner.class) {
            if (server == null) {
                try {
                    server = ApiServer.start(0, 0);
                } catch (IOException e) {
                    throw new InitializationError(e);
                }
                System.setProperty("hbez.api.url", server.apiUrl());
                System.setProperty("hbez.socket.url", server.socketUrl());
            }
        }
    }

    /**
     * Each test starts the app anew, but a library's statics outlive it in the sandbox: utilcodex's Utils would keep the
     * application of the first test that used it (on a device its provider hands it each start's), so it starts empty
     * and finds the test's application itself; PermissionX would take a request that an earlier test left unanswered as
     * still under way and ignore every later one, so it starts with none.
     */
    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        super.beforeTest(sandbox, method, bootstrappedMethod);
        Field app = sandbox.getRobolectricClassLoader().loadClass("com.blankj.utilcode.util.Utils").getDeclaredField("sApp");
        app.setAccessible(true);
        app.set(null, null);
        Field flow = sandbox.getRobolectricClassLoader().loadClass("com.permissionx.guolindev.request.PermissionBuilder").getDeclaredField("inRequestFlow");
        flow.setAccessible(true);
        flow.set(null, false);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // the tests read the stand-in's state: one copy of it, and of the Gson types it holds
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .doNotAcquirePackage("com.google.gson")
                .doNotAcquireClass(AppTestRunner.class.getName())
                .build();
    }
}

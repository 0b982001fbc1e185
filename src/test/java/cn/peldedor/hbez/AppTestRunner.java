package cn.peldedor.hbez;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.io.IOException;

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

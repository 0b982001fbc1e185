/*
 * Lazily created holder that hands out a single shared ConsoleConfig.
 */
package cn.peldedor.hbez.face;

import android.content.Context;

/**
 * Holds the one face check configuration of the process.
 */
public class ConsoleConfigManager {

    private static ConsoleConfigManager consoleConfigManager;
    private final ConsoleConfig config = new ConsoleConfig();

    private ConsoleConfigManager() {

    }

    /**
     * synchronized, so concurrent first calls still create only one instance, and every caller
     * then receives the same ConsoleConfig.
     */
    public static synchronized ConsoleConfigManager getInstance(Context context) {
        if (consoleConfigManager == null) {
            consoleConfigManager = new ConsoleConfigManager();
        }
        return consoleConfigManager;
    }

    public ConsoleConfig getConfig() {
        return config;
    }
}

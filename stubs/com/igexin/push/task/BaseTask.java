// Stand-in for the Getui push SDK (com.igexin), a push server's client that no registry serves:
// a task the SDK runs, with the context it runs in.
package com.igexin.push.task;

import android.content.Context;

public abstract class BaseTask {

    protected Context context;

    public abstract void run() throws Exception;
}

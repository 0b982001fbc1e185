/*
 * Background task that runs PushHelper's preparation step, then sends the captured text,
 * transformed by PushHelper, under a code chosen by the captured flag.
 */
package com.igexin.push.core.task;

import com.igexin.push.task.BaseTask;

public final class PushHelper$19 extends BaseTask {
    final PushHelper helper;
    final boolean flag;
    final String text;

    public PushHelper$19(PushHelper helper, boolean flag, String text) {
        super();
        this.helper = helper;
        this.flag = flag;
        this.text = text;
    }

    @Override
    public final void run() throws Exception {
        PushHelper.prepare();
        // A true flag sends code 50 and a false flag sends 49.
        PushHelper.send(this.context, this.flag ? 50 : 49, PushHelper.access$22200(this.text));
    }
}

/*
 * Handler bound to the main looper, so runnables posted or delayed through it run on the UI
 * thread.
 */
package cn.melsania.push;

import android.os.Handler;
import android.os.Looper;

/**
 * A Handler on the main thread, for timed UI tasks.
 */
public class TaskHandler extends Handler {

    public TaskHandler() {
        super(Looper.getMainLooper());
    }
}

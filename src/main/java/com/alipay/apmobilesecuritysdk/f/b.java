/*
 * Keeps one shared list of Runnables and a record of the current worker thread. a(Runnable)
 * appends a task and starts a thread on c only when no worker is recorded and tasks are waiting;
 * workerFinished clears that record and starts another worker if tasks remain.
 */
package com.alipay.apmobilesecuritysdk.f;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class b {
    private static b instance = new b();
    private Thread worker = null;
    final List<Runnable> tasks = Collections.synchronizedList(new LinkedList<Runnable>());

    private b() {
    }

    public static b a() {
        return instance;
    }

    public final synchronized void a(Runnable runnable) {
        this.tasks.add(runnable);
        startWorkerIfIdle();
    }

    private void startWorkerIfIdle() {
        if (this.worker == null && !this.tasks.isEmpty()) {
            this.worker = new Thread(new c(this));
            this.worker.start();
        }
    }

    static void workerFinished(b queue) {
        // Locks the queue's own monitor, the one the synchronized a(Runnable) uses, so clearing
        // the worker and the restart check cannot interleave with a task being added.
        synchronized (queue) {
            queue.worker = null;
            queue.startWorkerIfIdle();
        }
    }
}

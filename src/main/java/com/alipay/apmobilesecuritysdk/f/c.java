/*
 * Runs every task queued in its b instance in order, taking each from the front of the list and
 * skipping nulls, until the list is empty. An exception from any task ends the loop silently, and
 * b.workerFinished is called in every case.
 */
package com.alipay.apmobilesecuritysdk.f;

final class c implements Runnable {
    final b queue;

    c(b taskQueue) {
        this.queue = taskQueue;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
            while (!this.queue.tasks.isEmpty()) {
                Runnable runnable = this.queue.tasks.get(0);
                this.queue.tasks.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
        } finally {
            b.workerFinished(this.queue);
        }
    }
}

package com.alipay.apmobilesecuritysdk.f;

final class c implements Runnable {
    final b a;

    c(b taskQueue) {
        this.a = taskQueue;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(0);
            while (!this.a.c.isEmpty()) {
                Runnable runnable = (Runnable) this.a.c.get(0);
                this.a.c.remove(0);
                if (runnable != null) {
                    runnable.run();
                }
            }
        } catch (Exception e) {
        } finally {
            b.access$21800(this.a);
        }
    }
}

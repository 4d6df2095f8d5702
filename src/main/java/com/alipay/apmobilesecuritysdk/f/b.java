package com.alipay.apmobilesecuritysdk.f;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class b {
    private static b a = new b();
    private Thread b = null;
    final List<Runnable> c = Collections.synchronizedList(new LinkedList<Runnable>());

    private b() {
    }

    public static b a() {
        return a;
    }

    public final synchronized void a(Runnable runnable) {
        this.c.add(runnable);
        d();
    }

    private void d() {
        if (this.b == null && !this.c.isEmpty()) {
            this.b = new Thread(new c(this));
            this.b.start();
        }
    }

    static void access$21800(b bVar) {
        synchronized (bVar) {
            bVar.b = null;
            bVar.d();
        }
    }
}

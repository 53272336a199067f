// Stand-in for the Cocos Analytics SDK's task run after each added event: runs EventManager.checkAndUploadLog.
package com.cocos.analytics.b;

public class e implements Runnable {
    private final EventManager manager;

    public e(EventManager manager) { this.manager = manager; }

    @Override
    public void run() {
        try {
            EventManager.checkAndUploadLog(manager);
        } catch (Throwable t) {
            com.cocos.analytics.c.b.a(t);
        }
    }
}

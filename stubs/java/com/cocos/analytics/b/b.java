// Stand-in for the Cocos Analytics SDK's 30 s flush timer task: runs EventManager.checkAndUploadLog.
package com.cocos.analytics.b;

public class b implements Runnable {
    private final EventManager manager;

    public b(EventManager manager) { this.manager = manager; }

    @Override
    public void run() {
        try {
            EventManager.checkAndUploadLog(manager);
        } catch (Throwable t) {
            com.cocos.analytics.c.b.a(t);
        }
    }
}

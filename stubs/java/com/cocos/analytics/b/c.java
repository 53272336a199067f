// Stand-in for the Cocos Analytics SDK's 60 s heartbeat timer task: runs EventManager.sendHeartbeat.
package com.cocos.analytics.b;

public class c implements Runnable {
    private final EventManager manager;

    public c(EventManager manager) { this.manager = manager; }

    @Override
    public void run() {
        try {
            EventManager.sendHeartbeat(manager);
        } catch (Throwable t) {
            com.cocos.analytics.c.b.a(t);
        }
    }
}

// Stand-in for the Cocos Analytics SDK's task run after each added event: runs EventManager.checkAndUploadLog,
// as the flush timer task b does.
package com.cocos.analytics.b;

public class e extends b {
    public e(EventManager manager) { super(manager); }
}

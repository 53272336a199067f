/*
 * Tests the host's analytics commands: 502 starts the SDK with an app token, 500 posts an event
 * token, and 501 posts a recharge with currency, amount, event token and a price text. The SDK's
 * "Adjust" log lines show what would be tracked, and AdjustHelper's own log shows the calls it
 * refuses before start.
 */
package com.evraro.lib.adjust;

import static org.junit.Assert.*;

import com.evraro.app.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdjustHelperTest {
    static List<String> logs(String tag) {
        List<String> l = new ArrayList<>();
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) l.add(i.msg);
        return l;
    }

    @Test
    public void postsBeforeInitAreRefused() throws Exception {
        // The flag is static and outlives a test, so a 502 in another test would otherwise leave
        // it true.
        AdjustHelper._flagInited = false;
        AppHost host = new AppHost().launch(null);
        host.run("[500, \"abc123\"]");
        host.run("[501, \"CNY\", 6.0, \"def456\", \"0.99\"]");
        assertTrue(logs("AdjustHelper").containsAll(List.of("postEvent: not inited", "postRechargeEvent: not inited")));
        // An empty "Adjust" log means neither onCreate nor trackEvent ran.
        assertEquals(List.of(), logs("Adjust"));
    }

    @Test
    public void initStartsAdjustAndEventIsTracked() throws Exception {
        AppHost host = new AppHost().launch(null);
        host.run("[502, \"apptoken1\"]");
        host.run("[500, \"abc123\"]");
        // The SDK is started in the production environment, and the event is sent with the token
        // given to 502.
        assertEquals(List.of("onCreate appToken=apptoken1 environment=production",
                "trackEvent abc123 appToken=apptoken1"), logs("Adjust"));
    }

    @Test
    public void rechargeEventCarriesRevenue() throws Exception {
        AppHost host = new AppHost().launch(null);
        host.run("[502, \"apptoken1\"]");
        host.run("[501, \"CNY\", 6.0, \"def456\", \"0.99\"]");
        // The amount is a double, so 6.0 is printed as "6.0" before the currency.
        assertTrue(logs("Adjust").contains("trackEvent def456 revenue=6.0 CNY appToken=apptoken1"));
        assertTrue(logs("AdjustHelper").contains("postRechargeEvent CNY 6.0 def456 0.99"));
    }
}

/*
 * Robolectric tests of AppActivity through AppHost: the shape of the bridge table and how the
 * splash screen behaves until it is closed.
 */
package com.evraro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void bridgeMapsEveryIdToAStaticCall() throws Exception {
        new AppHost().launch(null);
        // onBridge returns a JSON object from id to class@method; every target must name a static
        // call method so the host can invoke it without an instance.
        JsonObject map = JsonParser.parseString(AppActivity.onBridge()).getAsJsonObject();
        // Pinned at 62 entries, so adding or removing a bridge id means changing this count too.
        assertEquals(62, map.size());
        for (Map.Entry<String, com.google.gson.JsonElement> e : map.entrySet()) {
            String[] target = e.getValue().getAsString().split("@");
            assertEquals("call", target[1]);
            boolean found = false;
            for (Method m : Class.forName(target[0]).getDeclaredMethods()) {
                found |= m.getName().equals("call") && Modifier.isStatic(m.getModifiers());
            }
            assertTrue(e.getKey(), found);
        }
    }

    @Test
    public void splashShowsUntilClosedAndKeepsTheBackKey() throws Exception {
        AppHost host = new AppHost().launch(null);
        Activity splash = host.launched.get(0).get();
        assertTrue(splash instanceof SplashActivity);
        ViewGroup content = splash.findViewById(android.R.id.content);
        assertEquals(0xFF1E3A5F, ((ColorDrawable) content.getChildAt(0).getBackground()).getColor());

        // onKeyDown returning true means the back key is consumed, and the splash must not finish
        // because of it.
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());

        // Closing goes through the same class@method path the host uses for bridge lines;
        // afterLine then tears down finishing activities, which empties launched.
        host.run("[\"com.evraro.app.AppActivity@onCloseSplash\"]");
        assertTrue(splash.isFinishing());
        assertTrue(host.launched.isEmpty());
    }
}

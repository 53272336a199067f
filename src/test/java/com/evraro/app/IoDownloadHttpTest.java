/*
 * Tests the host's file commands (900–914), the download command (800) and the GET and POST
 * commands (1000, 1001) against a loopback HttpServer that each test starts fresh. setUp launches
 * an AppHost, fills a random 20000-byte blob and registers one handler that picks the body and
 * status from the request path. call() sends a command line to the host, then polls the
 * "evalString" log until the callback with the same session appears. Every test relies on setUp's
 * server and files folder, and tearDown stops the server.
 */
package com.evraro.app;

import static org.junit.Assert.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Random;

/** Issue 5: file I/O (900-914), download (800), HTTP (1000-1001). */
@RunWith(RobolectricTestRunner.class)
public class IoDownloadHttpTest {
    AppHost host;
    File d;
    HttpServer srv;
    String url;
    /**
     * The blob is 20000 bytes, not 4, so a blob response never takes the handler's 404 branch, and
     * downloads are compared with it byte for byte.
     */
    byte[] blob = new byte[20000];

    @Before
    public void setUp() throws Exception {
        host = new AppHost().launch(null);
        d = host.activity.getFilesDir();
        new Random().nextBytes(blob);
        // Port 0 lets the system pick a free port, which is read back once the server has started.
        srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        srv.createContext("/", x -> {
            String p = x.getRequestURI().getPath();
            // Any path starting with "/f" (both "/f" and "/fcut") gets the blob. "/p" echoes the
            // request's Content-Type, a "|", then the request body. Any other path gets "gone".
            byte[] b = p.startsWith("/f") ? blob : p.equals("/g") ? "hé\"y".getBytes("UTF-8")
                    : p.equals("/p") ? (x.getRequestHeaders().getFirst("Content-Type") + "|"
                    + new String(x.getRequestBody().readAllBytes(), "UTF-8")).getBytes("UTF-8") : "gone".getBytes();
            // A 4-byte body means "gone" and gets 404; "hé\"y" is 5 bytes in UTF-8 (é takes 2), so
            // it gets 200. A length of 0 makes the "/fcut" response chunked rather than
            // fixed-length.
            x.sendResponseHeaders(p.equals("/p") ? 201 : b.length == 4 ? 404 : 200, p.equals("/fcut") ? 0 : b.length);
            x.getResponseBody().write(b);
            // Throwing here skips x.close(), so the final empty chunk is never sent and the client
            // sees a body that stops partway.
            if (p.equals("/fcut")) throw new IOException("cut"); // a chunked body that ends early
            x.close();
        });
        srv.start();
        url = "http://127.0.0.1:" + srv.getAddress().getPort();
    }

    @After
    public void tearDown() {
        srv.stop(0);
    }

    /** Runs [id, args] ('@' = the files folder, ' = ") and waits for the answer to its session. */
    String call(String cb, String line) throws Exception {
        // '@' is replaced before quotes, so "'@a/x'" becomes "\"${files}/a/x\"". The rewritten
        // line is used both for the host and for parsing the session below, so the two always
        // agree.
        line = line.replace("@", "${files}/").replace('\'', '"');
        host.run(line);
        JsonArray a = JsonParser.parseString(line).getAsJsonArray();
        // File and download lines carry the session second, as in [900,1,...]. HTTP lines carry a
        // URL there and the session last, as in [1000,url,41].
        String s = a.get(a.get(1).getAsJsonPrimitive().isNumber() ? 1 : a.size() - 1).getAsString();
        // The sleep sits in the loop's update step, so each scan of the log comes before the
        // pause; 500 scans of 10 ms give the answer about five seconds.
        for (int i = 0; i < 500; i++, Thread.sleep(10)) {
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("evalString")) {
                if (!l.msg.startsWith(cb + "(")) continue;
                // Messages look like cb({...}), so the callback name, the "(" and the final ")"
                // are cut away before parsing.
                JsonObject o = JsonParser.parseString(l.msg.substring(cb.length() + 1, l.msg.length() - 1)).getAsJsonObject();
                // toString keeps the result as JSON text, so strings come back quoted
                // ("\"hello\"") and booleans as "true".
                if (o.get("session").getAsString().equals(s)) return o.get("result").toString();
            }
        }
        throw new AssertionError("no answer to " + line);
    }

    String io(String line) throws Exception {
        return call("onAsyncIoCallbackResult", line);
    }

    @Test
    public void fileOperations() throws Exception {
        new File(d, "a/b").mkdirs();
        new File(d, "e/f").mkdirs();
        Files.write(new File(d, "a/x").toPath(), "hello".getBytes());
        Files.write(new File(d, "a/b/y").toPath(), new byte[10]);
        // After this setup, a/x holds 5 bytes and a/b/y holds 10 bytes; e and e/f are empty
        // folders.
        assertEquals("true", io("[900,1,'@a/x']"));
        // The second argument is the separator for the first; the answer holds one boolean per
        // path, in order.
        assertEquals("[true,false,true]", io("[901,2,'@a/x|@no|@a','|']"));
        assertEquals("false", io("[902,3,'@a']"));
        assertEquals("true", io("[903,4,'@a']"));
        // 15 is 5 bytes from a/x plus 10 from a/b/y, summed through the sub-folder.
        assertEquals("15", io("[904,5,'@a']"));
        assertEquals("-1", io("[904,6,'@no']"));
        assertEquals("[\"y\"]", io("[905,7,'@a/b']"));
        // an empty folder, and one with empty sub-folders, copies
        assertEquals("true", io("[910,8,'@e/f','@c/f']"));
        assertEquals("true", io("[910,9,'@e','@c/e']"));
        assertTrue(new File(d, "c/f").isDirectory() && new File(d, "c/e/f").isDirectory());
        assertEquals("true", io("[910,10,'@a','@c/a']"));
        assertEquals("\"hello\"", io("[914,11,'@c/a/x']"));
        // The sources are split on "*" and the targets on "#", then paired in order: c/a/x to m/x
        // succeeds, and the missing source to m/z fails.
        assertEquals("[true,false]", io("[909,12,'@c/a/x*@no','@m/x#@m/z','*','#']"));
        assertTrue(new File(d, "m/x").isFile() && !new File(d, "c/a/x").exists());
        assertEquals("true", io("[908,13,'@c/a','@n/o/a']"));
        // Only b/y (10 bytes) is left, because x was moved out of c/a on the step before.
        assertEquals("10", io("[904,14,'@n/o/a']"));
        assertEquals("false", io("[908,15,'@no','@n/p']"));
        assertEquals("true", io("[906,16,'@n']"));
        // A missing path in the list still answers true.
        assertEquals("[true,true]", io("[907,17,'@m+@no','+']"));
        assertFalse(new File(d, "n").exists() || new File(d, "m").exists());
        assertEquals("true", io("[911,18,'@p/q']"));
        assertEquals("false", io("[911,19,'@a/x']"));
        assertEquals("true", io("[912,20,'@r/s/t']"));
        assertEquals(0, new File(d, "r/s/t").length());
        // In Java this text is h\"é\n, which the command's JSON reads as h, a quote, é and a
        // newline; the read below returns them JSON-escaped.
        assertEquals("true", io("[913,21,'@r/s/t','h\\\"é\\n']"));
        assertEquals("\"h\\\"é\\n\"", io("[914,22,'@r/s/t']"));
        assertEquals("false", io("[913,23,'@no/t','x']"));
        // Reading a missing file answers an empty string, not an error.
        assertEquals("\"\"", io("[914,24,'@no']"));
    }

    @Test
    public void downloadSavesTheBodyOrNothing() throws Exception {
        String cb = "onDownloadCallbackResult";
        assertEquals("true", call(cb, "[800,31,'" + url + "/f','@dl/s/f']"));
        assertArrayEquals(blob, Files.readAllBytes(new File(d, "dl/s/f").toPath()));
        assertEquals("false", call(cb, "[800,32,'" + url + "/no','@dl/g']"));
        assertEquals("false", call(cb, "[800,33,'" + url + "/fcut','@dl/h']"));
        // Neither failed download leaves a file, not even the partly received "/fcut" body, so
        // only "s" is left in dl.
        assertArrayEquals(new String[]{"s"}, new File(d, "dl").list());
    }

    @Test
    public void getAnswersStatusAndBody() throws Exception {
        String cb = "onUrlRequestCallbackResult";
        assertEquals("{\"code\":200,\"data\":\"hé\\\"y\"}", call(cb, "[1000,'" + url + "/g',41]"));
        assertEquals("{\"code\":404,\"data\":\"gone\"}", call(cb, "[1000,'" + url + "/no',42]"));
        ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        s.close();
        // The port is bound and released at once, so the request most likely meets a closed port;
        // a failed connection answers code -1 with empty data.
        assertEquals("{\"code\":-1,\"data\":\"\"}", call(cb, "[1000,'http://127.0.0.1:" + s.getLocalPort() + "/g',43]"));
    }

    @Test
    public void postCarriesDataAndType() throws Exception {
        // The server's echo shows that the POST sent both the body and the given type as
        // Content-Type.
        assertEquals("{\"code\":201,\"data\":\"text/x-a|{\\\"k\\\":1}\"}",
                call("onUrlRequestCallbackResult", "[1001,'" + url + "/p','{\\\"k\\\":1}','text/x-a',51]"));
    }
}

/*
 * Runs a trace to the loopback address twice. It checks that each result reaches the Lua handle
 * registered last, and that each trace appends one line to trace.log under the Cocos2d-x writable
 * path.
 */
package com.lanrenia.summer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import kr.talbeto.and.szqy.AppRun;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TracerootSDKTest {

    @Test
    public void eachTraceIsLoggedAndItsResultGoesToTheCurrentLuaListener() throws Exception {
        AppRun.start();
        TracerootSDK.addScriptListener(1);
        // The second registration replaces handle 1, so results must arrive under "2".
        TracerootSDK.addScriptListener(2);
        File log = new File(Cocos2dxHelper.getCocos2dxWritablePath() + "/log/trace.log");

        for (int trace = 1; trace <= 2; trace++) {
            // Cleared so the index lookups below see only this trace's bridge calls.
            Cocos2dxLuaJavaBridge.calls.clear();
            TracerootSDK.traceroot("127.0.0.1");
            AppRun.until(() -> AppRun.lua() != null && !"1".equals(AppRun.lua()));
            assertEquals("2", Cocos2dxLuaJavaBridge.calls.get(Cocos2dxLuaJavaBridge.calls.size() - 1)[0]);
            assertTrue(AppRun.lua(), AppRun.lua().startsWith("1  127.0.0.1 (127.0.0.1)  "));
            // One log line per trace: 1 after the first run and 2 after the second.
            assertEquals(trace, Files.readAllLines(log.toPath()).size());
        }
    }
}

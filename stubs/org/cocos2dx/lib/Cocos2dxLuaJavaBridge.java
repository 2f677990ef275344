/** Stand-in for Cocos2d-x's Lua bridge (not served by any registry): no Lua here, each call is kept in {@link #calls} and printed. */
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxLuaJavaBridge {

    /** {function id or global function name, value}; a release is {"release", id}. */
    public static final List<String[]> calls = Collections.synchronizedList(new ArrayList<String[]>());

    public static int callLuaFunctionWithString(int luaFunctionId, String value) {
        record(String.valueOf(luaFunctionId), value);
        return 0;
    }

    public static int releaseLuaFunction(int luaFunctionId) {
        record("release", String.valueOf(luaFunctionId));
        return 0;
    }

    public static int callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        record(luaFunctionName, value);
        return 0;
    }

    private static void record(String target, String value) {
        calls.add(new String[] {target, value});
        System.out.println("Lua <- " + target + ": " + value);
    }
}

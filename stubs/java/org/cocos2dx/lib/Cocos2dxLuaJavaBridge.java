// Stand-in for the cocos2d-x Lua bridge: there is no Lua engine here, so each call is printed
// as one line "LUA <function> <argument>" to show what the game's Lua would receive.
package org.cocos2dx.lib;

public class Cocos2dxLuaJavaBridge {

    public static void callLuaGlobalFunctionWithString(String luaFunctionName, String value) {
        System.out.println("LUA " + luaFunctionName + " " + value);
    }
}

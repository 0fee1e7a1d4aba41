/*
 * Loads a native library at class load and exposes native key and IV byte getters.
 */
package com.ixriza.sdk.common.manager;

public class SecurityManager {
	static {
        System.loadLibrary("OneMTSDK");
    }
	
    public native static byte[] getEncryDesKey();
    public native static byte[] getEncryDesIv();
}

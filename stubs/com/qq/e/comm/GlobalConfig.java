// Stand-in for the com.qq.e SDK's global settings (outside code, not in the tree).
package com.qq.e.comm;

public final class GlobalConfig {

    public static boolean debugMode;
}

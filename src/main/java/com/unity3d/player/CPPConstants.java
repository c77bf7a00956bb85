/*
 * Fixed player build values: a product version string and two flags for debug mode and development
 * player, both false.
 */
package com.unity3d.player;

public class CPPConstants {
    static final String UNITY_PRODUCT_VERSION = "4.3.1f";
    static final boolean UNITY_DEBUG_MODE = false;
    static final boolean UNITY_DEVELOPMENT_PLAYER = false;
    
}

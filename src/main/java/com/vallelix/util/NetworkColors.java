/*
 * Holds fixed ARGB brand colours in one eagerly created singleton. The Kotlin helpers read it
 * through getInstance, and each getter returns a constant, so every screen sees the same values.
 */
package com.vallelix.util;

/**
 * The network's branding colours (ARGB), shared by every screen; these are the default brand.
 */
public class NetworkColors {

    private static final NetworkColors INSTANCE = new NetworkColors();

    /**
     * Hex literals such as 0xFF1E3A5F are valid Java ints: the leading FF is the alpha byte,
     * making the colour fully opaque.
     */
    private final int toolbarBgColor = 0xFF1E3A5F;
    private final int toolbarFgColor = 0xFFFFFFFF;
    private final int networkButtonColor = 0xFF1E3A5F;
    private final int networkLinkColor = 0xFF1976D2;
    private final int defaultPrimaryTextColor = 0xFF212121;

    public static NetworkColors getInstance() {
        return INSTANCE;
    }

    public int getToolbarBgColor() {
        return toolbarBgColor;
    }

    public int getToolbarFgColor() {
        return toolbarFgColor;
    }

    public int getNetworkButtonColor() {
        return networkButtonColor;
    }

    public int getNetworkLinkColor() {
        return networkLinkColor;
    }

    public int getDefaultPrimaryTextColor() {
        return defaultPrimaryTextColor;
    }
}

/*
 * Process-wide single instance of the BXiPuSDK subclass; the private constructor forces callers
 * through getInstance.
 */
package com.valtavo.msdk;

public class XiPuSDK extends BXiPuSDK {

    /**
     * Equal to Android's sensor-landscape and sensor-portrait orientation values;
     * BuildConfig.SCREEN_TYPE is 6.
     */
    public static final int SENSOR_LANDSCAPE = 6;
    public static final int SENSOR_PORTRAIT = 7;
    private static final String TAG = XiPuSDK.class.getName();

    private static XiPuSDK kwSDK = null;

    private XiPuSDK() {
    }

    /**
     * Builds the instance on the first call and hands back that same object afterwards.
     */
    public static XiPuSDK getInstance() {
        if (kwSDK == null) {
            kwSDK = new XiPuSDK();
        }
        return kwSDK;
    }
}

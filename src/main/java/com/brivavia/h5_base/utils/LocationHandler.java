/*
 * Forwards each location from the Baidu location listener to one optional handler, and updates
 * that arrive while none is set are dropped.
 */
package com.brivavia.h5_base.utils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;

/**
 * 百度定位回调，转发给 OnLocationReceiveHandler
 */
public class LocationHandler extends BDAbstractLocationListener {
    private OnLocationReceiveHandler onLocationReceiveHandler;

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        if (onLocationReceiveHandler != null) {
            onLocationReceiveHandler.onReceive(bdLocation);
        }
    }

    /**
     * Replaces any earlier handler; passing null stops forwarding.
     */
    public void setOnLocationReceiveHandler(OnLocationReceiveHandler onLocationReceiveHandler) {
        this.onLocationReceiveHandler = onLocationReceiveHandler;
    }

    public interface OnLocationReceiveHandler{
        void onReceive(BDLocation bdLocation);
    }
}

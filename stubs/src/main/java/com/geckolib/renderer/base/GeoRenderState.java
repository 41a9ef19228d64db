// Stand-in for GeckoLib's GeoRenderState (host stand-in; see README): a render state that carries GeckoLib data.
package com.geckolib.renderer.base;

import com.geckolib.constant.dataticket.DataTicket;

import java.util.Map;

public interface GeoRenderState {
    <D> void addGeckolibData(DataTicket<D> ticket, D value);

    Map<DataTicket<?>, Object> getDataMap();
}

// Stand-in for com.baidu.mapapi.map.BaiduMap (Baidu map SDK): the centre and markers that its
// MapView draws.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    private final MapView view;
    LatLng center;
    final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapStatus(MapStatusUpdate update) {
        center = update.target;
        view.invalidate();
    }

    /**
     * Returns nothing here, unlike the Baidu SDK, where addOverlay returns the Overlay it adds.
     */
    public void addOverlay(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }
}

// Stand-in for com.baidu.mapapi.map.MapStatusUpdate (Baidu map SDK): a change of the map centre.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}

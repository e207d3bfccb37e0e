/*
 * Shows one place on a Baidu map. The intent supplies title, address, hours and a LAT/LON pair as
 * strings; the text views show them, and a marker goes on the point when it parses. The activity's
 * resume, pause and destroy calls are forwarded to the MapView.
 */
package com.lorvadex.ofilmbao.ui;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;

/** 商家位置：在地图上标出商家，并显示名称、地址和营业时间 */
public class MapActivity extends BaseActivity {

	private MapView mapView;
	private TextView titleTv, addressTv, timeTv;
	private String title, address, time;
	private LatLng latLng;

	@Override
	public void getIntentExtra(Intent intent) {
		title = intent.getStringExtra("TITLE");
		address = intent.getStringExtra("ADDRESS");
		time = intent.getStringExtra("TIME");
		try {
			// Both extras are strings; a missing or non-numeric one makes parseDouble throw, which
			// leaves latLng null, so no marker is drawn and the map is not moved.
			latLng = new LatLng(Double.parseDouble(intent.getStringExtra("LAT")), Double.parseDouble(intent.getStringExtra("LON")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void preCreate() {
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_map);
		// Reads title, so getIntentExtra must have run before this.
		setPagerTitle(title);
	}

	@Override
	public void findView() {
		mapView = (MapView) findViewById(R.id.mv_map);
		titleTv = (TextView) findViewById(R.id.tv_map_title);
		addressTv = (TextView) findViewById(R.id.tv_map_address);
		timeTv = (TextView) findViewById(R.id.tv_map_time);
	}

	@Override
	public void setListener() {
	}

	@Override
	public void underCreate() {
		titleTv.setText(title);
		addressTv.setText(address);
		timeTv.setText(getString(R.string.business_hours) + time);
		// Centers the map on the point first, then adds a marker titled like the header.
		if (latLng != null) {
			mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
			mapView.getMap().addOverlay(new MarkerOptions().position(latLng).title(title));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}

/*
 * Plays one video stream in a VideoView as soon as the screen is built, and shows a toast in place
 * of the default error handling when playback fails.
 */
package com.lorvadex.ofilmbao.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.widget.VideoView;

import com.lorvadex.ofilmbao.R;
import com.lorvadex.ofilmbao.base.BaseActivity;
import com.lorvadex.ofilmbao.http.HttpUrl;
import com.lorvadex.ofilmbao.utils.ToastUtils;

/** 监控实时画面：播放监控设备的视频流，地址由设置 ofilmbao.monitor 给出 */
public class VideoActivity extends BaseActivity {

	/**
	 * Read once when the class loads; setting the property afterwards does not change this value.
	 */
	public static final String MONITOR_URL = System.getProperty("ofilmbao.monitor", HttpUrl.HOST_DOMAIN + "/uploads/monitor.mp4");

	private VideoView videoView;

	@Override
	public void preCreate() {
	}

	@Override
	public void setLayout() {
		setContentView(R.layout.activity_video);
		setPagerTitle("监控");
	}

	@Override
	public void findView() {
		videoView = (VideoView) findViewById(R.id.vv_monitor);
	}

	@Override
	public void setListener() {
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				ToastUtils.getInstance().showToast(getString(R.string.tips_err_play_vedio));
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and does not call a completion listener.
				return true;
			}
		});
	}

	@Override
	public void underCreate() {
		videoView.setVideoURI(Uri.parse(MONITOR_URL));
		videoView.start();
	}
}

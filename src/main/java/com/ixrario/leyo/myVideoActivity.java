package com.ixrario.leyo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * 播放extra "urlAddr"指定的视频。
 */
public class myVideoActivity extends Activity {

	private VideoView mVideoView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String urlAddr = getIntent() == null ? null : getIntent().getStringExtra("urlAddr");
		if (urlAddr == null || urlAddr.length() == 0) {
			Util.WriteLog("debug", "myVideoActivity: no urlAddr");
			finish();
			return;
		}
		Util.WriteLog("debug", "myVideoActivity play:" + urlAddr);

		mVideoView = new VideoView(this);
		mVideoView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setContentView(mVideoView);

		MediaController mediaController = new MediaController(this);
		mediaController.setAnchorView(mVideoView);
		mVideoView.setMediaController(mediaController);
		mVideoView.setVideoURI(Uri.parse(urlAddr));
		mVideoView.requestFocus();
		mVideoView.start();
	}

	@Override
	protected void onDestroy() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
		}
		super.onDestroy();
	}
}

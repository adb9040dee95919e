/*
 * Activity that plays the video at the intent's "urlAddr" extra in a VideoView with standard media
 * controls, starting playback at once.
 */
package com.ixrario.leyo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

//播放extra "urlAddr"指定的视频
public class myVideoActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String urlAddr = getIntent().getStringExtra("urlAddr");
		// Without the extra there is nothing to play, so the activity closes immediately.
		if (urlAddr == null) {
			finish();
			return;
		}
		VideoView videoView = new VideoView(this);
		setContentView(videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(urlAddr));
		videoView.start();
	}
}

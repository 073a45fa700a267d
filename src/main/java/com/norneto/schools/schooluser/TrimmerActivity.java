/*
 * Lets the user trim a video whose path arrives in the EXTRA_VIDEO_PATH intent extra, and returns
 * the trimmed file to the caller as the result intent's data. The trimmer view calls back into
 * this activity. onTrimStarted shows a non-cancelable progress dialog, and getResult, cancelAction
 * and onError close it again.
 */
package com.norneto.schools.schooluser;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.norneto.schools.R;
import com.norneto.schools.parent.context.AppContext;

import life.knowledge4.videotrimmer.K4LVideoTrimmer;
import life.knowledge4.videotrimmer.interfaces.OnK4LVideoListener;
import life.knowledge4.videotrimmer.interfaces.OnTrimVideoListener;

public class TrimmerActivity extends AppCompatActivity implements OnTrimVideoListener, OnK4LVideoListener {

	private static final int MAX_RECORDING_DURATION = 45;

	private ProgressDialog mProgressDialog;
	private K4LVideoTrimmer mVideoTrimmer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trimmer);
		final Intent extraIntent = getIntent();
		Uri videoURI = null;

		if (extraIntent != null) {
			// Get direct reference to Video path
			videoURI = Uri.parse(extraIntent.getStringExtra("EXTRA_VIDEO_PATH"));
		}

		// Prepare Progress Dialog
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setMessage(getString(R.string.trimming_progress));

		// Prepare Video Trimming
		mVideoTrimmer = ((K4LVideoTrimmer) findViewById(R.id.timeLine));
		if (mVideoTrimmer != null) {
			mVideoTrimmer.setMaxDuration(MAX_RECORDING_DURATION);
			mVideoTrimmer.setOnTrimVideoListener(this);
			mVideoTrimmer.setOnK4LVideoListener(this);
			mVideoTrimmer.setVideoURI(videoURI);
			mVideoTrimmer.setVideoInformationVisibility(true);
		}
	}

	@Override
	public void onTrimStarted() {
		mProgressDialog.show();
	}

	@Override
	public void getResult(final Uri uri) {
		mProgressDialog.cancel();

		// Only the path of the returned URI is kept and prefixed with file:. For example, a path
		// of /storage/clip.mp4 becomes file:/storage/clip.mp4.
		Uri videoURI = Uri.parse("file:" + uri.getPath());

		// Adding Video to the result with given videoURI
		Intent videoIntent = new Intent();
		videoIntent.setData(videoURI);
		setResult(RESULT_OK, videoIntent);
		finish();
	}

	@Override
	public void cancelAction() {
		mProgressDialog.cancel();
		// No result is set on this path, so the caller receives RESULT_CANCELED.
		mVideoTrimmer.destroy();
		finish();
	}

	@Override
	public void onError(final String message) {
		mProgressDialog.cancel();

		// runOnUiThread puts the popup on the UI thread, whichever thread reports the error.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AppContext.shortTermPopup(message);
			}
		});
	}

	@Override
	public void onVideoPrepared() {
	}
}

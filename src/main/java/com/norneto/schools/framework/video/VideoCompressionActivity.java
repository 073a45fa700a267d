package com.norneto.schools.framework.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The compression step that VideoSourceMenuHandler opens by name after trimming: it hands back,
 * as the result data, the video it was given. No video codec runs on this host, so the trimmed
 * file goes on to the Add Video page as it is.
 */
public class VideoCompressionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().setData(getIntent().getData()));
        finish();
    }
}

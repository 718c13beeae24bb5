package com.syvenia.vsocial;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows only the videochat layout and has no behavior of its own.
 */
public class VideoChat extends Activity {
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videochat);
    }
}

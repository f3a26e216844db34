// Stand-in for the YouTube player activity (com.keyes.youtube): it shows which video it was asked
// to play (the id after ytv://). Nothing is fetched from a network.
package com.keyes.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OpenYouTubePlayerActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Video " + getIntent().getData().getHost());
		setContentView(text);
	}
}

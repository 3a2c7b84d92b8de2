package selnobex.BoucingBallAndroid;

import android.widget.TextView;

// The app's log on screen: each message becomes a new line below the text of the view.
public class Logger {
	private TextView textview;

	public Logger(TextView textview_) {
		textview = textview_;
	}

	// rcvThread logs from its own thread, so the change is handed to the UI thread.
	public void log(String message) {
		textview.post(() -> textview.append("\n" + message));
	}
}

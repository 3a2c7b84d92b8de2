package selnobex.BoucingBallAndroid;

import android.widget.TextView;

public class Logger {
	private TextView textview;

	public Logger(TextView textview_) {
		textview = textview_;
	}

	// Each message is a new line; it comes from other threads too, so the UI thread adds it.
	public void log(String message) {
		textview.post(() -> textview.append("\n" + message));
	}
}

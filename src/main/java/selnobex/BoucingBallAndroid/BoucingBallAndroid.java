/*
 * Remote-control screen that opens a TCP connection to a server and sends short text commands over
 * it. The first button connects on a background thread and starts rcvThread on the same socket to
 * read replies. The next four buttons write fixed commands to the shared output stream. The last
 * button sends the end marker, then closes the socket and interrupts the receiver. The socket and
 * out fields are set by the connect thread and read by later clicks, so sending works only after a
 * connect has succeeded.
 */
package selnobex.BoucingBallAndroid;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.Socket;

public class BoucingBallAndroid extends Activity implements View.OnClickListener {

	private String server = "192.168.0.2";
	private int port = 8000;

	private TextView textview1;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	public Logger logger;
	private Socket socket;
	private OutputStream out;
	private Thread rcvThread;
	
    /**
     * These two marker bytes, '}' then '{', must match the pair rcvThread checks for at the start
     * of a read.
     */
    final char magic1 = '}';
    final char magic2 = '{';

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The launching Intent's extra "server", when given, points the app at another host.
		if (getIntent().hasExtra("server")) {
			server = getIntent().getStringExtra("server");
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		textview1 = findViewById(R.id.textView1);
		textview1.setText("TCPThreadAndroid");
		button1 = findViewById(R.id.button1);
		button1.setOnClickListener(this);
		button2 = findViewById(R.id.button2);
		button2.setOnClickListener(this);
		button3 = findViewById(R.id.button3);
		button3.setOnClickListener(this);
		button4 = findViewById(R.id.button4);
		button4.setOnClickListener(this);
		button5 = findViewById(R.id.button5);
		button5.setOnClickListener(this);
		button6 = findViewById(R.id.button6);
		button6.setOnClickListener(this);
		logger = new Logger(textview1);
	}

	@Override
	public void onClick(View v) {
		if (v == button1) {
			// Android allows no network I/O on the UI thread.
			new Thread(() -> {
				try {
					socket = new Socket(server, port);
					out = socket.getOutputStream();
					logger.log("Connected");
					// The receiver reads from this same socket, so closing it under button6 also
					// makes a blocked read throw and end the loop.
					rcvThread = new Thread(new rcvThread(logger, socket));
					rcvThread.start();
					logger.log("rcvThread started");
				} catch (Exception e) {
					logger.log("fail connect");
				}
			}).start();
		}
		if (v == button6) {
			// The marker goes out while the socket is still open; if out was never set, the
			// failure is only logged and closing still runs.
			exitFromRunLoop();
			try {
				socket.close();
				socket = null;
				logger.log("closed");
				rcvThread.interrupt();
				rcvThread = null;
			} catch (Exception e) {
				logger.log("fail close");
			}
		}
		if (v == button2) {
			try {
				// Commands carry no terminator or length prefix, so the server gets only the raw
				// bytes, for example two bytes for "up".
				byte[] w = "up".getBytes("UTF8");
				out.write(w);
				out.flush();
			} catch (Exception e) {
				logger.log("send fail");
				e.printStackTrace();
			}
		}
		if (v == button3) {
			try {
				byte[] w = "down".getBytes("UTF8");
				out.write(w);
				out.flush();
			} catch (Exception e) {
				logger.log("send fail");
				e.printStackTrace();
			}
		}
		if (v == button4) {
			try {
				byte[] w = "start".getBytes("UTF8");
				out.write(w);
				out.flush();
			} catch (Exception e) {
				logger.log("send fail");
				e.printStackTrace();
			}
		}
		if (v == button5) {
			try {
				byte[] w = "stop".getBytes("UTF8");
				out.write(w);
				out.flush();
			} catch (Exception e) {
				logger.log("send fail");
				e.printStackTrace();
			}
		}
	}

	// Sends the end marker that makes the receive loop stop
	void exitFromRunLoop() {
		try {
			// Casting each char keeps its low byte, which for these ASCII characters equals their
			// UTF-8 encoding.
			byte[] w = { (byte) magic1, (byte) magic2 };
			out.write(w);
			out.flush();
		} catch (Exception e) {
			logger.log("send fail");
			e.printStackTrace();
		}
	}
}

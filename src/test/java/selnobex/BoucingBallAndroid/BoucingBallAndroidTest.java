package selnobex.BoucingBallAndroid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoucingBallAndroidTest {
	private ServerSocket server;
	private BoucingBallAndroid activity;

	@Before
	public void setUp() throws Exception {
		server = new ServerSocket(8000, 5, InetAddress.getLoopbackAddress());
		// The 5-second accept timeout makes a missing connection fail the test instead of hanging
		// it.
		server.setSoTimeout(5000);
		Intent launch = new Intent().putExtra("server", "127.0.0.1");
		activity = Robolectric.buildActivity(BoucingBallAndroid.class, launch).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private void click(int id) {
		activity.findViewById(id).performClick();
	}

	private Socket connect() throws Exception {
		// Waiting for "rcvThread started" means the receive thread is running before any test
		// writes to the peer.
		click(R.id.button1);
		Socket peer = server.accept();
		peer.setSoTimeout(5000);
		assertLogEndsWith("rcvThread started");
		return peer;
	}

	// Runs the main looper, where Logger posts its lines, until the log ends with the tail.
	private void assertLogEndsWith(String tail) throws Exception {
		// Polls at most 50 times with 100 ms sleeps, about 5 seconds. The final assertEquals then
		// shows the mismatch, and it throws if the log is shorter than the tail.
		for (int i = 0; i < 50 && !text(R.id.textView1).endsWith(tail); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		String log = text(R.id.textView1);
		assertEquals(tail, log.substring(log.length() - tail.length()));
	}

	@Test
	public void launchShowsLogAndButtons() {
		String words = "";
		for (int id : new int[] { R.id.textView1, R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5, R.id.button6 }) {
			words += text(id) + " ";
		}
		// The trailing space comes from the loop appending one after each of the seven texts.
		assertEquals("TCPThreadAndroid Connect Up Down Start Stop Close ", words);
	}

	@Test
	public void connectLogsConnectedElseFailConnect() throws Exception {
		Socket peer = connect();
		assertLogEndsWith("\nConnected\nrcvThread started");
		server.close();
		click(R.id.button1);
		assertLogEndsWith("started\nfail connect");
		peer.close();
	}

	@Test
	public void buttonsSendTheirCommandsInOrder() throws Exception {
		Socket peer = connect();
		click(R.id.button2);
		click(R.id.button3);
		click(R.id.button4);
		click(R.id.button5);
		// readNBytes blocks until 15 bytes arrive: "up", "down", "start" and "stop" are 2+4+5+4
		// bytes, sent with no separators.
		assertEquals("updownstartstop", new String(peer.getInputStream().readNBytes(15)));
	}

	@Test
	public void receivedTextIsLoggedUntilMarkerOrServerClose() throws Exception {
		Socket peer = connect();
		peer.getOutputStream().write("ball".getBytes());
		assertLogEndsWith("started\nball");
		peer.getOutputStream().write("}{".getBytes());
		assertLogEndsWith("ball\n}{\nRUN LOOP EXITED");
		connect().close();
		assertLogEndsWith("started\nRUN LOOP EXITED");
		peer = connect();
		// Linger zero makes close send a reset instead of a normal end of stream, a second way the
		// receive loop is expected to exit.
		peer.setSoLinger(true, 0);
		peer.close();
		assertLogEndsWith("started\nRUN LOOP EXITED");
	}

	@Test
	public void closeSendsMarkerThenSendFails() throws Exception {
		click(R.id.button2);
		click(R.id.button6);
		assertLogEndsWith("fail\nsend fail\nfail close");
		Socket peer = connect();
		peer.getOutputStream().write("}{".getBytes());
		assertLogEndsWith("EXITED");
		click(R.id.button6);
		assertEquals("}{", new String(peer.getInputStream().readNBytes(2)));
		assertLogEndsWith("EXITED\nclosed");
		click(R.id.button2);
		assertLogEndsWith("closed\nsend fail");
	}
}

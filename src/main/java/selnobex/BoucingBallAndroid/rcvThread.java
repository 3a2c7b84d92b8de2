/*
 * Reads replies from the connected socket on its own thread and passes each chunk to the logger.
 * It stops when the stream ends, a read fails, or a chunk begins with the '}' '{' marker.
 */
package selnobex.BoucingBallAndroid;

import java.io.IOException;
import java.net.Socket;

public class rcvThread implements Runnable {
	private Logger logger;
	private Socket socket;
	private int flag;
	private final int sizeBuf = 32;
	final char magic1 = '}';
	final char magic2 = '{';

	public rcvThread(Logger logger_, Socket soc_) {
		logger = logger_;
		flag = 1;
		socket = soc_;
	}

	@Override
	public void run() {
		while (flag == 1) {
			byte[] buffer = new byte[sizeBuf];
			int size;
			String message;
			try {
				// Each read takes at most 32 bytes, so a longer reply is logged as several
				// messages.
				size = socket.getInputStream().read(buffer);
				if (size < 0) {
					flag = 0;
					continue;
				}
				message = new String(buffer, 0, size, "UTF-8");
				// the end marker received back stops the loop
				if (buffer[0] == magic1 && buffer[1] == magic2) {
					flag = 0;
				}
				logger.log(message);
			} catch (IOException e1) {
				e1.printStackTrace();
				flag = 0;
			}
		}
		logger.log("RUN LOOP EXITED");
	}
}

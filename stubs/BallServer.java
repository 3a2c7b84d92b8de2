// A plain stand-in for the bouncing-ball program, to try the app on this machine: it listens on
// port 8000, prints each chunk that a connection sends and writes it back to the sender.
// Run: java stubs/BallServer.java
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class BallServer {
	public static void main(String[] args) throws IOException {
		ServerSocket server = new ServerSocket(8000);
		while (true) {
			Socket socket = server.accept();
			new Thread(() -> {
				try (socket) {
					byte[] buffer = new byte[32];
					for (int size; (size = socket.getInputStream().read(buffer)) >= 0;) {
						System.out.println(new String(buffer, 0, size, "UTF-8"));
						socket.getOutputStream().write(buffer, 0, size);
					}
				} catch (IOException e) {
					System.out.println(e);
				}
			}).start();
		}
	}
}

package app.printer.util;

import java.net.DatagramSocket;

public class SocketUtils {

	/**
	 * Closes the socket. A null socket and errors while closing are ignored.
	 */
	public static void closeQuietly(DatagramSocket socket) {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception e) {
			Logger.log("close socket failed");
		}
	}

}

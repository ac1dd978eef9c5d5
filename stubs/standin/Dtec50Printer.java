// Stand-in for the DTEC50 fiscal cash register (a device): listens on UDP 127.0.0.1:5010, checks each
// frame's checksum, prints each command as one line and answers with a reply frame that carries its
// six status bytes. Run it as a program (args: six status bytes in hex) or start it in-process.
package standin;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class Dtec50Printer implements Runnable {
	public static final int PORT = 5010;
	private static final Charset GREEK = Charset.forName("ISO-8859-7");

	/** Status bytes of every reply: byte 5 bit 7 makes the client report -6, byte 1 bit 1 makes it report -7. */
	public final byte[] status = new byte[6];
	/** Each command received, as printed: code and arguments. */
	public final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
	private final DatagramSocket socket;

	public Dtec50Printer() throws Exception {
		socket = new DatagramSocket(PORT, InetAddress.getByName("127.0.0.1"));
	}

	public static void main(String[] args) throws Exception {
		Dtec50Printer printer = new Dtec50Printer();
		for (int i = 0; i < args.length && i < 6; i++) {
			printer.status[i] = (byte) Integer.parseInt(args[i], 16);
		}
		System.out.println("DTEC50 stand-in listening on 127.0.0.1:" + PORT);
		printer.run();
	}

	public Dtec50Printer start() {
		Thread t = new Thread(this, "dtec50-standin");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() {
		socket.close();
	}

	public void run() {
		byte[] buf = new byte[1024];
		while (!socket.isClosed()) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				socket.receive(p);
				byte[] reply = answer(p.getData(), p.getLength());
				if (reply != null) {
					socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
				}
			} catch (Exception e) {
				if (!socket.isClosed()) {
					e.printStackTrace();
				}
			}
		}
	}

	/** Reads a frame 01 len seq cmd args 05 bcc(4) 03; returns the reply, or null for a bad frame. */
	byte[] answer(byte[] f, int n) {
		if (n < 10 || f[0] != 0x01 || f[n - 6] != 0x05 || f[n - 1] != 0x03 || !Arrays.equals(Arrays.copyOfRange(f, n - 5, n - 1), bcc(f, n - 6))) {
			System.out.println("bad frame or checksum, " + n + " bytes: not answered");
			return null;
		}
		String line = String.format("0x%02X %s", f[3] & 0xFF, new String(f, 4, n - 10, GREEK));
		commands.add(line);
		System.out.println(line);
		byte[] data = f[3] == 0x34 || f[3] == (byte) 0x9D ? new byte[] {'P'} : new byte[0];
		byte[] r = new byte[data.length + 17];
		r[0] = 0x01;
		r[1] = (byte) (data.length + 36);
		r[2] = f[2];
		r[3] = f[3];
		System.arraycopy(data, 0, r, 4, data.length);
		int i = 4 + data.length;
		r[i] = 0x04;
		System.arraycopy(status, 0, r, i + 1, 6);
		r[i + 7] = 0x05;
		System.arraycopy(bcc(r, i + 7), 0, r, i + 8, 4);
		r[i + 12] = 0x03;
		return r;
	}

	/** The checksum of bytes 1..end (inclusive): 4 hex digits, each sent as 0x30 + digit. */
	static byte[] bcc(byte[] f, int end) {
		int sum = 0;
		for (int i = 1; i <= end; i++) {
			sum += f[i] & 0xFF;
		}
		byte[] digits = new byte[4];
		for (int d = 0; d < 4; d++) {
			digits[d] = (byte) (0x30 + ((sum >> (12 - 4 * d)) & 0xF));
		}
		return digits;
	}
}

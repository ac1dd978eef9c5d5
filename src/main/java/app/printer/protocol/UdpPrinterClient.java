/*
 * Sends one printer command over UDP and maps the reply to the result codes listed on the class.
 * sendCommand runs the round trip: buildFrame builds a checksummed frame, send posts it to port
 * 5010, receive waits for a reply, and parseResponse checks the reply, reports its status bytes to
 * the listener and picks the result.
 */
package app.printer.protocol;

import app.printer.transport.PrinterTransport;
import app.printer.util.Logger;
import app.printer.util.SocketUtils;
import app.printer.util.TextUtils;

import com.telrinix.crvsdk.listener.StatusChangeListener;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.Charset;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 返回值定义<br>
 * 成功 0<br>
 * 异常或命令失败 -1<br>
 * 校验失败 -3<br>
 * 无应答 -4<br>
 * 状态字节5第7位置位 -6<br>
 * 状态字节1第1位置位 -7<br>
 */

public class UdpPrinterClient extends CommandCodes implements PrinterTransport {

	
	// udp socket
	public DatagramSocket socket;

	public InetAddress address;

	// 回调
	public StatusChangeListener listener;

	// 最大1024的字节;
	public byte[] buffer = new byte[1024];

	public AtomicInteger sequence = new AtomicInteger(0x20);

	public UdpPrinterClient(String ip, StatusChangeListener listener) {
		try {
			this.address = InetAddress.getByName(ip);
			socket = new DatagramSocket();
			// Each blocking socket.receive gives up after three seconds.
			socket.setSoTimeout(3000);
			this.listener = listener;
		} catch (Exception e) {
			e.printStackTrace();
			Logger.log("init datagramSocket failed");
			// If the address cannot be resolved, socket stays null, so send does nothing and
			// sendCommand yields -4.
			close();
		}
	}

	/**
	 * 收数据, 超时两次返回 null
	 */
	public final byte[] receive() {
		if (socket == null) {
			return null;
		}

		AtomicInteger timeouts = new AtomicInteger();

		while (true) {
			DatagramPacket packet = newPacket(buffer);
			try {
				socket.receive(packet);
			} catch (IOException e) {
				if (timeouts.incrementAndGet() > 1) {
					return null;
				}
				continue;
			}

			int len = packet.getLength();

			// 跳过空包, 0x16 单字节包和短包
			if (len > 0 && (len != 1 || packet.getData()[0] != 0x16) && len > 16) {
				// Only datagrams over 16 bytes are returned, copied out because buffer is reused.
				// Shorter ones are skipped without counting as a failure.
				byte[] data = new byte[len];
				System.arraycopy(packet.getData(), packet.getOffset(), data, 0, len);
				return data;
			}
		}

	}

	/**
	 * 组装帧
	 */
	public byte[] buildFrame(byte command, String args) {

		byte[] argsb = args.getBytes(Charset.forName("ISO-8859-7"));
		int argsLen = argsb.length;

		// 10位是固定的包括 0x01 len seq command bcc 0x05 end.
		int commandlen = argsLen + 10;

		// Layout: 0x01, length byte argsLen+36, sequence, command, args, 0x05, four checksum
		// bytes, 0x03.
		byte[] frame = new byte[commandlen];

		{
			int count = 0;
			frame[count++] = 0x01;

			frame[count++] = (byte) (argsLen + 36);

			// Sequence values cycle from 0x20 to 0x7F.
			if (sequence.get() > 127)
				sequence.set(0x20);

			frame[count++] = (byte) sequence.getAndIncrement();

			frame[count++] = command;

			System.arraycopy(argsb, 0, frame, count, argsLen);

			count = count + argsLen;

			frame[count] = 0x05;

			int pos = count + 1;

			// The checksum is the unsigned sum from the length byte through 0x05. For command 0x26
			// with no args and sequence 0x20 it is 0x24+0x20+0x26+0x05 = 0x6F, padded to 006f.
			int bcc = 0;
			for (int i = 1; i < pos; i++) {// 去掉头 0x01, 含 0x05
				bcc += toUnsigned(frame[i]);
			}

			String hex = TextUtils.padLeft(Integer.toHexString(bcc), 4);

			for (int a = 0; a < 4; a++) {// 每位十六进制数转成 0x3X
				char digit = hex.charAt(a);
				// Each hex digit d becomes the byte 0x30+d, so 006f is sent as 0x30 0x30 0x36
				// 0x3F.
				int encoded = '0' == digit ? 0x30 : Integer.parseInt("3" + digit, 16);
				frame[pos++] = (byte) encoded;
			}
			frame[pos] = 0x03;
		}

		return frame;
	}

	public final void send(byte[] data) throws Exception {
		if (socket != null) {
			socket.send(newPacket(data));
		}
	}

	public final DatagramPacket newPacket(byte[] buffer) {
		return new DatagramPacket(buffer, buffer.length, address, 5010);
	}

	public final String decodeText(byte[] data) {
		return data == null ? null : new String(data, Charset.forName("ISO-8859-7"));
	}

	/**
	 * 发送命令
	 */
	public int sendCommand(byte cmnd, String args) {
		int result = -1;
		try {
			send(buildFrame(cmnd, args));
			byte[] reply = receive();
			result = parseResponse(reply);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * 校验应答中 index + 8 处的4位校验码
	 */
	public final boolean verifyChecksum(int bcc, byte[] buffer, int index) {
		byte[] received = new byte[4];

		// The reply runs from index as the 0x04 separator, six status bytes, one more byte, then
		// the four checksum bytes compared here.
		System.arraycopy(buffer, index + 8, received, 0, 4);

		String hex = TextUtils.padLeft(Integer.toHexString(bcc), 4); // 伪补零操作

		for (int j = 0; j < 4; j++) {

			char digit = hex.charAt(j);

			int encoded = '0' == digit ? 0x30 : Integer.parseInt("3" + digit, 16);

			if ((byte) encoded != received[j]) {
				return false;
			}
		}

		return true;
	}

	public void close() {
		buffer = null;
		SocketUtils.closeQuietly(socket);
	}

	/**
	 * 解析返回数据
	 */
	public final int parseResponse(byte[] data) {
		if (data == null) {
			return -4;
		} else {
			int bcc = 0;
			int index = -1;

			byte tempByte;

			// bcc sums the bytes after the first, through the first 0x05 at position 5 or later.
			// index is the last 0x04 seen before that point.
			for (int i = 0, len = data.length; i < len; i++) {
				tempByte = data[i];

				if (i > 0) {
					bcc += toUnsigned(tempByte);
				}

				if (i >= 5) {
					if (tempByte == 0x04)
						index = i;
					if (tempByte == 0x05) {
						break;
					}
				}
			}

			byte[] bufferData = null;

			if (data.length <= 4) {
				return -1;
			}

			// A 0x04 at position 4 means an empty data field. Otherwise the data runs from
			// position 4 to just before index.
			if (data[4] == 0x04) {// 表示为空
				index = 4;
			} else if (index < 5) {
				return -1;
			} else {
				bufferData = new byte[(index - 4)];

				System.arraycopy(data, 4, bufferData, 0, bufferData.length);

				Logger.log("data is " + decodeText(bufferData));
			}

			// 状态6字节和4位校验码须在包内
			if (data.length < index + 12) {
				return -1;
			}

			byte[] stateArray = new byte[6];// 状态

			System.arraycopy(data, index + 1, stateArray, 0, stateArray.length);

			// 通知回调
			if (listener != null) {
				// The listener gets the status bytes even when the checksum check that follows
				// fails.
				listener.onStatusChange(stateArray);
			}

			// check checksum
			boolean checked = verifyChecksum(bcc, data, index);

			Logger.log("check bcc result " + checked);

			if (checked) {
				if (data[3] != CMD_0x7D) {
					if (((toUnsigned(stateArray[5]) >> 7) & 1) == 1) {
						Logger.log("errorCode is " + toUnsigned(stateArray[3]));
						return -6;
					}
					if (((toUnsigned(stateArray[1]) >> 1) & 1) == 1) {
						return -7;
					}
				}
				// With empty data, decodeText returns null, which never equals P, so these two
				// commands then return -1.
				if ((data[3] == CMD_0x34 || data[3] == CMD_0x9D) && !"P".equals(decodeText(bufferData))) {// 0x34 和 0x9D 命令须返回 P
					return -1;
				}
				return 0;
			}
			return -3;
		}
	}

	public final int toUnsigned(byte data) {
		// For example, (byte) 0x97 is -105 and becomes 151.
		return data < 0 ? data + 256 : data;
	}

	

}

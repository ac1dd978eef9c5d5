package app.printer.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Dtec50Printer;

@RunWith(RobolectricTestRunner.class)
public class UdpPrinterClientTest {
	private Dtec50Printer printer;

	@After
	public void tearDown() {
		if (printer != null) {
			printer.close();
		}
	}

	@Test
	public void commandReachesPrinterAndReplyIsRead() throws Exception {
		printer = new Dtec50Printer().start();
		UdpPrinterClient client = new UdpPrinterClient("127.0.0.1", null);
		assertEquals(0, client.sendCommand(CommandCodes.CMD_0x5A, "X"));
		assertEquals(0, client.sendCommand(CommandCodes.CMD_0x34, "0,1.00,"));
		assertEquals("0x5A X", printer.commands.get(0));
		assertEquals("0x34 0,1.00,", printer.commands.get(1));
	}

	/** A printer reply: 01 len seq cmd data 04 status(6) 05 bcc(4) 03. */
	private static byte[] reply(int cmd, String data, byte[] status) {
		byte[] r = new byte[17 + data.length()];
		r[0] = 0x01;
		r[1] = (byte) (36 + data.length());
		r[2] = 0x20;
		r[3] = (byte) cmd;
		System.arraycopy(data.getBytes(), 0, r, 4, data.length());
		int i = 4 + data.length();
		r[i] = 0x04;
		System.arraycopy(status, 0, r, i + 1, 6);
		r[i + 7] = 0x05;
		int bcc = 0;
		for (int j = 1; j <= i + 7; j++) {
			bcc += r[j] & 0xFF;
		}
		for (int d = 0; d < 4; d++) {
			r[i + 8 + d] = (byte) (0x30 + ((bcc >> (12 - 4 * d)) & 0xF));
		}
		r[i + 12] = 0x03;
		return r;
	}

	@Test
	public void frameLayoutChecksumAndSequenceWrap() {
		UdpPrinterClient client = new UdpPrinterClient("127.0.0.1", null);
		client.sequence.set(0x7F);
		// bcc = 0x25 + 0x7F + 0x5A + 'X' + 0x05 = 0x15B, sent as 0x30 0x31 0x35 0x3B
		assertArrayEquals(new byte[] {0x01, 0x25, 0x7F, 0x5A, 'X', 0x05, 0x30, 0x31, 0x35, 0x3B, 0x03},
				client.buildFrame(CommandCodes.CMD_0x5A, "X"));
		assertEquals(0x20, client.buildFrame(CommandCodes.CMD_0x26, "")[2]);
	}

	@Test
	public void parseResponseResults() {
		final byte[][] seen = new byte[1][];
		UdpPrinterClient client = new UdpPrinterClient("127.0.0.1", status -> seen[0] = status);
		byte[] ok = new byte[6];
		assertEquals(0, client.parseResponse(reply(0x26, "", ok)));
		assertArrayEquals(ok, seen[0]);
		assertEquals(-4, client.parseResponse(null));
		assertEquals(-1, client.parseResponse(new byte[] {0x01, 0x24, 0x20, 0x26}));
		assertEquals(-1, client.parseResponse(new byte[] {0x01, 0x24, 0x20, 0x26, 'A', 'B', 0x05, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
		assertEquals(-1, client.parseResponse(java.util.Arrays.copyOf(reply(0x26, "", ok), 12)));
		byte[] bad = reply(0x26, "", ok);
		bad[13]++;
		assertEquals(-3, client.parseResponse(bad));
		byte[] refused = {0, 0, 0, 7, 0, (byte) 0x80};
		assertEquals(-6, client.parseResponse(reply(0x26, "", refused)));
		assertEquals(-7, client.parseResponse(reply(0x26, "", new byte[] {0, 0x02, 0, 0, 0, 0})));
		assertEquals(0, client.parseResponse(reply(0x7D, "", refused)));
		assertEquals(-1, client.parseResponse(reply(0x34, "", ok)));
		assertEquals(-1, client.parseResponse(reply(0x34, "F", ok)));
		assertEquals(0, client.parseResponse(reply(0x34, "P", ok)));
	}
}

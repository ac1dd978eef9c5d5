package app.printer.protocol;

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
}

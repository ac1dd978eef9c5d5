package com.telrinix.crvdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import standin.Dtec50Printer;

@RunWith(RobolectricTestRunner.class)
public class Dtec50Test {
	private Dtec50Printer printer;
	private BA ba;
	private dtec50 dd;

	@Before
	public void setUp() throws Exception {
		printer = new Dtec50Printer().start();
		ba = new BA(RuntimeEnvironment.getApplication(), null, null, "test", "test");
		ba.setActivityPaused(false);
		dd = new dtec50();
		dd.Initialize(ba, this, "Dtec");
		dd.setParam("127.0.0.1");
	}

	@After
	public void tearDown() {
		printer.close();
	}

	/** Runs the call, waits for its event "dtec_<event>" and returns the event's result. */
	private int call(String event, Runnable call) throws Exception {
		final List<Object> got = new ArrayList<Object>();
		ba.htSubs.put("dtec_" + event, Object.class.getMethod("toString"));
		Common.WaitFor("dtec_" + event, ba, new BA.ResumableSub() {
			public void resume(BA b, Object[] result) {
				got.add(result[0]);
			}
		}, null);
		call.run();
		for (long end = System.currentTimeMillis() + 20000; got.isEmpty() && System.currentTimeMillis() < end; Thread.sleep(5)) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		return (Integer) got.get(0);
	}

	private void assertSent(String... commands) {
		assertEquals(String.join("|", commands), String.join("|", printer.commands));
	}

	@Test
	public void statusAndClearErrorRaiseThePrintersResult() throws Exception {
		assertEquals(0, call("getstatus", dd::GetStatus));
		printer.status[1] = 0x02;
		assertEquals(-7, call("clearerror", dd::ClearError));
		assertSent("0x26 ", "0x30 ");
	}

	@Test
	public void reports() throws Exception {
		assertEquals(0, call("printx", dd::PrintX));
		assertEquals(0, call("printz", dd::PrintZ));
		assertSent("0x5A X", "0x5A Z");
	}

	@Test
	public void fiscalReceipt() throws Exception {
		assertEquals(0, call("openfiscalreceipt", () -> dd.openFiscalReceipt("1", "0000")));
		assertEquals(0, call("registsale", () -> dd.registSale("Ψωμί", 1, 1.5, 2, 0, 0.0, false, "", false)));
		assertEquals(0, call("registsale", () -> dd.registSale("Ψωμί", 1, 1.5, 0.25, 1, 0.1, true, "x", true)));
		assertEquals(0, call("subtotal", () -> dd.subTotal(1, 0.5, true)));
		assertEquals(0, call("calculatetotal", () -> dd.calculateTotal(0, 2.5, "Μετρητά")));
		assertEquals(0, call("closefiscalreceipt", dd::closeFiscalReceipt));
		assertEquals(0, call("cancelfiscalreceipt", dd::cancelFiscalReceipt));
		assertSent("0x7D 1,0000", "0x2A Ψωμί,1,1.50,2.000,0,0.00,0,", "0x2B Ψωμί,1,1.50,0.250,1,0.10,1,x", "0x33 1,0.50,1",
				"0x34 0,2.50,Μετρητά", "0x35 C", "0x61 ");
	}

	@Test
	public void messagesInAndOutOfTheReceipt() throws Exception {
		assertEquals(0, call("freemessageinreceipt", () -> dd.freeMessageInReceipt(1, "Καλημέρα")));
		assertEquals(0, call("freemessageoutreceipt", () -> dd.freeMessageOutReceipt(true, 2, "a")));
		assertEquals(0, call("freemessageoutreceipt", () -> dd.freeMessageOutReceipt(false, 3, "b")));
		assertSent("0x77 I,1,Καλημέρα", "0x77 F,2,a", "0x77 N,3,b");
	}

	@Test
	public void tables() throws Exception {
		assertEquals(0, call("managetable", () -> dd.manageTable("5", 1)));
		assertEquals(0, call("changetable", () -> dd.changeTable("5", "6")));
		assertEquals(0, call("opentablereport", dd::openTableReport));
		assertEquals(0, call("printtablereport", () -> dd.printTableReport("6")));
		assertEquals(0, call("printtablesummary", dd::printTableSummary));
		assertSent("0x3C M,1,5", "0x3C S,5,6", "0x3C R", "0x3C P,6", "0x3C T");
	}

	@Test
	public void drawerAndNonFiscalReceipt() throws Exception {
		assertEquals(0, call("opendrawer", dd::openDrawer));
		assertEquals(0, call("opennonfiscalreceipt", dd::openNonFiscalReceipt));
		assertSent("0x35 D", "0x35 N");
	}

	@Test
	public void invoiceDataAndCardNumber() throws Exception {
		assertEquals(0, call("setinvoiceinformation", () -> dd.setInvoiceInfomation("1", "N", "B", "F", "A", "P", 1)));
		assertEquals(0, call("inputcardno", () -> dd.inputCardNo("1234", "Visa")));
		assertSent("0x3E I,1,N,B,F,A,P,1", "0x3E C,1234,Visa");
	}

	@Test
	public void refusesBeforeSetParamAndForNullArguments() throws Exception {
		assertEquals(-5, call("openfiscalreceipt", () -> dd.openFiscalReceipt(null, "0000")));
		assertEquals(-5, call("registsale", () -> dd.registSale(null, 1, 1, 1, 0, 0.0, false, "", false)));
		assertEquals(0, call("openfiscalreceipt", () -> dd.openFiscalReceipt("1", null)));
		assertSent("0x7D 1,");
		dd.Initialize(ba, this, "dtec");
		assertEquals(-2, call("printx", dd::PrintX));
		assertTrue(printer.commands.size() == 1);
	}
}

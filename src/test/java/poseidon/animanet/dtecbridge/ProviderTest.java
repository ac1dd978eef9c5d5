package poseidon.animanet.dtecbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import anywheresoftware.b4a.BA;
import standin.Dtec50Printer;

@RunWith(RobolectricTestRunner.class)
public class ProviderTest {
	private Application app;
	private Dtec50Printer printer;
	private provider service;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		BA.applicationContext = app;
		provider.processBA = null;
		main.initializeProcessGlobals();
		starter._process_globals();
		put("dtecip", "127.0.0.1", "dtecuser", "1", "dtecfpa1", "24", "dtectmima1", "1", "dtecfpa2", "13", "dtectmima2", "2");
		printer = new Dtec50Printer().start();
	}

	@After
	public void tearDown() {
		printer.close();
	}

	static void put(String... keyValues) throws Exception {
		for (int i = 0; i < keyValues.length; i += 2) {
			starter._settings._put(keyValues[i], keyValues[i + 1]);
		}
	}

	static Intent request(String actiontype) {
		Intent in = new Intent("poseidon.animanet.dtecbridge.REQUEST");
		in.putExtra("actiontype", actiontype);
		in.putExtra("package", "com.shop");
		in.putExtra("Callback", "RESULT");
		return in;
	}

	static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); Thread.sleep(5)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Starts the service with the intent as Android would and waits until it has stopped itself. */
	private Intent send(Intent in) throws InterruptedException {
		service = Robolectric.buildService(provider.class, in).create().startCommand(0, 0).get();
		idleUntil(() -> shadowOf(service).isStoppedBySelf());
		return shadowOf(app).getNextStartedService();
	}

	private static void assertCallback(Intent cb, String actiontype, int result, String resultstr) {
		assertEquals("com.shop.RESULT", cb.getAction());
		assertEquals("com.shop", cb.getPackage());
		assertEquals(actiontype, cb.getStringExtra("actiontype"));
		assertEquals(result, cb.getIntExtra("result", 99));
		assertEquals(resultstr, cb.getStringExtra("resultstr"));
	}

	@Test
	public void xReport() throws Exception {
		assertCallback(send(request("X")), "X", 0, "Το παραστατικό εκδόθηκε με επιτυχία");
		assertEquals("[0x5A X]", printer.commands.toString());
	}

	@Test
	public void zReport() throws Exception {
		assertCallback(send(request("Z")), "Z", 0, "Το παραστατικό εκδόθηκε με επιτυχία");
		assertEquals("[0x5A Z]", printer.commands.toString());
	}

	@Test
	public void receiptMergesLinesMapsVatPaysByCardAndOpensDrawer() throws Exception {
		put("dtecOpenDrawer", "1", "dtecLineIn1", "Καλώς ήρθατε", "dtecLineOut1", "Ευχαριστούμε");
		Intent in = request("Receipt");
		in.putExtra("data", "Καφές@1@2.5@24~Νερό@1@0.5@13~Καφές@2@2.5@24");
		in.putExtra("xristis", "Maria");
		in.putExtra("iscard", true);
		assertCallback(send(in), "Receipt", 0, "Το παραστατικό εκδόθηκε με επιτυχία");
		assertEquals("[0x26 , 0x77 I,1,Χρήστης Maria, 0x77 I,2,Καλώς ήρθατε, 0x77 F,1,Ευχαριστούμε, 0x7D 1,, "
				+ "0x2A Καφές,1,2.50,3.000,0,0.00,0,, 0x2A Νερό,2,0.50,1.000,0,0.00,0,, 0x34 2,8.00,, 0x35 C, 0x35 D]", printer.commands.toString());
	}

	@Test
	public void invoiceSendsCustomerData() throws Exception {
		put("dtecLineIn1", "Καλώς ήρθατε");
		Intent in = request("Invoice");
		in.putExtra("data", "Γεύμα@2@10@13");
		in.putExtra("afm", "123456789");
		in.putExtra("eponumia", "Αφοί Νικολάου");
		in.putExtra("epagelma", "Εστιατόριο");
		in.putExtra("dieuthinsi", "Ερμού 1");
		in.putExtra("doi", "Α' Αθηνών");
		in.putExtra("tel", "2101234567");
		in.putExtra("xristis", "Maria");
		assertCallback(send(in), "Invoice", 0, "Το παραστατικό εκδόθηκε με επιτυχία");
		assertEquals("[0x26 , 0x77 I,1,Χρήστης Maria, 0x77 I,2,Καλώς ήρθατε, 0x3E I,123456789,Αφοί Νικολάου,Εστιατόριο,Α' Αθηνών,Ερμού 1,2101234567,1]",
				printer.commands.subList(0, 4).toString());
		assertTrue(printer.commands.contains("0x2A Γεύμα,2,10.00,2.000,0,0.00,0,"));
		assertTrue(printer.commands.contains("0x34 0,20.00,"));
	}

	@Test
	public void requestWithoutDataOrWithUnknownVatIsRefused() throws Exception {
		assertCallback(send(request("Receipt")), "Receipt", 1, "Δεν υπάρχουν δεδομένα για απόδειξη");
		Intent in = request("Receipt");
		in.putExtra("data", "Ψωμί@1@1@6");
		assertCallback(send(in), "Receipt", 2, "Δεν έχει δηλωθεί τμήμα για το ΦΠΑ 6");
		assertEquals("[0x26 , 0x26 ]", printer.commands.toString());
	}

	@Test
	public void printerErrorsAreCalledBackAndCancelTheReceipt() throws Exception {
		printer.status[1] = 0x02;
		Intent in = request("Receipt");
		in.putExtra("data", "Ψωμί@1@1@24");
		assertCallback(send(in), "Receipt", -7, "Δεν υπάρχει χαρτί");
		assertEquals("[0x26 , 0x61 ]", printer.commands.toString());
		printer.close();
		assertCallback(send(in), "Receipt", -4, "get data time out");
	}

	@Test
	public void broadcastReachesTheService() throws Exception {
		new provider.provider_BR().onReceive(app, request("X"));
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(provider.class.getName(), started.getComponent().getClassName());
		assertCallback(send(started), "X", 0, "Το παραστατικό εκδόθηκε με επιτυχία");
	}

	@Test
	public void unknownOrMissingActiontypeStopsTheService() throws Exception {
		assertNull(send(request("Y")));
		assertNull(send(new Intent("poseidon.animanet.dtecbridge.REQUEST")));
		assertTrue(printer.commands.isEmpty());
	}
}

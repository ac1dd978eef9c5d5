package app.printer.transport;

/**
 * 打印机通道: sends one command and returns its result code.
 */
public interface PrinterTransport {

	int sendCommand(byte cmnd, String args);

	void close();

}

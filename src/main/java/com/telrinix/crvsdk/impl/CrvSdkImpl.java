package com.telrinix.crvsdk.impl;

import android.content.Context;

import app.printer.protocol.CommandCodes;
import app.printer.protocol.UdpPrinterClient;
import app.printer.transport.PrinterTransport;

import com.telrinix.crvsdk.CrvSdk;
import com.telrinix.crvsdk.listener.StatusChangeListener;

import java.util.Locale;

/**
 * CrvSdk over UDP. Each call sends one command; its arguments are joined by ',', money has 2
 * decimals and quantities 3, with '.' as the decimal point, and flags are sent as 1/0.
 */
public class CrvSdkImpl implements CrvSdk {

	public Context context;

	public StatusChangeListener listener;

	// 未设置 IP 前为 null
	public PrinterTransport transport;

	public CrvSdkImpl(Context context, StatusChangeListener listener) {
		this.context = context;
		this.listener = listener;
	}

	/**
	 * 设置打印机地址, 关闭之前的连接
	 */
	public void setParam(String ip) {
		if (transport != null) {
			transport.close();
		}
		transport = new UdpPrinterClient(ip, listener);
	}

	/**
	 * 发送命令: -2 before setParam, -5 when a needed argument is null.
	 */
	public int send(byte cmnd, Object... args) {
		if (transport == null) {
			return -2;
		}
		StringBuilder sb = new StringBuilder();
		for (Object arg : args) {
			if (arg == null) {
				return -5;
			}
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : arg);
		}
		return transport.sendCommand(cmnd, sb.toString());
	}

	public static String money(double value) {
		return String.format(Locale.US, "%.2f", value);
	}

	public static String quantity(double value) {
		return String.format(Locale.US, "%.3f", value);
	}

	public int getStatus() {
		return send(CommandCodes.CMD_0x26);
	}

	public int clearError() {
		return send(CommandCodes.CMD_0x30);
	}

	public int printXReport() {
		return send(CommandCodes.CMD_0x5A, "X");
	}

	public int printZReport() {
		return send(CommandCodes.CMD_0x5A, "Z");
	}

	public int openFiscalReceipt(String opCode, String opPwd) {
		return send(CommandCodes.CMD_0x7D, opCode, opPwd == null ? "" : opPwd);
	}

	public int registSale(String pluName, Integer department, double price, double num, Integer discountMode, double discountVal,
			Boolean discount, String gift, Boolean returnSale) {
		if (returnSale == null) {
			return -5;
		}
		return send(returnSale ? CommandCodes.CMD_0x2B : CommandCodes.CMD_0x2A, pluName, department, money(price), quantity(num),
				discountMode, money(discountVal), discount, gift);
	}

	public int subTotal(Integer discountMode, double discountVal, boolean discount) {
		return send(CommandCodes.CMD_0x33, discountMode, money(discountVal), discount);
	}

	public int calculateTotal(Integer payMode, double totalPrice, String description) {
		return send(CommandCodes.CMD_0x34, payMode, money(totalPrice), description);
	}

	public int closeFiscalReceipt() {
		return send(CommandCodes.CMD_0x35, "C");
	}

	public int cancelFiscalReceipt() {
		return send(CommandCodes.CMD_0x61);
	}

	public int freeMessageInReceipt(Integer lineIndex, String message) {
		return send(CommandCodes.CMD_0x77, "I", lineIndex, message);
	}

	public int freeMessageOutReceipt(boolean fiscalMode, Integer lineIndex, String message) {
		return send(CommandCodes.CMD_0x77, fiscalMode ? "F" : "N", lineIndex, message);
	}

	public int manageTable(String table, Integer opType) {
		return send(CommandCodes.CMD_0x3C, "M", opType, table);
	}

	public int changeTable(String oldTable, String newTable) {
		return send(CommandCodes.CMD_0x3C, "S", oldTable, newTable);
	}

	public int openTableReport() {
		return send(CommandCodes.CMD_0x3C, "R");
	}

	public int printTableReport(String table) {
		return send(CommandCodes.CMD_0x3C, "P", table);
	}

	public int printTableSummary() {
		return send(CommandCodes.CMD_0x3C, "T");
	}

	public int openDrawer() {
		return send(CommandCodes.CMD_0x35, "D");
	}

	public int openNonFiscalReceipt() {
		return send(CommandCodes.CMD_0x35, "N");
	}

	public int setInvoiceInfomation(String tin, String name, String businessType, String fiscal, String address, String phone,
			Integer storeType) {
		return send(CommandCodes.CMD_0x3E, "I", tin, name, businessType, fiscal, address, phone, storeType);
	}

	public int inputCardNo(String cardNo, String cardName) {
		return send(CommandCodes.CMD_0x3E, "C", cardNo, cardName);
	}

}

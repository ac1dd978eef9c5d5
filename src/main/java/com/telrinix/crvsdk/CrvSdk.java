package com.telrinix.crvsdk;

/**
 * 收款机接口. Each call returns the printer's result code:<br>
 * 成功 0, 命令失败 -1, 未连接 -2, 校验失败 -3, 无应答 -4, 参数错误 -5, 拒绝执行 -6, 缺纸 -7
 */
public interface CrvSdk {

	void setParam(String ip);

	int getStatus();

	int clearError();

	int printXReport();

	int printZReport();

	int openFiscalReceipt(String opCode, String opPwd);

	int registSale(String pluName, Integer department, double price, double num, Integer discountMode, double discountVal,
			Boolean discount, String gift, Boolean returnSale);

	int subTotal(Integer discountMode, double discountVal, boolean discount);

	int calculateTotal(Integer payMode, double totalPrice, String description);

	int closeFiscalReceipt();

	int cancelFiscalReceipt();

	int freeMessageInReceipt(Integer lineIndex, String message);

	int freeMessageOutReceipt(boolean fiscalMode, Integer lineIndex, String message);

	int manageTable(String table, Integer opType);

	int changeTable(String oldTable, String newTable);

	int openTableReport();

	int printTableReport(String table);

	int printTableSummary();

	int openDrawer();

	int openNonFiscalReceipt();

	int setInvoiceInfomation(String tin, String name, String businessType, String fiscal, String address, String phone,
			Integer storeType);

	int inputCardNo(String cardNo, String cardName);

}

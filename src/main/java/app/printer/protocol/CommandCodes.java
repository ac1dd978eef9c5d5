package app.printer.protocol;

/**
 * 打印机命令
 */
public class CommandCodes {

	/**
	 * 查询设备状态
	 */
	public final static byte CMD_0x26    = 0x26;

	/**
	 * 取打印机参数
	 */
	public final static byte CMD_0x27    = 0x27;

	/**
	 * 查询时间
	 */
	public final static byte CMD_0x36    = 0x36;

	/**
	 * 签到/签退
	 */
	public final static byte CMD_0x7D    = 0x7D;

	/**
	 * 根据代码注册销售
	 */
	public final static byte CMD_0x2A    = 0x2A;

	/**
	 * 根据代码注册销售
	 */
	public final static byte CMD_0x2B    = 0x2B;

	/**
	 * 小计
	 */
	public final static byte CMD_0x33    = 0x33;

	/**
	 * 合计
	 */
	public final static byte CMD_0x34    = 0x34;

	public final static byte CMD_0x35    = 0x35;

	/**
	 * 写票头 写票尾 写连续页脚行 写免费收据消息
	 */
	public final static byte CMD_0x77    = 0x77;

	/**
	 * PLU 编程, PLU清零， 获取PLU 销售信息
	 */
	public final static byte CMD_0x97    = -0x69;        // = 0x97;

	/**
	 * 指定地址读流水64个字节
	 */
	public final static byte CMD_0xA6    = -0x5A;        //= 0xa6;

	/**
	 * 搜索流水开始时间
	 */
	public final static byte CMD_0x9A    = -0x66;       //= 0x9a;

	/**
	 * 读流水结束时间
	 */
	public final static byte CMD_0x9B    = -0x65;        // = 0x9b;

	/**
	 * 读取一页流水的信息
	 */
	public final static byte CMD_0x9C    = -0x64;       //= 0x9c;

	/**
	 * 搜索下一页面
	 */
	public final static byte CMD_0x9D    = -0x63;      // = 0x9d;

	/**
	 * 清数据
	 */
	public final static byte CMD_0x61    = 0x61;

	/**
	 * USB短路复位改错
	 */
	public final static byte CMD_0x30    = 0x30;

	/**
	 * 设置简体中文或英文
	 */
	public final static byte CMD_0x38    = 0x38;

	/**
	 * 打开和切换桌, 查询桌子结束时间,查询桌子信息
	 */
	public final static byte CMD_0x3C    = 0x3c;

	/**
	 * 显示字符串
	 */
	public final static byte CMD_0x45    = 0x45;

	/**
	 * 设置打印机参数
	 */
	public final static byte CMD_0x57    = 0x57;
	/**
	 * 初始化 打印机参数
	 */
	public final static byte CMD_0x53    = 0x53;

	public final static byte CMD_0x5A    = 0x5A;

	/**
	 * 在票据上写5个客户化信息
	 */
	public final static byte CMD_0x3E    = 0x3e;

	/**
	 * 查询DEC50上本机是否有客户信息
	 */
	public final static byte CMD_0x3F    = 0x3f;

	/**
	 * Java bytes are signed, so command codes above 0x7F are written as negatives with the same
	 * bit pattern. For example, 0xA0 is 160, and 160 - 256 = -96, which is -0x60.
	 */
	public final static byte   CMD_0xA0     = -0x60;
	public final static byte   CMD_0xA1     = -0x5F;
	public final static byte   CMD_0xA2     = -0x5e;
	public final static byte   CMD_0xA3     = -0x5d;
	public final static byte   CMD_0xA4     = -0x5c;
	public final static byte   CMD_0xA5     = -0x5b;

	// 0xa0 方式改flash状态
	// 0xa2 方式写机型头一行65个字节



}

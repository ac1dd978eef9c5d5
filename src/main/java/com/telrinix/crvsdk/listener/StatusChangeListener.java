package com.telrinix.crvsdk.listener;

/**
 * 状态回调: receives the six status bytes of each printer reply.
 */
public interface StatusChangeListener {

	void onStatusChange(byte[] status);

}

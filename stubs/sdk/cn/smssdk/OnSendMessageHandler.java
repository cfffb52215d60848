/* Stand-in for the Mob SMSSDK (cn.smssdk): asked before a code is sent; true cancels the sending. */
package cn.smssdk;

public interface OnSendMessageHandler {
	boolean onSendMessage(String country, String phone);
}

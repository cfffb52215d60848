/* Stand-in for the Mob SMSSDK (cn.smssdk): receives the outcome of SMS-code requests. */
package cn.smssdk;

public abstract class EventHandler {

	public EventHandler() {
	}

	public void afterEvent(int event, int result, Object data) {
	}
}

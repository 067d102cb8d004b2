/* Stand-in for the channel game SDK (sign-in and billing service): not the real SDK. */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	public UCCallbackListenerNullException() {
		super("callback listener is null");
	}
}

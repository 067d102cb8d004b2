/* Stand-in for the channel game SDK (sign-in and billing service): not the real SDK. */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
	public UCFloatButtonCreateException() {
		super("float button needs an activity");
	}
}

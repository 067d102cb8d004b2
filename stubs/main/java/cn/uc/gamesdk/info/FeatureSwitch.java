/* Stand-in for the channel game SDK (sign-in and billing service): not the real SDK. */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	public FeatureSwitch(boolean enablePayHistory, boolean enableUserChange) {
	}
}

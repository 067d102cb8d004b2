/* Stand-in for the channel game SDK (sign-in and billing service): not the real SDK. */
package cn.uc.gamesdk.info;

public class GameParamInfo {
	public void setCpId(int cpId) {
	}

	public void setGameId(int gameId) {
	}

	public void setServerId(int serverId) {
	}

	public void setFeatureSwitch(FeatureSwitch featureSwitch) {
	}
}

/* Stand-in for the channel game SDK (sign-in and billing service): not the real SDK. */
package cn.uc.gamesdk.info;

public class PaymentInfo {
	String customInfo, roleId, roleName, grade, notifyUrl;
	int serverId;
	float amount;

	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}

	public void setServerId(int serverId) {
		this.serverId = serverId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public float getAmount() {
		return amount;
	}

	@Override
	public String toString() {
		return "amount=" + amount + " roleId=" + roleId + " roleName=" + roleName + " grade=" + grade
				+ " serverId=" + serverId + " customInfo=" + customInfo + " notifyUrl=" + notifyUrl;
	}
}

// Stand-in for the host game's class: only the members that the plug-in calls.
package bms.player.beatoraja.ir;

public class IRChartData {

	public final String sha256;
	public final boolean hasUndefinedLN;
	public final int lntype;

	public IRChartData(String sha256, boolean hasUndefinedLN, int lntype) {
		this.sha256 = sha256;
		this.hasUndefinedLN = hasUndefinedLN;
		this.lntype = lntype;
	}
}

// Stand-in for the host game's class: only the members that the plug-in calls.
package bms.player.beatoraja.ir;

public class IRCourseData {

	public final IRChartData[] charts;
	public final int lntype;

	public IRCourseData(IRChartData[] charts, int lntype) {
		this.charts = charts;
		this.lntype = lntype;
	}
}

// Stand-in for the host game's interface through which it loads an internet-ranking plug-in: only
// the members that the plug-in implements.
package bms.player.beatoraja.ir;

public interface IRConnection {

	IRResponse<IRPlayerData> login(String id, String pass);

	IRResponse<IRPlayerData[]> getRivals();

	IRResponse<IRTableData[]> getTableDatas();

	IRResponse<IRScoreData[]> getPlayData(IRPlayerData player, IRChartData chart);

	IRResponse<IRScoreData[]> getCoursePlayData(IRPlayerData player, IRCourseData course);
}

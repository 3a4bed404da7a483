// Stand-in for the host game's class: only the members that the plug-in calls.
package bms.player.beatoraja.ir;

public class IRPlayerData {

	public final String id;
	public final String name;
	public final String rank;

	public IRPlayerData(String id, String name, String rank) {
		this.id = id;
		this.name = name;
		this.rank = rank;
	}
}

// Stand-in for the host game's class: only the members that the plug-in calls.
package bms.player.beatoraja;

public class TableData {

	String name;

	public String getName() {
		return name;
	}
}

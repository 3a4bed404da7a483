// Stand-in for the host game's class: only the members that the plug-in calls.
package bms.player.beatoraja.ir;

import bms.player.beatoraja.TableData;

public class IRTableData {

	public final String name;

	public IRTableData(TableData table) {
		name = table.getName();
	}
}

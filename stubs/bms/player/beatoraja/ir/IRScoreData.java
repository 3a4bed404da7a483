// Stand-in for the host game's class: only the members that the plug-in calls.
package bms.player.beatoraja.ir;

import bms.player.beatoraja.ScoreData;

public class IRScoreData {

	public final String sha256;
	public final int epg, lpg, egr, lgr, combo, clear, notes;

	public IRScoreData(ScoreData score) {
		sha256 = score.sha256;
		epg = score.epg;
		lpg = score.lpg;
		egr = score.egr;
		lgr = score.lgr;
		combo = score.combo;
		clear = score.clear;
		notes = score.notes;
	}
}

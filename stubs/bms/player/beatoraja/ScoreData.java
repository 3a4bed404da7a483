// Stand-in for the host game's class: only the members that the plug-in calls.
package bms.player.beatoraja;

public class ScoreData {

	public String sha256;
	public int epg, lpg, egr, lgr, combo, clear, notes;

	public void setSha256(String sha256) {
		this.sha256 = sha256;
	}

	public void setEpg(int epg) {
		this.epg = epg;
	}

	public void setLpg(int lpg) {
		this.lpg = lpg;
	}

	public void setEgr(int egr) {
		this.egr = egr;
	}

	public void setLgr(int lgr) {
		this.lgr = lgr;
	}

	public void setCombo(int combo) {
		this.combo = combo;
	}

	public void setClear(int clear) {
		this.clear = clear;
	}

	public void setNotes(int notes) {
		this.notes = notes;
	}
}

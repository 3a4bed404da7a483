/*
 * Pairs the scores of one fetch with a Calendar set when the object is built; Resources creates
 * one on each store, keyed by chart and LN mode.
 */
package melsalin.ir.minir;

import bms.player.beatoraja.ir.IRScoreData;

import java.util.Calendar;

/**
 * The scores of one fetch, stamped with the time they were fetched.
 */
public class IRData {

	private final IRScoreData[] scores;
	private final Calendar gettingDate = Calendar.getInstance();

	public IRData(IRScoreData[] scores) {
		this.scores = scores;
	}

	public IRScoreData[] getScores() {
		return scores;
	}

	public Calendar getGettingDate() {
		return gettingDate;
	}
}

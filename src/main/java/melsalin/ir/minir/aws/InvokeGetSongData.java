/*
 * Fetches the ranking for a single chart through the shared score lookup, taking the hash straight
 * from the chart data.
 */
package melsalin.ir.minir.aws;

import melsalin.ir.minir.Resources;

import bms.player.beatoraja.ir.IRChartData;

public class InvokeGetSongData extends InvokeGetScoreData {

	IRChartData songdata;

	public InvokeGetSongData() {
		functionName = "get_song_data";
		credentials = Resources.getAWSKeys(Resources.Lambdas.GET_SONG_DATA);
	}

	public InvokeGetSongData Songdata(IRChartData songdata) {
		this.songdata = songdata;
		return this;
	}

	@Override
	protected void setSha256() {
		sha256 = songdata.sha256;
	}

	@Override
	protected void setLnMode() {
		// The chart's lntype is sent only when the chart has undefined long notes; otherwise mode
		// 0 is used.
		lnmode = songdata.hasUndefinedLN ? songdata.lntype : 0;
	}
}

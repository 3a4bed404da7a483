/*
 * Implements the host's IRConnection by creating one Invoke request object per job, filling it
 * through chained setters, and returning the IRResponse that its invoke call yields. Login has to
 * come first, because getRivals takes the user id from Resources and login is what fills it in, as
 * the tests check.
 */
package melsalin.ir.minir;

import melsalin.ir.minir.aws.InvokeGetCourceData;
import melsalin.ir.minir.aws.InvokeGetRivalData;
import melsalin.ir.minir.aws.InvokeGetSongData;
import melsalin.ir.minir.aws.InvokeGetUserScoreData;
import melsalin.ir.minir.aws.InvokeGetUserTableData;
import melsalin.ir.minir.aws.InvokeLogin;

import bms.player.beatoraja.ir.IRChartData;
import bms.player.beatoraja.ir.IRConnection;
import bms.player.beatoraja.ir.IRCourseData;
import bms.player.beatoraja.ir.IRPlayerData;
import bms.player.beatoraja.ir.IRResponse;
import bms.player.beatoraja.ir.IRScoreData;
import bms.player.beatoraja.ir.IRTableData;

/**
 * The class the host loads: each job is one call of a Lambda function.
 */
public class LambdaIRConnection implements IRConnection {

	public static final String NAME = "LambdaIR";

	@Override
	public IRResponse<IRPlayerData> login(String id, String pass) {
		return new InvokeLogin().UserName(id).Password(pass).invoke();
	}

	@Override
	public IRResponse<IRPlayerData[]> getRivals() {
		// The rival list is always that of the signed-in user, not of a passed player; before any
		// login the id is null.
		return new InvokeGetRivalData().UserId(Resources.getUserId()).invoke();
	}

	@Override
	public IRResponse<IRTableData[]> getTableDatas() {
		return new InvokeGetUserTableData().invoke();
	}

	/**
	 * With a chart, its ranking (only the player's scores when player is given); without one, all
	 * scores of the player.
	 */
	@Override
	public IRResponse<IRScoreData[]> getPlayData(IRPlayerData player, IRChartData chart) {
		if (chart == null) {
			// In this branch player must be non-null, or reading player.id throws a
			// NullPointerException.
			return new InvokeGetUserScoreData().UserId(player.id).invoke();
		}
		// A null player sends a null user id, so the ranking is not narrowed to one player's
		// scores.
		return new InvokeGetSongData().Songdata(chart).UserId(player != null ? player.id : null).invoke();
	}

	@Override
	public IRResponse<IRScoreData[]> getCoursePlayData(IRPlayerData player, IRCourseData course) {
		// The course's own lntype is sent as the LN mode. Player may be null as for charts, but
		// course may not, since its lntype is read.
		return new InvokeGetCourceData().CourseData(course).LnMode(course.lntype).UserId(player != null ? player.id : null).invoke();
	}
}

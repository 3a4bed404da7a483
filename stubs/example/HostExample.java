// Example that does the host's part, and no more: it creates the plug-in as the host would, signs
// in and prints what each job returns. It is not part of the plug-in.
package example;

import melsalin.ir.minir.LambdaIRConnection;
import melsalin.ir.minir.aws.InvokeGetSystemHashs;

import bms.player.beatoraja.ir.IRChartData;
import bms.player.beatoraja.ir.IRConnection;
import bms.player.beatoraja.ir.IRCourseData;
import bms.player.beatoraja.ir.IRPlayerData;
import bms.player.beatoraja.ir.IRResponse;
import bms.player.beatoraja.ir.IRScoreData;
import bms.player.beatoraja.ir.IRTableData;

import com.fasterxml.jackson.databind.JsonNode;

public class HostExample {

	/**
	 * args: username, password, lntype, then the sha256 of each chart.
	 */
	public static void main(String[] args) {
		IRConnection ir = new LambdaIRConnection();
		if (!print("login", ir.login(args[0], args[1]))) {
			return;
		}
		IRResponse<IRPlayerData[]> rivals = ir.getRivals();
		if (print("rivals", rivals)) {
			for (IRPlayerData rival : rivals.getData()) {
				System.out.println("  " + rival.id + " " + rival.name);
			}
		}
		IRResponse<IRTableData[]> tables = ir.getTableDatas();
		if (print("tables", tables)) {
			for (IRTableData table : tables.getData()) {
				System.out.println("  " + table.name);
			}
		}
		int lntype = Integer.parseInt(args[2]);
		IRChartData[] charts = new IRChartData[args.length - 3];
		for (int i = 0; i < charts.length; i++) {
			charts[i] = new IRChartData(args[i + 3], true, lntype);
			printScores("ranking of " + args[i + 3], ir.getPlayData(null, charts[i]));
		}
		printScores("ranking of the course", ir.getCoursePlayData(null, new IRCourseData(charts, lntype)));
		if (rivals.isSucceeded()) {
			for (IRPlayerData rival : rivals.getData()) {
				printScores("scores of " + rival.name, ir.getPlayData(rival, null));
			}
		}
		IRResponse<JsonNode> hashes = new InvokeGetSystemHashs().invoke();
		if (print("system hashes", hashes)) {
			System.out.println("  " + hashes.getData());
		}
	}

	private static boolean print(String job, IRResponse<?> response) {
		System.out.println(job + ": " + (response.isSucceeded() ? "succeeded" : "failed, " + response.getMessage()));
		return response.isSucceeded();
	}

	private static void printScores(String job, IRResponse<IRScoreData[]> scores) {
		if (print(job, scores)) {
			for (IRScoreData score : scores.getData()) {
				System.out.println("  " + score.sha256 + " pg " + (score.epg + score.lpg) + " gr " + (score.egr + score.lgr)
						+ " combo " + score.combo + " clear " + score.clear + " notes " + score.notes);
			}
		}
	}
}

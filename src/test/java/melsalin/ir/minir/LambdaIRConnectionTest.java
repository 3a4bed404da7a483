/*
 * Drives every LambdaIRConnection job end to end. A LambdaStandIn HTTP server is started once on a
 * free port over the sample data file, and the AWS SDK is pointed at it. Each test signs in as
 * alice first. Results are compared by the epg values of the returned scores, which identify the
 * rows of the sample data. Because Resources is static, the token pair, the user id and the score
 * cache carry over from one test to the next within a run.
 */
package melsalin.ir.minir;

import static org.junit.jupiter.api.Assertions.*;

import melsalin.ir.minir.aws.InvokeGetSystemHashs;

import bms.player.beatoraja.ir.IRChartData;
import bms.player.beatoraja.ir.IRConnection;
import bms.player.beatoraja.ir.IRCourseData;
import bms.player.beatoraja.ir.IRPlayerData;
import bms.player.beatoraja.ir.IRResponse;
import bms.player.beatoraja.ir.IRScoreData;
import bms.player.beatoraja.ir.IRTableData;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import lambda.LambdaStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Each job through LambdaIRConnection as the host calls it, against the Lambda stand-in and its
 * sample data.
 */
class LambdaIRConnectionTest {

	static final String DATA = "stubs/lambda-data.json";
	static final String CHART1 = "9a1fc9c77d960ae1b3462717cc76c1454f33a7fb5d6bcf14822ccf5d6ebf731f";
	static final String CHART2 = "68c920f21004bbe9d0ab522ac4808a7f26a497c56a02460659077a641763def3";
	static HttpServer server;

	final IRConnection ir = new LambdaIRConnection();

	@BeforeAll
	static void startStandIn() throws IOException {
		// Port 0 lets the system pick a free port, which is then read back from the server's
		// address.
		server = LambdaStandIn.start(DATA, 0);
		System.setProperty("aws.endpointUrlLambda", "http://localhost:" + server.getAddress().getPort());
	}

	@AfterAll
	static void stopStandIn() {
		server.stop(0);
	}

	@BeforeEach
	void signIn() {
		// Logging in before every test renews the token pair and user id in Resources, undoing
		// whatever the previous test left behind.
		assertTrue(ir.login("alice", "alice-pass").isSucceeded());
	}

	// The epg of each score returned, which tells the scores of the sample data apart.
	static int[] epgs(IRResponse<IRScoreData[]> response) {
		assertTrue(response.isSucceeded(), response.getMessage());
		return Arrays.stream(response.getData()).mapToInt(score -> score.epg).toArray();
	}

	static IRCourseData course(boolean hasUndefinedLN, int lntype) {
		// Only the first chart's hasUndefinedLN varies, so it alone decides whether the course's
		// lntype counts.
		return new IRCourseData(new IRChartData[] { new IRChartData(CHART1, hasUndefinedLN, 0), new IRChartData(CHART2, false, 0) }, lntype);
	}

	@Test
	void login() {
		IRResponse<IRPlayerData> response = ir.login("bob", "bob-pass");
		assertTrue(response.isSucceeded());
		assertEquals("u2", response.getData().id);
		assertEquals("bob", response.getData().name);
		// Login also stores the returned id as the plug-in's current user.
		assertEquals("u2", Resources.getUserId());
	}

	@Test
	void chartRanking() {
		// Undefined LN with lntype 2 gives a different ranking from the same chart with defined LN
		// (300, 420 here against 410, 380 in the LN-mode test).
		assertArrayEquals(new int[] { 300, 420 }, epgs(ir.getPlayData(null, new IRChartData(CHART1, true, 2))));
	}

	@Test
	void courseRanking() {
		// A null player gets the whole course ranking; lntype 0 means mode 0 even though the first
		// chart has undefined LN.
		assertArrayEquals(new int[] { 650, 700 }, epgs(ir.getCoursePlayData(null, course(true, 0))));
	}

	@Test
	void rivals() {
		IRResponse<IRPlayerData[]> response = ir.getRivals();
		assertTrue(response.isSucceeded());
		// These are alice's rivals, found through the signed-in user id and not through any
		// argument.
		assertArrayEquals(new String[] { "u2", "u3" }, Arrays.stream(response.getData()).map(rival -> rival.id).toArray());
	}

	@Test
	void playerScores() {
		// A null chart asks for every score of the given player, across all charts.
		assertArrayEquals(new int[] { 380, 330, 700 }, epgs(ir.getPlayData(new IRPlayerData("u2", "bob", ""), null)));
	}

	@Test
	void tablesSkipOneThatCannotBeRead() {
		IRResponse<IRTableData[]> response = ir.getTableDatas();
		assertTrue(response.isSucceeded());
		// The sample data also lists a table whose header can't be read; the job still succeeds
		// and leaves that table out.
		assertArrayEquals(new String[] { "Sample table" }, Arrays.stream(response.getData()).map(table -> table.name).toArray());
	}

	@Test
	void systemHashes() throws IOException {
		// The function's payload comes back unchanged as a JsonNode, so it equals the file's
		// systemhash node.
		assertEquals(new ObjectMapper().readTree(new File(DATA)).get("systemhash"), new InvokeGetSystemHashs().invoke().getData());
	}

	@Test
	void wrongPasswordFailsWithTheFunctionError() {
		IRResponse<IRPlayerData> response = ir.login("alice", "wrong");
		assertFalse(response.isSucceeded());
		// The function-error payload becomes the response message word for word.
		assertEquals("{\"errorMessage\":\"Wrong username or password.\"}", response.getMessage());
	}

	@Test
	void rankingIsCachedForAMinuteButNotForAPlayer() {
		IRChartData chart = new IRChartData(CHART2, false, 0);
		// The first call fetches the ranking and caches it under CHART2 with mode 0.
		assertArrayEquals(new int[] { 250, 330 }, epgs(ir.getPlayData(null, chart)));
		IRResponse<IRScoreData[]> cached = ir.getPlayData(null, chart);
		// A repeat within a minute is served from the cache and marked by this message.
		assertEquals("Acquired just before.( <= 1 min)", cached.getMessage());
		assertArrayEquals(new int[] { 250, 330 }, epgs(cached));
		IRResponse<IRScoreData[]> own = ir.getPlayData(new IRPlayerData("u1", "alice", ""), chart);
		// A request for one player skips the cache: there is no message, and only alice's score
		// comes back.
		assertNull(own.getMessage());
		assertArrayEquals(new int[] { 250 }, epgs(own));
		// The player-specific request did not overwrite the cached full ranking.
		assertArrayEquals(new int[] { 250, 330 }, epgs(ir.getPlayData(null, chart)));
	}

	@Test
	void lnModeCountsOnlyWithUndefinedLnAndCourseMinusOneIsZero() {
		// Without undefined LN, lntype 2 is ignored, so this is CHART1's mode-0 ranking.
		assertArrayEquals(new int[] { 410, 380 }, epgs(ir.getPlayData(null, new IRChartData(CHART1, false, 2))));
		// The same holds for a course whose charts all have defined LN.
		assertArrayEquals(new int[] { 650, 700 }, epgs(ir.getCoursePlayData(null, course(false, 2))));
		// A course lntype of -1 with undefined LN also gives mode 0 and the same rows.
		assertArrayEquals(new int[] { 650, 700 }, epgs(ir.getCoursePlayData(null, course(true, -1))));
	}

	@Test
	void tablesReplaceTheTokenPair() {
		String accessToken = Resources.getAccessToken();
		String refreshToken = Resources.getRefreshToken();
		assertTrue(ir.getTableDatas().isSucceeded());
		// Fetching tables rotates the token pair stored in Resources.
		assertNotEquals(accessToken, Resources.getAccessToken());
		Resources.setAccessToken(accessToken);
		Resources.setRefreshToken(refreshToken);
		assertFalse(ir.getTableDatas().isSucceeded());
	}
}

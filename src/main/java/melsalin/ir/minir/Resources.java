/*
 * Keeps all plug-in state in static fields: AWS key pairs read per Lambda function from a bundled
 * properties file, the tokens and identity of the signed-in player, and a concurrent cache of
 * fetched scores keyed by chart or course hash and LN mode. Because everything is static, there is
 * one session per class loader, and each setter overwrites the previous value for every caller.
 */
package melsalin.ir.minir;

import bms.player.beatoraja.ir.IRChartData;
import bms.player.beatoraja.ir.IRCourseData;
import bms.player.beatoraja.ir.IRScoreData;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentials;
import software.amazon.awssdk.regions.Region;

/**
 * Shared state of the plug-in: the keys of each Lambda function, the signed-in player and the
 * per-chart score cache.
 */
public class Resources {

	public static final Region DEFAULT_REGION = Region.AP_NORTHEAST_1;

	public enum Lambdas {
		/**
		 * Each constant's name is the property key that getAWSKeys looks up in awskeys.properties.
		 */
		LOGIN, GET_SONG_DATA, GET_COURCE_DATA, GET_RIVAL_DATA, GET_USER_SCORE_DATA, GET_TABLE_DATA, GET_SYSTEM_HASH
	}

	private static String accessToken;
	private static String refreshToken;
	private static String userId;
	private static String userName;

	/**
	 * The key is sha256 + "." + lnmode, so a chart hash H with mode 2 is stored as "H.2". A
	 * ConcurrentHashMap lets entries be read and replaced concurrently.
	 */
	private static final Map<String, IRData> irDatas = new ConcurrentHashMap<>();

	/**
	 * Reads the key pair of one function from awskeys.properties, written as "ACCESS_KEY_ID:SECRET".
	 */
	public static AwsCredentials getAWSKeys(Lambdas lambda) {
		Properties keys = new Properties();
		// The file is reread on every call. A missing resource yields a null stream, and
		// Properties.load then throws a NullPointerException.
		try (InputStream in = Resources.class.getResourceAsStream("/awskeys.properties")) {
			keys.load(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		// With a limit of 2, the split happens only at the first colon, so a secret that contains
		// colons stays whole. A value with no colon leaves a one-element array, and pair[1]
		// throws.
		String[] pair = keys.getProperty(lambda.name()).split(":", 2);
		return AwsBasicCredentials.create(pair[0], pair[1]);
	}

	public static String getAccessToken() {
		return accessToken;
	}

	public static void setAccessToken(String accessToken) {
		Resources.accessToken = accessToken;
	}

	public static String getRefreshToken() {
		return refreshToken;
	}

	public static void setRefreshToken(String refreshToken) {
		Resources.refreshToken = refreshToken;
	}

	public static String getUserId() {
		return userId;
	}

	public static void setUserId(String userId) {
		Resources.userId = userId;
	}

	public static String getUsername() {
		return userName;
	}

	public static void setUserName(String userName) {
		Resources.userName = userName;
	}

	public static IRData getIRData(String sha256, int lnmode) {
		return irDatas.get(sha256 + "." + lnmode);
	}

	public static void setIRData(String sha256, int lnmode, IRScoreData[] scores) {
		// Any earlier entry is replaced, so its timestamp restarts with each store.
		irDatas.put(sha256 + "." + lnmode, new IRData(scores));
	}

	/**
	 * A course is keyed by the sha256 of its charts joined in their order.
	 */
	public static String getCourceSha256(IRCourseData course) {
		// Charts with hashes A then B give "AB". Order matters, so the same charts in another
		// order form a different key.
		StringBuilder sha256 = new StringBuilder();
		for (IRChartData chart : course.charts) {
			sha256.append(chart.sha256);
		}
		return sha256.toString();
	}

	/**
	 * As for one chart, the LN mode counts only when a chart of the course has undefined LN.
	 */
	public static int getCourceLnMode(IRCourseData course, int lnmode) {
		// With lnmode 2, this gives 2 if any chart has undefined LN and 0 otherwise. An empty
		// course always gives 0.
		for (IRChartData chart : course.charts) {
			if (chart.hasUndefinedLN) {
				return lnmode;
			}
		}
		return 0;
	}
}

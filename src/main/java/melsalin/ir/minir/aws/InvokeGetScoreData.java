/*
 * Shared base for score lookups keyed by a chart hash and a long-note mode. Subclasses fill sha256
 * and lnmode, then invoke either answers from the cached ranking or calls the function. Replies
 * are parsed into score entries and, for ranking requests, stored in the cache that the next
 * invoke reads. Setting a user id with UserId narrows a request to one player, and such a request
 * bypasses the cache on both read and write.
 */
package melsalin.ir.minir.aws;

import melsalin.ir.minir.IRData;
import melsalin.ir.minir.Resources;

import bms.player.beatoraja.ScoreData;
import bms.player.beatoraja.ir.IRResponse;
import bms.player.beatoraja.ir.IRScoreData;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.services.lambda.model.InvokeResponse;

public abstract class InvokeGetScoreData extends InvokeLambda<IRScoreData[]> {

	String userId;
	String sha256;
	int lnmode;
	boolean force = false;

	protected abstract void setSha256();

	protected abstract void setLnMode();

	public InvokeGetScoreData UserId(String userId) {
		this.userId = userId;
		return this;
	}

	@Override
	public IRResponse<IRScoreData[]> invoke() {
		// Both hooks must run first, because the cache lookup and createPayload both read sha256
		// and lnmode.
		setSha256();
		setLnMode();
		// A cached ranking younger than one minute is returned without calling the function; e.g.
		// one fetched at 10:00:30 is reused by a call at 10:01:00.
		if (userId == null && !force) {
			IRData data = Resources.getIRData(sha256, lnmode);
			if(data != null) {
				final Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.MINUTE, -1);
	
				if (data.getGettingDate().after(calendar)) {
					return createIRResponse(true, "Acquired just before.( <= 1 min)", data.getScores());
				}
			}
		}
		return super.invoke();
	}

	@Override
	protected SdkBytes createPayload() {

		ObjectMapper mapper = new ObjectMapper();
		ObjectNode objectNode = mapper.createObjectNode();
		// The key sent is the hash and mode joined by a dot, e.g. "abc" with mode 2 gives "abc.2";
		// the parser below strips everything from the first dot onward.
		objectNode.put("songhash", sha256 + "." + lnmode);
		if (userId != null) {
			objectNode.put("userid", userId);
		}

		return SdkBytes.fromUtf8String(objectNode.toString());
	}

	@Override
	protected IRResponse<IRScoreData[]> createIRResponse(InvokeResponse lmbResult) {
		try {

			String result = lmbResult.payload().asUtf8String();
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(result);
			if(node.hasNonNull("IRDatas") && node.get("IRDatas").isArray()) {
				Iterator<JsonNode> i = node.get("IRDatas").elements();
				List<IRScoreData> scores = new ArrayList<>();
				while(i.hasNext()) {
					JsonNode dataNode = i.next();
					ScoreData irscore = new ScoreData();
					irscore.setSha256(dataNode.get("songhash").textValue().split("\\.")[0]);
					irscore.setEpg(dataNode.get("epg").intValue());
					irscore.setLpg(dataNode.get("lpg").intValue());
					irscore.setEgr(dataNode.get("egr").intValue());
					irscore.setLgr(dataNode.get("lgr").intValue());
					irscore.setCombo(dataNode.get("combo").intValue());
					irscore.setClear(dataNode.get("clear").intValue());
					irscore.setNotes(dataNode.get("notes").intValue());

					scores.add(new IRScoreData(irscore));
				}
				IRScoreData[] scoreDataArray = scores.toArray(new IRScoreData[0]);
				// The cache is refreshed only when "IRDatas" is an array, and not by a request that
				// carried a userId, as its reply holds that player's scores alone.
				if (userId != null) {
					return createIRResponse(true, null, scoreDataArray);
				}
				Resources.setIRData(sha256,lnmode, scoreDataArray);
			}

			// When "IRDatas" is missing or not an array, the reply falls back to the cached
			// scores; invoke shows that getIRData can return null, and in that case getScores
			// throws and the catch reports failure.
			return createIRResponse(true, null, Resources.getIRData(sha256,lnmode).getScores());
		} catch (Exception e) {
			e.printStackTrace();
			return createIRResponse(false, e.getMessage(), null);
		}
	}
}

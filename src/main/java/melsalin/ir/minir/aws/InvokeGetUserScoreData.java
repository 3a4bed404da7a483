/*
 * Fetches every score stored for one player and turns each JSON entry into a score entry. Unlike
 * the chart lookups, it keeps no cache and sends only the user id; the base class drives the call
 * once UserId is set.
 */
package melsalin.ir.minir.aws;

import melsalin.ir.minir.Resources;

import bms.player.beatoraja.ScoreData;
import bms.player.beatoraja.ir.IRResponse;
import bms.player.beatoraja.ir.IRScoreData;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.services.lambda.model.InvokeResponse;

public class InvokeGetUserScoreData extends InvokeLambda<IRScoreData[]> {

	String userId;

	public InvokeGetUserScoreData() {
		functionName = "get_user_score_data";
		credentials = Resources.getAWSKeys(Resources.Lambdas.GET_USER_SCORE_DATA);
	}

	public InvokeGetUserScoreData UserId(String userId) {
		this.userId = userId;
		return this;
	}

	@Override
	protected SdkBytes createPayload() {

		ObjectMapper mapper = new ObjectMapper();
		ObjectNode objectNode = mapper.createObjectNode();
		// The key here is "userId", capitalised differently from the "userid" that the chart
		// lookup sends.
		objectNode.put("userId", userId);

		return SdkBytes.fromUtf8String(objectNode.toString());
	}


	@Override
	protected IRResponse<IRScoreData[]> createIRResponse(InvokeResponse lmbResult) {
		try {

			List<IRScoreData> scores = new ArrayList<>();

			String result = lmbResult.payload().asUtf8String();
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(result);
			// A missing or non-array "IRDatas" field gives an empty array with success.
			if(node.hasNonNull("IRDatas") && node.get("IRDatas").isArray()) {
				Iterator<JsonNode> i = node.get("IRDatas").elements();
				while(i.hasNext()) {
					JsonNode dataNode = i.next();
					ScoreData irscore = new ScoreData();
					// The hash is the text before the first dot of "songhash", which drops the
					// mode suffix; e.g. "abc.1" becomes "abc". A missing field makes get return
					// null, which throws and fails the whole reply.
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
			}
			return createIRResponse(true, null, scores.toArray(new IRScoreData[0]));
		} catch (Exception e) {
			e.printStackTrace();
			return createIRResponse(false, e.getMessage(), null);
		}
	}
}

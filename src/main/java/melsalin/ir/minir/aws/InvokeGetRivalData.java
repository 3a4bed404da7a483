/*
 * Asks the rival-list function for one player's rivals and turns the reply into player entries.
 * The caller sets the user id with the chained setter and then calls invoke, which sends this JSON
 * payload and hands the reply to the parser here.
 */
package melsalin.ir.minir.aws;

import melsalin.ir.minir.Resources;

import bms.player.beatoraja.ir.IRPlayerData;
import bms.player.beatoraja.ir.IRResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.services.lambda.model.InvokeResponse;

public class InvokeGetRivalData extends InvokeLambda<IRPlayerData[]> {

	String userId;

	public InvokeGetRivalData() {
		functionName = "get_rival_data";
		credentials = Resources.getAWSKeys(Resources.Lambdas.GET_RIVAL_DATA);
	}

	public InvokeGetRivalData UserId(String userId) {
		this.userId = userId;
		return this;
	}

	@Override
	protected SdkBytes createPayload() {

		ObjectMapper mapper = new ObjectMapper();
		ObjectNode objectNode = mapper.createObjectNode();
		// A null userId is written as a JSON null rather than being left out.
		objectNode.put("userId", userId);

		return SdkBytes.fromUtf8String(objectNode.toString());
	}

	@Override
	protected IRResponse<IRPlayerData[]> createIRResponse(InvokeResponse lmbResult) {
		try {
			List<IRPlayerData> infos = new ArrayList<>();

			String result = lmbResult.payload().asUtf8String();
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(result);
			// A missing, null or non-array "Rivals" field yields an empty array with success, not
			// a failure.
			if (node.hasNonNull("Rivals") && node.get("Rivals").isArray()) {
				Iterator<JsonNode> i = node.get("Rivals").elements();
				while (i.hasNext()) {
					JsonNode dataNode = i.next();
					// Each rival needs both "userid" and "username"; if either is absent, get
					// returns null and the call throws, so the catch below turns the whole reply
					// into a failure.
					IRPlayerData player = new IRPlayerData(dataNode.get("userid").textValue(), dataNode.get("username").textValue(), "");
					infos.add(player);
				}
			}
			return createIRResponse(true, null, infos.toArray(new IRPlayerData[0]));
		} catch (Exception e) {
			e.printStackTrace();
			return createIRResponse(false, e.getMessage(), null);
		}
	}
}

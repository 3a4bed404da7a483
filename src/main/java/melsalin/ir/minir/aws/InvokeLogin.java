/*
 * Sends a user name and password to the login function and, on success, saves the returned tokens,
 * user id and user name in the shared store that later calls read. The player entry it returns is
 * built from that store, so it matches what was just saved.
 */
package melsalin.ir.minir.aws;

import melsalin.ir.minir.Resources;

import bms.player.beatoraja.ir.IRPlayerData;
import bms.player.beatoraja.ir.IRResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.services.lambda.model.InvokeResponse;

public class InvokeLogin extends InvokeLambda<IRPlayerData> {

	String userName;
	String password;

	public InvokeLogin() {
		functionName = "login_and_responce";
		credentials = Resources.getAWSKeys(Resources.Lambdas.LOGIN);
	}

	public InvokeLogin UserName(String userName) {
		this.userName = userName;
		return this;
	}

	public InvokeLogin Password(String password) {
		this.password = password;
		return this;
	}

	@Override
	protected SdkBytes createPayload() {
		ObjectMapper mapper = new ObjectMapper();
		ObjectNode objectNode = mapper.createObjectNode();
		objectNode.put("username", userName);
		objectNode.put("password", password);

		return SdkBytes.fromUtf8String(objectNode.toString());
	}

	@Override
	protected IRResponse<IRPlayerData> createIRResponse(InvokeResponse lmbResult) {

		try {
			String result = lmbResult.payload().asUtf8String();
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(result);

			// The four fields are stored one at a time; if a later field is missing, get returns
			// null and the call throws, so the earlier values have already been replaced even
			// though the reply reports failure.
			Resources.setAccessToken(node.get("AccessToken").textValue());
			Resources.setRefreshToken(node.get("RefreshToken").textValue());
			Resources.setUserId(node.get("UserId").textValue());
			Resources.setUserName(node.get("UserName").textValue());

			return createIRResponse(true, null, new IRPlayerData(Resources.getUserId(), Resources.getUsername(), ""));
		} catch (Exception e) {
			e.printStackTrace();
			return createIRResponse(false, e.getMessage(), null);
		}
	}
}

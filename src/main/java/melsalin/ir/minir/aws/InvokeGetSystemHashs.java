/*
 * Calls the system-hash function with an empty payload and returns its reply, parsed as a JSON
 * tree, without changing it.
 */
package melsalin.ir.minir.aws;

import melsalin.ir.minir.Resources;

import bms.player.beatoraja.ir.IRResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.services.lambda.model.InvokeResponse;

public class InvokeGetSystemHashs extends InvokeLambda<JsonNode> {

	public InvokeGetSystemHashs() {
		functionName = "get_system_hash";
		credentials = Resources.getAWSKeys(Resources.Lambdas.GET_SYSTEM_HASH);
	}

	@Override
	protected SdkBytes createPayload() {
		// The payload is an empty string, not an empty JSON object.
		return SdkBytes.fromUtf8String("");
	}

	@Override
	protected IRResponse<JsonNode> createIRResponse(InvokeResponse lmbResult) {
		try {

			String result = lmbResult.payload().asUtf8String();
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(result);

			// Any well-formed JSON counts as success; no field is checked, so callers must inspect
			// the tree's contents themselves.
			return createIRResponse(true, null, node);
		} catch (Exception e) {
			e.printStackTrace();
			return createIRResponse(false, e.getMessage(), null);
		}
	}
}

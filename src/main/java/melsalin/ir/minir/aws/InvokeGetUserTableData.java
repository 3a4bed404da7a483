/*
 * Asks the table function for the logged-in player's difficulty tables by sending the stored token
 * pair. It saves the token pair that comes back, then loads each table from its URL. Tables that
 * fail to load are logged and skipped, so the result may hold fewer tables than the reply lists.
 */
package melsalin.ir.minir.aws;

import melsalin.ir.minir.Resources;

import bms.player.beatoraja.TableData;
import bms.player.beatoraja.TableDataAccessor;
import bms.player.beatoraja.ir.IRResponse;
import bms.player.beatoraja.ir.IRTableData;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.services.lambda.model.InvokeResponse;

public class InvokeGetUserTableData extends InvokeLambda<IRTableData[]> {

	public InvokeGetUserTableData() {
		functionName = "get_user_table_data";
		credentials = Resources.getAWSKeys(Resources.Lambdas.GET_TABLE_DATA);
	}

	@Override
	protected SdkBytes createPayload() {

		ObjectMapper mapper = new ObjectMapper();
		ObjectNode objectNode = mapper.createObjectNode();
		// Both tokens are read from the shared store, which is filled by the login reply and by
		// this class's own replies.
		objectNode.put("AccessToken", Resources.getAccessToken());
		objectNode.put("RefreshToken", Resources.getRefreshToken());

		return SdkBytes.fromUtf8String(objectNode.toString());
	}

	@Override
	protected IRResponse<IRTableData[]> createIRResponse(InvokeResponse lmbResult) {
		try {
			String result = lmbResult.payload().asUtf8String();
			ObjectMapper mapper = new ObjectMapper();
			JsonNode node = mapper.readTree(result);

			// The returned tokens replace the stored ones before any table is loaded; if the
			// "AccessToken" field is missing, get returns null and the reply fails before either
			// token is stored.
			Resources.setAccessToken(node.get("AccessToken").textValue());
			Resources.setRefreshToken(node.get("RefreshToken").textValue());

			return createIRResponse(true, null, getIRTableDatas(node));
		} catch (Exception e) {
			e.printStackTrace();
			return createIRResponse(false, e.getMessage(), null);
		}
	}

	private IRTableData[] getIRTableDatas(JsonNode node) throws JsonParseException, JsonMappingException, IOException {
		List<IRTableData> tables = new ArrayList<IRTableData>();
		if (node.hasNonNull("TableDatas") && node.get("TableDatas").isArray()) {
			Iterator<JsonNode> i = node.get("TableDatas").elements();
			while (i.hasNext()) {
				JsonNode tableNode = i.next();
				// A missing "url" makes get return null, which throws outside the inner try and so
				// fails the whole reply rather than just this table.
				String url = tableNode.get("url").asText();
				// A failure while reading one table is caught here, so the remaining tables are
				// still tried.
				try {
					TableDataAccessor.DifficultyTableAccessor acc = new TableDataAccessor.DifficultyTableAccessor(null, url);
					TableData tData = acc.read();

					IRTableData irTableData = new IRTableData(tData);

					Logger.getGlobal().info(tData.getName());
					tables.add(irTableData);
				} catch (Exception e) {
					Logger.getGlobal().warning("難易度表 - " + url + " の読み込み失敗。");
				}
			}
		}
		return tables.toArray(new IRTableData[0]);
	}
}

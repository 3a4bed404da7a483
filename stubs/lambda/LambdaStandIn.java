// Stand-in for the AWS Lambda service, the game's server, which can't be had here. It speaks the
// Lambda Invoke wire protocol on localhost and answers the seven functions that the plug-in calls,
// each worked out from a JSON data file given at start. Credentials are not checked.
package lambda;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class LambdaStandIn {

	private static final ObjectMapper mapper = new ObjectMapper();

	private final JsonNode data;
	// The token pair last issued to each user id, as "AccessToken RefreshToken".
	private final Map<String, String> tokens = new HashMap<>();

	private LambdaStandIn(JsonNode data) {
		this.data = data;
	}

	/**
	 * args: the data file and the port.
	 */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(args[0], Integer.parseInt(args[1]));
		System.out.println("Lambda stand-in on http://localhost:" + server.getAddress().getPort());
	}

	public static HttpServer start(String dataFile, int port) throws IOException {
		LambdaStandIn standIn = new LambdaStandIn(mapper.readTree(new File(dataFile)));
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/2015-03-31/functions/", standIn::handle);
		server.start();
		return server;
	}

	// POST /2015-03-31/functions/{name}/invocations, the payload as the body.
	private void handle(HttpExchange exchange) throws IOException {
		// The HTTP method, the Invocation-Type header and any qualifier are ignored, and every
		// call is answered synchronously. AWS Lambda accepts Invoke only as POST, and answers an
		// Event call with 202 and a DryRun call with 204.
		String[] path = exchange.getRequestURI().getPath().split("/");
		String name = path.length == 5 && path[4].equals("invocations") ? path[3] : "";
		byte[] body = exchange.getRequestBody().readAllBytes();
		JsonNode request = body.length == 0 ? mapper.createObjectNode() : mapper.readTree(body);
		JsonNode answer;
		try {
			answer = answer(name, request);
		} catch (IllegalArgumentException e) {
			exchange.getResponseHeaders().add("X-Amz-Function-Error", "Unhandled");
			answer = mapper.createObjectNode().put("errorMessage", e.getMessage());
		}
		int status = answer == null ? 404 : 200;
		if (answer == null) {
			answer = mapper.createObjectNode().put("Message", "Function not found: " + name);
		}
		byte[] out = mapper.writeValueAsBytes(answer);
		exchange.getResponseHeaders().add("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, out.length);
		exchange.getResponseBody().write(out);
		exchange.close();
	}

	// The function's answer; null for an unknown function, IllegalArgumentException for a function error.
	private JsonNode answer(String name, JsonNode request) {
		switch (name) {
		case "login_and_responce":
			for (JsonNode user : data.path("users")) {
				if (user.path("username").equals(request.path("username")) && user.path("password").equals(request.path("password"))) {
					return issueTokens(user).put("UserId", user.path("userid").asText()).put("UserName", user.path("username").asText());
				}
			}
			throw new IllegalArgumentException("Wrong username or password.");
		case "get_song_data":
		case "get_cource_data":
			return irDatas(score -> score.path("songhash").equals(request.path("songhash"))
					&& (!request.has("userid") || score.path("userid").equals(request.get("userid"))));
		case "get_rival_data":
			ObjectNode answer = mapper.createObjectNode();
			ArrayNode rivals = answer.putArray("Rivals");
			for (JsonNode rivalId : user(request.path("userId")).path("rivals")) {
				JsonNode rival = user(rivalId);
				rivals.addObject().put("userid", rival.path("userid").asText()).put("username", rival.path("username").asText());
			}
			return answer;
		case "get_user_score_data":
			return irDatas(score -> score.path("userid").equals(request.path("userId")));
		case "get_user_table_data":
			for (JsonNode user : data.path("users")) {
				if (pair(request).equals(tokens.get(user.path("userid").asText()))) {
					ObjectNode tokensAndTables = issueTokens(user);
					ArrayNode tables = tokensAndTables.putArray("TableDatas");
					user.path("tables").forEach(url -> tables.addObject().set("url", url));
					return tokensAndTables;
				}
			}
			throw new IllegalArgumentException("Invalid token.");
		case "get_system_hash":
			return data.path("systemhash");
		default:
			return null;
		}
	}

	private JsonNode user(JsonNode userId) {
		for (JsonNode user : data.path("users")) {
			if (user.path("userid").equals(userId)) {
				return user;
			}
		}
		return mapper.missingNode();
	}

	private ObjectNode irDatas(Predicate<JsonNode> filter) {
		ObjectNode answer = mapper.createObjectNode();
		ArrayNode scores = answer.putArray("IRDatas");
		data.path("scores").forEach(score -> {
			if (filter.test(score)) {
				scores.add(score);
			}
		});
		return answer;
	}

	// A new token pair for the user, replacing the one issued before.
	private ObjectNode issueTokens(JsonNode user) {
		ObjectNode answer = mapper.createObjectNode().put("AccessToken", UUID.randomUUID().toString())
				.put("RefreshToken", UUID.randomUUID().toString());
		tokens.put(user.path("userid").asText(), pair(answer));
		return answer;
	}

	private static String pair(JsonNode node) {
		return node.path("AccessToken").asText() + " " + node.path("RefreshToken").asText();
	}
}

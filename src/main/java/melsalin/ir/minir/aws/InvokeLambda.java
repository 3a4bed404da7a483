/*
 * Base for every function call: invoke builds the subclass's payload, sends it as a synchronous
 * request-response invocation, and routes the reply either to the function-error path or to the
 * subclass parser. Any exception, whether from the client or from the function-error parsing,
 * becomes a failed response carrying the exception message. Subclasses must set functionName and
 * credentials before invoke runs, as each subclass shown here does in its constructor.
 */
package melsalin.ir.minir.aws;

import melsalin.ir.minir.Resources;

import bms.player.beatoraja.ir.IRResponse;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import software.amazon.awssdk.auth.credentials.AwsCredentials;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.core.SdkBytes;
import software.amazon.awssdk.services.lambda.LambdaClient;
import software.amazon.awssdk.services.lambda.model.InvocationType;
import software.amazon.awssdk.services.lambda.model.InvokeRequest;
import software.amazon.awssdk.services.lambda.model.InvokeResponse;

public abstract class InvokeLambda<T> {

	protected String functionName;
	protected AwsCredentials credentials;

	public IRResponse<T> invoke() {

		SdkBytes payload = createPayload();

		InvokeRequest lmbRequest = InvokeRequest.builder().functionName(functionName)
				.invocationType(InvocationType.REQUEST_RESPONSE).payload(payload).build();

		// A new client is built on every call, from static credentials and in the fixed default
		// region, and closed after it.
		LambdaClient lambda = LambdaClient.builder().region(Resources.DEFAULT_REGION)
				.credentialsProvider(StaticCredentialsProvider.create(credentials)).build();

		try {
			// Invoke the Lambda function
			InvokeResponse lmbResult = lambda.invoke(lmbRequest);
			// A non-null functionError means the function itself failed; its payload is passed
			// back as the failure message instead of being parsed as data.
			if (lmbResult.functionError() != null) {
				return createFunctionErrorIRResponse(lmbResult);
			}

			return createIRResponse(lmbResult);

		} catch (Exception e) {
			e.printStackTrace();
			return createIRResponse(false, e.getMessage(), null);
		} finally {
			lambda.close();
		}
	}

	/**
	 * The payload is parsed and then serialised again, so a reply that is not valid JSON throws
	 * and is reported through the outer catch with the parser's message instead.
	 */
	private IRResponse<T> createFunctionErrorIRResponse(InvokeResponse lmbResult) throws Exception {
		String resultJSON = lmbResult.payload().asUtf8String();
		JsonNode actualObj = new ObjectMapper().readTree(resultJSON);
		return createIRResponse(false, actualObj.toString(), null);
	}

	/**
	 * Wraps the three values in a fixed, read-only response; data is null on every failure path in
	 * these classes.
	 */
	protected IRResponse<T> createIRResponse(final boolean isSucceeded, final String message, final T data) {
		return new IRResponse<T>() {

			@Override
			public boolean isSucceeded() {
				return isSucceeded;
			}

			@Override
			public String getMessage() {
				return message;
			}

			@Override
			public T getData() {
				return data;
			}
		};
	}

	protected abstract SdkBytes createPayload();

	protected abstract IRResponse<T> createIRResponse(InvokeResponse lmbResult);
}

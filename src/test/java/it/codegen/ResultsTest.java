/*
 * Exercises the result types. CGResponse.wrap hands back an existing response unchanged but builds
 * a new response from a plain CGError. RestError.wrap maps a response's outcome onto an HTTP
 * status. CGException.toString appends the source and the code only when they are set. Every value
 * is built directly, so no database or configuration is needed.
 */
package it.codegen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class ResultsTest {

	@Test
	public void wrapKeepsAResponseAndCopiesAnError() {
		CGResponse<String> response = new CGResponse<String>(-2009, CGError.ERROR, "failed");
		// When the argument already is a CGResponse, wrap returns that same object rather than a
		// copy.
		assertSame(response, CGResponse.wrap(response));
		// The two-argument wrap writes the code onto that same response, which is why the original
		// reads 7 afterwards.
		assertEquals(7, CGResponse.wrap(7, response).getErrorCode());
		assertEquals(7, response.getErrorCode());

		CGError<String> error = new CGError<String>(CGError.SUCCESS, "done", "data");
		// A CGError that is not a response is copied into a new CGResponse with the same number,
		// message and data, and its error code starts at -1.
		CGResponse copy = CGResponse.wrap(error);
		assertNotSame(error, copy);
		assertEquals(CGError.SUCCESS, copy.getNo());
		assertEquals("done", copy.getMsg());
		assertEquals("data", copy.getReturnData());
		assertEquals(-1, copy.getErrorCode());

		// _getMsg joins the prefix and the message with ". " when the prefix lacks a final period
		// and with nothing when it has one. A null prefix yields the bare message.
		assertEquals("Save failed. done", error._getMsg("Save failed"));
		assertEquals("Save failed.done", error._getMsg("Save failed."));
		assertEquals("done", error._getMsg(null));
	}

	@Test
	public void restErrorsFromResponsesAndFactories() {
		CGResponse<String> ok = new CGResponse<String>(CGError.SUCCESS, "fine", "data");
		RestError<String> rest = RestError.wrap(ok);
		assertEquals(200, rest.getHttpStatus());
		assertEquals("data", rest.getReturnData());
		CGResponse<String> failed = new CGResponse<String>(CGError.ERROR, "broken", 55, "stack detail");
		failed.setAdditionalInfomation("see log");
		RestError<String> error = RestError.wrap(failed);
		assertEquals(500, error.getHttpStatus());
		assertEquals("stack detail", error.getDeveloperMessage());
		assertEquals("broken", error.getUserMessage());
		assertEquals("-1", error.getErrorCode());
		assertEquals("see log", error.getMoreInfo());

		assertEquals(200, RestError.OK("x").getHttpStatus());
		RestError<String> bad = RestError.BAD_REQUEST("E1", "dev", "user", "info", "x");
		assertEquals(400, bad.getHttpStatus());
		assertEquals("E1", bad.getErrorCode());
		assertEquals("dev", bad.getDeveloperMessage());
		assertEquals("info", bad.getMoreInfo());
		assertEquals(500, RestError.INTERNAL_SERVER_ERROR("E2", "dev", "user", "info", null).getHttpStatus());
		assertNull(RestError.INTERNAL_SERVER_ERROR("E2", "dev", "user", "info", null).getReturnData());
	}

	@Test
	public void exceptionTextCarriesSourceAndCode() {
		assertEquals("it.codegen.CGException: x[3/-2009]", new CGException("x", -2009, 3).toString());
		assertEquals("it.codegen.CGException: x[-2009]", new CGException("x", -2009, 0).toString());
		assertEquals("it.codegen.CGException: x", new CGException("x", -1).toString());
		assertEquals("it.codegen.CGException", new CGException().toString());
	}
}

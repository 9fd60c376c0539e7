/*
 * Pins the SDK's service helpers with worked values. It covers how an error's service code and
 * HTTP status choose a TmErrorCode, and how Volley failures become TmApiErrorResponse objects. It
 * also checks cent and price-formula arithmetic, and how MiscUtils' Gson deserializer parses
 * service dates. The error and response helpers at the bottom build the inputs.
 */
package com.dranotix.amgr.sdk.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.dranotix.amgr.sdk.objects.TmAmount;
import com.dranotix.amgr.sdk.objects.TmApiErrorResponse;
import com.dranotix.amgr.sdk.objects.TmErrorBase;
import com.dranotix.amgr.sdk.objects.TmErrorCode;
import com.dranotix.amgr.sdk.objects.TmPostingPolicy;
import com.dranotix.amgr.sdk.objects.TmPriceFormula;
import com.dranotix.amgr.sdk.objects.TmPriceRoundingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the SDK's service layer that its sign-in, event and ticket screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class ServiceRulesTest {

  @Test
  public void errorTypeFollowsTheServiceCodeBeforeTheHttpStatus() {
    // A known service code wins even against a contradicting status: 7000 with HTTP 500 is still
    // InvalidCredentials, and 5001 with 400 is NeedToLinkAccount.
    assertEquals(TmErrorCode.InvalidCredentials, TmApiErrorUtils.getErrorType(error(7000, 500)));
    assertEquals(TmErrorCode.NeedToLinkAccount, TmApiErrorUtils.getErrorType(error(5001, 400)));
    // With no service code (-1 adds none), the status alone decides: 408 is a timeout, another 4xx
    // a client error, a 5xx a server error.
    assertEquals(TmErrorCode.TimeOut, TmApiErrorUtils.getErrorType(error(-1, 408)));
    assertEquals(TmErrorCode.ClientError, TmApiErrorUtils.getErrorType(error(-1, 404)));
    assertEquals(TmErrorCode.ServerError, TmApiErrorUtils.getErrorType(error(-1, 503)));
  }

  @Test
  public void requestFailuresBecomeSdkErrorsAndClientErrorBodiesAreRead() {
    String body = "{\"status_code\":401,\"description\":\"Invalid\",\"errors\":[{\"error_code\":7000,\"description\":\"Invalid\"}]}";
    // A 401 body from an auth failure is parsed, keeping its status and its first error's service
    // code.
    TmApiErrorResponse signIn = VolleyErrorHelper.handleTmApiError(new AuthFailureError(response(401, body)), RuntimeEnvironment.getApplication());
    assertEquals(401, signIn.status_code);
    assertEquals(7000, signIn.errors.get(0).error_code);
    // The status, not Volley's error class, sets the code: a ServerError carrying 405 counts as a
    // client error.
    assertEquals(TmErrorCode.ClientError,
        VolleyErrorHelper.handleTmApiError(new ServerError(response(405, body)), RuntimeEnvironment.getApplication()).errorCode);
    // For a 503 the status is still reported, taken from the response.
    assertEquals(503, VolleyErrorHelper.handleTmApiError(new ServerError(response(503, body)), RuntimeEnvironment.getApplication()).status_code);
    // Failures with no response are mapped by type: a timeout becomes TimeOut and a parse failure
    // becomes NoData.
    assertEquals(TmErrorCode.TimeOut, VolleyErrorHelper.handleTmApiError(new TimeoutError(), RuntimeEnvironment.getApplication()).errorCode);
    assertEquals(TmErrorCode.NoData, VolleyErrorHelper.handleTmApiError(new ParseError(), RuntimeEnvironment.getApplication()).errorCode);
  }

  @Test
  public void pricesConvertBetweenTwoDecimalTextAndCents() {
    // Two-decimal text becomes whole cents: "12.50" gives 1250, and 5 cents prints as "0.05".
    assertEquals(1250, TmPriceConversionUtils.priceStringToCents("12.50"));
    assertEquals("0.05", TmPriceConversionUtils.priceCentsToString(5));
    // Negative amounts print as zero rather than as a signed value.
    assertEquals("0.00", TmPriceConversionUtils.priceCentsToString(-300));
    TmAmount seller = new TmAmount();
    seller.value = 1000;
    TmPriceFormula formula = new TmPriceFormula();
    formula.multiplier = "1.1";
    formula.addend = "50";
    // The buyer price is seller value × multiplier + addend: 1000 × 1.1 + 50 = 1150.
    assertEquals("1150", TmPriceConversionUtils.getBuyerPriceAsString(seller, formula));
    formula.multiplier = "1,1";
    // A comma decimal separator in the multiplier is not parsed, and the whole price comes back
    // null.
    assertNull(TmPriceConversionUtils.getBuyerPriceAsString(seller, formula));
  }

  @Test
  public void thePolicyFormulaRoundsAnExactBuyerPriceUp() {
    TmPostingPolicy policy = new TmPostingPolicy();
    policy.price_formula.multiplier = "1.1";
    policy.price_formula.rounding_strategy = TmPriceRoundingStrategy.round_up_dollar;
    // In binary floating point, 100 × 1.1 lands a hair above 110. This pins that rounding up does
    // not lift an exact 110 to a higher value; the tolerance is zero.
    assertEquals(110, TmUiUtils.getCalculatedAmount2(policy, 100, 2), 0);
  }

  @Test
  public void serviceDatesTakeAnRfc822OffsetOrADateAlone() {
    Gson gson = new GsonBuilder().registerTypeAdapter(Date.class, new MiscUtils.JsonIsoDateDeSerializer()).create();
    // The same clock time with offset -0500 is 18,000,000 ms (five hours) later than with Z, as
    // the Z case below shows.
    assertEquals(1915722000000L, gson.fromJson("\"2030-09-15T12:00:00-0500\"", Date.class).getTime());
    // A bare date parses to midnight in the default time zone, matching a GregorianCalendar built
    // there.
    assertEquals(new GregorianCalendar(2030, Calendar.SEPTEMBER, 15).getTime(), gson.fromJson("\"2030-09-15\"", Date.class));
    assertEquals(1915704000000L, gson.fromJson("\"2030-09-15T12:00:00Z\"", Date.class).getTime());
  }

  /**
   * A negative code leaves the errors list empty, giving an error that carries only an HTTP
   * status.
   */
  private static TmErrorBase error(int code, int status) {
    TmErrorBase error = new TmErrorBase();
    error.httpStatusCode = status;
    if (code >= 0) {
      // Errors is an inner class of TmErrorBase, so each one is created through an enclosing
      // instance.
      TmErrorBase.Errors first = error.new Errors();
      first.error_code = code;
      error.errors.add(first);
    }
    return error;
  }

  private static NetworkResponse response(int status, String body) {
    // Not marked "not modified", with zero network time and no headers; the body is encoded as
    // UTF-8.
    return new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8), false, 0, Collections.emptyList());
  }
}

/*
 * Checks the contract's JSON codecs and path formatting with munit. Definitions must survive an
 * encode-decode round trip and required fields must be enforced. Link methods must match
 * case-sensitively, result times must accept two forms, Base64 values must encode, decode and be
 * validated, and path values must be percent-encoded.
 */
package cz.tallatec.idealvoting.contract

import cz.tallatec.idealvoting.contract.Implicits.{Base64String, Formatter}
import cz.tallatec.idealvoting.contract.definitions._
import io.circe.jawn.decode
import io.circe.syntax._
import java.time.{OffsetDateTime, ZoneOffset}

class DefinitionsTest extends munit.FunSuite {

  test("an election request and the admin view go through JSON and back") {
    val request = CreateElectionRequest("Board", Some("Yearly"), "Alice", Vector(CreateElectionRequest.Options("Yes")), Vector("a@example.org"))
    assertEquals(decode[CreateElectionRequest](request.asJson.noSpaces), Right(request))
    val admin = GetElectionAdminResponse("Board", None, "Alice", Vector(GetOptionResponse(1, "Yes")), Vector(GetVoterResponse(Some("a@example.org"), voted = false)))
    assertEquals(decode[GetElectionAdminResponse](admin.asJson.noSpaces), Right(admin))
  }

  test("an election request needs options and voters, but not a description") {
    assert(decode[CreateElectionRequest]("""{"title":"T","admin":"A","voters":[]}""").isLeft)
    assert(decode[CreateElectionRequest]("""{"title":"T","admin":"A","options":[]}""").isLeft)
    assertEquals(decode[CreateElectionRequest]("""{"title":"T","admin":"A","options":[],"voters":[]}""").map(_.description), Right(None))
  }

  test("a link's method is matched exactly, and its parameters are required") {
    assertEquals(decode[LinksResponse.Links.Method]("\"GET\""), Right(LinksResponse.Links.Method.Get))
    assert(decode[LinksResponse.Links.Method]("\"get\"").isLeft)
    // This link has no parameters array, so decoding fails even though its method is valid.
    assert(decode[LinksResponse.Links]("""{"href":"/x","rel":"admin","method":"GET"}""").isLeft)
  }

  test("a result's end is read as ISO-8601 or as epoch milliseconds") {
    // The 1500 in the first JSON counts milliseconds after the epoch, so both inputs should give
    // the same instant, one and a half seconds after the epoch in UTC.
    val ended = OffsetDateTime.of(1970, 1, 1, 0, 0, 1, 500000000, ZoneOffset.UTC)
    assertEquals(decode[GetResultResponse]("""{"ended":1500,"positions":[],"votes":[]}""").map(_.ended), Right(ended))
    assertEquals(decode[GetResultResponse]("""{"ended":"1970-01-01T00:00:01.500Z","positions":[],"votes":[]}""").map(_.ended), Right(ended))
  }

  test("Base64 strings encode, decode, and reject malformed input") {
    assertEquals(Base64String("hi".getBytes).asJson.noSpaces, "\"aGk=\"")
    assertEquals(decode[Base64String]("\"aGk=\"").map(b => new String(b.data)), Right("hi"))
    // The space and the exclamation mark are outside the Base64 alphabet, so this value must be
    // refused.
    assert(decode[Base64String]("\"not base64!\"").isLeft)
  }

  test("a path value stays one segment") {
    // The slash becomes %2F and the space %20, so the value cannot split into two segments.
    assertEquals(Formatter.addPath("a/b c"), "a%2Fb%20c")
  }
}

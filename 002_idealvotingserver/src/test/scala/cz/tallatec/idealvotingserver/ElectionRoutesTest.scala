/*
 * Sends raw HTTP requests to the server's routes in memory and checks their statuses and JSON
 * bodies. A created election's admin link must resolve to its stored view. A blank title, empty
 * options, an unknown token, a missing correlation header and a missing voters field must each be
 * refused.
 */
package cz.tallatec.idealvotingserver

import cats.effect.IO
import cats.effect.unsafe.implicits.global
import cz.tallatec.idealvoting.contract.definitions._
import io.circe.{Decoder, Json}
import io.circe.syntax._
import org.http4s.{HttpApp, Method, Request, Response, Status, Uri}
import org.http4s.circe._
import org.http4s.implicits._

class ElectionRoutesTest extends munit.FunSuite {

  private val election = CreateElectionRequest("Board Election 2027!", Some("Yearly"), "Alice",
    Vector(CreateElectionRequest.Options("Yes"), CreateElectionRequest.Options("No", Some("Against"))), Vector("a@example.org", "b@example.org"))

  private def post(body: Json): Request[IO] = Request[IO](Method.POST, uri"/api/v1/election").withEntity(body)

  /**
   * The default argument runs httpApp again, which gives a fresh empty store, so a call made
   * without an app cannot see elections created elsewhere; every request sent here gets the
   * X-Correlation-Id header.
   */
  private def send(request: Request[IO], app: HttpApp[IO] = Main.httpApp.unsafeRunSync()): Response[IO] =
    app.run(request.putHeaders("X-Correlation-Id" -> "test")).unsafeRunSync()

  /**
   * Reads the body as JSON and then decodes it, throwing the decoding error so that a malformed
   * body fails the test.
   */
  private def bodyOf[A: Decoder](response: Response[IO]): A = response.as[Json].unsafeRunSync().as[A].fold(throw _, identity)

  test("a created election's admin link shows its options numbered from 1 and its voters not voted") {
    // One app serves both requests, so the GET can find the election that the POST stored.
    val app = Main.httpApp.unsafeRunSync()
    val created = send(post(election.asJson), app)
    assertEquals(created.status, Status.Created)
    val link = bodyOf[LinksResponse](created).links.head
    assert(link.href.startsWith("/api/v1/election/admin/board-election-2027/"), link.href)
    assertEquals(link.parameters.map(_.key), Vector("titleMangled", "token"))

    val admin = send(Request[IO](Method.GET, Uri.unsafeFromString(link.href)), app)
    assertEquals(admin.status, Status.Ok)
    assertEquals(bodyOf[GetElectionAdminResponse](admin), GetElectionAdminResponse("Board Election 2027!", Some("Yearly"), "Alice",
      Vector(GetOptionResponse(1, "Yes"), GetOptionResponse(2, "No", Some("Against"))),
      Vector(GetVoterResponse(Some("a@example.org"), voted = false), GetVoterResponse(Some("b@example.org"), voted = false))))
  }

  test("bad requests are refused with their own status and body") {
    // " !? " has no letter or digit, so its slug is empty.
    val blankTitle = send(post(election.copy(title = " !? ").asJson))
    assertEquals(blankTitle.status, Status.BadRequest)
    assert(bodyOf[BadRequestResponse](blankTitle).message.contains("title"))
    val noOptions = send(post(election.copy(options = Vector.empty).asJson))
    assertEquals(noOptions.status, Status.BadRequest)
    assert(bodyOf[BadRequestResponse](noOptions).message.contains("option"))

    val unknown = send(Request[IO](Method.GET, uri"/api/v1/election/admin/board-election-2027/no-such-token"))
    assertEquals(unknown.status, Status.NotFound)
    assert(bodyOf[NotFoundResponse](unknown).message.nonEmpty)

    // Sent without the send helper, this request lacks the X-Correlation-Id header and is refused
    // with BadRequest.
    assertEquals(Main.httpApp.flatMap(_.run(post(election.asJson))).unsafeRunSync().status, Status.BadRequest)
    // Without voters the body cannot be decoded, and the routes answer with UnprocessableEntity
    // rather than BadRequest.
    assertEquals(send(post(election.asJson.mapObject(_.remove("voters")))).status, Status.UnprocessableEntity)
  }
}

/*
 * Drives the typed contract client against the server's routes in memory, with no network
 * involved. It checks that creating an election returns a link whose parameters fetch the same
 * admin view, and that an unknown token gives NotFound.
 */
package cz.tallatec.idealvotingserver

import cats.effect.IO
import cats.effect.unsafe.implicits.global
import cz.tallatec.idealvoting.contract.{Client, GetElectionAdminResponse, definitions}
import cz.tallatec.idealvoting.contract.definitions.{CreateElectionRequest, GetOptionResponse, GetVoterResponse}

class ClientTest extends munit.FunSuite {

  test("the typed client creates an election and reads its admin view from the server") {
    // fromHttpApp passes each request directly to one app built once here, so every call below
    // shares the same in-memory handler.
    val client = Main.httpApp.map(app => Client.httpClient(org.http4s.client.Client.fromHttpApp(app), "")).unsafeRunSync()
    val request = CreateElectionRequest("Board Election 2027!", None, "Alice",
      Vector(CreateElectionRequest.Options("Yes"), CreateElectionRequest.Options("No")), Vector("a@example.org", "b@example.org"))

    val created = client.createElection(request, "test").unsafeRunSync()
    // A BadRequest reply fails the test with its message; otherwise the first link's parameters
    // become a map from key to value.
    val parameters = created.fold(_.links.head.parameters.map(p => p.key -> p.value).toMap, bad => fail(bad.message))
    assertEquals(parameters("titleMangled"), "board-election-2027")

    assertEquals(client.getElectionAdmin(parameters("titleMangled"), parameters("token"), "test").unsafeRunSync(),
      GetElectionAdminResponse.Ok(definitions.GetElectionAdminResponse(request.title, None, "Alice",
        Vector(GetOptionResponse(1, "Yes"), GetOptionResponse(2, "No")),
        Vector(GetVoterResponse(Some("a@example.org"), voted = false), GetVoterResponse(Some("b@example.org"), voted = false)))))
    assert(client.getElectionAdmin("board-election-2027", "no-such-token", "test").unsafeRunSync().isInstanceOf[GetElectionAdminResponse.NotFound])
  }
}

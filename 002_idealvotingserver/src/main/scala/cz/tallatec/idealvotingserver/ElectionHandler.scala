/*
 * Serves the create-election and admin-view operations against an in-memory map held in a shared
 * Ref. Creating an election derives a slug from the title and checks it and the options. It then
 * numbers the options, marks every voter as not voted, stores the view under the slug and a random
 * token, and replies with a link to the admin view. Reading looks up that exact pair and answers
 * Ok or NotFound. ElectionHandler.create builds a handler whose map starts empty.
 */
package cz.tallatec.idealvotingserver

import cats.effect.{IO, Ref}
import cz.tallatec.idealvoting.contract.{Handler, definitions}
import cz.tallatec.idealvoting.contract.Resource.{CreateElectionResponse, GetElectionAdminResponse}
import cz.tallatec.idealvoting.contract.definitions._
import cz.tallatec.idealvoting.contract.definitions.LinksResponse.Links
import java.util.{Locale, UUID}

/**
 * Keeps each election's admin view in memory, keyed by its titleMangled and its token.
 */
class ElectionHandler(elections: Ref[IO, Map[(String, String), definitions.GetElectionAdminResponse]]) extends Handler[IO] {

  def createElection(respond: CreateElectionResponse.type)(body: CreateElectionRequest, xCorrelationId: String): IO[CreateElectionResponse] = {
    // Lowercases the title, replaces each run of characters that are not letters or digits with
    // one hyphen, and trims a hyphen at either end; "Board Election 2027!" becomes
    // "board-election-2027".
    val titleMangled = body.title.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]+", "-").stripPrefix("-").stripSuffix("-")
    // A title made only of spaces or punctuation, such as " !? ", leaves an empty slug, and it is
    // refused before the options are checked.
    if (titleMangled.isEmpty) IO.pure(respond.BadRequest(BadRequestResponse("The title needs at least one letter or digit.")))
    else if (body.options.isEmpty) IO.pure(respond.BadRequest(BadRequestResponse("The election needs at least one option.")))
    else {
      // Options are numbered from 1 in request order, and their descriptions are carried over.
      val options = body.options.zipWithIndex.map { case (option, index) => GetOptionResponse(index + 1, option.title, option.description) }
      val admin = definitions.GetElectionAdminResponse(body.title, body.description, body.admin, options, body.voters.map(email => GetVoterResponse(Some(email), voted = false)))
      for {
        // The token is made inside IO, so each run of the effect gets a new one and elections with
        // the same slug are stored under different keys.
        token <- IO(UUID.randomUUID().toString)
        // Ref.update changes the map atomically, so concurrent creations do not lose each other's
        // entries.
        _ <- elections.update(_.updated((titleMangled, token), admin))
      } yield respond.Created(LinksResponse(Vector(Links(
        href = s"/api/v1/election/admin/$titleMangled/$token",
        rel = "admin",
        method = Links.Method.Get,
        parameters = Vector(Links.Parameters("titleMangled", titleMangled), Links.Parameters("token", token))
      ))))
    }
  }

  /**
   * The token must match the one issued for this slug; any other pair, including the right slug
   * with a wrong token, gives NotFound.
   */
  def getElectionAdmin(respond: GetElectionAdminResponse.type)(titleMangled: String, token: String, xCorrelationId: String): IO[GetElectionAdminResponse] =
    elections.get.map(_.get((titleMangled, token)).fold[GetElectionAdminResponse](
      respond.NotFound(NotFoundResponse("No election has this title and token."))
    )(respond.Ok))
}

object ElectionHandler {
  def create: IO[ElectionHandler] = IO.ref(Map.empty[(String, String), definitions.GetElectionAdminResponse]).map(new ElectionHandler(_))
}

/*
 * Calls an election HTTP API through http4s. Each call builds a request from a JSON Accept header,
 * the caller's extra headers and an X-Correlation-Id header, then sends it through the injected
 * http4s client. Only the documented statuses are decoded, into sealed response types; any other
 * status fails the effect with UnexpectedStatus. The response types offer fold, so callers handle
 * every documented outcome without writing a match.
 */
package cz.tallatec.idealvoting.contract

import org.http4s.Status.BadRequest
import org.http4s.Status.Created
import org.http4s.Status.NotFound
import org.http4s.Status.Ok
import org.http4s.circe.jsonEncoderOf
import org.http4s.circe.jsonOf
import cats.effect.Async
import cats.implicits._
import org.http4s.client.UnexpectedStatus
import org.http4s.EntityDecoder
import org.http4s.EntityEncoder
import org.http4s.Header
import org.http4s.Headers
import org.http4s.Method
import org.http4s.ParseFailure
import org.http4s.Request
import org.http4s.Response
import org.http4s.Uri
import org.typelevel.ci.CIString
import Http4sImplicits._
import Implicits._
import org.http4s.headers._
import org.http4s.Method._
import org.http4s.MediaType
import org.http4s.QValue
import cz.tallatec.idealvoting.contract.definitions.CreateElectionRequest
import cz.tallatec.idealvoting.contract.definitions.LinksResponse
import cz.tallatec.idealvoting.contract.definitions.BadRequestResponse
import cz.tallatec.idealvoting.contract.definitions.NotFoundResponse

object Client {

  def apply[F[_]](host: String)(implicit F: Async[F], httpClient: org.http4s.client.Client[F]): Client[F] = new Client[F](host)

  /**
   * Takes the http4s client as an explicit argument, while Async is still resolved implicitly
   * through implicitly.
   */
  def httpClient[F[_]](httpClient: org.http4s.client.Client[F], host: String)(implicit F: Async[F]) = new Client[F](host)(implicitly, httpClient)

}

class Client[F[_]](host: String)(implicit F: Async[F], httpClient: org.http4s.client.Client[F]) {

  /**
   * Every request URI is built as host + basePath + path by plain concatenation, so host must hold
   * the scheme and authority and no trailing slash.
   */
  val basePath: String = "/api/v1"

  private[this] val createElectionEncoder: EntityEncoder[F, CreateElectionRequest] = jsonEncoderOf[F, CreateElectionRequest]

  private[this] val createElectionCreatedDecoder: EntityDecoder[F, LinksResponse] = jsonOf[F, LinksResponse]

  private[this] val createElectionBadRequestDecoder: EntityDecoder[F, BadRequestResponse] = jsonOf[F, BadRequestResponse]

  private[this] val getElectionAdminOkDecoder: EntityDecoder[F, definitions.GetElectionAdminResponse] = jsonOf[F, definitions.GetElectionAdminResponse]

  private[this] val getElectionAdminNotFoundDecoder: EntityDecoder[F, NotFoundResponse] = jsonOf[F, NotFoundResponse]

  /**
   * Looks the header up case-insensitively and, when it appears more than once, keeps only the
   * first value.
   */
  private def parseOptionalHeader(response: Response[F], header: String): F[Option[String]] = F.pure(response.headers.get(CIString(header)).map(_.head.value))

  /**
   * An absent header is raised as a ParseFailure inside F rather than thrown, so callers see it
   * through the effect's error channel.
   */
  private def parseRequiredHeader(response: Response[F], header: String): F[String] =
      response.headers.get(CIString(header))
        .map(_.head.value)
        .fold(F.raiseError[String](ParseFailure("Missing required header.", s"HTTP header '$header' is not present.")))(F.pure)

  def createElection(body: CreateElectionRequest, xCorrelationId: String, headers: List[Header.ToRaw] = List.empty): F[CreateElectionResponse] = {
    // The header order is fixed: the Accept header comes first (application/json listed twice,
    // both with q=1), then the caller's headers, and the correlation id is appended last.
    val allHeaders = List[Header.ToRaw](
      `Accept`(MediaType.application.json.withQValue(QValue.One), MediaType.application.json.withQValue(QValue.One)),
    ) ++ headers ++ (
      List[Option[Header.ToRaw]](
      Some("X-Correlation-Id" -> Formatter.show(xCorrelationId)),
      ).flatten
    )
    val req = Request[F](
      method = POST,
      uri = Uri.unsafeFromString(host + basePath + "/election"),
      headers = Headers(allHeaders)
    )
      .withEntity(body)(createElectionEncoder)

    // use keeps the response open only while the match runs, so each body must be fully decoded
    // inside its case.
    httpClient.run(req).use {
      case Created(resp) =>
        // Non-strict decoding does not insist on a matching Content-Type. A decode failure is
        // lifted into F by fromEither, so malformed JSON fails the effect instead of producing a
        // variant.
        createElectionCreatedDecoder.decode(resp, strict = false).value.flatMap(F.fromEither)
          .map(CreateElectionResponse.Created)

      case BadRequest(resp) =>
        createElectionBadRequestDecoder.decode(resp, strict = false).value.flatMap(F.fromEither)
          .map(CreateElectionResponse.BadRequest)

      // For example, a 500 reply raises UnexpectedStatus carrying 500, POST and the request URI.
      case response =>
        F.raiseError[CreateElectionResponse](new UnexpectedStatus(response.status, Method.POST, req.uri))
    }
  }

  def getElectionAdmin(titleMangled: String, token: String, xCorrelationId: String, headers: List[Header.ToRaw] = List.empty): F[GetElectionAdminResponse] = {
    val allHeaders = List[Header.ToRaw](
      `Accept`(MediaType.application.json.withQValue(QValue.One), MediaType.application.json.withQValue(QValue.One)),
    ) ++ headers ++ (
      List[Option[Header.ToRaw]](
      Some("X-Correlation-Id" -> Formatter.show(xCorrelationId)),
      ).flatten
    )
    val req = Request[F](
      method = GET,
      uri = Uri.unsafeFromString(host + basePath + "/election/admin/" + Formatter.addPath(titleMangled) + "/" + Formatter.addPath(token)),
      headers = Headers(allHeaders)
    )

    httpClient.run(req).use {
      case Ok(resp) =>
        getElectionAdminOkDecoder.decode(resp, strict = false).value.flatMap(F.fromEither)
          .map(GetElectionAdminResponse.Ok)

      // A 404 with a decodable body is a normal result, not an error, so callers must handle it
      // through fold.
      case NotFound(resp) =>
        getElectionAdminNotFoundDecoder.decode(resp, strict = false).value.flatMap(F.fromEither)
          .map(GetElectionAdminResponse.NotFound)

      case response =>
        F.raiseError[GetElectionAdminResponse](new UnexpectedStatus(response.status, Method.GET, req.uri))
    }
  }

}

sealed abstract class CreateElectionResponse {
  /**
   * The match is exhaustive because the class is sealed and its companion defines exactly two
   * subclasses.
   */
  def fold[A](handleCreated: LinksResponse => A, handleBadRequest: BadRequestResponse => A): A = this match {
    case x: CreateElectionResponse.Created =>
      handleCreated(x.value)

    case x: CreateElectionResponse.BadRequest =>
      handleBadRequest(x.value)
  }
}
object CreateElectionResponse {
  case class Created(value: LinksResponse) extends CreateElectionResponse
  case class BadRequest(value: BadRequestResponse) extends CreateElectionResponse
}

sealed abstract class GetElectionAdminResponse {
  /**
   * Runs exactly one handler: handleOk for a 200 reply, handleNotFound for a 404 reply.
   */
  def fold[A](handleOk: definitions.GetElectionAdminResponse => A, handleNotFound: NotFoundResponse => A): A = this match {
    case x: GetElectionAdminResponse.Ok =>
      handleOk(x.value)

    case x: GetElectionAdminResponse.NotFound =>
      handleNotFound(x.value)
  }
}
object GetElectionAdminResponse {
  case class Ok(value: definitions.GetElectionAdminResponse) extends GetElectionAdminResponse
  case class NotFound(value: NotFoundResponse) extends GetElectionAdminResponse
}

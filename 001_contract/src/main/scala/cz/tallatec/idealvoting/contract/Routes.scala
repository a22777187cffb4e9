/*
 * Serves two JSON HTTP endpoints under /api/v1/election by decoding the request, reading the
 * X-Correlation-Id header, calling a caller-supplied Handler and encoding the Handler's result.
 * Each result case gets a fixed status. Each route's response effect is passed through mapRoute,
 * together with the route name and the request, before http4s sees it. The Resource companion
 * defines the result types the Handler returns, and the routes match on their subclasses to choose
 * status and encoder. A new result case therefore needs both a new subclass and a new match
 * branch.
 */
package cz.tallatec.idealvoting.contract

import cats.effect.Async
import cats.syntax.all._
import org.http4s.circe._
import org.http4s.dsl.Http4sDsl
import org.http4s.dsl.impl.EntityResponseGenerator
import org.http4s.{EntityDecoder, EntityEncoder, HttpRoutes, Request, Response}
import org.typelevel.ci._
import cz.tallatec.idealvoting.contract.definitions.BadRequestResponse
import cz.tallatec.idealvoting.contract.definitions.CreateElectionRequest
import cz.tallatec.idealvoting.contract.definitions.LinksResponse
import cz.tallatec.idealvoting.contract.definitions.NotFoundResponse
import Resource._

/**
 * Implemented by the application. Each method receives the result companion as respond so it can
 * build Created/BadRequest or Ok/NotFound values. It is called only after the correlation header
 * was found, and for createElection only after the body decoded.
 */
trait Handler[F[_]] {
  def createElection(respond: CreateElectionResponse.type)(body: CreateElectionRequest, xCorrelationId: String): F[CreateElectionResponse]
  def getElectionAdmin(respond: GetElectionAdminResponse.type)(titleMangled: String, token: String, xCorrelationId: String): F[GetElectionAdminResponse]
}

/**
 * mapRoute defaults to returning the response effect unchanged. A custom one receives the route
 * name ("createElection" or "getElectionAdmin"), the request and the unevaluated response effect,
 * so it can wrap, time or replace it.
 */
class Resource[F[_]]( mapRoute: (String, Request[F], F[Response[F]]) => F[Response[F]] = {(_: String, _: Request[F], r: F[Response[F]]) => r})(implicit F: Async[F]) extends Http4sDsl[F] with CirceInstances {
  
  private[this] val createElectionBadRequestEncoder: EntityEncoder[F, BadRequestResponse] = jsonEncoderOf[F, BadRequestResponse]
  /**
   * Each generator pairs a fixed status with an encoder supplied at the call site; liftG is the
   * identity because responses are built directly in F.
   */
  private[this] val createElectionBadRequestEntityResponseGenerator = new EntityResponseGenerator[F, F] { def status = org.http4s.Status.BadRequest; val liftG = cats.arrow.FunctionK.id[F] }
  private[this] val createElectionCreatedEncoder: EntityEncoder[F, LinksResponse] = jsonEncoderOf[F, LinksResponse]
  private[this] val createElectionCreatedEntityResponseGenerator = new EntityResponseGenerator[F, F] { def status = org.http4s.Status.Created; val liftG = cats.arrow.FunctionK.id[F] }
  private[this] val createElectionDecoder: EntityDecoder[F, CreateElectionRequest] = jsonOf[F, CreateElectionRequest]
  
  private[this] val getElectionAdminNotFoundEncoder: EntityEncoder[F, NotFoundResponse] = jsonEncoderOf[F, NotFoundResponse]
  private[this] val getElectionAdminNotFoundEntityResponseGenerator = new EntityResponseGenerator[F, F] { def status = org.http4s.Status.NotFound; val liftG = cats.arrow.FunctionK.id[F] }
  private[this] val getElectionAdminOkEncoder: EntityEncoder[F, cz.tallatec.idealvoting.contract.definitions.GetElectionAdminResponse] = jsonEncoderOf[F, cz.tallatec.idealvoting.contract.definitions.GetElectionAdminResponse]
  private[this] val getElectionAdminOkEntityResponseGenerator = new EntityResponseGenerator[F, F] { def status = org.http4s.Status.Ok; val liftG = cats.arrow.FunctionK.id[F] }
  
  def routes(handler: Handler[F]): HttpRoutes[F] = HttpRoutes.of[F] {
    case req@POST -> Root / "api" / "v1" / "election" =>
      mapRoute(
        "createElection",
        req,
        req.attemptAs[CreateElectionRequest](createElectionDecoder).foldF(
          { err => err.cause match {
            case Some(failure: io.circe.DecodingFailure) =>
              val body = EntityEncoder[F, String].toEntity(s"The request body was invalid. ${failure.message}: ${failure.history.mkString(", ")}").body
              Response[F](status = org.http4s.Status.UnprocessableEntity, body = body).pure[F] // scalafix:ok
                case _ =>
              err.toHttpResponse[F](req.httpVersion).pure[F]
          }},
          { body =>
            req.headers.get(ci"X-Correlation-Id") match {
              case Some(h) =>
                // The header lookup is case-insensitive through ci, and only the first value is
                // used when the header repeats.
                val xCorrelationId = h.head.value
                handler.createElection(CreateElectionResponse)(body, xCorrelationId).flatMap {
                  case x: CreateElectionResponse.Created =>
                    createElectionCreatedEntityResponseGenerator(x.value)(F, createElectionCreatedEncoder)
                  case x: CreateElectionResponse.BadRequest =>
                    createElectionBadRequestEntityResponseGenerator(x.value)(F, createElectionBadRequestEncoder)
                }
              case None =>
                // A missing correlation header yields 400 with a plain text body and the handler
                // is not called. In this route the check runs only after decoding, so an invalid
                // body is reported as 422 first.
                BadRequest("Invalid data")
            }
          }
        )
      )
    // titleMangled and token bind the last two path segments as strings. Paths with more or fewer
    // segments do not match this case and fall through to no route.
    case req@GET -> Root / "api" / "v1" / "election" / "admin" / titleMangled / token =>
      mapRoute(
        "getElectionAdmin",
        req,
        {
          req.headers.get(ci"X-Correlation-Id") match {
            case Some(h) =>
              val xCorrelationId = h.head.value
              handler.getElectionAdmin(GetElectionAdminResponse)(titleMangled, token, xCorrelationId).flatMap {
                case x: GetElectionAdminResponse.Ok =>
                  getElectionAdminOkEntityResponseGenerator(x.value)(F, getElectionAdminOkEncoder)
                case x: GetElectionAdminResponse.NotFound =>
                  getElectionAdminNotFoundEntityResponseGenerator(x.value)(F, getElectionAdminNotFoundEncoder)
              }
            case None =>
              BadRequest("Invalid data")
          }
        }
      )
  }
}

object Resource {
  sealed abstract class CreateElectionResponse(

  ) {
    /**
     * Makes callers handle both outcomes; for example, fold(_ => 201, _ => 400) maps Created to
     * 201 and BadRequest to 400.
     */
    def fold[A](
      handleCreated: LinksResponse => A,
      handleBadRequest: BadRequestResponse => A
    ): A = this match {
      case CreateElectionResponse.Created(value) => handleCreated(value)
      case CreateElectionResponse.BadRequest(value) => handleBadRequest(value)
    }
  }
  object CreateElectionResponse {
    case class Created(value: LinksResponse) extends CreateElectionResponse()
    case class BadRequest(value: BadRequestResponse) extends CreateElectionResponse()
  }
  
  sealed abstract class GetElectionAdminResponse(

  ) {
    /**
     * Same exhaustive mapping as CreateElectionResponse.fold, for the Ok and NotFound outcomes of
     * the admin lookup.
     */
    def fold[A](
      handleOk: cz.tallatec.idealvoting.contract.definitions.GetElectionAdminResponse => A,
      handleNotFound: NotFoundResponse => A
    ): A = this match {
      case GetElectionAdminResponse.Ok(value) => handleOk(value)
      case GetElectionAdminResponse.NotFound(value) => handleNotFound(value)
    }
  }
  object GetElectionAdminResponse {
    case class Ok(value: cz.tallatec.idealvoting.contract.definitions.GetElectionAdminResponse) extends GetElectionAdminResponse()
    case class NotFound(value: NotFoundResponse) extends GetElectionAdminResponse()
  }
  
}

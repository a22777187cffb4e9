/*
 * Defines the JSON request body for creating an election, with circe codecs for it and for its
 * nested vote options. Encoding writes every field under its own key, and decoding reads the same
 * keys back in order, failing on the first one that is absent or of the wrong type.
 */
package cz.tallatec.idealvoting.contract.definitions

import io.circe.{Decoder, Encoder, HCursor, JsonObject}
import io.circe.syntax._

/**
 * @param title
 *   Title of the election.
 * @param description
 *   Additional information.
 * @param admin
 *   The admin of the poll, can be a person, an institution, a company, a class, etc.
 * @param options
 *   The options to vote for.
 * @param voters
 *   People invited to the election.
 */
case class CreateElectionRequest(
    title: String,
    description: Option[String] = None,
    admin: String,
    options: Vector[CreateElectionRequest.Options] = Vector.empty[CreateElectionRequest.Options],
    voters: Vector[String] = Vector.empty[String]
)

object CreateElectionRequest {

  implicit val encodeCreateElectionRequest: Encoder.AsObject[CreateElectionRequest] = {
    // Empty, so the filterKeys step below removes nothing and every key is written; a None
    // description encodes as JSON null.
    val readOnlyKeys = Set[String]()
    Encoder.AsObject
      .instance[CreateElectionRequest](a =>
        JsonObject.fromIterable(
          Vector(
            "title"       -> a.title.asJson,
            "description" -> a.description.asJson,
            "admin"       -> a.admin.asJson,
            "options"     -> a.options.asJson,
            "voters"      -> a.voters.asJson
          )
        )
      )
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeCreateElectionRequest: Decoder[CreateElectionRequest] =
    (c: HCursor) =>
      // Steps run in order and stop at the first failing field; the case class defaults are not
      // used here, since all five values are passed explicitly.
      for {
        v0 <- c.downField("title").as[String]
        // A missing or null description decodes to None rather than failing.
        v1 <- c.downField("description").as[Option[String]]
        v2 <- c.downField("admin").as[String]
        v3 <- c.downField("options").as[Vector[CreateElectionRequest.Options]]
        v4 <- c.downField("voters").as[Vector[String]]
      } yield CreateElectionRequest(v0, v1, v2, v3, v4)

  /**
   * @param description
   *   Additional information.
   */
  case class Options(
      title: String,
      description: Option[String] = None
  )
  object Options {

    implicit val encodeOptions: Encoder.AsObject[CreateElectionRequest.Options] = {
      // Empty as in the outer encoder, so both keys are always emitted.
      val readOnlyKeys = Set[String]()
      Encoder.AsObject
        .instance[CreateElectionRequest.Options](a =>
          JsonObject.fromIterable(
            Vector(
              "title"       -> a.title.asJson,
              "description" -> a.description.asJson
            )
          )
        )
        .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
    }
    implicit val decodeOptions: Decoder[CreateElectionRequest.Options] = (c: HCursor) =>
      for {
        v0 <- c.downField("title").as[String]
        // Only description may be absent: {"title":"A"} decodes to Options("A", None).
        v1 <- c.downField("description").as[Option[String]]
      } yield Options(v0, v1)
  }
}

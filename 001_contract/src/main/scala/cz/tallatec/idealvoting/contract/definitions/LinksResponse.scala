/*
 * Models a response holding a list of links and supplies circe JSON encoders and decoders for
 * every level of it. Each link has an href, a rel, a method and key/value parameters. Encoding
 * nests: the response writes its links through the Links encoder, which calls the Method and
 * Parameters encoders. Decoding mirrors this, reading named fields in order and stopping at the
 * first failure.
 */
package cz.tallatec.idealvoting.contract.definitions

import cats.instances.all._
import io.circe._
import cz.tallatec.idealvoting.contract.Implicits._
import io.circe.syntax._

case class LinksResponse(
  links: Vector[LinksResponse.Links] = Vector.empty,
)

object LinksResponse {

  case class Links(
    href: String,
    rel: String,
    method: Links.Method,
    parameters: Vector[Links.Parameters] = Vector.empty,
  )

  object Links {

    /**
     * The string value is the JSON form and also what toString and Show render.
     */
    sealed abstract class Method(val value: String) extends Product with Serializable {
      override def toString: String = value
    }

    object Method {
      object members {
        case object Get extends Method("GET")
        case object Post extends Method("POST")
      }

      /**
       * Typed as Method so callers get the sealed type, not the singleton object type.
       */
      val Get: Method = members.Get
      val Post: Method = members.Post

      val values: Vector[Method] = Vector(Get, Post)

      implicit val encodeMethod: Encoder[Method] =
        Encoder[String].contramap(_.value)

      implicit val decodeMethod: Decoder[Method] =
        Decoder[String].emap { value =>
          // Matching is exact and case-sensitive: "POST" gives Post, while "PUT" yields Left("PUT
          // not a member of Method").
          from(value).toRight(s"$value not a member of Method")
        }

      implicit val showMethod: Show[Method] =
        Show.apply[String].contramap(_.value)

      def from(value: String): Option[Method] =
        values.find(_.value == value)

      // Ordered by declaration position in `values`
      implicit val order: cats.Order[Method] =
        // Compares positions in values, so Get (index 0) sorts before Post (index 1); a new
        // member's rank is set by where it goes in values.
        cats.Order.by(values.indexOf)
    }

    case class Parameters(
      key: String,
      value: String,
    )

    object Parameters {

      implicit val encodeParameters: Encoder.AsObject[Parameters] = {
        // Empty, so the filter below drops no keys and every field is written.
        val readOnlyKeys = Set[String]()
        Encoder.AsObject.instance[Parameters](a =>
          JsonObject.fromIterable(
            Vector(
              ("key", a.key.asJson),
              ("value", a.value.asJson)
            )
          )
        ).mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
      }

      implicit val decodeParameters: Decoder[Parameters] = new Decoder[Parameters] {
        final def apply(c: HCursor): Decoder.Result[Parameters] =
          for {
            // The first missing or mistyped field ends decoding with that error, and any other
            // keys in the object are ignored.
            v0 <- c.downField("key").as[String]
            v1 <- c.downField("value").as[String]
          } yield Parameters(v0, v1)
      }
    }

    implicit val encodeLinks: Encoder.AsObject[Links] = {
      val readOnlyKeys = Set[String]()
      Encoder.AsObject.instance[Links](a =>
        JsonObject.fromIterable(
          Vector(
            ("href", a.href.asJson),
            ("rel", a.rel.asJson),
            ("method", a.method.asJson),
            ("parameters", a.parameters.asJson)
          )
        )
      ).mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
    }

    implicit val decodeLinks: Decoder[Links] = new Decoder[Links] {
      final def apply(c: HCursor): Decoder.Result[Links] =
        for {
          v0 <- c.downField("href").as[String]
          v1 <- c.downField("rel").as[String]
          v2 <- c.downField("method").as[Links.Method]
          // The key must be present; the case class default of an empty vector is not applied when
          // decoding.
          v3 <- c.downField("parameters").as[Vector[Links.Parameters]]
        } yield Links(v0, v1, v2, v3)
    }
  }

  implicit val encodeLinksResponse: Encoder.AsObject[LinksResponse] = {
    val readOnlyKeys = Set[String]()
    // Writes one "links" array, each element through encodeLinks.
    Encoder.AsObject.instance[LinksResponse](a => JsonObject.fromIterable(Vector(("links", a.links.asJson)))).mapJsonObject(_.filterKeys(key => !readOnlyKeys.contains(key)))
  }

  implicit val decodeLinksResponse: Decoder[LinksResponse] = new Decoder[LinksResponse] {
    final def apply(c: HCursor): Decoder.Result[LinksResponse] =
      for {
        // A missing "links" key fails decoding rather than giving an empty vector.
        v0 <- c.downField("links").as[Vector[Links]]
      } yield LinksResponse(v0)
  }
}

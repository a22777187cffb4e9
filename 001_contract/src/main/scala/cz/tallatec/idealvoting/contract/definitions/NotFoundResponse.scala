/*
 * Wraps one message string as a not-found body and converts it to and from a JSON object with a
 * single message key.
 */
package cz.tallatec.idealvoting.contract
package definitions
import _root_.io.circe.syntax._
case class NotFoundResponse (
  message: String
)
object NotFoundResponse {
  implicit val encodeNotFoundResponse: _root_.io.circe.Encoder.AsObject[NotFoundResponse] = {
    val readOnlyKeys = Set[String]()
    // With readOnlyKeys empty, the filter keeps the message key.
    _root_.io.circe.Encoder.AsObject.instance[NotFoundResponse](a => _root_.io.circe.JsonObject.fromIterable(Vector(("message", a.message.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeNotFoundResponse: _root_.io.circe.Decoder[NotFoundResponse] = new _root_.io.circe.Decoder[NotFoundResponse]{
    override final def apply(c: _root_.io.circe.HCursor): _root_.io.circe.Decoder.Result[NotFoundResponse] =
        // A missing or non-string message makes decoding fail.
        for (
          v0 <- c.downField("message").as[String]
        ) yield NotFoundResponse(v0)
  }

}

/*
 * Holds a voter's optional email and whether they have voted, and converts it to and from a JSON
 * object whose keys match the field names.
 */
package cz.tallatec.idealvoting.contract
package definitions
import _root_.io.circe.syntax._
case class GetVoterResponse (
  email: Option[String] = None,
  voted: Boolean
)
object GetVoterResponse {
  implicit val encodeGetVoterResponse: _root_.io.circe.Encoder.AsObject[GetVoterResponse] = {
    val readOnlyKeys = Set[String]()
    // readOnlyKeys is empty, so the filter drops nothing; a None email is still written, as JSON
    // null.
    _root_.io.circe.Encoder.AsObject.instance[GetVoterResponse](a => _root_.io.circe.JsonObject.fromIterable(Vector(("email", a.email.asJson), ("voted", a.voted.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeGetVoterResponse: _root_.io.circe.Decoder[GetVoterResponse] = new _root_.io.circe.Decoder[GetVoterResponse]{
    override final def apply(c: _root_.io.circe.HCursor): _root_.io.circe.Decoder.Result[GetVoterResponse] =
        // Stops at the first failing field, email before voted; a missing or null email decodes to
        // None, but voted must be present.
        for (
          v0 <- c.downField("email").as[Option[String]];
          v1 <- c.downField("voted").as[Boolean]
        ) yield GetVoterResponse(v0, v1)
  }

}

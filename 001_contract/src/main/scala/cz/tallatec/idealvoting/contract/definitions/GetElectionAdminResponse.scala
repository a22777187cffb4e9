/*
 * Defines an election's admin view, with its title, optional description, admin, options and
 * voters, together with the circe codecs that turn it into a JSON object and back. Encoding writes
 * the five fields under their own names. Decoding reads them back field by field, so an encode
 * followed by a decode gives an equal value.
 */
package cz.tallatec.idealvoting.contract
package definitions
import _root_.io.circe.syntax._
case class GetElectionAdminResponse (
  title: String,
  description: Option[String] = None,
  admin: String,
  options: Vector[GetOptionResponse],
  voters: Vector[GetVoterResponse]
)
object GetElectionAdminResponse {
  implicit val encodeGetElectionAdminResponse: _root_.io.circe.Encoder.AsObject[GetElectionAdminResponse] = {
    // The set is empty, so the filter at the end of the encoder drops no key; any name added here
    // would be left out of every encoded object.
    val readOnlyKeys = Set[String]()
    _root_.io.circe.Encoder.AsObject.instance[GetElectionAdminResponse](a => _root_.io.circe.JsonObject.fromIterable(Vector(("title", a.title.asJson), ("description", a.description.asJson), ("admin", a.admin.asJson), ("options", a.options.asJson), ("voters", a.voters.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeGetElectionAdminResponse: _root_.io.circe.Decoder[GetElectionAdminResponse] = new _root_.io.circe.Decoder[GetElectionAdminResponse]{
    override final def apply(c: _root_.io.circe.HCursor): _root_.io.circe.Decoder.Result[GetElectionAdminResponse] =
        // Fields are read in order, and the first one that is missing or of the wrong type ends
        // decoding with its error. A missing or null description gives None, while the other four
        // fields must be present.
        for (
          v0 <- c.downField("title").as[String];
          v1 <- c.downField("description").as[Option[String]];
          v2 <- c.downField("admin").as[String];
          v3 <- c.downField("options").as[Vector[GetOptionResponse]];
          v4 <- c.downField("voters").as[Vector[GetVoterResponse]]
        ) yield GetElectionAdminResponse(v0, v1, v2, v3, v4)
  }

}

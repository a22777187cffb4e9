/*
 * Holds an option's id, title and optional description, with circe codecs that write and read it
 * as a JSON object keyed by those three names.
 */
package cz.tallatec.idealvoting.contract.definitions
case class GetOptionResponse (
  id: BigDecimal,
  title: String,
  description: Option[String] = None
) {}
object GetOptionResponse {
  import io.circe.Decoder.Result
  import io.circe.syntax._
  import io.circe.HCursor
  import io.circe.Decoder
  implicit val encodeGetOptionResponse: _root_.io.circe.Encoder.AsObject[GetOptionResponse] = {
    // The set is empty, so the filter below drops no key.
    val readOnlyKeys = Set[String]()
    // A None description is still written, as JSON null.
    _root_.io.circe.Encoder.AsObject.instance[GetOptionResponse](a => _root_.io.circe.JsonObject.fromIterable(Vector(("id", a.id.asJson), ("title", a.title.asJson), ("description", a.description.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeGetOptionResponse: Decoder[GetOptionResponse] = new Decoder[GetOptionResponse] {
      final def apply(c: HCursor): Result[GetOptionResponse] =
        // Decoding stops at the first field that fails, returning that error.
        for {
          v0 <- c.downField("id").as[BigDecimal]
          v1 <- c.downField("title").as[String]
          // An absent or null description decodes to None.
          v2 <- c.downField("description").as[Option[String]]
        } yield GetOptionResponse(v0, v1, v2)
    }
}

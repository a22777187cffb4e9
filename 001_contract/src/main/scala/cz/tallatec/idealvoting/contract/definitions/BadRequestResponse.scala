/*
 * Models a bad-request error body holding one message string, with circe codecs that write and
 * read it as a JSON object under the key "message".
 */
package cz.tallatec.idealvoting.contract
package definitions
case class BadRequestResponse(
  message: String
)
object BadRequestResponse {
  import io.circe.syntax._
  private[this] val readOnlyKeys = Set[String]()
  /**
   * The read-only set is empty, so the key filter drops nothing and the output is always
   * {"message": ...}.
   */
  implicit val encodeBadRequestResponse: _root_.io.circe.Encoder.AsObject[BadRequestResponse] = _root_.io.circe.Encoder.AsObject.instance[BadRequestResponse](a => _root_.io.circe.JsonObject.fromIterable(Vector(("message", a.message.asJson)))).mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  implicit val decodeBadRequestResponse: _root_.io.circe.Decoder[BadRequestResponse] = new _root_.io.circe.Decoder[BadRequestResponse] {
    // Decoding fails if "message" is missing or not a string.
    final def apply(c: _root_.io.circe.HCursor): _root_.io.circe.Decoder.Result[BadRequestResponse] = for (v <- c.downField("message").as[String]) yield BadRequestResponse(v)
  }
}

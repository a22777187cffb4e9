/*
 * Defines the JSON shape of a result reply: an `ended` timestamp, a vector of decimal `positions`
 * and a vector of `Votes`, each holding decimal `preferences`. Circe encoders and decoders for
 * both classes live in their companions, and the outer codecs call the nested `Votes` codecs for
 * every element of `votes`. Timestamps go through the package's own guardrail OffsetDateTime
 * codecs rather than circe's.
 */
package cz.tallatec.idealvoting.contract
package definitions
case class GetResultResponse (
  ended: _root_.java.time.OffsetDateTime,
  positions: _root_.scala.Vector[_root_.scala.math.BigDecimal] = _root_.scala.Vector.empty[_root_.scala.math.BigDecimal],
  votes: _root_.scala.Vector[GetResultResponse.Votes] = _root_.scala.Vector.empty[GetResultResponse.Votes]
)
object GetResultResponse {
  /**
   * `readOnlyKeys` is empty, so the filter below drops nothing and every reply carries all three
   * keys in the order ended, positions, votes.
   */
  implicit val encodeGetResultResponse: _root_.io.circe.Encoder.AsObject[GetResultResponse] = {
    val readOnlyKeys = _root_.scala.Predef.Set[_root_.scala.Predef.String]()
    _root_.io.circe.Encoder.AsObject.instance[GetResultResponse](a => _root_.io.circe.JsonObject.fromIterable(_root_.scala.Vector(("ended", _root_.io.circe.syntax.EncoderOps(a.ended).asJson(_root_.cz.tallatec.idealvoting.contract.definitions.guardrailEncodeOffsetDateTime)), ("positions", _root_.io.circe.syntax.EncoderOps(a.positions).asJson(_root_.io.circe.Encoder.encodeVector(_root_.io.circe.Encoder.encodeBigDecimal))), ("votes", _root_.io.circe.syntax.EncoderOps(a.votes).asJson(_root_.io.circe.Encoder.encodeVector(GetResultResponse.Votes.encodeVotes))))))
      .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
  }
  implicit val decodeGetResultResponse: _root_.io.circe.Decoder[GetResultResponse] = new _root_.io.circe.Decoder[GetResultResponse] {
    // The for over `Either` stops at the first failing key, checked as ended, then positions, then
    // votes. Each value is read from its key, so the empty-vector defaults apply only when
    // building the class in code.
    final def apply(c: _root_.io.circe.HCursor): _root_.io.circe.Decoder.Result[GetResultResponse] = for {
      v0 <- c.downField("ended").as[_root_.java.time.OffsetDateTime](_root_.cz.tallatec.idealvoting.contract.definitions.guardrailDecodeOffsetDateTime)
      v1 <- c.downField("positions").as[_root_.scala.Vector[_root_.scala.math.BigDecimal]](_root_.io.circe.Decoder.decodeVector(_root_.io.circe.Decoder.decodeBigDecimal))
      v2 <- c.downField("votes").as[_root_.scala.Vector[GetResultResponse.Votes]](_root_.io.circe.Decoder.decodeVector(GetResultResponse.Votes.decodeVotes))
    } yield GetResultResponse(v0, v1, v2)
  }
  case class Votes (
    preferences: _root_.scala.Vector[_root_.scala.math.BigDecimal] = _root_.scala.Vector.empty[_root_.scala.math.BigDecimal]
  )
  object Votes {
    /**
     * Same pattern as the outer encoder; with no read-only keys the object always carries
     * `preferences`.
     */
    implicit val encodeVotes: _root_.io.circe.Encoder.AsObject[Votes] = {
      val readOnlyKeys = _root_.scala.Predef.Set[_root_.scala.Predef.String]()
      _root_.io.circe.Encoder.AsObject.instance[Votes](a => _root_.io.circe.JsonObject.fromIterable(_root_.scala.Vector(("preferences", _root_.io.circe.syntax.EncoderOps(a.preferences).asJson(_root_.io.circe.Encoder.encodeVector(_root_.io.circe.Encoder.encodeBigDecimal))))))
        .mapJsonObject(_.filterKeys(key => !(readOnlyKeys contains key)))
    }
    implicit val decodeVotes: _root_.io.circe.Decoder[Votes] = new _root_.io.circe.Decoder[Votes] {
      final def apply(c: _root_.io.circe.HCursor): _root_.io.circe.Decoder.Result[Votes] = for {
        // One bad element fails the whole `Votes`, and so the outer `votes` decode too.
        v0 <- c.downField("preferences").as[_root_.scala.Vector[_root_.scala.math.BigDecimal]](_root_.io.circe.Decoder.decodeVector(_root_.io.circe.Decoder.decodeBigDecimal))
      } yield Votes(v0)
    }
  }
}

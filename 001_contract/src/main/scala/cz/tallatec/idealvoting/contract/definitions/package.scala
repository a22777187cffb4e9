/*
 * Gives each java.time type, and Base64String, a second name prefixed Guardrail, and offers a
 * circe Decoder and Encoder for each of those names as implicit vals. Every codec is taken from
 * the member of the same name on definitions$, so this package object only re-exports them. Code
 * inside the definitions package sees these aliases and codecs without an import.
 */
package cz.tallatec.idealvoting.contract

import java.time._

import cz.tallatec.idealvoting.contract.Implicits.Base64String
import io.circe.{Decoder, Encoder}

package object definitions {
  /**
   * Each alias is the very same type as its java.time class, so values pass through with no
   * conversion, and a second implicit codec for that class in the same scope would make implicit
   * search ambiguous.
   */
  type GuardrailInstant = Instant
  type GuardrailLocalDate = LocalDate
  type GuardrailLocalDateTime = LocalDateTime
  type GuardrailLocalTime = LocalTime
  type GuardrailOffsetDateTime = OffsetDateTime
  type GuardrailZonedDateTime = ZonedDateTime

  type GuardrailBase64String = Base64String

  /**
   * Each val is read from definitions$ once, when this package object is first initialised.
   */
  implicit val guardrailDecodeInstant: Decoder[GuardrailInstant] = definitions$.guardrailDecodeInstant
  implicit val guardrailDecodeLocalDate: Decoder[GuardrailLocalDate] = definitions$.guardrailDecodeLocalDate
  implicit val guardrailDecodeLocalDateTime: Decoder[GuardrailLocalDateTime] = definitions$.guardrailDecodeLocalDateTime
  implicit val guardrailDecodeLocalTime: Decoder[GuardrailLocalTime] = definitions$.guardrailDecodeLocalTime
  implicit val guardrailDecodeOffsetDateTime: Decoder[GuardrailOffsetDateTime] = definitions$.guardrailDecodeOffsetDateTime
  implicit val guardrailDecodeZonedDateTime: Decoder[GuardrailZonedDateTime] = definitions$.guardrailDecodeZonedDateTime

  implicit val guardrailDecodeBase64String: Decoder[GuardrailBase64String] = definitions$.guardrailDecodeBase64String

  /**
   * The encoders pair one to one with the decoders above, so every alias is read and written by
   * codecs from the same source.
   */
  implicit val guardrailEncodeInstant: Encoder[GuardrailInstant] =  definitions$.guardrailEncodeInstant
  implicit val guardrailEncodeLocalDate: Encoder[GuardrailLocalDate] = definitions$.guardrailEncodeLocalDate
  implicit val guardrailEncodeLocalDateTime: Encoder[GuardrailLocalDateTime] = definitions$.guardrailEncodeLocalDateTime
  implicit val guardrailEncodeLocalTime: Encoder[GuardrailLocalTime] = definitions$.guardrailEncodeLocalTime
  implicit val guardrailEncodeOffsetDateTime: Encoder[GuardrailOffsetDateTime] = definitions$.guardrailEncodeOffsetDateTime
  implicit val guardrailEncodeZonedDateTime: Encoder[GuardrailZonedDateTime] = definitions$.guardrailEncodeZonedDateTime

  implicit val guardrailEncodeBase64String: Encoder[GuardrailBase64String] = definitions$.guardrailEncodeBase64String

}

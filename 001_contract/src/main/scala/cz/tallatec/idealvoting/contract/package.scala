/*
 * Supplies circe codecs for java.time types and Base64 byte payloads. Some decoders are lenient:
 * Instant, LocalDate and OffsetDateTime accept ISO text or an epoch-millisecond number. All time
 * encoders are circe's defaults, so output is always ISO text. Base64 text is decoded into bytes
 * on input and re-encoded on output.
 */
package cz.tallatec.idealvoting.contract

import cats.syntax.either._
import io.circe.{Decoder, Encoder}
import java.time._
import java.util.Base64
import scala.util.Try

object definitions$ {
  /**
   * The ISO string form is tried first, and a JSON number is read as epoch milliseconds, e.g. 1000
   * gives 1970-01-01T00:00:01Z.
   */
  val guardrailDecodeInstant: Decoder[Instant] = Decoder[Instant] or Decoder[Long].map(Instant.ofEpochMilli)
  /**
   * A numeric input is turned into a date in UTC, so 86400000 gives 1970-01-02.
   */
  val guardrailDecodeLocalDate: Decoder[LocalDate] = Decoder[LocalDate] or guardrailDecodeInstant.map(_.atZone(ZoneOffset.UTC).toLocalDate)
  val guardrailDecodeLocalDateTime: Decoder[LocalDateTime] = Decoder[LocalDateTime]
  val guardrailDecodeLocalTime: Decoder[LocalTime] = Decoder[LocalTime]
  val guardrailDecodeOffsetDateTime: Decoder[OffsetDateTime] = Decoder[OffsetDateTime] or guardrailDecodeInstant.map(_.atZone(ZoneOffset.UTC).toOffsetDateTime)
  val guardrailDecodeZonedDateTime: Decoder[ZonedDateTime] = Decoder[ZonedDateTime]
  /**
   * Invalid Base64 raises an exception, which emapTry turns into a decoding failure instead of
   * throwing.
   */
  val guardrailDecodeBase64String: Decoder[Implicits.Base64String] = Decoder[String].emapTry { v =>
    Try(Base64.getDecoder.decode(v))
  }.map(Implicits.Base64String.apply)

  val guardrailEncodeInstant: Encoder[Instant] = Encoder[Instant]
  val guardrailEncodeLocalDate: Encoder[LocalDate] = Encoder[LocalDate]
  val guardrailEncodeLocalDateTime: Encoder[LocalDateTime] = Encoder[LocalDateTime]
  val guardrailEncodeLocalTime: Encoder[LocalTime] = Encoder[LocalTime]
  val guardrailEncodeOffsetDateTime: Encoder[OffsetDateTime] = Encoder[OffsetDateTime]
  val guardrailEncodeZonedDateTime: Encoder[ZonedDateTime] = Encoder[ZonedDateTime]
  /**
   * Writes the held bytes back out as Base64 text.
   */
  val guardrailEncodeBase64String: Encoder[Implicits.Base64String] = Encoder[String].contramap[Implicits.Base64String] { v =>
    new String(Base64.getEncoder.encode(v.data))
  }
}

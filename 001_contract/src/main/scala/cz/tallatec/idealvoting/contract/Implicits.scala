package cz.tallatec.idealvoting.contract

import org.http4s.Uri

object Implicits {

  /**
   * Renders a value as the text that goes into a header or a path segment.
   */
  trait Show[T] { self =>
    def show(value: T): String

    def contramap[A](f: A => T): Show[A] = (value: A) => self.show(f(value))
  }

  object Show {
    def apply[T](implicit show: Show[T]): Show[T] = show

    implicit val showString: Show[String] = (value: String) => value
  }

  object Formatter {
    def show[T](value: T)(implicit show: Show[T]): String = show.show(value)

    /**
     * Percent-encodes the value, "/" included, so that it stays one path segment.
     */
    def addPath[T](value: T)(implicit show: Show[T]): String = Uri.pathEncode(show.show(value))
  }

  case class Base64String(data: Array[Byte])
}

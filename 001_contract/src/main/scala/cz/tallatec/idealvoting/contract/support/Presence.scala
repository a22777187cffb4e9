/*
 * Models a value that is either Absent or Present, with fold as the one primitive on which map,
 * toOption and the cats Functor instance are all built.
 */
package cz.tallatec.idealvoting.contract.support

import cats.Functor

/** Representation of value presence
  */
sealed trait Presence[+T] extends Product with Serializable {
  /**
   * ifAbsent is by-name, so it is evaluated only for Absent.
   */
  def fold[R](ifAbsent: => R, ifPresent: T => R): R

  def map[R](f: T => R): Presence[R] =
    fold[Presence[R]](Presence.absent[R], a => Presence.present(f(a)))

  def toOption: Option[T] =
    fold(None, Some.apply)
}

object Presence {
  /** Value is absent
    */
  case object Absent extends Presence[Nothing] {
    def fold[R](ifAbsent: => R, ifValue: Nothing => R) = ifAbsent
  }

  /** Value is present
    */
  final case class Present[+T](value: T) extends Presence[T] {
    def fold[R](ifAbsent: => R, ifPresent: T => R) = ifPresent(value)
  }

  def absent[R]: Presence[R] = Presence.Absent

  def present[R](value: R): Presence[R] = Presence.Present(value)

  /**
   * None becomes Absent and Some(x) becomes Present(x), and toOption reverses this exactly.
   */
  def fromOption[T](value: Option[T]): Presence[T] = value.fold[Presence[T]](Presence.Absent)(Presence.Present.apply)

  /**
   * Living in the companion, this Functor is found by implicit search without an import.
   */
  implicit object PresenceFunctor extends Functor[Presence] {
    def map[A, B](fa: Presence[A])(f: A => B): Presence[B] =
      fa.fold[Presence[B]](Presence.absent, a => Presence.present(f(a)))

  }
}

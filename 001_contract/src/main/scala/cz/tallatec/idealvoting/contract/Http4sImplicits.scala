package cz.tallatec.idealvoting.contract

/**
 * Client.scala imports this object's members; it needs none of its own yet.
 */
object Http4sImplicits

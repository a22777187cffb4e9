/*
 * Runs the voting server: it serves the contract's routes with Ember on port 8080 and prints its
 * name, version and address before waiting forever.
 */
package cz.tallatec.idealvotingserver

import cats.effect.{IO, IOApp}
import com.comcast.ip4s._
import cz.tallatec.idealvoting.contract.Resource
import org.http4s.HttpApp
import org.http4s.ember.server.EmberServerBuilder

object Main extends IOApp.Simple {

  /**
   * The routes of the contract joined to a new, empty election handler.
   */
  val httpApp: IO[HttpApp[IO]] = ElectionHandler.create.map(handler => new Resource[IO]().routes(handler).orNotFound)

  /**
   * Each run of httpApp makes a new handler with an empty map, so the server and each test get
   * storage of their own.
   */
  def run: IO[Unit] = httpApp.flatMap { app =>
    EmberServerBuilder.default[IO].withPort(port"8080").withHttpApp(app).build.use { server =>
      IO.println(s"${BuildInfo.moduleName} ${BuildInfo.version} listening on ${server.address}") *> IO.never
    }
  }
}

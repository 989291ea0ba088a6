package t.s.c

import io.ktor.http.URLBuilder

/**
 * Does nothing, so passing it leaves the URLBuilder unchanged.
 */
internal object EmptyConfigBlock : (URLBuilder) -> Unit {
    override fun invoke(block: URLBuilder) = Unit
}

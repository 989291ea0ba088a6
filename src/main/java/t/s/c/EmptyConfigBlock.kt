package t.s.c

import b.a.c.HomeRepository

/**
 * Does nothing, so passing it leaves the HomeRepository unchanged.
 */
internal object EmptyConfigBlock : (HomeRepository) -> Unit {
    override fun invoke(block: HomeRepository) = Unit
}

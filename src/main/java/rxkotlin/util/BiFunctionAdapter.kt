/*
 * Adapts a two-argument Kotlin lambda to RxJava's BiFunction by forwarding apply.
 */
package rxkotlin.util

import io.reactivex.functions.BiFunction

class BiFunctionAdapter<T1, T2, R>(private val function: (T1, T2) -> R) : BiFunction<T1, T2, R> {
    override fun apply(t1: T1, t2: T2): R {
        return function(t1, t2)
    }
}

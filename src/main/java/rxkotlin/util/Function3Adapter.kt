/*
 * Adapts a three-argument Kotlin lambda to RxJava's Function3, forwarding each apply call to it.
 */
package rxkotlin.util

import io.reactivex.functions.Function3

class Function3Adapter<T1, T2, T3, R>(private val function: (T1, T2, T3) -> R): Function3<T1, T2, T3, R> {
    override fun apply(t1: T1, t2: T2, t3: T3): R {
        return function(t1, t2, t3)
    }
}

/*
 * Extensions that add a Disposable to a CompositeDisposable, either in a call chain or with +=.
 */
package rxkotlin.util

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Returns the same disposable, so it can end a subscribe chain.
 */
public fun Disposable.addTo(compositeDisposable: CompositeDisposable): Disposable =
  apply { compositeDisposable.add(this) }

public operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
  add(disposable)
}

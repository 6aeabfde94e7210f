/*
 * A view that holds a settable presenter of type T.
 */
package app.base

interface BaseView<T> {
    var presenter: T
}

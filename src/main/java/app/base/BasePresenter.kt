/*
 * Empty presenter interface with no members, giving implementers a common marker type.
 */
package app.base

interface BasePresenter
{


}

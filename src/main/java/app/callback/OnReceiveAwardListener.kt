/*
 * Single-method callback interface; implementers react in onReceiveAward, which takes and returns
 * nothing.
 */
package app.callback

interface OnReceiveAwardListener
{
	//领取奖励回调
	fun onReceiveAward()

}

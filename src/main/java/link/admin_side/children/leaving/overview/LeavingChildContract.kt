/*
 * Declares the leaving-child view callbacks for completion, signing with an integer type, removal
 * and the active children list, alongside the progress and error calls the state class overrides
 * from BaseContract.
 */
package link.admin_side.children.leaving.overview

import link.admin_side.children.data.Children
import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface LeavingChildContract : BaseContract {
    fun onComplete(result:String)
    fun onSigned(type:Int,result:String)
    fun onRemove(result:String)
    fun onGotChildrenList(childrenActive: Children)
}

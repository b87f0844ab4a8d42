/*
 * Declares the view callbacks for adding or editing a child, each given the server's raw JSON
 * text; under AddToEndSingleStrategy Moxy keeps only the latest call of each method for a view
 * that attaches later.
 */
package link.admin_side.children

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(value = AddToEndSingleStrategy::class)
interface ChildrenAddEditContract : BaseContract{
    /**
     * SetDataToAddChildren
     */
    fun onSetDataToAddChildren(rawJsonResponse:String)

    fun onCheckAccessChild(rawJsonResponse:String)
    fun onGotChild(rawJsonResponse:String)

    fun onSetDataToAddChildrenError(rawJsonResponse:String)
}

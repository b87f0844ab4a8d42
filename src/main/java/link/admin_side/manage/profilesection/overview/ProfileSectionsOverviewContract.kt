/*
 * Declares what a presenter can tell the profile-sections overview screen: an error and a result
 * for removing a profile, loading the list and changing a profile, beside the inherited progress
 * and error calls.
 */
package link.admin_side.manage.profilesection.overview

import link.general.ui.interfaces.BaseContract

import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleStrategy::class)
interface ProfileSectionsOverviewContract : BaseContract {

    fun showRemoveProfileError(error: String, removeId: String)

    fun showRemoveProfileResult(result: String)

    fun showProfileListError(result: String)

    fun showProfileListResult(result: String)

    fun showProfileChangedError(result: String)

    fun showProfileChangedResult(result: String)

}

package link.parent_side.contracts.overview.data

import link.babysdays.R
import link.general.models.Status

/** The signing state of a child's contracts, with the card status and the words it shows. */
enum class SignedContractType(val status: Status, val textRes: Int) {
    NOT_SIGNED(Status.alert, R.string.ps_contracts_not_signed),
    PARTIALLY_SIGNED(Status.warning, R.string.ps_contracts_partially_signed),
    SIGNED(Status.allOk, R.string.ps_contracts_signed)
}

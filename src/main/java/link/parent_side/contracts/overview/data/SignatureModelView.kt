package link.parent_side.contracts.overview.data

/** What a child's card shows of its contracts: the newest contract's time and the signing state. */
data class SignatureModelView(val datetime: String?, val contractType: SignedContractType?)

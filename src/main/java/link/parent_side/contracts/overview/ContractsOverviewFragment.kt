/*
 * Lists one child's contracts and lets the parent sign the ones still unsigned. On create it reads
 * the child's id and card from the intent, names the action bar and loads all the parent's
 * contracts from contracts/children, keeping those whose childId matches. Signing goes through a
 * confirm dialog, a POST to contracts/sign, a local "contracts" broadcast and a reload. Both
 * requests share one handler builder that shows progress and runs its callback only when
 * result.success is true.
 */
package link.parent_side.contracts.overview

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.loopj.android.http.RequestParams

import eu.davidea.flexibleadapter.FlexibleAdapter

import link.admin_side.contracts.DateFormatter
import link.babysdays.R
import link.general.TotalApp
import link.general.models.CardInfo
import link.general.models.Status
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.JsonUtils
import link.general.utils.NetworkUtils
import link.general.remote.BaseResponseHandler
import link.parent_side.contracts.overview.data.ContractsResponse
import link.parent_side.contracts.overview.data.ContractsResponse.ContractModel
import link.parent_side.contracts.overview.data.ContractsResponse.RelationshipSignatureModel

import org.apache.http.Header
import org.json.JSONObject

/**
 * One child's contracts (extras "id": the child, "cardInfo": its card). A contract that the parent
 * has not signed is signed from its card; then every contracts list reloads ("contracts").
 * An activity despite its name: the overview starts it with an Intent.
 */
class ContractsOverviewFragment : BaseOverviewActivity() {

    private var childId = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra leaves 0, so only contracts with childId 0 would be listed.
        childId = intent.getLongExtra("id", 0L)
        val cardInfo = intent.getSerializableExtra("cardInfo") as CardInfo?
        setTextToActionBar(cardInfo?.title ?: getString(R.string.ps_contracts_overview_toolbar))
        initAdapter()
        load()
    }

    private fun load() {
        val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=contracts&task=children"
        NetworkUtils.getAsyncHttp(this).post(url, TotalApp.getAuthRequestParams(), handler { raw ->
            val data = JSONObject(raw).getJSONObject("data").toString()
            // A missing contracts list counts as empty, so the screen shows no cards instead of
            // failing.
            val contracts = gson.fromJson(data, ContractsResponse::class.java).contracts.orEmpty()
            // The endpoint answers for every child of the parent, so the list is filtered here; a
            // contract whose childId is null never matches.
            updateAdapter(contracts.filter { it.childId == childId }.map { ContractItem(it) })
        })
    }

    private fun sign(contract: ContractModel<RelationshipSignatureModel>) {
        AlertDialog.Builder(this)
                .setMessage(getString(R.string.ps_contracts_sign_question, contract.name))
                .setPositiveButton(R.string.btn_sign) { _, _ ->
                    val params: RequestParams = TotalApp.getAuthRequestParams()
                    // The contract id is sent as text alongside the auth parameters.
                    params.put("id", contract.id.toString())
                    val url = TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=contracts&task=sign"
                    // The broadcast and reload run only when the sign answer's result.success is
                    // true; a refused sign shows the server's message and nothing reloads.
                    NetworkUtils.getAsyncHttp(this).post(url, params, handler {
                        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("contracts"))
                        load()
                    })
                }
                .setNegativeButton(R.string.admin_cancel, null)
                .show()
    }

    /** result.success picks onSuccess or the error message; a failed request shows its error. */
    private fun handler(onSuccess: (String) -> Unit) = object : BaseResponseHandler<Boolean>() {
        override fun onStart() {
            super.onStart()
            showProgress()
        }

        // A body without "result" or "success" makes org.json throw here.
        override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean =
                JSONObject(rawJsonData).getJSONObject("result").getBoolean("success")

        override fun onSuccess(statusCode: Int, headers: Array<out Header>?, rawJsonResponse: String, response: Boolean?) {
            hideProgress()
            // A null response counts as false, so the error message is read from the body.
            if (response == true) onSuccess(rawJsonResponse) else showError(JsonUtils.getResultFullMessage(rawJsonResponse))
        }

        override fun onFailure(statusCode: Int, headers: Array<out Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
            // An error without a message shows empty text.
            showError(throwable?.message ?: "")
        }
    }

    /** A contract's card: its name, date and whether the parent has signed it. */
    inner class ContractItem(private val contract: ContractModel<RelationshipSignatureModel>) :
            BaseLeftAvatarCardListItem("ContractItem ${contract.id}") {

        override fun bindViewHolder(adapter: FlexibleAdapter<*>, holder: BaseCardViewHolder, position: Int, payloads: List<*>?) {
            // A null isSigned counts as not signed. Such a card shows the alert status, and
            // tapping it opens the sign dialog; tapping a signed card does nothing.
            val signed = contract.isSigned == true
            holder.card.setLeftImageIcon(R.drawable.ic_contract)
            holder.card.setTitle(contract.name)
            holder.card.setSubTitle(DateFormatter.getDateConverted(contract.datetime) + " " +
                    getString(if (signed) R.string.ps_contracts_signed else R.string.ps_contracts_not_signed))
            holder.card.setCardStatus(if (signed) Status.allOk else Status.alert)
            holder.card.setCardListener { if (!signed) sign(contract) }
        }
    }
}

/*
 * Sends the general-notes requests for the admin settings screen and reports their results to the
 * Moxy view state. Each of the four public methods builds a JSON-streamed RequestParams body, logs
 * the target and posts it with the injected AsyncHttpClient to the base URL plus a task query with
 * the auth token appended. Each handler shows progress on start and reads result.complete from the
 * reply in parseResponse. On success it calls onComplete, onRemove or showError, depending on the
 * method and, except for the list request, on whether that value is "1"; failures go to showError.
 * Results reach the view through viewState, which queues them if no view is attached.
 */
package link.admin_side.setting.generalnotes

import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class GeneralNotesPresenter(private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<GeneralNotesContract>(){

    /**
     * Fetches the notes list; no fields are added to params, so only task=main in the URL tells
     * this request apart from the others.
     */
    fun getGeneralNotes() {
        val params = RequestParams()

        params.setContentEncoding("application/json")
        // setUseJsonStreamer(true) makes loopj send the params as a JSON body instead of a
        // form-encoded one.
        params.setUseJsonStreamer(true)

        LogApp.debug(
                "SwipePm", "getPrivateMsgOverview Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=general_notes&task=main"
        )

        // TotalApp.getAuthToken() is appended straight after task=main; any separator has to come
        // from the token string itself.
        asyncHttpClient.post(
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=general_notes&task=main"
                + TotalApp.getAuthToken(),
            params,
            object : BaseResponseHandler<String>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                override fun onSuccess(
                    statusCode: Int,
                    headers: Array<Header>,
                    rawJsonResponse: String,
                    response: String?
                ) {
                    super.onSuccess(
                        statusCode,
                        headers,
                        rawJsonResponse,
                        response
                    )

                    // Unlike the other three requests, this one does not check the parsed value:
                    // the whole raw JSON text goes to onComplete, and the view is left to read it.
                    viewState.onComplete(rawJsonResponse)
                }

                override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                    LogApp.debug("SwipePm", "getPrivateMsgOverview Response $rawJsonData")
                    // Reads the string at result.complete; for example {"result":{"complete":"1"}}
                    // yields "1", the value the other handlers compare against.
                    return JSONObject(rawJsonData).getJSONObject("result").getString("complete")
                }

                // Runs for failed requests; headers, throwable and both data strings may be null,
                // and only throwable feeds the view's message.
                override fun onFailure(
                    statusCode: Int,
                    headers: Array<Header>?,
                    throwable: Throwable?,
                    rawJsonData: String?,
                    errorResponse: String?
                ) {
                    super.onFailure(
                        statusCode,
                        headers,
                        throwable,
                        rawJsonData,
                        errorResponse
                    )

                    LogApp.debug("SwipePm", "getPrivateMsgOverview throwable $throwable rawJsonData $rawJsonData")

                    // With no throwable or no message, the view gets the fixed text ERROR.
                    viewState.showError(throwable?.localizedMessage ?: "ERROR")
                }
            }
        )
    }

    /**
     * Deletes one note by id; generalId is never sent to the server, only handed back to the view
     * through onRemove once the server confirms.
     */
    fun deleteGeneralNotes(id: String, generalId: String) {
        val params = RequestParams()
        params.put("id", id)
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        LogApp.debug(
                "SwipePm", "getPrivateMsgOverview Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=general_notes&task=delete"
        )

        // Same URL pattern as the list request but with task=delete, the token again appended
        // straight after the task parameter.
        asyncHttpClient.post(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=general_notes&task=delete"
                + TotalApp.getAuthToken(),
                params,
                object : BaseResponseHandler<String>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(
                            statusCode: Int,
                            headers: Array<Header>,
                            rawJsonResponse: String,
                            response: String?
                    ) {
                        super.onSuccess(
                                statusCode,
                                headers,
                                rawJsonResponse,
                                response
                        )

                        // Only the exact value "1" counts as success; any other value, including a
                        // null response, sends the raw reply text to showError.
                        if (response == "1") {
                            viewState.onRemove(id, generalId)
                        } else {
                            viewState.showError(rawJsonResponse)
                        }
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                        LogApp.debug("SwipePm", "getPrivateMsgOverview Response $rawJsonData")
                        return JSONObject(rawJsonData).getJSONObject("result").getString("complete")
                    }

                    override fun onFailure(
                            statusCode: Int,
                            headers: Array<Header>?,
                            throwable: Throwable?,
                            rawJsonData: String?,
                            errorResponse: String?
                    ) {
                        super.onFailure(
                                statusCode,
                                headers,
                                throwable,
                                rawJsonData,
                                errorResponse
                        )

                        LogApp.debug("SwipePm", "getPrivateMsgOverview throwable $throwable rawJsonData $rawJsonData")

                        viewState.showError(throwable?.localizedMessage ?: "ERROR")
                    }
                }
        )

    }

    /**
     * Creates a note from title, notes and date, sent under the keys name, notes and date;
     * editGeneralNotes uses the same keys plus id.
     */
    fun addGeneralNotes(title: String?, notes: String?, date: String?) {
        val params = RequestParams()

        params.put("name", title)
        params.put("notes", notes)
        params.put("date", date)

        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        // This log line also appends the string form of params, which the other requests' logs
        // leave out.
        LogApp.debug(
                "SwipePm", "getPrivateMsgOverview Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=general_notes&task=insert"
                + "&" + params
        )

        asyncHttpClient.post(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=general_notes&task=insert"
                + TotalApp.getAuthToken(),
                params,
                object : BaseResponseHandler<String>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(
                            statusCode: Int,
                            headers: Array<Header>,
                            rawJsonResponse: String,
                            response: String?
                    ) {
                        super.onSuccess(
                                statusCode,
                                headers,
                                rawJsonResponse,
                                response
                        )

                        // On "1" the view gets the raw reply through onComplete, the same callback
                        // the list request uses, so onComplete receives both list and insert
                        // replies.
                        if (response == "1") {
                            viewState.onComplete(rawJsonResponse)
                        } else {
                            viewState.showError(rawJsonResponse)
                        }
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                        LogApp.debug("SwipePm", "getPrivateMsgOverview Response $rawJsonData")
                        return JSONObject(rawJsonData).getJSONObject("result").getString("complete")
                    }

                    override fun onFailure(
                            statusCode: Int,
                            headers: Array<Header>?,
                            throwable: Throwable?,
                            rawJsonData: String?,
                            errorResponse: String?
                    ) {
                        super.onFailure(
                                statusCode,
                                headers,
                                throwable,
                                rawJsonData,
                                errorResponse
                        )

                        LogApp.debug("SwipePm", "getPrivateMsgOverview throwable $throwable rawJsonData $rawJsonData")

                        viewState.showError(throwable?.localizedMessage ?: "ERROR")
                    }
                }
        )

    }

    /**
     * Updates the note with the given id, sending the same fields as addGeneralNotes plus id;
     * success is judged the same way, by result.complete being "1".
     */
    fun editGeneralNotes(id: String?, title: String?, notes: String?, date: String?) {
        val params = RequestParams()

        params.put("id", id)
        params.put("name", title)
        params.put("notes", notes)
        params.put("date", date)

        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        LogApp.debug(
                "SwipePm", "getPrivateMsgOverview Request " + TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=general_notes&task=update"
        )

        // Posts to task=update with the auth token appended as in the other three requests.
        asyncHttpClient.post(
                TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=general_notes&task=update"
                + TotalApp.getAuthToken(),
                params,
                object : BaseResponseHandler<String>() {
                    override fun onStart() {
                        super.onStart()
                        viewState.showProgress()
                    }

                    override fun onSuccess(
                            statusCode: Int,
                            headers: Array<Header>,
                            rawJsonResponse: String,
                            response: String?
                    ) {
                        super.onSuccess(
                                statusCode,
                                headers,
                                rawJsonResponse,
                                response
                        )

                        // A reply such as {"result":{"complete":"0"}} yields "0" and ends in
                        // showError with the raw text instead of onComplete.
                        if (response == "1") {
                            viewState.onComplete(rawJsonResponse)
                        } else {
                            viewState.showError(rawJsonResponse)
                        }
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): String {
                        LogApp.debug("SwipePm", "getPrivateMsgOverview Response $rawJsonData")
                        return JSONObject(rawJsonData).getJSONObject("result").getString("complete")
                    }

                    override fun onFailure(
                            statusCode: Int,
                            headers: Array<Header>?,
                            throwable: Throwable?,
                            rawJsonData: String?,
                            errorResponse: String?
                    ) {
                        super.onFailure(
                                statusCode,
                                headers,
                                throwable,
                                rawJsonData,
                                errorResponse
                        )

                        LogApp.debug("SwipePm", "getPrivateMsgOverview throwable $throwable rawJsonData $rawJsonData")

                        // All four requests report a failure through this same path, with the
                        // throwable's message or ERROR.
                        viewState.showError(throwable?.localizedMessage ?: "ERROR")
                    }
                }
        )

    }

}

/*
 * Sends administrator requests (fetch one, create, edit) and a room-list fetch to the server
 * through a caller-supplied AsyncHttpClient, and reports the outcome to the attached Moxy view.
 * Each method builds the endpoint URL with TotalApp's base URL and auth token and passes an
 * anonymous BaseResponseHandler<Boolean>. That handler's parseResponse reduces the JSON body to
 * one flag. onSuccess sends the raw JSON to a view method when the flag is true, otherwise to
 * showError, and then hides progress. Progress is shown from onStart and hidden from onSuccess or
 * onFailure, so each view sees show and hide calls in pairs.
 */
package link.admin_side.staff.administartors.manage

import android.text.TextUtils
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.general.utils.OtherUtils
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONObject

@InjectViewState
class AdminManagePresenter : MvpPresenter<AdminManageContract>() {

    /**
     * Loads one administrator by id; the view gets either showAdmin or showError with the unparsed
     * response text, never a parsed object.
     */
    fun showAdmin(asyncHttpClient: AsyncHttpClient, id: String?) {
        val params = RequestParams()
        params.put("id", id)


        // The logged URL joins params with "&" and leaves out the auth token, so it does not match
        // the URL actually requested below.
        LogApp.debug("Bugs", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=get_administrator" + "&" + params)

        // For a GET, the client adds params as query-string parameters after the token that is
        // appended directly to the endpoint string.
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=get_administrator" + TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)

                LogApp.debug("Bugs", "response $response")


                // Comparing with true sends both false and a null flag to showError, so only an
                // explicit true counts as success.
                if (response == true) {
                    viewState.showAdmin(rawJsonResponse)

                } else {
                    viewState.showError(rawJsonResponse)
                }

                viewState.hideProgress()
            }

            // Transport or parse failures only hide the progress indicator here; this handler
            // sends no error message to the view.
            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
            }

            // parseResponse decides success. For example, {"result":{"success":true}} gives true,
            // {"result":{"success":false}} gives false, and a body without "result" or "success"
            // makes JSONObject throw JSONException, which is declared via @Throws.
            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("Bugs", "rawJsonData $rawJsonData")
                val response = JSONObject(rawJsonData)
                return response.getJSONObject("result").getBoolean("success")
            }
        })
    }

    /**
     * Creates an administrator from the form fields. Every argument except imagedata is put
     * unconditionally, acl is sent as a number and options as a nested JSON object.
     */
    fun saveAdmin(asyncHttpClient: AsyncHttpClient, fName: String?, lName: String?, userName: String?,
                  email: String?, pass: String?, pass2: String?, jobTitle: String?, dateOfBirth: String?, address: String?,
                  telephone: String?, mobile: String?, shifts: String?, wages: String?, medicalInfo: String?,
                  emergencyContact: String?, firstAid: String?, dbs: String?, imagedata: String?, room: String?, type: String?,
                  options: JSONObject?, acl: Int) {
        val params = RequestParams()
        params.put("first_name", fName)
        params.put("last_name", lName)
        params.put("username", userName)
        params.put("email", email)
        params.put("password", pass)
        params.put("password2", pass2)
        params.put("jobtitle", jobTitle)
        params.put("dob", dateOfBirth)
        params.put("address", address)
        params.put("telephone", telephone)
        params.put("mobile", mobile)
        params.put("shifts", shifts)
        params.put("wages", wages)
        params.put("medical", medicalInfo)
        params.put("emergency", emergencyContact)
        params.put("training", firstAid)
        params.put("dbs", dbs)
        // An image is attached only when imagedata is neither null nor empty, so a record saved
        // without a picture sends no imagedata key at all.
        if (imagedata != null && !TextUtils.isEmpty(imagedata))
            params.put("imagedata", imagedata)
        params.put("room", room)
        params.put("acl", acl)
        params.put("options", options)
        // Together with setUseJsonStreamer(true), the request body is sent as JSON rather than
        // form fields, so options keeps its nested structure and acl stays numeric.
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)
        OtherUtils.showLog("Bugs", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=add_administrators")

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=add_administrators" + TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)


                // A successful create is reported through addAdmin with the raw response text,
                // which the view must parse itself.
                if (response == true) {
                    viewState.addAdmin(rawJsonResponse)

                } else {
                    viewState.showError(rawJsonResponse)
                }


                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("Bugs", "rawJsonData $rawJsonData")
                val response = JSONObject(rawJsonData)
                return response.getJSONObject("result").getBoolean("success")
            }
        })
    }

    /**
     * Updates the administrator identified by id with the same field set as saveAdmin. The result
     * also goes to addAdmin, so the view handles create and edit replies in one place.
     */
    fun editAdmin(asyncHttpClient: AsyncHttpClient, id: String?, fName: String?, lName: String?, userName: String?,
                  email: String?, pass: String?, pass2: String?, jobTitle: String?, dateOfBirth: String?,
                  address: String?, telephone: String?, mobile: String?, shifts: String?,
                  wages: String?, medicalInfo: String?, emergencyContact: String?, firstAid: String?,
                  dbs: String?, imagedata: String?, room: String?, type: String?, options: JSONObject?,
                  acl: Int) {
        val params = RequestParams()
        params.put("id", id)
        params.put("first_name", fName)
        params.put("last_name", lName)
        params.put("username", userName)
        params.put("email", email)
        params.put("password", pass)
        params.put("password2", pass2)
        params.put("jobtitle", jobTitle)
        params.put("dob", dateOfBirth)
        params.put("address", address)
        params.put("telephone", telephone)
        params.put("mobile", mobile)
        params.put("shifts", shifts)
        params.put("wages", wages)
        params.put("medical", medicalInfo)
        params.put("emergency", emergencyContact)
        params.put("training", firstAid)
        params.put("dbs", dbs)

        // Unlike saveAdmin, imagedata is put here without an emptiness check.
        params.put("imagedata", imagedata)
        params.put("room", room)
        params.put("acl", acl)
        params.put("options", options)
        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        LogApp.debug("Bugs", "TotalApp.ACL " + TotalApp.ACL)
        LogApp.debug("Bugs", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=edit_administrators")

        // Posts to the edit_administrators task; the body is encoded as JSON in the same way as in
        // saveAdmin.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=administrators&task=edit_administrators" + TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)


                if (response == true) {
                    viewState.addAdmin(rawJsonResponse)

                } else {
                    viewState.showError(rawJsonResponse)
                }


                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("Bugs", "rawJsonData $rawJsonData")
                val response = JSONObject(rawJsonData)
                return response.getJSONObject("result").getBoolean("success")
            }
        })
    }

    /**
     * Fetches the predefined room list with fixed query parameters built into the URL and no
     * RequestParams. There is no onStart override, so showProgress is not called for this request,
     * although onSuccess still calls hideProgress. There is no onFailure override, so failures are
     * handled only by BaseResponseHandler.
     */
    fun getRoomsNames(asyncHttpClient: AsyncHttpClient) {


        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=predefined_room&task=room&limitstart%20=0&device%20=m"
                + TotalApp.getAuthToken(), object : BaseResponseHandler<Boolean>() {

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)


                // A true flag passes the whole raw body to showRooms for the view to read the room
                // names from.
                if (response == true) {
                    viewState.showRooms(rawJsonResponse)

                } else {
                    viewState.showError(rawJsonResponse)
                }


                viewState.hideProgress()
            }

            @Throws(Throwable::class)
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                // The raw body is logged under the "roomList" tag instead of "Bugs", so room
                // traffic appears in a separate log stream.
                LogApp.debug("roomList", "roomList $rawJsonData")
                val response = JSONObject(rawJsonData)
                // This endpoint reports its flag as result.complete, not result.success. For
                // example, {"result":{"complete":true}} reaches showRooms, while
                // {"result":{"success":true}} throws because "complete" is missing.
                return response.getJSONObject("result").getBoolean("complete")
            }
        })
    }
}

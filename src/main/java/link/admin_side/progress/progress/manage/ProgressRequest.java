/*
 * Sends the admin side's progress, wellbeing and observation requests to the server and applies
 * each answer to the UI. Every public method builds RequestParams, logs the request, and calls GET
 * or POST on the base URL plus a fixed query and the auth token. Each call passes an anonymous
 * BaseResponseHandler<Boolean> whose parseResponse pulls a "complete" flag out of the JSON body.
 * Its onSuccess branches on that Boolean to update a view, call a listener, broadcast, or finish
 * the activity. The class has no fields, so calls share no state and do not depend on each other's
 * order.
 */
package link.admin_side.progress.progress.manage;

import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.nio.charset.StandardCharsets;

import link.admin_side.wellbeing.WellbeingRespone;
import link.admin_side.wellbeing.model.WellbeingModelType;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.CroutonUtils;
import link.general.utils.NetworkUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProgressRequest {

	/**
	 * Posts type and child id to the parent-side newprogress endpoint and reports the outcome
	 * through the contract. The contract gets showProgress when the request starts, then
	 * showProgressSuccess or showProgressError with the raw response body, which it must parse
	 * itself.
	 */
	public void getDataParentSide(final ActivityNavigateMoxy context, final ProgressManageContract progressManageView, final String type,
								  final String id) {
		AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
		final RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("chid", id);
		params.setContentEncoding("application/json");
		// With the JSON streamer on, loopj sends these params as a JSON body instead of form
		// fields, matching the application/json content encoding set just above.
		params.setUseJsonStreamer(true);
		// The logged URL leaves out the auth token and joins the params with '&', so it is a
		// readable trace rather than the exact request.
		LogApp.debug("progressCreate", TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=newprogress&task=newprogress" + "&" + params);
		// The auth token string is concatenated straight after the fixed query, with no separator
		// added here.
		httpClient.post(TotalApp.getBaseUrl() +
						"/index.php?option=com_sted_parent_mobile&controller=newprogress&task=newprogress"
						+ TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {

					@Override
					public void onStart() {
						super.onStart();
						progressManageView.showProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						// A parsed "complete" of false is reported as an error with the same raw
						// body, so the contract sees both server-side refusals and transport
						// failures through showProgressError.
						if (response) progressManageView.showProgressSuccess(rawJsonResponse);
						else progressManageView.showProgressError(rawJsonResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable
							throwable, String rawJsonData, Boolean response) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, response);
						LogApp.debug("progressCreate", "throwable " + throwable + " rawJsonData " + rawJsonData);
						// Progress is hidden before the error is shown. rawJsonData can be null
						// when the server returned no body.
						progressManageView.hideProgress();
						progressManageView.showProgressError(rawJsonData);

					}

					// This parent endpoint nests the flag as {"data":{"complete":...}}, unlike the
					// other methods here, which read it from "result". A missing key or non-JSON
					// body makes org.json throw JSONException, so no Boolean is produced.
					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
						LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						jsonObject = jsonObject.getJSONObject("data");
						return jsonObject.getBoolean("complete");


					}
				});

	}

	/**
	 * Sends the same parent-side request as getDataParentSide, but delivers a WellbeingModelType
	 * to a WellbeingRespone listener instead of the raw body. The activity's progress dialog is
	 * dismissed on both success and failure.
	 */
	public void getDataParentSideWellbeing(final ActivityNavigateMoxy context, final WellbeingRespone iGetResponse, final String type,
										   final String id) {
		AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
		final RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("chid", id);
		params.setContentEncoding("application/json");
		params.setUseJsonStreamer(true);
		LogApp.debug("progressCreate", "type " + type + " id " + id);
		httpClient.post(TotalApp.getBaseUrl() +
						"/index.php?option=com_sted_parent_mobile&controller=newprogress&task=newprogress"
						+ TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						context.disProgressDialog();
						// Only a true "complete" reaches the listener. On false, the dialog closes
						// and nothing else is called.
						if (response) {
							Gson gson = new GsonBuilder().create();
							try {
								JSONObject jsonObject = new JSONObject(rawJsonResponse);
								// The payload sits under data.result, next to the "complete" flag
								// that parseResponse already read from the same "data" object.
								String needObject = jsonObject.getJSONObject("data")
												.getJSONObject("result").toString();
								WellbeingModelType result = gson.fromJson(needObject,
										WellbeingModelType.class);
								iGetResponse.getResponse(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable
							throwable, String rawJsonData, Boolean response) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, response);
						LogApp.debug("progressCreate", "throwable " + throwable + " rawJsonData " + rawJsonData);
						context.disProgressDialog();

					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
						LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						jsonObject = jsonObject.getJSONObject("data");
						return jsonObject.getBoolean("complete");
					}
				});

	}

	/**
	 * GETs the admin-side newprogress data for one child. chid is turned into a decimal string
	 * and, since this is a GET, goes into the query string. Results go to the contract exactly as
	 * in getDataParentSide, but the flag is read from "result".
	 */
	public void getDataForEYO(final ActivityNavigateMoxy context, final ProgressManageContract progressManageView, final String type, final
	long chid) {
		AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
		final RequestParams params = new RequestParams();
		params.add("type", type);
		params.add("chid", String.valueOf(chid));
		LogApp.debug("progressCreate", "getDataForEYO " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=getNewprogress"
				+ "&" + params);
		httpClient.get(TotalApp.getBaseUrl() +
						"/index.php?option=com_sted_mobile&controller=newprogress&task=getNewprogress" +
						TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {

					@Override
					public void onStart() {
						super.onStart();
						progressManageView.showProgress();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						if (response) progressManageView.showProgressSuccess(rawJsonResponse);
						else progressManageView.showProgressError(rawJsonResponse);
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable
							throwable, String rawJsonData, Boolean response) {
						// On failure, only the activity's progress dialog is dismissed; the
						// contract receives no call here.
						super.onFailure(statusCode, headers, throwable, rawJsonData, response);
						context.disProgressDialog();

					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
						LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						jsonObject = jsonObject.getJSONObject("result");
						return jsonObject.getBoolean("complete");
					}
				});
	}

	/**
	 * GETs wellbeing data for one child from the admin-side endpoint. "complete" is read from
	 * "result", while the payload is the top-level "wellbeingList" object, which Gson maps to
	 * WellbeingModelType for the listener.
	 */
	public void getWellbeing(final ActivityNavigateMoxy context, final WellbeingRespone iGetResponse, final String type, final
	long chid) {
		AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
		final RequestParams params = new RequestParams();
		params.add("type", type);
		params.add("chid", String.valueOf(chid));
		LogApp.debug("progressCreate", "REQUEST " + TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_mobile&controller=newprogress&task=getWellbeing" + "&" + params);
		httpClient.get(TotalApp.getBaseUrl() +
						"/index.php?option=com_sted_mobile&controller=newprogress&task=getWellbeing" +
						TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						context.disProgressDialog();
						if (response) {
							Gson gson = new GsonBuilder().create();
							try {
								JSONObject jsonObject = new JSONObject(rawJsonResponse);
								// getJSONObject requires "wellbeingList" to be an object. If it is
								// an array or missing, JSONException is printed and the listener
								// is skipped.
								String needObject = jsonObject.getJSONObject("wellbeingList")
												.toString();
								WellbeingModelType result = gson.fromJson(needObject,
										WellbeingModelType.class);
								iGetResponse.getResponse(result);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable
							throwable, String rawJsonData, Boolean response) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, response);
						LogApp.debug("progressCreate", "throwable " + throwable + " rawJsonData " + rawJsonData);
						context.disProgressDialog();

					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
						LogApp.debug("progressCreate", "rawJsonData " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						jsonObject = jsonObject.getJSONObject("result");
						return jsonObject.getBoolean("complete");
					}
				});
	}

	/**
	 * Posts a request to delete one progress note, then removes the matching rows from the layout
	 * once the server confirms. A nonzero coelSize means the view heads a group of rows, and the
	 * whole group is removed. A zero coelSize removes just that view.
	 */
	public void removeObservation(final ActivityNavigateMoxy context, final LinearLayout layout, final View view, final long chid,
								  final String type, final String itemid, final String date, String text, final String type2, final String coel, final int coelSize) {
		AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
		final RequestParams params = new RequestParams();
		params.put("type", type);
		params.put("chid", chid);
		params.put("itemid", itemid);
		params.put("date", date);
		params.put("type2", type2);
		// When coel is null the key is left out entirely rather than sent empty.
		if (coel != null) params.put("coel", coel);
		// text is encoded as UTF-8 bytes and sent in Base64. text must not be null, since getBytes
		// on null throws before any request is made.
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		params.add("text", Base64.encodeToString(data, Base64.DEFAULT));
		LogApp.debug("progressCreate2", "Reuqest " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=newprogress&task=ajax_progress_notes_del" + "&" + params);
		httpClient.post(TotalApp.getBaseUrl() +
						"/index.php?option=com_sted_mobile&controller=newprogress&task=ajax_progress_notes_del" +
						TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						context.disProgressDialog();
						if (response) {
							// Layout changes are posted to the UI thread because Android views may
							// only be changed from it.
							context.runOnUiThread(() -> {
								if (coelSize != 0) {
									// remove the view together with its following children up to the next "main" view
									int indexView = 0;
									for (int i = 0; i < layout.getChildCount(); i++) {
										if (layout.getChildAt(i).equals(view)) {
											indexView = i;
											break;
										}
									}

									// Zero serves as "not found". The search below starts at
									// indexView + 1, which is at least 1, so a real match can
									// never be 0.
									int indexViewNext = 0;
									for (int i = indexView + 1; i < layout.getChildCount(); i++) {
										LogApp.debug("progressCreate2",
												"TAG " + layout.getChildAt(i).getTag());
										// Only children whose tag equals the String "main" mark
										// the start of the next group. Untagged children and other
										// tags belong to the current group.
										if (layout.getChildAt(i).getTag() != null &&
														layout.getChildAt(i).getTag().equals("main")) {
											indexViewNext = i;
											break;
										}
									}
									LogApp.debug("progressCreate2", "coelSize " + coelSize);
									LogApp.debug("progressCreate2", "indexView " + indexView);
									LogApp.debug("progressCreate2",
											"indexViewNext " + indexViewNext);

									// Example: children [V, a, b, M, c], with V at 0 and M tagged
									// "main" at 3, gives removeViews(0, 3), which removes V, a and
									// b. With no later "main" child, indexViewNext becomes
									// childCount 5 and everything from V to the end is removed.
									if (indexViewNext == 0) indexViewNext = layout.getChildCount();
									layout.removeViews(indexView,
											indexViewNext - indexView);
								} else layout.removeView(view);
							});

						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable
							throwable, String rawJsonData, Boolean response) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, response);
						LogApp.debug("progressCreate2", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
						context.disProgressDialog();

					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
						LogApp.debug("progressCreate2", "rawJsonDataRemove " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						jsonObject = jsonObject.getJSONObject("result");
						return jsonObject.getBoolean("complete");
					}
				});
	}

	/**
	 * Posts the comment id to the delete endpoint. Only when the server reports "complete" true is
	 * the single view removed from the layout, on the UI thread.
	 */
	public void removeParentComment(final ActivityNavigateMoxy context, final LinearLayout layout, final View view, String progId) {
		AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
		final RequestParams params = new RequestParams();
		params.add("id", progId);
		LogApp.debug("progressRemoveParentComment", progId);
		LogApp.debug("progressRemoveParentComment", "Request " + TotalApp.getBaseUrl() +
				"/index" +
				".php?option=com_sted_mobile&controller=newprogress&task=delete_comment_obs" +
				"&" + params);
		httpClient.post(TotalApp.getBaseUrl() +
						"/index.php?option=com_sted_mobile&controller=newprogress&task=delete_comment_obs" +
						TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						context.disProgressDialog();
						if (response) {
							LogApp.debug("progressRemoveParentComment", rawJsonResponse);
							context.runOnUiThread(() -> layout.removeView(view));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, response);
						LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
						context.disProgressDialog();
					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
						LogApp.debug("progressCreate", "rawJsonDataRemove " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						jsonObject = jsonObject.getJSONObject("result");
						return jsonObject.getBoolean("complete");
					}
				});
	}

	/**
	 * Sends an edited observation by GET, passing the new date and text together with the previous
	 * values as date_back and text_back. The coel argument is sent under the "type" key. textObs
	 * goes as plain text, not Base64 as in removeObservation. The method takes a plain Activity,
	 * so it dismisses no progress dialog.
	 */
	public void editObservation(final Activity context, final String chid, final String coel, final String itemid,
								final String back_date, final String back_text, final String type2, final String date, String textObs) {
		AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
		final RequestParams params = new RequestParams();
		params.add("type", coel);
		params.add("chid", chid);
		params.add("itemid", itemid);
		params.add("date", date);
		params.add("text", textObs);
		params.add("type2", type2);
		params.add("date_back", back_date);
		params.add("text_back", back_text);
		LogApp.debug("nextadd", "Reuqest " + TotalApp.getBaseUrl() +
				"/index" +
				".php?option=com_sted_mobile&controller=newprogress&task=ajax_progress_notes_edit" +
				"&" + params);
		httpClient.get(TotalApp.getBaseUrl() +
						"/index.php?option=com_sted_mobile&controller=newprogress&task=ajax_progress_notes_edit" +
						TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {
					// The activity finishes with RESULT_OK only when the server reports
					// completion. A failed request only logs and leaves it open.
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						if (response) context.runOnUiThread(() -> {
							context.setResult(Activity.RESULT_OK);
							context.finish();
						});

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, response);
						LogApp.debug("nextadd", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
						LogApp.debug("nextadd", "rawJsonDataRemove " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						jsonObject = jsonObject.getJSONObject("result");
						return jsonObject.getBoolean("complete");
					}
				});
	}

	/**
	 * Submits a pending note by GET, using Note-suffixed keys (typeNote, chidNote and so on)
	 * rather than the names the other methods use. On confirmation it broadcasts locally and
	 * finishes the activity.
	 */
	public void addPending(final ActivityNavigateMoxy context, String chid, String itemid, String date,
						   String text, String dev, String type) {
		AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
		final RequestParams params = new RequestParams();
		params.add("typeNote", type);
		params.add("chidNote", chid);
		params.add("idNote", itemid);
		params.add("dateNote", date);
		params.add("textNote", text);
		params.add("devNote", dev);
		LogApp.debug("progressCreate", "Reuqest " + TotalApp.getBaseUrl() + "/index" +
				".php?option=com_sted_mobile&controller=newprogress&task=add_pending" + "&" + params);
		httpClient.get(TotalApp.getBaseUrl() +
						"/index.php?option=com_sted_mobile&controller=newprogress&task=add_pending" +
						TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						context.disProgressDialog();
						if (response) context.runOnUiThread(() -> {
							LocalBroadcastManager localBroadcastManager =
									LocalBroadcastManager.getInstance(context);
							// Any receiver registered with LocalBroadcastManager for the
							// "progress_create" action is notified. The action string has to match
							// the receiver's IntentFilter exactly.
							Intent intent = new Intent("progress_create");
							localBroadcastManager.sendBroadcast(intent);
							// The broadcast is sent before finish so receivers hear it while this
							// activity is still finishing.
							context.finish();
						});

					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, response);
						LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
						context.disProgressDialog();
					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
						LogApp.debug("progressCreate", "rawJsonDataRemove " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						jsonObject = jsonObject.getJSONObject("result");
						return jsonObject.getBoolean("complete");
					}
				});
	}

	/**
	 * Loads a sample note text for the given type and item and fills editText with it, putting
	 * childName in place of the placeholder. The progress dialog is dismissed on the UI thread
	 * whether the request succeeds or fails.
	 */
	public void getNSS(final ActivityNavigateMoxy context, final EditText editText, final String childName, String type, String item, int itemid) {
		AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
		final RequestParams params = new RequestParams();
		params.add("type", type);
		params.add("item", item);
		LogApp.debug("progressCreate", "Reuqest " + TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_mobile&controller=new_individual&task=loadSample" +
				"&" + params);
		httpClient.get(TotalApp.getBaseUrl() +
						"/index.php?option=com_sted_mobile&controller=new_individual&task=loadSample"
						+ TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						context.runOnUiThread(() -> context.disProgressDialog());
						if (response) {
							String feed = null;
							try {
								// The "complete" flag comes from "result", but the sample text
								// sits under response.note. If that path is absent, feed stays
								// null.
								feed = new JSONObject(rawJsonResponse).getJSONObject("response").getString("note");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// A local copy is needed because the lambda can only capture
							// effectively final variables, and feed is reassigned inside the try.
							String finalFeed = feed;
							// On a null feed the EditText keeps whatever it already held.
							if (finalFeed != null) {
								// String.replace substitutes every occurrence of the literal
								// "childsname", not just the first.
								context.runOnUiThread(() -> editText.setText(finalFeed.replace("childsname",
										childName)));
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  Throwable throwable, String rawJsonData, Boolean response) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, response);
						LogApp.debug("progressCreate", "onFailure " + rawJsonData + " / " + statusCode);
						context.runOnUiThread(() -> context.disProgressDialog());

					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFromCache)
							throws Throwable {
						LogApp.debug("progressCreate", "rawJsonDataRemove " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						jsonObject = jsonObject.getJSONObject("result");
						return jsonObject.getBoolean("complete");
					}
				});
	}


	/**
	 * Posts a new observation text tagged with TotalApp.AID. On confirmation it returns RESULT_OK,
	 * finishes and shows a confirmation crouton. Otherwise it shows the server's "result" value as
	 * a failure message.
	 */
	public void addObservation(final ActivityNavigateMoxy context, String text) {
		AsyncHttpClient httpClient = NetworkUtils.getAsyncHttp(context);
		final RequestParams params = new RequestParams();
		params.add("aid", TotalApp.AID);
		params.put("notes", text);
		LogApp.debug("obsCreate", "Reuqest " + TotalApp.getBaseUrl() +
				"/index.php?option=com_sted_mobile&controller=newprogress&task=obsAddNewprogress"
				+ "&" + params);
		httpClient.post(TotalApp.getBaseUrl() +
						"/index.php?option=com_sted_mobile&controller=newprogress&task=obsAddNewprogress"
						+ TotalApp.getAuthToken(),
				params, new BaseResponseHandler<Boolean>() {

					@Override
					public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, Boolean response) {
						super.onSuccess(statusCode, headers, rawJsonResponse, response);
						context.disProgressDialog();
						if (response) context.runOnUiThread(() -> {
							context.setResult(Activity.RESULT_OK);
							context.finish();
							// The crouton is shown after finish is called, still within the same
							// UI-thread task.
							CroutonUtils.showConfirm(context);
						});
						else {
							// Falls back to an empty message when "result" cannot be read as a
							// string from the body.
							String message = "";
							try {
								message = new JSONObject(rawJsonResponse).getString("result");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							CroutonUtils.showMsgFailure(context, message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean response) {
						super.onFailure(statusCode, headers, throwable, rawJsonData, response);
						LogApp.debug("progressCreate", "rawJsonDataRemove " + throwable + " rawJsonData " + rawJsonData);
						context.disProgressDialog();
					}

					@Override
					protected Boolean parseResponse(String rawJsonData, boolean isFromCache) throws Throwable {
						LogApp.debug("obsCreate", "parseResponse " + rawJsonData);
						JSONObject jsonObject = new JSONObject(rawJsonData);
						jsonObject = jsonObject.getJSONObject("result");
						return jsonObject.getBoolean("complete");
					}
				});
	}

}

/*
 * Sends the daily checklist's note requests to the server and reports each outcome to the
 * ViewNotesContract view state. Every method builds RequestParams and appends the auth token to
 * the base URL plus a task name. It then hands the client a BaseResponseHandler whose
 * parseResponse turns the body's result.complete into the Boolean that onSuccess branches on. All
 * methods except getHiddenNotes show progress before sending and hide it in both onSuccess and
 * onFailure. viewNotes also makes parsing wait on a latch owned by the caller, so its result comes
 * through only after the caller counts it down.
 */
package link.admin_side.daily.dailychecklist.daily.note;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.daily.dailychecklist.daily.DailyDataCheckList;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewNotesPresenter extends MvpPresenter<ViewNotesContract> {
   /**
    * One client, taken from the constructor, carries the requests of all five methods; each call
    * only adds a new handler for its own response.
    */
   private final AsyncHttpClient asyncHttpClient;

   public ViewNotesPresenter(AsyncHttpClient asyncHttpClient) {
      this.asyncHttpClient = asyncHttpClient;
   }


   /**
    * Posts week as the id of the view_notes task. When complete is true and result can be read,
    * the view gets result as a string; a false flag or an unreadable result both end in
    * onGotNotesListError with "No data".
    */
   protected void viewNotes(String week, CountDownLatch countDownLatch) {
      getViewState().showProgress();
      RequestParams requestParams = new RequestParams();
      requestParams.add("id", week);
      asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=view_notes" + TotalApp.getAuthToken(), requestParams,
                           new BaseResponseHandler<Boolean>() {
                              @Override
                              public void onStart() {
                                 super.onStart();
                              }

                              @Override
                              public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                                 super.onSuccess(statusCode, headers, rawJsonData, complete);
                                 getViewState().hideProgress();
                                 if (complete) {
                                    String dataString = null;
                                    try {
                                       // getString reads the same result member that parseResponse
                                       // took complete from, so the view receives that whole
                                       // member as text, not just the flag.
                                       dataString = new JSONObject(rawJsonData).getString("result");
                                    } catch (JSONException e) {
                                       // A parse failure is only printed; dataString stays null
                                       // and the branch below reports "No data".
                                       e.printStackTrace();
                                    }
                                    if (dataString != null) {
                                       getViewState().onGotNotesList(dataString);
                                    } else {
                                       getViewState().onGotNotesListError("No data");
                                    }
                                 } else {
                                    getViewState().onGotNotesListError("No data");
                                 }
                              }

                              @Override
                              public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                                 super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                                 // A failed request only takes the progress indicator down; no
                                 // error callback reaches the view from this path.
                                 getViewState().hideProgress();
                              }


                              @Override
                              protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                                 LogApp.debug("note","" + rawJsonData);
                                 // Parsing waits here until the caller's latch reaches zero, which
                                 // holds back this request's result until then; an interrupted
                                 // wait throws out of parseResponse.
                                 countDownLatch.await();
                                 // Every handler in this class reads result.complete the same way;
                                 // a body without that path throws out of parseResponse rather
                                 // than giving false.
                                 return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                              }
                           });
   }

   /**
    * Fetches hidden notes by a GET to view_notes with hidden=1, without showing or hiding
    * progress. The same complete-then-result handling as viewNotes feeds onGotHiddenNotesList, or
    * its error callback with "No data".
    */
   protected void getHiddenNotes(String week) {
      RequestParams requestParams = new RequestParams();
      requestParams.add("hidden", "1");
      asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=view_notes" + TotalApp.getAuthToken(), requestParams,
                          new BaseResponseHandler<Boolean>() {
                             @Override
                             public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                                super.onSuccess(statusCode, headers, rawJsonData, complete);
                                if (complete) {
                                   String dataString = null;
                                   try {
                                      dataString = new JSONObject(rawJsonData).getString("result");
                                   } catch (JSONException e) {
                                      e.printStackTrace();
                                   }
                                   if (dataString != null) {
                                      getViewState().onGotHiddenNotesList(dataString);
                                   } else {
                                      getViewState().onGotHiddenNotesListError("No data");
                                   }
                                } else {
                                   getViewState().onGotHiddenNotesListError("No data");
                                }
                             }

                             @Override
                             public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                                super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                                // Failure is only logged, so neither hidden-notes callback runs.
                                LogApp.debug("notes", "throwable " + throwable + " rawJsonData " + rawJsonData);
                             }

                             @Override
                             protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                             }
                          });
   }

   /**
    * Posts to the note_action task with rawJsonData sent as id and type passed through. The view
    * receives the raw response body on both outcomes: onNotesActionSuccess when complete is true,
    * onNotesActionError otherwise.
    */
   protected void doHiddenNotes(String rawJsonData, String type) {
      getViewState().showProgress();
      RequestParams requestParams = new RequestParams();
      requestParams.add("id", rawJsonData);
      requestParams.add("type", type);
      asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=note_action" + TotalApp.getAuthToken(), requestParams,
                           new BaseResponseHandler<Boolean>() {
                              @Override
                              public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                                 super.onSuccess(statusCode, headers, rawJsonData, complete);
                                 getViewState().hideProgress();
                                 if (complete) {
                                    getViewState().onNotesActionSuccess(rawJsonData);
                                 } else {
                                    getViewState().onNotesActionError(rawJsonData);
                                 }
                              }

                              @Override
                              public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                                 super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                                 // Failure takes progress down and logs, but tells the view
                                 // nothing.
                                 getViewState().hideProgress();


                                 LogApp.debug("notes", "throwable " + throwable + " rawJsonData " + rawJsonData);
                              }

                              @Override
                              protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                                 LogApp.debug("notes", "" + rawJsonData);
                                 return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                              }
                           });
   }

   /**
    * Creates a note through the notes_popup task. Week, year and notes go as given, area and
    * action come from assesmentObject's area_id and action_id, and dayAdded is sent as text, e.g.
    * 3 becomes "3".
    */
   protected void addNewNote(String week, String year, DailyDataCheckList.AssesmentObject assesmentObject, int dayAdded, String notes) {
      getViewState().showProgress();
      RequestParams requestParams = new RequestParams();
      requestParams.add("week", week);
      requestParams.add("year", year);
      requestParams.add("area_id", assesmentObject.area_id);
      requestParams.add("day_added", dayAdded + "");
      requestParams.add("notes", notes);
      requestParams.add("action", assesmentObject.action_id);
      asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=notes_popup" + TotalApp.getAuthToken(), requestParams,
                           new BaseResponseHandler<Boolean>() {
                              @Override
                              public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                                 super.onSuccess(statusCode, headers, rawJsonData, complete);
                                 getViewState().hideProgress();

                                 // Success carries no data to the view; a false complete flag
                                 // passes the raw body to onAddNoteError.
                                 if (complete) {
                                    getViewState().onAddNoteSuccess();
                                 } else {
                                    getViewState().onAddNoteError(rawJsonData);
                                 }

                              }

                              @Override
                              public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                                 super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                                 getViewState().hideProgress();
                                 LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
                              }

                              @Override
                              protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                                 return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                              }
                           });
   }

   /**
    * Updates a note through update_note. The week argument is sent as note_id and year as note, so
    * callers must pass the note id and then the new text in that order.
    */
   protected void editNote(String week, String year) {
      getViewState().showProgress();
      RequestParams requestParams = new RequestParams();
      requestParams.put("note_id", week);
      requestParams.put("note", year);
      LogApp.debug("reggi", "requestParams " + requestParams);
      asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=update_note" + TotalApp.getAuthToken(), requestParams,
                           new BaseResponseHandler<Boolean>() {
                              @Override
                              public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean complete) {
                                 super.onSuccess(statusCode, headers, rawJsonData, complete);
                                 getViewState().hideProgress();
                                 // A true flag gives onEditNoteSuccess with no data; otherwise the
                                 // raw body goes to onEditNoteError.
                                 if (complete) {
                                    getViewState().onEditNoteSuccess();
                                 } else {
                                    getViewState().onEditNoteError(rawJsonData);
                                 }
                              }

                              @Override
                              public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean complete) {
                                 super.onFailure(statusCode, headers, throwable, rawJsonData, complete);
                                 getViewState().hideProgress();
                                 LogApp.debug("dail", "throwable " + throwable + " rawJsonData " + rawJsonData);
                              }

                              @Override
                              protected Boolean parseResponse(String rawJsonData, boolean progress) throws Throwable {
                                 LogApp.debug("reggi", "rawJsonData " + rawJsonData);
                                 return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
                              }
                           });
   }
}

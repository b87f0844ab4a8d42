/*
 * Uploads each photo of each card on a background thread, one form POST per photo, and collects
 * the id the server answers with into a list per card id, in photo order. Back on the main thread
 * the map goes out as a local broadcast. Any exception in any upload empties the whole map, so ids
 * of photos that had already gone up are not reported either.
 */
package link.admin_side.progress.pending_observation_new.manage;

import android.content.Context;
import android.content.Intent;
import android.media.ExifInterface;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.managers.photomanager.models.PhotoAddedModel;
import link.general.ui.interfaces.BroadcastActionFilters;
import link.general.utils.ImageUtils;

import org.json.JSONObject;

/**
 * Uploads the new photos of the pending-observation cards (one request per photo, the image and
 * its thumbnail as Base64 form fields), then broadcasts PENDING_PHOTOS_RECEIVED with the ids the
 * server gave, per card id. An empty map means the upload failed.
 */
public class PendingPhotoUploadTask extends AsyncTask<HashMap<String, List<PhotoAddedModel>>, Void, HashMap<String, List<String>>> {
    public static final String PENDING_PHOTOS_RECEIVED = BroadcastActionFilters.PHOTOS_UPLOADED;
    public static final String PHOTOS_RECEIVED_IDS = "photos_received_ids";

    private final Context context;

    public PendingPhotoUploadTask(Context context) {
        // Keeps the application context, so the task holds no Activity that could be destroyed
        // before the broadcast is sent.
        this.context = context.getApplicationContext();
    }

    @SafeVarargs
    @Override
    protected final HashMap<String, List<String>> doInBackground(HashMap<String, List<PhotoAddedModel>>... cards) {
        // A card with no photos still gets a key with an empty list; with no cards at all the map
        // is empty, as after a failure.
        HashMap<String, List<String>> ids = new HashMap<>();
        try {
            for (Map.Entry<String, List<PhotoAddedModel>> card : cards[0].entrySet()) {
                List<String> cardIds = new ArrayList<>();
                for (PhotoAddedModel photo : card.getValue()) cardIds.add(upload(photo));
                ids.put(card.getKey(), cardIds);
            }
        } catch (Exception e) {
            LogApp.debug("PendingObs", "photo upload failed " + e.getMessage());
            ids.clear();
        }
        return ids;
    }

    private String upload(PhotoAddedModel photo) throws Exception {
        String path = photo.getImagePathLocal();
        int orientation = ExifInterface.ORIENTATION_UNDEFINED;
        try {
            // If the EXIF data cannot be read, the upload still goes ahead with
            // ORIENTATION_UNDEFINED.
            orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, orientation);
        } catch (IOException ignored) {
        }
        StringBuilder form = new StringBuilder();
        field(form, "type", "obs");
        field(form, "aid", TotalApp.AID);
        field(form, "user_id", TotalApp.AID);
        // Image and thumbnail are encoded from the same local file with the same orientation; only
        // the second argument differs.
        field(form, "resized[0]", ImageUtils.putImageToServerBase64(path, 0, orientation));
        field(form, "thumb[0]", ImageUtils.putImageToServerBase64(path, 1, orientation));
        field(form, "title[0]", photo.getTitle());
        field(form, "description[0]", photo.getDesc());
        field(form, "date[0]", photo.getDate());
        HttpURLConnection connection = (HttpURLConnection) new URL(TotalApp.getBaseUrl()
                + "/index.php?option=com_sted_mobile&controller=photo_uploader&task=ajax_html_upload" + TotalApp.getAuthToken()).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[4096];
            // Reads the response to its end; getInputStream throws for an HTTP error status, which
            // fails the whole task.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
        }
        JSONObject answer = new JSONObject(body.toString("UTF-8"));
        // Success is the result.complete flag of the JSON answer; false raises an IOException
        // carrying the raw body, and a missing key or non-JSON body throws JSONException, both
        // caught in doInBackground.
        if (!answer.getJSONObject("result").getBoolean("complete")) throw new IOException(body.toString("UTF-8"));
        return answer.getString("id");
    }

    private static void field(StringBuilder form, String name, String value) throws IOException {
        if (form.length() > 0) form.append('&');
        // Names and values are URL-encoded as UTF-8 and pairs joined with '&'; a null value
        // becomes an empty field, e.g. a photo with no title sends title%5B0%5D= with nothing
        // after it.
        form.append(URLEncoder.encode(name, "UTF-8")).append('=').append(URLEncoder.encode(value == null ? "" : value, "UTF-8"));
    }

    @Override
    protected void onPostExecute(HashMap<String, List<String>> ids) {
        // The HashMap travels as a Serializable extra and reaches only receivers registered with
        // LocalBroadcastManager in this process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(PENDING_PHOTOS_RECEIVED).putExtra(PHOTOS_RECEIVED_IDS, ids));
    }
}

/*
 * Shows the bookkeeping general setup as a portrait activity. onCreate asks the presenter for the
 * current settings, and onGotBookGeneral turns the returned JSON into a BookGeneralObject. Each
 * section object (general, rates, payment, food and drink, vehicle, logo) renders that object into
 * its own collapsible container. The save button collects every section's data for the presenter,
 * and onBookViewSaved closes the screen. The server's logo is fetched through a private Picasso
 * instance and kept as base64, so a save without a newly picked logo resends it.
 */
package link.admin_side.accounts.generalsetup;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import link.admin_side.accounts.generalsetup.sections.FoodAndDrinkSettings;
import link.admin_side.accounts.generalsetup.sections.GeneralSettings;
import link.admin_side.accounts.generalsetup.sections.PaymentSettings;
import link.admin_side.accounts.generalsetup.sections.RatesSettings;
import link.admin_side.accounts.generalsetup.sections.UploadPhotoBookkeeping;
import link.admin_side.accounts.generalsetup.sections.VehicleSettings;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.CroutonUtils;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class BookkeepingViewActivity extends ActivityNavigateMoxy implements GeneralSettingsContract, CurrencyCheck, PhotoUploadView.IPhotoUploadView {
    @InjectPresenter
    GeneralSettingsPresenter presenter;
    public boolean isOpenKeyboard;
    /**
     * Read on the Timer thread in closeFocus, so it is volatile to make values written elsewhere
     * visible there.
     */
    volatile int heightDiff;
    private ScrollView scrollView;
    private GeneralSettings generalSettings;
    private PaymentSettings paymentSettings;
    private FoodAndDrinkSettings foodAndDrinkSettings;
    private VehicleSettings vehicleSettings;
    private BookGeneralObject bookGeneralObject;
    private UploadPhotoBookkeeping photoBookkeeping;
    private ImageUtils imageUtils;
    private LinearLayout llGeneralSettings;
    private LinearLayout llPaymentSettings;
    private LinearLayout llFoodDrink;
    private LinearLayout llVehicleExpenses;
    private LinearLayout llUploadLogo;
    private LeftIconSpoiler lisGeneralSettings;
    private LeftIconSpoiler lisPaymentSettings;
    private LeftIconSpoiler lisFoodDrink;
    private LeftIconSpoiler lisVehicleExpenses;
    private LeftIconSpoiler lisUploadLogo;
    private Button buttonAdd;
    private Button buttonCancel;
    private Button buttonAdd2;
    /**
     * Base64 of the logo downloaded from the server; it stays null until a download succeeds.
     */
    private String base64;
    private final FilterUtils filterUtils = new FilterUtils();
    private RatesSettings ratesSettings;
    private LinearLayout llRatesSettings;
    private LeftIconSpoiler lisRatesSettings;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so a local one
     * could be collected before the bitmap arrives.
     */
    private Target logoTarget;
    /**
     * Built on first use in onGotBookGeneral and reused on later calls; shut down in onDestroy.
     */
    private Picasso picasso;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If super.onCreate already finished the activity, stop before inflating the layout or
        // requesting data.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.bookkeeping_view_activity);
        setTextToActionBar(getString(R.string.generalSetup_toolbar));
        init();

        // Loads asynchronously: the reply arrives in onGotBookGeneral, and until then every
        // section field is null.
        presenter.getData();
    }

    @ProvidePresenter
    public GeneralSettingsPresenter providePresenter() {
        return new GeneralSettingsPresenter(NetworkUtils.getAsyncHttp(this));
    }

    private void init() {
        imageUtils = new ImageUtils(this);
        scrollView = findViewById(R.id.layoutScroll);
        llGeneralSettings = findViewById(R.id.llGeneralSettings);
        lisGeneralSettings = findViewById(R.id.bookkeeping_view_activity_general_settings);
        // Each header toggles only the container paired with it; the six pairs do not affect one
        // another.
        lisGeneralSettings.setOnClickListener(v -> filterUtils.showHideItems(lisGeneralSettings, llGeneralSettings));
        llPaymentSettings = findViewById(R.id.llPaymentSettings);
        lisPaymentSettings = findViewById(R.id.bookkeeping_view_activity_payment_settings);
        lisPaymentSettings.setOnClickListener(v -> filterUtils.showHideItems(lisPaymentSettings, llPaymentSettings));
        llFoodDrink = findViewById(R.id.llFoodDrink);
        lisFoodDrink = findViewById(R.id.bookkeeping_view_activity_food_drink);
        lisFoodDrink.setOnClickListener(v -> filterUtils.showHideItems(lisFoodDrink, llFoodDrink));
        llVehicleExpenses = findViewById(R.id.llVehicleExpenses);
        lisVehicleExpenses = findViewById(R.id.bookkeeping_view_activity_vehicle_expenses);
        lisVehicleExpenses.setOnClickListener(v -> filterUtils.showHideItems(lisVehicleExpenses, llVehicleExpenses));
        llRatesSettings = findViewById(R.id.llRatesSettings);
        lisRatesSettings = findViewById(R.id.bookkeeping_view_activity_rates);
        lisRatesSettings.setOnClickListener(v -> filterUtils.showHideItems(lisRatesSettings, llRatesSettings));
        llUploadLogo = findViewById(R.id.llUploadLogo);
        lisUploadLogo = findViewById(R.id.bookkeeping_view_activity_upload_logo);
        lisUploadLogo.setOnClickListener(v -> filterUtils.showHideItems(lisUploadLogo, llUploadLogo));
        buttonAdd = findViewById(R.id.bookkeeping_view_activity_save_button);
        // Before the settings arrive, generalSettings is null and a tap does nothing. A new logo is
        // sent when one was picked, else the one loaded from the server.
        buttonAdd.setOnClickListener(v -> {
            HashMap<String, String> general = generalSettings != null ? generalSettings.getData() : null;
            if (general != null) {
                String logo = photoBookkeeping.getPhotoUploadView().getImageBase64();
                // The four other section objects are built in onGotBookGeneral before
                // generalSettings, so a non-null generalSettings means they exist too.
                presenter.saveData(TextUtils.isEmpty(logo) ? base64 : logo, general, ratesSettings.getData(),
                        paymentSettings.getData(), foodAndDrinkSettings.getData(), vehicleSettings.getData());
            }
        });

    }

    @Override
    public void onBookViewSaved() {
        // A successful save closes this screen; the presenter reports it here only after saveData.
        finish();
    }

    @Override
    public void onGotBookGeneral(String jsonObject) {
        JSONObject jObject = null;
        try {
            // Only the currentSettings object is used. A malformed reply or a missing key is
            // logged and the method returns with the sections still null, so the save button keeps
            // doing nothing.
            jObject = new JSONObject(jsonObject).getJSONObject("currentSettings");
            LogApp.debug("TAGbook", " jsonObject " + jObject);
        } catch (Exception e) {
            LogApp.debug("TAGbook", " Exception " + e.getMessage());
            e.printStackTrace();
            return;
        }

        // gson comes from the base activity; field mapping is defined by BookGeneralObject.
        bookGeneralObject = gson.fromJson(jObject.toString(), BookGeneralObject.class);
        LogApp.debug("TAGbook", " bookGeneralObject " + bookGeneralObject);

        ratesSettings = new RatesSettings(this, llRatesSettings, bookGeneralObject);
        LogApp.debug("TAGbook", " ratesSettings ");
        paymentSettings = new PaymentSettings(this, llPaymentSettings, bookGeneralObject);
        LogApp.debug("TAGbook", " paymentSettings ");

        foodAndDrinkSettings = new FoodAndDrinkSettings(this, llFoodDrink, bookGeneralObject);
        LogApp.debug("TAGbook", " foodAndDrinkSettings ");
        vehicleSettings = new VehicleSettings(this, llVehicleExpenses, bookGeneralObject);
        LogApp.debug("TAGbook", " vehicleSettings ");
        // Null is passed where the fragment passes itself; here the activity receives picker
        // results in its own onActivityResult.
        photoBookkeeping = new UploadPhotoBookkeeping(this, null, llUploadLogo, bookGeneralObject, lisUploadLogo);

        // Registers this activity so onGotBase64 runs once a picked image is ready.
        photoBookkeeping.getPhotoUploadView().setCallBack(this);
        LogApp.debug("TAGbook", " photoBookkeeping ");

        // Constructed last on purpose for the save button's guard, which checks only this field.
        generalSettings = new GeneralSettings(this, llGeneralSettings, bookGeneralObject, this);
        LogApp.debug("TAGbook", " generalSettings ");
        if (bookGeneralObject != null) {
            logoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    // Overwrites any earlier value each time a load succeeds.
                    base64 = ImageUtils.convertToBase64FromBitmap(bitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            };
            // Built here: the library's own provider, which Picasso.get() needs, is not declared in the manifest.
            if (picasso == null) picasso = new Picasso.Builder(this).build();
            // The URL is the base URL, a slash, then the stored logo path, e.g. logo "img/a.png"
            // loads base + "/img/a.png".
            picasso.load(TotalApp.getBaseUrl() + "/" + bookGeneralObject.logo).into(logoTarget);
        }
    }

    @Override
    public void onGotBase64(String base64) {
        // The argument is not used; the image is read back from the upload view, and the header
        // icon is updated on the UI thread whatever thread calls this.
        runOnUiThread(() -> {
                    String bodyImage = photoBookkeeping.getPhotoUploadView().getImageBase64();
                    if (!TextUtils.isEmpty(bodyImage)) {
                        Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(bodyImage);
                        // A string that does not decode yields no bitmap, and the header keeps its
                        // current icon.
                        if (bitmap != null) {
                            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                            lisUploadLogo.loadDrawable(drawable);
                        }
                    }
                }
        );
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on so the upload view can handle the results of the pickers it
        // started.
        photoBookkeeping.getPhotoUploadView().onActivityResult(this, requestCode, resultCode, data);
    }

    private void closeFocus(EditText editText) {
        // One-shot check 500 ms later on the Timer's own thread; focus is cleared only if
        // heightDiff is below 150 at that moment, and clearFocus is posted to the UI thread
        // because views must be changed there.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (heightDiff < 150) {
                    runOnUiThread(editText::clearFocus);
                }
            }
        }, 500);
    }

    @Override
    public void showProgress() {
        showProgressDialog();
    }

    @Override
    public void hideProgress() {
        disProgressDialog();
    }

    @Override
    public void showError(String e) {
        // Null or empty messages are dropped instead of shown as an empty failure banner.
        if (!link.general.utils.TextUtils.isEmpty(e)) {
            CroutonUtils.showMsgFailure(this, e);
        }
    }

    @Override
    public void setCurrency(String currency) {

    }

    @Override
    protected void onDestroy() {
        // Null when settings never arrived, since the instance is only built once they do.
        if (picasso != null) {
            picasso.shutdown();
        }
        super.onDestroy();
    }
}

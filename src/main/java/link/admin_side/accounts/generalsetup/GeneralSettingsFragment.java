/*
 * Hosts the bookkeeping general setup as a fragment inside an overview screen, with rates split
 * into contracted, day and school sections. initData asks the presenter for settings, and
 * onGotBookGeneral parses the reply and builds one section object per collapsible container.
 * Saving hands the section objects themselves and the newly picked logo to the presenter. A
 * successful save shows a toast while the screen stays open. The toolbar info button toggles a
 * help cell, and picked photos return through onActivityResult and onGotBase64 to update the logo
 * header.
 */
package link.admin_side.accounts.generalsetup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import link.admin_side.accounts.generalsetup.sections.ContractedRates;
import link.admin_side.accounts.generalsetup.sections.DayRates;
import link.admin_side.accounts.generalsetup.sections.FoodAndDrinkSettings;
import link.admin_side.accounts.generalsetup.sections.GeneralSettings;
import link.admin_side.accounts.generalsetup.sections.PaymentSettings;
import link.admin_side.accounts.generalsetup.sections.SchoolRates;
import link.admin_side.accounts.generalsetup.sections.UploadPhotoBookkeeping;
import link.admin_side.accounts.generalsetup.sections.VehicleSettings;
import link.babysdays.R;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.PhotoUploadView;
import link.general.utils.FilterUtils;
import link.general.utils.ImageUtils;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONObject;

public class GeneralSettingsFragment extends BaseOverviewFragment implements GeneralSettingsContract, CurrencyCheck, PhotoUploadView.IPhotoUploadView {
    @InjectPresenter
    GeneralSettingsPresenter presenter;

    private GeneralSettings generalSettings;
    private PaymentSettings paymentSettings;
    private FoodAndDrinkSettings foodAndDrinkSettings;
    private VehicleSettings vehicleSettings;
    private UploadPhotoBookkeeping photoBookkeeping;

    private LinearLayout llGeneralSettings;
    private LinearLayout llPaymentSettings;
    private LinearLayout llFoodDrink;
    private LinearLayout llVehicleExpenses;
    private LinearLayout llUploadLogo;
    private LinearLayout llContractedRates;
    private LinearLayout llDayRates;
    private LinearLayout llSchoolRates;

    private LeftIconSpoiler lisGeneralSettings;
    private LeftIconSpoiler lisPaymentSettings;
    private LeftIconSpoiler lisFoodDrink;
    private LeftIconSpoiler lisVehicleExpenses;
    private LeftIconSpoiler lisUploadLogo;

    private final FilterUtils filterUtils = new FilterUtils();
    private ContractedRates contractedRates;
    private DayRates dayRates;
    private SchoolRates schoolRates;
    private LeftIconSpoiler lisDayRates;
    private LeftIconSpoiler lisSchoolRates;
    private LeftIconSpoiler lisContractedRates;
    private InfocellHelperView infocellView;


    @ProvidePresenter
    public GeneralSettingsPresenter providePresenter() {
        // Built with the inherited application context rather than the host activity.
        return new GeneralSettingsPresenter(NetworkUtils.getAsyncHttp(applicationContext));
    }

    @Override
    public void initView(View v) {
        super.initView(v);
        // Help cell shown and hidden by onToolBarInfoButtonClick.
        infocellView = v.findViewById(R.id.bookkeeping_view_activity_infocell);
        llGeneralSettings = v.findViewById(R.id.llGeneralSettings);
        lisGeneralSettings = v.findViewById(R.id.bookkeeping_view_activity_general_settings);
        // Each header toggles only its own container; the eight pairs are independent.
        lisGeneralSettings.setOnClickListener(v12 -> filterUtils.showHideItems(lisGeneralSettings, llGeneralSettings));

        llContractedRates = v.findViewById(R.id.ll_rates_contracted);
        lisContractedRates = v.findViewById(R.id.bookkeeping_view_activity_rates_contracted);
        lisContractedRates.setOnClickListener(v1 -> filterUtils.showHideItems(lisContractedRates, llContractedRates));

        llDayRates = v.findViewById(R.id.ll_rates_day);
        lisDayRates = v.findViewById(R.id.bookkeeping_view_activity_rates_day);
        lisDayRates.setOnClickListener(v1 -> filterUtils.showHideItems(lisDayRates, llDayRates));

        llSchoolRates = v.findViewById(R.id.ll_rates_school);
        lisSchoolRates = v.findViewById(R.id.bookkeeping_view_activity_rates_school);
        lisSchoolRates.setOnClickListener(v1 -> filterUtils.showHideItems(lisSchoolRates, llSchoolRates));

        llPaymentSettings = v.findViewById(R.id.llPaymentSettings);
        lisPaymentSettings = v.findViewById(R.id.bookkeeping_view_activity_payment_settings);
        lisPaymentSettings.setOnClickListener(v1 -> filterUtils.showHideItems(lisPaymentSettings, llPaymentSettings));

        llFoodDrink = v.findViewById(R.id.llFoodDrink);
        lisFoodDrink = v.findViewById(R.id.bookkeeping_view_activity_food_drink);
        lisFoodDrink.setOnClickListener(v1 -> filterUtils.showHideItems(lisFoodDrink, llFoodDrink));

        llVehicleExpenses = v.findViewById(R.id.llVehicleExpenses);
        lisVehicleExpenses = v.findViewById(R.id.bookkeeping_view_activity_vehicle_expenses);
        lisVehicleExpenses.setOnClickListener(v1 -> filterUtils.showHideItems(lisVehicleExpenses, llVehicleExpenses));

        llUploadLogo = v.findViewById(R.id.llUploadLogo);
        lisUploadLogo = v.findViewById(R.id.bookkeeping_view_activity_upload_logo);
        lisUploadLogo.setOnClickListener(v1 -> filterUtils.showHideItems(lisUploadLogo, llUploadLogo));

        // Ignored until onGotBookGeneral has built generalSettings, and also while its getData
        // returns null. Only a freshly picked logo is passed; there is no fallback to the server's
        // logo, so the string may be empty.
        v.findViewById(R.id.bookkeeping_view_activity_save_button).setOnClickListener(v1 -> {
            if (generalSettings != null && generalSettings.getData() != null) {
                presenter.saveData(generalSettings, contractedRates, dayRates, schoolRates, paymentSettings,
                        vehicleSettings, foodAndDrinkSettings,
                        photoBookkeeping.getPhotoUploadView().getImageBase64());
            }
        });
    }


    @Override
    public void initData() {
        // The reply arrives asynchronously in onGotBookGeneral; the section fields stay null until
        // then.
        presenter.getData();
    }

    @Override
    public void onToolBarInfoButtonClick() {
        super.onToolBarInfoButtonClick();
        // Flips between VISIBLE and GONE; a cell that is INVISIBLE counts as hidden and becomes
        // VISIBLE.
        infocellView.setVisibility(infocellView.getVisibility() == View.VISIBLE
                ? View.GONE
                : View.VISIBLE);
    }

    @Override
    public void onBookViewSaved() {
        // Unlike the activity, the screen stays open and the sections keep their edited values.
        ToastUtilsKt.showSuccessSave(requireActivity());
    }

    @Override
    public void onGotBookGeneral(String jsonObject) {
        JSONObject jObject = null;
        try {
            // A malformed reply or missing currentSettings key is caught here and leaves jObject
            // null.
            jObject = new JSONObject(jsonObject).getJSONObject("currentSettings");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shows a generic toast and returns; sections built by an earlier successful call are kept
        // as they were.
        if (jObject == null) {
            ToastUtilsKt.showErrorToast(requireActivity(), "ERROR");
            return;
        }

        BookGeneralObject bookGeneralObject = gson.fromJson(jObject.toString(), BookGeneralObject.class);
        // Every section is bound to the host activity, which must be an ActivityNavigateMoxy or
        // the cast throws ClassCastException; requireActivity also throws IllegalStateException
        // when the fragment is detached.
        generalSettings = new GeneralSettings((ActivityNavigateMoxy) getActivity(), llGeneralSettings, bookGeneralObject, this);

        contractedRates = new ContractedRates((ActivityNavigateMoxy) requireActivity(), llContractedRates, bookGeneralObject);
        dayRates = new DayRates((ActivityNavigateMoxy) requireActivity(), llDayRates, bookGeneralObject);
        schoolRates = new SchoolRates((ActivityNavigateMoxy) requireActivity(), llSchoolRates, bookGeneralObject);

        paymentSettings = new PaymentSettings((ActivityNavigateMoxy) getActivity(), llPaymentSettings, bookGeneralObject);
        foodAndDrinkSettings = new FoodAndDrinkSettings((ActivityNavigateMoxy) getActivity(), llFoodDrink, bookGeneralObject);
        vehicleSettings = new VehicleSettings((ActivityNavigateMoxy) getActivity(), llVehicleExpenses, bookGeneralObject);
        // The fragment is passed both here and to setHostFragment, and onActivityResult below
        // forwards picker results back to the upload view.
        photoBookkeeping = new UploadPhotoBookkeeping(getActivity(), this, llUploadLogo, bookGeneralObject, lisUploadLogo);
        photoBookkeeping.getPhotoUploadView().setHostFragment(this);

        // Registers this fragment so onGotBase64 runs once a picked image is ready.
        photoBookkeeping.getPhotoUploadView().setCallBack(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on, with the host activity, so the upload view can handle its own
        // picker results.
        photoBookkeeping.getPhotoUploadView().onActivityResult(getActivity(), requestCode, resultCode, data);
    }

    @Override
    public void onGotBase64(String base64) {
        // The argument is not used; the image is read back from the upload view and the header
        // icon is updated on the UI thread.
        getActivity().runOnUiThread(() -> {
                    String bodyImage = photoBookkeeping.getPhotoUploadView().getImageBase64();
                    if (!TextUtils.isEmpty(bodyImage)) {
                        Bitmap bitmap = ImageUtils.convertToBitmapFromBase64(bodyImage);
                        // Undecodable data yields no bitmap, and the header keeps its current
                        // icon.
                        if (bitmap != null) {
                            Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                            lisUploadLogo.loadDrawable(drawable);
                        }
                    }
                }
        );
    }

    @Override
    public int getLayoutRes() {
        // Reuses the activity's layout, so both screens look up the same view IDs.
        return R.layout.bookkeeping_view_activity;

    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.generalSetup_toolbar;
    }

    @Override
    public boolean isSearchEnabled() {
        // No search field for this screen.
        return false;
    }

    @Override
    public void setCurrency(String currency) {

    }
}

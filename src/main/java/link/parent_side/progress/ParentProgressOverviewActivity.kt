/*
 * Screen listing the progress of the parent's children. onCreate locks portrait, sets the layout
 * and title, builds the adapter with a scrollable header in initUI, then asks the presenter to
 * load. The presenter answers through the contract methods: showProgress and hideProgress toggle
 * both the dialog and the header's request state, showProgressList replaces the items, and
 * showRegisterAcceptDialog offers the registration screen. Adapter updates call onUpdateEmptyView,
 * which redraws the header.
 */
package link.parent_side.progress

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.GsonBuilder

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.adapter.BaseFlexibleAdapter
import link.general.ui.view.BaseFlexibleHeader
import link.general.utils.FlexibleAdapterUtils
import link.parent_side.progress.model.ParentProgressOverviewHead
import link.parent_side.progress.model.ParentProgressOverviewItem
import link.parent_side.progress.model.ProgressChildItem
import link.parent_side.register.RegisterClockParentActivity

import moxy.presenter.InjectPresenter
import moxy.presenter.ProvidePresenter

/**
 * Экран обзора прогресса детей
 */
class ParentProgressOverviewActivity : ActivityNavigateMoxy(), ParentProgressOverviewContract, FlexibleAdapter.OnUpdateListener {
    private lateinit var rvList: RecyclerView

    private lateinit var flexibleAdapter: BaseFlexibleAdapter<AbstractFlexibleItem<*>>
    private lateinit var listHeader: BaseFlexibleHeader

    @InjectPresenter
    lateinit var presenter: ParentProgressOverviewPresenter

    /**
     * Moxy calls this to build the presenter; it gets the application context, so the presenter
     * holds no reference to this activity.
     */
    @ProvidePresenter
    fun providePresenter() : ParentProgressOverviewPresenter {
        val gson = GsonBuilder().create()
        return ParentProgressOverviewPresenter(applicationContext, gson)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the base onCreate is already finishing the activity, no layout is set and no load
        // starts.
        if (isFinishing) return

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.layout_base_list)

        setTextToActionBar(getString(R.string.progress_view_gallery_title_1))

        // initUI must come before loadProgress, because the view callbacks use the lateinit
        // adapter and header it assigns.
        initUI()

        presenter.loadProgress()
    }

    private fun initUI() {
        rvList = findViewById(R.id.rvList)

        flexibleAdapter = BaseFlexibleAdapter(ArrayList<AbstractFlexibleItem<*>>())
        listHeader = ParentProgressOverviewHead()
        // The header is added as a scrollable header, so it scrolls with the progress items.
        flexibleAdapter.addScrollableHeader(listHeader)
        // Registering this listener is what makes the adapter call onUpdateEmptyView.
        flexibleAdapter.addListener(this)

        FlexibleAdapterUtils.setDefaultAppearance(this, flexibleAdapter, rvList)
        rvList.adapter = flexibleAdapter
    }

    override fun showProgress() {
        showProgressDialog()
        listHeader.setRequestInProgress(true)
    }

    override fun hideProgress() {
        disProgressDialog()
        listHeader.setRequestInProgress(false)
    }

    override fun showProgressList(result: List<ProgressChildItem.ProgressChildItemInner>) {
        // Each progress entry becomes one item keyed by its id.
        val temp = result.map {
            ParentProgressOverviewItem(it.id, it)
        }

        // The whole list is replaced with the new items.
        flexibleAdapter.updateDataSet(temp)
    }

    override fun showRegisterAcceptDialog() {
        val builder = AlertDialog.Builder(this)
        // The dialog cannot be cancelled, so only a button closes it: the positive one opens the
        // registration screen and the negative one just dismisses.
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.btn_sign)) { _, _ -> startActivity(Intent(this@ParentProgressOverviewActivity, RegisterClockParentActivity::class.java)) }
                .setNegativeButton(getString(R.string.admin_cancel)) { dialog, _ -> dialog.dismiss() }

        val alert = builder.create()
        alert.setTitle(getString(R.string.warning))
        alert.setMessage(getString(R.string.register_accept))
        alert.setCanceledOnTouchOutside(false)
        // The dialog is not shown on a finishing activity, since the result arrives
        // asynchronously.
        if (!isFinishing) alert.show()
    }

    /**
     * The count is ignored; the header is redrawn on every update.
     */
    override fun onUpdateEmptyView(count: Int) {
        flexibleAdapter.updateItem(listHeader)
    }
}

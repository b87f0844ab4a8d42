package link.parent_side.register

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import link.babysdays.R
import link.general.TotalApp
import link.general.ui.activity.ActivityNavigateMoxy

/**
 * The register entries that wait for the parent's signature (TotalApp.regParentItems, from the
 * last parent list that carried "register"): one line per child with the number of entries.
 */
class RegisterClockParentActivity : ActivityNavigateMoxy() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_parent_simple_list)
        setTextToActionBar(getString(R.string.btn_sign))
        findViewById<TextView>(R.id.tvParentTitle).setText(R.string.register_accept)
        val list = findViewById<LinearLayout>(R.id.llParentItems)
        TotalApp.regParentItems?.ActiveChildrenList.orEmpty().forEach { child ->
            list.addView(TextView(this).apply {
                text = getString(R.string.register_parent_entries, child.name.orEmpty(), child.registerList?.size ?: 0)
            })
        }
    }
}

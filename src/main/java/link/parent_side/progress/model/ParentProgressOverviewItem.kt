/*
 * Renders one child's progress row in a FlexibleAdapter list: a ChildCardLeftAvatar card filled
 * from the wrapped ProgressChildItemInner, plus seven tappable frames. Each frame opens
 * ProgressParentShow with the same child under "progCh" and its own number 1 to 7 under "num", so
 * the opened screen chooses what to show from that number. The view holder looks its views up once
 * per inflated row. bindViewHolder then fills them and sets the listeners again on every bind.
 */
package link.parent_side.progress.model

import android.content.Intent
import android.view.View
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IHeader
import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseExpandableViewHolder
import link.general.ui.view.ChildCardLeftAvatar
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.parent_side.progress.ProgressParentShow

/**
 * Implements IHeader as well as being an item, so the adapter can treat the row as a header.
 * progressChild is the only data the row shows.
 */
class ParentProgressOverviewItem(id: String,private val progressChild: ProgressChildItem.ProgressChildItemInner) : AbstractItem<ParentProgressOverviewItem.ParentProgressViewHolder>(id), IHeader<ParentProgressOverviewItem.ParentProgressViewHolder> {
    override fun getLayoutRes(): Int = R.layout.progress_parent_view_item

    /**
     * Called by the adapter for a view inflated from getLayoutRes().
     */
    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): ParentProgressViewHolder = ParentProgressViewHolder(view, adapter)
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ParentProgressViewHolder?, position: Int, payloads: MutableList<Any>) {
        // A null holder is skipped and the row stays unbound.
        if (holder != null) {
        // The row's own context supplies the months string and starts the activities below.
        var context= holder.contentView.context
        // Adds the date-of-birth, age and room sections to the card, which the chained setters
        // below then fill.
        holder.card.addDOBView().addAgeView().addRoomNameView()
             // Birth goes through DateUtils.getRightDate and is shown in the current date format.
             // Age is the number followed by the localised months suffix, so 14 becomes "14" plus
             // that string.
             holder.card.loadAvatar(progressChild.child_image)
                .setFirstName(progressChild.first_name)
                .setLastName(progressChild.last_name)
                .setDOB(DateFormat(DateUtils.getRightDate(progressChild.birth)).getCurrentDateFormat())
                .setAge(progressChild.age.toString() + context.resources.getString(R.string.progress_months))
                 .setRoomName(progressChild.title)
            // Listeners are replaced on every bind, so a recycled row opens the child it now
            // shows.
            holder.btn1.setOnClickListener {
                val intent =Intent(context,ProgressParentShow::class.java)
                // progressChild goes straight into the intent, so its type must be one that an
                // Intent.putExtra overload accepts.
                intent.putExtra("progCh",progressChild).putExtra("num",1)
                context.startActivity(intent)
            }
            holder.btn2.setOnClickListener {
                val intent =Intent(context,ProgressParentShow::class.java)
                intent.putExtra("progCh",progressChild).putExtra("num",2)
                context.startActivity(intent)
            }
        holder.btn3.setOnClickListener {
            val intent =Intent(context,ProgressParentShow::class.java)
            intent.putExtra("progCh",progressChild).putExtra("num",3)
            context.startActivity(intent)
        }
        holder.btn4.setOnClickListener {
            val intent =Intent(context,ProgressParentShow::class.java)
            intent.putExtra("progCh",progressChild).putExtra("num",4)
            context.startActivity(intent)
        }
        holder.btn5.setOnClickListener {
            val intent =Intent(context,ProgressParentShow::class.java)
            intent.putExtra("progCh",progressChild).putExtra("num",5)
            context.startActivity(intent)
        }
        holder.btn6.setOnClickListener {
            val intent =Intent(context,ProgressParentShow::class.java)
            intent.putExtra("progCh",progressChild).putExtra("num",6)
            context.startActivity(intent)
        }
        holder.btn7.setOnClickListener {
            val intent =Intent(context,ProgressParentShow::class.java)
            intent.putExtra("progCh",progressChild).putExtra("num",7)
            context.startActivity(intent)
        }
        }


    }
    /**
     * An inner class, so each holder keeps a reference to the item that created it.
     */
    inner class ParentProgressViewHolder( view: View, adapter: FlexibleAdapter<*>) : BaseExpandableViewHolder(view, adapter) {
        /**
         * The cast throws if the view with this id is not a ChildCardLeftAvatar.
         */
        val card = view.findViewById<View>(R.id.progress_parent_view_item_card) as ChildCardLeftAvatar
        /**
         * frame1 to frame7 map in order to the "num" values 1 to 7 in bindViewHolder.
         */
        val btn1=view.findViewById<View>(R.id.frame1) as View
        val btn2=view.findViewById<View>(R.id.frame2) as View
        val btn3=view.findViewById<View>(R.id.frame3) as View
        val btn4=view.findViewById<View>(R.id.frame4) as View
        val btn5=view.findViewById<View>(R.id.frame5) as View
        val btn6=view.findViewById<View>(R.id.frame6) as View
        val btn7=view.findViewById<View>(R.id.frame7) as View

    }
}

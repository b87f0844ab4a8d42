/*
 * Shows a bottom-sheet dialog that collects a note, an optional time of day and an optional value
 * from a list, then sends the result as a local broadcast carrying a BottomSheetInputEvent when
 * the user saves. Companion factories fill an argument Bundle. onViewCreated reads those
 * arguments, then any saved state, and sets up the header card, time field, note field and list
 * picker from them. The chosen time is kept as a Date in timePicker.tag and the chosen list index
 * as an Int in dataPickerField.tag, and the save handler reads both tags. In multiselect mode the
 * header card opens ChildrenSelectActivity, and onActivityResult stores the returned ids, which
 * saving requires.
 */
package link.general.ui.activity

import android.animation.ValueAnimator
import android.app.Activity
import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import link.admin_side.daily.common.AdditionalElement
import link.admin_side.daily.common.BottomSheetInputEvent
import link.babysdays.R
import link.general.LogApp
import link.general.models.BaseChild
import link.general.models.CardInfo
import link.general.selectors.children.ChildrenSelectActivity
import link.general.ui.TextInputField
import link.general.ui.view.LeftAvatarCard
import link.general.utils.OtherUtils
import link.general.utils.showErrorToast

class BottomSheetInputDialog : BottomSheetDialogFragment() {
    /**
     * Edit-mode values are only passed through into the event; they stay false and 0 when the
     * arguments lack their keys.
     */
    private var isEditMode: Boolean = false
    private var editId: Long = 0L
    private var editItem: Serializable? = null
    /**
     * Null when no position was given; the save handler then sends -1.
     */
    private var editItemPosition: Int? = null

    private lateinit var noteEditText: EditText
    private lateinit var btnSave: View
    private lateinit var timePicker: TextInputField
    /**
     * Its tag holds the selected index into additionalElement.content, which the save handler
     * reads back.
     */
    private lateinit var dataPickerField: TextInputField
    private var additionalElement: AdditionalElement? = null
    private lateinit var dataPickerWrapper: View
    private lateinit var dataPicker: NumberPicker
    /**
     * Zero means not yet computed; it is filled on first expand and reused as the start height
     * when collapsing.
     */
    private var dataPickerWrapperHeight: Int = 0
    private var note: String? = null
    /**
     * A null date hides the time field, and the saved event then falls back to the current time.
     */
    private var date: Date? = null

    private val animationDuration: Long = 333
    private var child: BaseChild<*>? = null
    private var cardInfo: CardInfo? = null

    /**
     * Always 24-hour, so 9:05 pm is shown as "21:05"; the fixed locale keeps the output the same
     * whatever the device locale is.
     */
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.UK)
    private var isTimeOnly = false
    var isMultiselect: Boolean = false
    /**
     * Set only by onActivityResult or restored state; in multiselect mode a null or empty list
     * blocks saving.
     */
    private var childrenIds: ArrayList<String>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_bottom_dialog_input_time_notes, container, false) as ViewGroup
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            // Arguments are read first, and keys guarded by containsKey keep their defaults when
            // absent.
            child = it.getSerializable(ARG_CHILD) as BaseChild<*>?
            cardInfo = it.getSerializable(ARG_CARD_INFO) as CardInfo?
            if (it.containsKey(ARG_DATE)) {
                date = it.getSerializable(ARG_DATE) as Date?
            }
            if (it.containsKey(ARG_NOTE)) {
                // getString with a default also returns "" when the stored value is null, so
                // newInstance(child, 0, null) gives an empty note rather than null.
                note = it.getString(ARG_NOTE, "")
            }
            if (it.containsKey(ARG_EDIT_MODE)) {
                isEditMode = it.getBoolean(ARG_EDIT_MODE)
            }
            if (it.containsKey(ARG_EDIT_ID)) {
                editId = it.getLong(ARG_EDIT_ID)
            }
            if (it.containsKey(ARG_EDIT_ITEM)) {
                editItem = it.getSerializable(ARG_EDIT_ITEM)
            }
            if (it.containsKey(ARG_EDIT_ITEM_POS)) {
                editItemPosition = it.getInt(ARG_EDIT_ITEM_POS)
            }
            if (it.containsKey(ARG_TIME_ONLY)) {
                isTimeOnly = it.getBoolean(ARG_TIME_ONLY)
            }
            if (it.containsKey(ARG_ADDITIONAL)) {
                additionalElement = it.getParcelable(ARG_ADDITIONAL);
            }
            if (it.containsKey(ARG_MULTISELECT)) {
                isMultiselect = it.getBoolean(ARG_MULTISELECT);
            }
        }

        // Saved state is applied after the arguments so that after recreation the date and note
        // the user last had replace the initial ones.
        savedInstanceState?.let {
            if (it.containsKey(ARG_DATE)) {
                date = it.getSerializable(ARG_DATE) as Date
            }
            if (it.containsKey(ARG_NOTE)) {
                note = it.getString(ARG_NOTE)
            }
            if (it.containsKey("selectedChildren")) {
                childrenIds = it.getStringArrayList("selectedChildren")
            }
        }

        val cardView: LeftAvatarCard = view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_card)
        cardView.dividerDrawable = ContextCompat.getDrawable(cardView.context, R.drawable.divider_horizontal)
        cardView.setShowDividers(LinearLayout.SHOW_DIVIDER_END)
        // The header card is chosen in priority order: multiselect, then a child, then a CardInfo;
        // with none of them the card is hidden.
        if(isMultiselect){
            cardView.setLeftImageIcon(R.drawable.ic_children)
            cardView.setTitle(R.string.application_selector_selectChildren)
            cardView.showButton1()
            cardView.setCardListener { view ->
                var intent = Intent(context, ChildrenSelectActivity::class.java);
                intent.putStringArrayListExtra(
                    "chosenChildren", childrenIds
                );
                intent.putExtra("isMultiSelect",isMultiselect)
                // Started from the fragment so the result is delivered to this fragment's
                // onActivityResult, which updates childrenIds and the card.
                startActivityForResult(intent, ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE);
            }
        } else if (child != null) {
            // A missing image becomes "", so the avatar check below falls through to the icon
            // resource.
            val info = CardInfo(child!!.firstName +" " + child!!.lastName, child!!.image ?: "")
            cardView.setTitleMaxLines(2)
            if (!info.avatarUrl.isNullOrEmpty()) {
                cardView.loadAvatar(info.avatarUrl)
            } else if (info.avatarIconRes != 0) {
                cardView.setLeftImageIcon(info.avatarIconRes)
            }
            cardView.setTitle(info.title)
        } else if (cardInfo != null) {
            cardView.setTitleMaxLines(2)
            cardView.showTableView()
            if (!cardInfo!!.avatarUrl.isNullOrEmpty()) {
                cardView.loadAvatar(cardInfo!!.avatarUrl)
            } else if (cardInfo!!.avatarIconRes != 0) {
                cardView.setLeftImageIcon(cardInfo!!.avatarIconRes)
            }
            cardView.setTitle(cardInfo!!.title)
        } else {
            // Allow notes without card view
            cardView.visibility = View.GONE
        }

        timePicker = view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_time)
        // The field cannot take focus, so a tap goes to the click listener set in initTimePicker
        // instead of opening the keyboard.
        timePicker.editText.isFocusable = false
        timePicker.editText.isFocusableInTouchMode = false
        date?.let {
            initTimePicker(date = it)
        }
        // Without a date the tag is never set, so the save handler skips the hidden field and
        // falls back to date or now.
        if (date == null) {
            timePicker.visibility = View.GONE
        }

        val noteEditField: TextInputField = view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_note)
        // The field is only overwritten when a note exists, so otherwise it keeps its layout
        // default.
        if (note != null) {
            noteEditField.text = note
        }
        noteEditText = noteEditField.editField

        dataPickerField = view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_data)
        dataPickerWrapper = view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_data_picker_wrapper)
        dataPicker = view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_data_picker)
        // Without an additional element the list field is hidden and the event's additional value
        // is null.
        if (additionalElement == null) {
            dataPickerField.visibility = View.GONE
        } else {
            dataPickerField.setHint(additionalElement!!.type)
            dataPickerField.text = additionalElement!!.currValue
            // With zero or one entry the field does nothing when tapped. Tag 0 makes save read
            // content[0] for a single entry, and use currValue when content is empty.
            if (additionalElement!!.content.size <= 1) {
                dataPickerField.setPickerMode {}
                dataPickerField.tag = 0
            } else {
                // Tapping toggles the picker: it closes any keyboard first, then collapses the
                // picker if it is open and expands it otherwise.
                dataPickerField.setPickerMode {
                    if (noteEditText.isFocused) {
                        OtherUtils.hideKeyboard(noteEditText)
                    }
                    if (dataPickerWrapper.visibility == View.VISIBLE) {
                        hideDataPicker()
                    } else {
                        dataPickerField.setPickingMode(true)
                        dataPickerWrapper.visibility = View.VISIBLE

                        if (dataPickerWrapperHeight == 0) {
                            val resources = context?.resources
                            if (resources != null) {
                                // Height is the picker dimension plus two borders; for example a
                                // 200px picker with 1px borders gives 202. If there is no context
                                // it stays 0 and the wrapper appears without animation.
                                dataPickerWrapperHeight = resources.getDimensionPixelSize(R.dimen.bottom_sheet_dialog_picker_height)
                                dataPickerWrapperHeight += resources.getDimensionPixelSize(R.dimen.figma_border_height) * 2
                            }
                            LogApp.debug(
                                TAG,
                                "dataPickerWrapperHeight dimens $dataPickerWrapperHeight"
                            )
                        }
                        if (dataPickerWrapperHeight > 0) {
                            val params = dataPickerWrapper.layoutParams
                            // Starting at zero height makes the wrapper grow from collapsed
                            // instead of flashing at full size first.
                            params.height = 0
                            dataPickerWrapper.layoutParams = params
                            ValueAnimator.ofInt(0, dataPickerWrapperHeight).apply {
                                duration = animationDuration
                                addUpdateListener {
                                    val value = animatedValue as Int
                                    val params = dataPickerWrapper.layoutParams
                                    params.height = value
                                    dataPickerWrapper.layoutParams = params
                                }
                            }.start()
                        }
                        // The NumberPicker's inner EditText is found so that tapping the displayed
                        // value closes the picker instead of editing it. A single child is checked
                        // directly, and otherwise the first EditText child is used.
                        val childCount = dataPicker.childCount
                        val childView = dataPicker.getChildAt(0)
                        if (childCount == 1 && childView is EditText) {
                            setupEditTextOfNumberPicker(childView)
                        } else {
                            for (index in 0 until childCount) {
                                val childView = dataPicker.getChildAt(index)
                                LogApp.debug(
                                    TAG,
                                    "childView at $index is ${childView.javaClass.simpleName}"
                                )
                                if (childView is EditText) {
                                    setupEditTextOfNumberPicker(childView);
                                    break
                                }
                            }
                        }
                    }
                }
                // Finds the index of the current value; TextUtils.equals tolerates nulls. With no
                // match the index stays 0, and with duplicates the last match wins. For content
                // ["A","B","C"] and currValue "B" the index is 1.
                val currentValue = additionalElement!!.currValue
                var currentIndex = 0
                val arrData = Array(additionalElement!!.content.size) { i ->
                    val str = additionalElement!!.content[i]
                    if (TextUtils.equals(currentValue, str)) {
                        currentIndex = i
                    }
                    str
                }
                dataPickerField.tag = currentIndex
                if (arrData.isNotEmpty()) {
                    dataPicker.wrapSelectorWheel = false
                    // Range 0..size-1 maps each picker position to one entry of displayedValues.
                    dataPicker.minValue = 0
                    dataPicker.displayedValues = arrData
                    dataPicker.maxValue = arrData.size - 1
                    dataPicker.value = currentIndex
                }
                // Each scroll updates the field text, with runs of whitespace collapsed, and the
                // tag, so save reads the same entry the user sees.
                dataPicker.setOnValueChangedListener { picker, oldVal, newVal ->
                    val str = additionalElement!!.content.get(newVal).replace("\\s{2,}".toRegex(), " ")
                    dataPickerField.setText(str, true)
                    dataPickerField.tag = newVal
                }
                // Blocking descendant focus stops the inner EditText from taking focus and raising
                // the keyboard.
                dataPicker.descendantFocusability = NumberPicker.FOCUS_BLOCK_DESCENDANTS
                dataPicker.setOnClickListener { hideDataPicker() }
                // Set again after the range is configured, since NumberPicker may recompute
                // wrapping when its range changes.
                dataPicker.wrapSelectorWheel = false
            }
        }

        btnSave = view.findViewById(R.id.fragment_bottom_dialog_input_time_notes_submit)
        btnSave.setOnClickListener {
            // Returns without dismissing, so the user can still pick children.
            if(isMultiselect && (childrenIds == null || childrenIds!!.isEmpty())){
                showErrorToast(btnSave.context,getString(R.string.application_selectChild_error))
                return@setOnClickListener
            }
            dismiss()
            // The activity is used only as the broadcast context; without one nothing is sent.
            activity?.let {
                // A non-empty list gives the entry at the tag index, with spaces collapsed ("Two
                // big   cups" becomes "Two big cups"). An empty list gives currValue, and no
                // element gives null.
                val additionalValue: String? = if (additionalElement != null) {
                    if (additionalElement?.content != null && additionalElement!!.content.isNotEmpty()) {
                        additionalElement!!.content[dataPickerField.tag as Int]
                            .replace("\\s{2,}".toRegex(), " ")
                    } else {
                        additionalElement?.currValue
                    }
                } else {
                    null
                }
                val event: BottomSheetInputEvent
                // Multiselect sends the selected ids; otherwise the single child, which may be
                // null, is sent.
                if(isMultiselect && childrenIds != null && childrenIds!!.isNotEmpty()){
                     event = BottomSheetInputEvent(
                         childrenIds,
                        isEditMode = isEditMode,
                        editId = editId,
                        editItemPosition = editItemPosition ?: -1,
                        note = noteEditText.text.toString(),
                        date = ((if (timePicker.visibility == View.VISIBLE) {
                            timePicker.tag as? Date
                        } else null)
                            ?: date ?: Date()), // use main view datetime if background view hidden
                        additionalData = arrayOf(additionalValue)
                    )
                } else {
                    event = BottomSheetInputEvent(
                        child,
                        isEditMode = isEditMode,
                        editId = editId,
                        editItemPosition = editItemPosition ?: -1,
                        note = noteEditText.text.toString(),
                        date = ((if (timePicker.visibility == View.VISIBLE) {
                            timePicker.tag as? Date
                        } else null)
                            ?: date ?: Date()), // use main view datetime if background view hidden
                        additionalData = arrayOf(additionalValue)
                    )
                }
                // The action name doubles as the extra key, and receivers must register for this
                // exact action.
                val intent = Intent("BottomSheetInputDialogAction")
                intent.putExtra("BottomSheetInputDialogAction", event)
                LocalBroadcastManager.getInstance(it).sendBroadcast(intent)
            }
        }
    }

    /**
     * TYPE_NULL together with no focus keeps the soft keyboard from opening, and a tap closes the
     * picker.
     */
    private fun setupEditTextOfNumberPicker(childView: EditText) {
        childView.isFocusable = false
        childView.isFocusableInTouchMode = false
        childView.inputType = InputType.TYPE_NULL
        childView.setOnClickListener { hideDataPicker() }
    }

    /**
     * Collapses from the cached height to 0. On the last frame the full height is restored before
     * the wrapper is set to GONE, so its params keep the expanded size. Picking mode is cleared
     * even if the picker was already hidden.
     */
    private fun hideDataPicker() {
        if (dataPickerWrapper.visibility == View.VISIBLE) {
            ValueAnimator.ofInt(dataPickerWrapperHeight, 0).apply {
                duration = animationDuration
                addUpdateListener {
                    val value = animatedValue as Int
                    val params = dataPickerWrapper.layoutParams
                    if (value < 1) {
                        params.height = dataPickerWrapperHeight
                        dataPickerWrapper.visibility = View.GONE
                    } else {
                        params.height = value
                    }
                    dataPickerWrapper.layoutParams = params
                }
            }.start()
        }
        dataPickerField.setPickingMode(false)
    }

    /**
     * setDateTime must run first, because the click listener casts timePicker.tag to Date and
     * opens the dialog at the latest chosen time.
     */
    private fun initTimePicker(date: Date) {
        setDateTime(date)
        timePicker.editText.setOnClickListener {
            showTimePicker(timePicker.tag as Date)
        }
    }

    /**
     * Only stores the value; it reaches the field only if called before onViewCreated reads note.
     */
    fun setNoteText(note: String?) {
        this.note = note;
    }

    fun getNoteText(): String {
        return noteEditText.text.toString()
    }

    /**
     * timePicker is lateinit, so calling this before onViewCreated throws; the tag it sets is what
     * the save handler reads.
     */
    fun setDateTime(dateTme: Date) {
        timePicker.tag = dateTme
        timePicker.text = timeFormat.format(dateTme)
    }

    /**
     * Valid only after the tag has been set, because the cast fails on a null tag.
     */
    val time: Date
        get() = timePicker.tag as Date

    fun setTimeText(time: String) {
        timePicker.text = time
    }

    /**
     * The calendar keeps the original day and replaces only hour and minute. A date of 14:30 on
     * some day, with 09:05 picked, becomes 09:05 on that same day.
     */
    private fun showTimePicker(date: Date) {
        val calendar = Calendar.getInstance()
        calendar.time = date
        val hour = calendar[Calendar.HOUR_OF_DAY]
        val min = calendar[Calendar.MINUTE]

        // Time Picker Dialog
        val setTimeListener = TimePickerDialog.OnTimeSetListener { picker, sHour, sMinute ->
            if (picker.isShown) {
                calendar[Calendar.HOUR_OF_DAY] = sHour
                calendar[Calendar.MINUTE] = sMinute
                timePicker.tag = calendar.time
                timePicker.text = timeFormat.format(calendar.time)
            }
        }
        val timePickerDialog =
            TimePickerDialog(context, setTimeListener, hour, min, true)
        timePickerDialog.setTitle("Choose hour:")
        timePickerDialog.show()
    }

    /**
     * Like setNoteText, this takes effect only if called before the view is created.
     */
    fun setDate(date: Date) {
        this.date = date
    }

    /**
     * Writes into the existing arguments so edit mode survives recreation; if there are no
     * arguments, only the fields change.
     */
    fun setEditMode(_editItem: Serializable? = null, itemPosition: Int? = null) {
        isEditMode = true

        val arg = arguments
        arg?.putBoolean(ARG_EDIT_MODE, true)
        if (_editItem != null) {
            editItem = _editItem
            arg?.putSerializable(ARG_EDIT_ITEM, editItem)
        }
        if (itemPosition != null) {
            editItemPosition = itemPosition
            arg?.putInt(ARG_EDIT_ITEM_POS, editItemPosition as Int)
        }

        setArguments(arg)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The time field's tag is preferred so a time the user picked survives recreation;
        // otherwise the original date is saved.
        val savedDate = if (::timePicker.isInitialized) (timePicker.tag as? Date ?: date) else date
        savedDate?.let { outState.putSerializable(ARG_DATE, it) }
        if (::noteEditText.isInitialized) {
            outState.putString(ARG_NOTE, noteEditText.text.toString())
        }
        // Saved under the same key onViewCreated reads, keeping the selection across recreation.
        childrenIds?.let { outState.putStringArrayList("selectedChildren", it) }
    }

    /**
     * Scales only vertically, pivoting on the bottom edge, over one second.
     */
    fun scaleView(v: View, startScale: Float, endScale: Float) {
        val anim: Animation = ScaleAnimation(
            1f, 1f,  // Start and end values for the X axis scaling
            startScale, endScale,  // Start and end values for the Y axis scaling
            Animation.RELATIVE_TO_SELF, 0f,  // Pivot point of X scaling
            Animation.RELATIVE_TO_SELF, 1f
        ) // Pivot point of Y scaling
        anim.fillAfter = true // Needed to keep the result of the animation
        anim.duration = 1000
        v.startAnimation(anim)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result replaces the selection; a cancelled one keeps the previous ids.
        if (requestCode == ChildrenSelectActivity.CHILDREN_SELECTION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            childrenIds = data?.getStringArrayListExtra("selectedChildren");
            val cardView = this@BottomSheetInputDialog.view?.findViewById<LeftAvatarCard?>(R.id.fragment_bottom_dialog_input_time_notes_card)
            cardView?.let{
                // An empty selection restores the prompt and clears the subtitle. One child shows
                // the single-selection title and the first returned name. Several children show
                // names joined by commas, so ["Ann","Bo"] becomes "Ann, Bo".
                if(childrenIds.isNullOrEmpty()) {
                    cardView.setTitle(R.string.application_selector_selectChildren)
                    cardView.subTitle = "";
                    cardView.hideSubtitle()
                }else{
                    if(childrenIds!!.size == 1){
                        cardView.setTitle(R.string.application_spoiler_childSelected)
                        cardView.subTitle = (data?.getStringArrayListExtra("selectedChildrenNames")?.get(0) ?: "")
                    }else{
                        val sb = StringBuilder("")
                        data?.getStringArrayListExtra("selectedChildrenNames")?.forEach { name ->
                            if(sb.isNotEmpty()){
                                sb.append(", ")
                            }
                            sb.append(name)
                        }
                        cardView.setTitle(R.string.selected_children)
                        cardView.subTitle = sb
                    }
                }
            }
        }
    }

    /**
     * Argument keys are shared by the factories, onViewCreated and setEditMode; the date and note
     * keys are also reused in saved state.
     */
    companion object {
        val TAG = "BottomSheetInputDialog"

        public const val ARG_CHILD: String = "argChild"
        public const val ARG_CARD_INFO: String = "argCardInfo"
        public const val ARG_TIME_ONLY: String = "argTimeOnlyMode"
        const val ARG_EDIT_MODE = "argEditMode"
        const val ARG_EDIT_ID: String = "argEditId"
        const val ARG_EDIT_ITEM = "argEditItem"
        const val ARG_EDIT_ITEM_POS = "argEditItemPosition"
        const val ARG_DATE: String = "argDate"
        const val ARG_NOTE: String = "argNote"
        const val ARG_ADDITIONAL = "argAdditionalData"
        const val ARG_MULTISELECT = "argMultiselect"

        /**
         * Opens in edit mode for an existing note. No date is stored, so the time field is hidden.
         */
        @JvmStatic
        @JvmOverloads
        public fun newInstance(
            child: BaseChild<*>?,
            editId: Long = 0,
            noteToEdit: String?
        ): BottomSheetInputDialog {
            val dialog = BottomSheetInputDialog()

            val args = Bundle()
            if (child != null)
                args.putSerializable(ARG_CHILD, child)
            args.putString(ARG_NOTE, noteToEdit)
            args.putBoolean(ARG_EDIT_MODE, true)
            args.putLong(ARG_EDIT_ID, editId)

            dialog.setArguments(args)
            return dialog
        }

        /**
         * Same as above for a CardInfo header, with an optional list position that is sent back in
         * the event.
         */
        @JvmStatic
        public fun newInstance(
            cardInfo: CardInfo?,
            editId: Long,
            noteToEdit: String?,
            editItemPosition: Int? = null
        ): BottomSheetInputDialog {
            val dialog = BottomSheetInputDialog()

            val args = Bundle()
            cardInfo?.let { args.putSerializable(ARG_CARD_INFO, cardInfo) }
            args.putString(ARG_NOTE, noteToEdit)
            args.putBoolean(ARG_EDIT_MODE, true)
            args.putLong(ARG_EDIT_ID, editId)
            editItemPosition?.let { args.putInt(ARG_EDIT_ITEM_POS, it) }

            dialog.setArguments(args)
            return dialog
        }

        /**
         * Opens for a new entry; a null date hides the time field.
         */
        @JvmStatic
        @JvmOverloads
        public fun newInstance(
            child: BaseChild<*>?,
            dateTme: Date?,
            additionalElement: AdditionalElement? = null
        ): BottomSheetInputDialog {
            val dialog = BottomSheetInputDialog()

            val args = Bundle()
            child?.let { args.putSerializable(ARG_CHILD, child) }
            dateTme?.let { args.putSerializable(ARG_DATE, dateTme) }
            additionalElement?.let { args.putParcelable(ARG_ADDITIONAL, additionalElement) }
            dialog.setArguments(args)
            return dialog
        }

        /**
         * Always supplies the current time, so the time field is shown; a null child is stored as
         * null and the card falls to the next branch.
         */
        @JvmStatic
        public fun newInstance(
            child: BaseChild<*>?,
            additionalElement: AdditionalElement?
        ): BottomSheetInputDialog {
            val dialog = BottomSheetInputDialog()

            val args = Bundle()
            args.putSerializable(ARG_CHILD, child)
            args.putSerializable(ARG_DATE, Date())
            args.putBoolean(ARG_TIME_ONLY, true)
            additionalElement?.let { args.putParcelable(ARG_ADDITIONAL, additionalElement) }
            dialog.setArguments(args)
            return dialog
        }

        /**
         * Like the previous factory but also stores the multiselect flag, which makes the header
         * card open the children selector.
         */
        @JvmStatic
        public fun newInstance(
                child: BaseChild<*>?,
                additionalElement: AdditionalElement?,
                isMultiselect: Boolean = false): BottomSheetInputDialog {
            val dialog = BottomSheetInputDialog()

            val args = Bundle()
            args.putSerializable(ARG_CHILD, child)
            args.putSerializable(ARG_DATE, Date())
            args.putBoolean(ARG_TIME_ONLY, true)
            args.putBoolean(ARG_MULTISELECT, isMultiselect)
            additionalElement?.let { args.putParcelable(ARG_ADDITIONAL, additionalElement) }
            dialog.setArguments(args)
            return dialog
        }
    }
}

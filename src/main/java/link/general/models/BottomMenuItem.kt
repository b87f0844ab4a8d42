package link.general.models

import java.io.Serializable

/** An entry of a bottom menu: its id (a MenuOption id), icon, label (text or string resource) and tint. */
class BottomMenuItem private constructor(
    val id: Int,
    val iconRes: Int,
    val title: String?,
    val stringRes: Int,
    val tintColor: Int
) : Serializable {

    var selected = false

    constructor(id: Int, iconRes: Int, title: String) : this(id, iconRes, title, 0, 0)

    constructor(id: Int, iconRes: Int, stringRes: Int) : this(id, iconRes, null, stringRes, 0)

    constructor(id: Int, iconRes: Int, stringRes: Int, tintColor: Int) : this(id, iconRes, null, stringRes, tintColor)
}

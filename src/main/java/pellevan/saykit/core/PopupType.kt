package pellevan.saykit.core

/** The popup an ad group shows before its ads (`show_popup` of `ads_groups`). */
sealed class PopupType

/** The popup of a group that names none. */
class DefaultPopupType : PopupType()

package pellevan.saykit.core

/** The notification presenter as the SDK's dependency sets name it ([NotificationPresenter]). */
interface NotificationPresenterApi

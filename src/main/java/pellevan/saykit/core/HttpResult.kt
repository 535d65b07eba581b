package pellevan.saykit.core

/** What a request to one of the SDK's servers came to. */
interface HttpResult {
    /** The server took the request. */
    interface SuccessResult : HttpResult
}

/** The server took the events and asks the SDK to send no more. */
interface AnalyticsDisabledResult : HttpResult.SuccessResult

/** The request failed; whatever it carried is to be sent again. */
interface FailureResult : HttpResult {
    val throwable: Throwable
}

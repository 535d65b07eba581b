/*
 * Answers the game's purchase requests with Gson-encoded strings; most request methods first check
 * that SayKit is initialized with billing on, which also starts the manager's purchase listener.
 * respond runs a request on the SDK scope and turns any exception into an error JSON before
 * calling back, while launchRequest runs one with no answer and only logs failures. During a
 * purchase its product is marked as purchasing, so the listener leaves that purchase to the flow,
 * which confirms it without delivering it through the callback.
 */
package pellevan.saykit.core

import com.android.billingclient.api.BillingClient
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.launch

interface BillingRequestHandler

/** The game's purchase requests (`SayKit.Purchases`); each answers a JSON string. */
class BillingRequestHandlerImpl(val core: BillingManagerImpl) : BillingRequestHandler {
    private val gson get() = core.gson()

    /**
     * Volatile because setWebShopParams may write it from any thread; showWebShop records it and
     * logs it.
     */
    @Volatile
    var webShopParams: WebShopParams? = null

    fun launchRequest(block: suspend () -> Unit) {
        core.dependencies.scope.launch {
            try {
                block()
            } catch (e: Exception) {
                LogUtils.log(core.dependencies.getLogger(), "BillingRequestHandler", "request", e.message, e)
            }
        }
    }

    fun respond(callback: (String) -> Unit, block: suspend () -> String) {
        core.dependencies.scope.launch {
            val answer = try {
                block()
            } catch (e: Exception) {
                LogUtils.log(core.dependencies.getLogger(), "BillingRequestHandler", "respond", e.message, e)
                // Uses the class's simple name when the message is null, for example
                // {"error":"billing is disabled"}.
                JsonObject().apply { addProperty("error", e.message ?: e.javaClass.simpleName) }.toString()
            }
            callback(answer)
        }
    }

    private fun checkEnabled() {
        // A null config means init has not started; both refusals carry SERVICE_DISCONNECTED.
        val config = core.dependencies.config() ?: throw BillingException(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "SayKit is not initialized")
        if (config.disableBilling) throw BillingException(BillingClient.BillingResponseCode.SERVICE_DISCONNECTED, "billing is disabled")
        // start returns early once it is listening, so each request may call it.
        core.start()
    }

    suspend fun fetchProducts(productInfosJson: String?): String {
        checkEnabled()
        // A null argument reads as an empty list; entries without an id are dropped, and a missing
        // type becomes Consumable.
        val infos = gson.fromJson<List<ProductInfo>>(productInfosJson ?: "[]", object : TypeToken<List<ProductInfo>>() {}.type)
            .filter { it.id != null }
            .map { ProductEntity(it.id!!, it.type ?: BillingProductType.Consumable) }
        core.storage.saveProductInfoList(infos)
        // Queries each group with its store type: for [a consumable, b subscription], a goes in an
        // INAPP query and b in a SUBS query.
        val products = infos.groupBy { it.status == BillingProductType.Subscription }.flatMap { (subscription, group) ->
            val type = if (subscription) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP
            val types = group.associate { it.key to it.status }
            // getValue expects each returned product id to be one of the ids asked for in that
            // group.
            core.controller.queryProducts(group.map { it.key }, type).map { ProductDto.of(it, types.getValue(it.productId)) }
        }
        return gson.toJson(products)
    }

    suspend fun purchaseProduct(productInfoJson: String?, optionsJson: String?, offer: String?, placement: String?, extra: String?): String {
        checkEnabled()
        val info = gson.fromJson(productInfoJson ?: "{}", ProductInfo::class.java)
        // A missing id is answered as a failed result, not thrown.
        val id = info?.id ?: return gson.toJson(PurchaseResultDto(false, null, "no product id"))
        core.storage.saveProductInfoList(listOf(ProductEntity(id, info.type ?: BillingProductType.Consumable)))
        val activity = core.dependencies.api.currentActivity.value
            ?: return gson.toJson(PurchaseResultDto(false, null, "no activity"))
        // Removed again in finally, so a failed flow does not leave the listener skipping this
        // product.
        core.purchasing += id
        val (purchases, bought) = try {
            core.controller.withProgressDialog {
                val purchases = core.controller.purchase(activity, id)
                // Gives the store's purchases and the first one confirmed by this call; it is null
                // when none was newly confirmed, for example when the token is already stored and
                // not failed.
                purchases to core.process(purchases, deliver = false).firstOrNull()
            }
        } catch (e: BillingException) {
            return gson.toJson(PurchaseResultDto(false, null, e.message))
        } finally {
            core.purchasing -= id
        }
        // For one purchase that the server rejects, purchases has one entry and bought is null, so
        // the answer is false with "purchase not confirmed"; an empty answer gives false with no
        // error.
        val error = if (bought == null && purchases.isNotEmpty()) "purchase not confirmed" else null
        return gson.toJson(PurchaseResultDto(bought != null, bought?.let(PurchaseDto::of), error))
    }

    suspend fun restoreProducts(popupDisplayMode: Int): String = RetryPolicyEmitter(popupDisplayMode, this)()

    /** The non-consumables and subscriptions bought and confirmed. */
    suspend fun getPurchasedProducts(): String {
        checkEnabled()
        // Retries the failed confirmations first; those it confirms now also reach the game's
        // callback.
        core.retryFailed()
        val purchases = core.storage.byStates(ConfirmationState.NotConfirmed, ConfirmationState.Confirmed)
            .filter { it.productType != BillingProductType.Consumable }
        return gson.toJson(purchases.map(PurchaseDto::of))
    }

    /** The confirmed purchases that the game has not accepted yet, of the [kinds] asked for (all when blank). */
    suspend fun getNonConfirmedProducts(kinds: String?): String {
        checkEnabled()
        core.retryFailed()
        val purchases = core.storage.byStates(ConfirmationState.NotConfirmed).filter { purchase ->
            kinds.isNullOrBlank() || "iap" in kinds || gson.toJson(purchase.productType).trim('"') in kinds
        }
        return gson.toJson(purchases.map(PurchaseDto::of))
    }

    fun setOnNonConfirmedPurchasesReceived(callback: (String, String) -> Unit) {
        core.onNonConfirmedPurchasesReceived = callback
    }

    suspend fun acceptProduct(productDetailsJson: String?) {
        // Without a token the request ends quietly, and the answer of accept is not passed back.
        val token = gson.fromJson(productDetailsJson ?: "{}", PurchaseDto::class.java)?.token ?: return
        core.accept(token)
    }

    suspend fun acceptReward(rewardDetailsJson: String?) {
        val id = gson.fromJson(rewardDetailsJson ?: "{}", PurchaseDto::class.java)?.id ?: return
        // Moves the t9 row with this id to Confirmed.
        core.storage.acceptReward(id)
    }

    /** Whether the product is bought and confirmed. */
    suspend fun checkInAppProduct(json: String?): String {
        checkEnabled()
        val id = json?.let { gson.fromJson(it, ProductInfo::class.java)?.id }
        // Any purchase of that id that the server confirmed counts, whether or not the game has
        // accepted it, consumables included.
        val purchased = id != null && core.storage.byStates(ConfirmationState.NotConfirmed, ConfirmationState.Confirmed).any { it.productId == id }
        return JsonObject().apply {
            addProperty("id", id)
            addProperty("purchased", purchased)
        }.toString()
    }

    suspend fun getStoreCountryCode(): String {
        checkEnabled()
        return core.controller.countryCode()
    }

    /** A page of the SayPay payment: its return to the game's own `webshop` link has the purchases looked up again. */
    suspend fun processUrl(url: String) {
        val uri = android.net.Uri.parse(url)
        LogUtils.log(core.dependencies.getLogger(), "BillingRequestHandler", "processUrl", url)
        // Only a webshop host whose query has state=purchase, with billing enabled, makes pending
        // confirmations run again.
        if (uri.host == "webshop" && UriQueryParams.parse(uri)["state"] == "purchase" && core.enabled) core.retryFailed()
    }

    fun setWebShopParams(externalId: String?, context: String?) {
        webShopParams = WebShopParams(externalId, context)
    }

    fun showWebShop(externalId: String?, context: String?, showResultDialog: Boolean) {
        // Records the params and logs them; nothing is shown here.
        setWebShopParams(externalId, context)
        LogUtils.log(core.dependencies.getLogger(), "BillingRequestHandler", "showWebShop", "params=$webShopParams showResultDialog=$showResultDialog")
    }
}

// Stand-in for the app store's billing service, which can't run here: nothing is ever bought.
// Only test code adds to purchases.
package app.slideshow

object BillingService {
    @JvmField val purchases = mutableSetOf<String>()

    fun isPurchased(product: String) = product in purchases
}

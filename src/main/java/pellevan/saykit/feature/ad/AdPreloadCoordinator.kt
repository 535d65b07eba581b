/*
 * Starts loads for each format whose current rule enables preload, using the placement the planner
 * picks for it.
 */
package pellevan.saykit.feature.ad

internal class AdPreloadCoordinator(
    private val planner: AdRequestPlanner,
    private val controllers: Map<AdFormat, AdPlacementController>,
    private val log: AdLog,
) {
    fun preload() {
        controllers.forEach { (format, controller) ->
            val placement = planner.preloadPlacement(format) ?: return@forEach
            log.debug("PreloadCoordinator", "Preparing ${format.wireName} inventory placement=$placement")
            controller.load(placement)
        }
    }
}

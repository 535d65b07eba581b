/*
 * Holds two string sets: values to include and values to exclude.
 */
package pellevan.saykit.feature.ad

data class AudienceFilter(val include: Set<String>, val exclude: Set<String>)

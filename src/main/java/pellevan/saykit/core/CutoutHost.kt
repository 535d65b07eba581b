package pellevan.saykit.core

/** A screen that keeps its content below the display cutout. */
interface CutoutHost

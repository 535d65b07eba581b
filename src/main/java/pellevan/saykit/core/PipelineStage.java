/*
 * Enumerates six named stages. The constants carry no data, and the static block only builds
 * Kotlin's entries list from them.
 */
package pellevan.saykit.core;

import kotlin.enums.EnumEntriesKt;

public enum PipelineStage
{
    Start,
    NewEvent,
    NewPriorityEvent,
    Timer,
    EventsBatchSent,
    FullEventsBatchSent;

    static
    {
        EnumEntriesKt.enumEntries(new PipelineStage[] {Start, NewEvent, NewPriorityEvent, Timer, EventsBatchSent, FullEventsBatchSent});
    }
}

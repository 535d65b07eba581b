package pellevan.saykit.core;

/** The support page's service: its callback holder, which opens the page over the game. */
public interface SupportService {
}

package pellevan.saykit.core;

/** The game's realm ids, master and progress ([RealmParams2]). */
public interface RealmParams {
}

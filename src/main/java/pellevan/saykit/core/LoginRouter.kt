package pellevan.saykit.core

/** Where the login screen hands its result ([LoginRouterImpl]). */
interface LoginRouter

package pellevan.saykit.core

data class Success(val banner: SayKitBanner) : BaseHolder3()

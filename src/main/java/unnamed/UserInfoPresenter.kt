package unnamed

/**
 * Presenter of the profile screen.
 */
interface UserInfoPresenter {
    val view: UserInfoView
}

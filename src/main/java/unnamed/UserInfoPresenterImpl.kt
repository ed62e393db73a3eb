package unnamed

/**
 * Presenter of the profile screen; the screen itself loads and saves the profile through its view
 * model, so the presenter only keeps its view.
 */
class UserInfoPresenterImpl(override val view: UserInfoView) : UserInfoPresenter

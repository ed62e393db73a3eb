package unnamed

/**
 * The profile screen as its presenter sees it.
 */
interface UserInfoView {
    fun setPresenter(presenter: UserInfoPresenter)
}

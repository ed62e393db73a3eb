package unnamed

/**
 * A presenter of an MVP screen; a view that takes no presenter uses this bare type.
 */
interface BasePresenter

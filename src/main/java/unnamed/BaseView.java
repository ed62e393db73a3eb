package unnamed;

/**
 * View side of a presenter pair: the screen is handed the presenter that drives it.
 */
public interface BaseView<T> {
    void setPresenter(T presenter);
}

package unnamed;

/**
 * The application, rise/fall colours and theme colours under the name the quote cells and charts
 * use; the members are ViewUtils2's.
 */
public class AppContextProvider extends ViewUtils2 {
}

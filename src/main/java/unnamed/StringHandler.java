/*
 * Joins BaseHandler and CoreHandler and adds a handle method taking a String.
 */
package unnamed;

public interface StringHandler extends BaseHandler, CoreHandler {
	public void handle(String text);
}

/*
 * Checked exception that carries only a message and a fixed serial version.
 */
package unnamed;

public class BaseConfig extends Exception{

	public BaseConfig(String message) {
		super(message);
	}

	private static final long serialVersionUID = 1L;

}

/*
 * Three constants naming binding modes: NONE, ONEWAY and TWOWAY.
 */
package unnamed;

public enum BindingMode {
	NONE, ONEWAY, TWOWAY
}

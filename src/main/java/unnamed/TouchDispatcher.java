/*
 * Base scroll handling: dispatchScroll sets the corner to (x, 0), ignoring y and direction, and
 * canHandle answers false.
 */
package unnamed;

public class TouchDispatcher {
    /**
     * Subclass can override this method.
     */

    public void dispatchScroll(float x, float y, float direction, Corner corner){

        corner.set(x,0);

    }

        boolean  canHandle(){
            return false;
        }

}

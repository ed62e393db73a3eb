/*
 * Holds a requested dialog width and height, with an offset that is always zero.
 */
package com.cyvivio.app.widget.dialog;

public class DialogSize {
    final int height;
    final int width;
   private final int offset;

   public DialogSize(int width, int height){
       this.height=height;
       this.width=width;
        offset=0;
   }

    public int getOffset() {
        return offset;
    }
}

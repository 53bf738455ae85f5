/*
 * Lists three to-do kinds; each is built with the same function string and work set to true, so
 * isWork returns true for all of them.
 */
package com.garreza.crayon.util;

public enum QCTOdo {
    QCTODO_AIRBARCODE("QClipAwakeRe" ,true),
    QCTODO_AWAKE_FROMCLIP("QClipAwakeRe" ,true),
    QCTODO_EMPTY("QClipAwakeRe" ,true);

    private String function;
    boolean work;
    QCTOdo (String function, boolean work){
        this.function = function;
        this.work = work;
    }
    public boolean isWork(){
        return work;
    };
}

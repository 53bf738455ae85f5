/*
 * Declares a public class with no fields, constructors or methods of its own.
 */
package com.garreza.crayon.view.recycle;

public class RadioGruopRecycleSelected  {
}

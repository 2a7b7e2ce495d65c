/*
 * Declares an empty type with no fields, constructors or methods.
 */
package nl.brabetor.app.dataModel;

public class ModelSortItems {
}

/*
 * Declares a class with no fields or methods, so its instances carry no data.
 */
package nl.brabetor.app.dataModel.flyerEndPage;

public class ModelFlyerEndPage {
}

package nl.brabetor.app.dataModel.modelflyer;

/**
 * Validity period of the flyer a page belongs to; the same start, end and _type keys as Period.
 */
public class FlyerPeriod extends Period {
}

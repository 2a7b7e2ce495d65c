/*
 * Declares an empty class with no fields or methods.
 */
package nl.brabetor.app.settings;

public class UserInfo {
}

/*
 * Holds one user's email and password as the pair that UserCredentials turns into JSON and
 * encrypts.
 */
package nl.brabetor.app.encryption;

public class AppUser {
    public String email;
    public String password;

    public AppUser(String email, String password) {
        this.email = email;
        this.password = password;
    }
}
